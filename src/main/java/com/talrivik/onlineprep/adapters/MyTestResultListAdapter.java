/*
 * Shows a scrollable list of test attempt results, one row per TestResult, each with attempt
 * number, date, score, counts of right, wrong and unanswered questions, three progress bars and a
 * pie chart of the percentages. The caller supplies results through setSearchList, which keeps the
 * first list it gets and appends later ones to it before asking the RecyclerView to redraw.
 * onBindViewHolder reads everything from the list at the bound position. A tap on the solution
 * label opens ViewCorrectResultPapers for that result's id.
 */
package com.talrivik.onlineprep.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.activity.ViewCorrectResultPapers;
import com.talrivik.onlineprep.models.TestResult;

import java.util.ArrayList;
import java.util.List;

public class MyTestResultListAdapter extends RecyclerView.Adapter<MyTestResultListAdapter.ViewHolder> {
    /**
     * Holds every row shown; it stays null until setSearchList is first called, and getItemCount
     * reads its size, so a list must be set before the adapter is attached.
     */
    private ArrayList<TestResult> papers;
    private Context context;

    public MyTestResultListAdapter(Context ct){
        this.context=ct;
    }

    /**
     * The first call keeps the caller's list object itself, so later appends also land in that
     * list; each later call adds the new items at the end, e.g. 10 held plus 5 given gives 15
     * rows. An empty argument adds nothing but still triggers a full refresh.
     */
    public void setSearchList(ArrayList<TestResult> paperItems) {
        if (this.papers == null) {
            this.papers = paperItems;
        }
        else{
            if(this.papers.size() > 0){
                this.papers.addAll(this.papers.size(), paperItems);
            }else{
                this.papers.addAll(this.papers.size(), paperItems);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.resultview, null));
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.attCount.setText(String.valueOf("ATTEMPT - "+papers.get(position).getAttempt()));
        holder.tvDate.setText(String.valueOf(papers.get(position).getDate()));
        holder.tvScore.setText(String.valueOf(papers.get(position).getMarks())+"/"+papers.get(position).getTotal_marks());
        // Zero or negative marks show red and any positive score shows green; e.g. 0/20 is red,
        // 1/20 is green.
        if(papers.get(position).getMarks()>0) {
            holder.tvScore.setTextColor(Color.parseColor("#2da906"));
        }else{
            holder.tvScore.setTextColor(Color.parseColor("#FF0000"));
        }
        holder.tvGreen.setText(String.valueOf(papers.get(position).getTotal_right_questions()));
        holder.tvRed.setText(String.valueOf(papers.get(position).getTotal_wrong_questions()));
        holder.tvGray.setText(String.valueOf(papers.get(position).getTotal_left_questions()));

        // The three counts sum to the question total, which also becomes the max of every bar, so
        // each bar fills by its share: 6 right, 3 wrong and 1 left give a total of 10 and a green
        // bar at 6 of 10.
        int totalpcount=(papers.get(position).getTotal_right_questions()+papers.get(position).getTotal_wrong_questions()+papers.get(position).getTotal_left_questions());

        holder.pGreen.setProgress(papers.get(position).getTotal_right_questions());
        holder.pRed.setProgress(papers.get(position).getTotal_wrong_questions());
        holder.pGray.setProgress(papers.get(position).getTotal_left_questions());

        holder.pGreen.setMax(totalpcount);
        holder.pRed.setMax(totalpcount);
        holder.pGray.setMax(totalpcount);

        holder.totalQ.setText("Total Question: "+String.valueOf(totalpcount));



        // Slices and colors are added in step, and only for percentages above zero, so the color
        // array lines up with the entries; with 60 right, 0 wrong and 40 left there are two
        // slices, green then gray.
        List<Integer> colors = new ArrayList<Integer>();
        ArrayList<PieEntry> valueSet1 = new ArrayList<>();

        if(papers.get(position).getTotal_right_questions_percent()>0) {
            valueSet1.add(new PieEntry(((float) papers.get(position).getTotal_right_questions_percent()), 0));
            colors.add(Color.rgb(50,205,50));
        }
        if(papers.get(position).getTotal_wrong_questions_percent()>0) {
            valueSet1.add(new PieEntry((float) papers.get(position).getTotal_wrong_questions_percent(), 1));
            colors.add(Color.rgb(255, 0, 0));
        }
        if(papers.get(position).getTotal_left_questions_percent()>0) {
            valueSet1.add(new PieEntry((float) papers.get(position).getTotal_left_questions_percent(), 2));
            colors.add(Color.rgb(114,114,107));
        }

        // The dataset takes its colors as an int array, so the boxed list is unpacked here.
        int[] ARRAY = buildIntArray(colors);


        PieDataSet dataSet = new PieDataSet(valueSet1, "");
        List<String> xVals = new ArrayList<String>();

        xVals.add("");
        xVals.add("");
        xVals.add("");

        PieData data = new PieData(dataSet);
        // Slice values are shown with a percent sign.
        data.setValueFormatter(new PercentFormatter());


        holder.pchart.setData(data);


        Description description = new Description();
        description.setText("Your Score Card");
        holder.pchart.setDescription(description);

        // With both the hole and the transparent circle at radius zero, the chart draws as a full
        // pie even though the hole is enabled.
        holder.pchart.setDrawHoleEnabled(true);
        holder.pchart.setTransparentCircleRadius(0);
        holder.pchart.setHoleRadius(0f);
        dataSet.setColors(ARRAY);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        holder.pchart.animateXY(100, 100);
        Legend l = holder.pchart.getLegend();
        l.setEnabled(false);

        // The listener captures this row's position; a tap opens the correct-answer screen with
        // the result's id under "DataValue" and a fixed "Default" extra.
        holder.tvSolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ViewCorrectResultPapers.class);
                intent.putExtra("Default","TestPaperCorrectAnsFragment");
                intent.putExtra("DataValue",papers.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    /**
     * Looks up each child view of the result row once, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView attCount;
        private TextView tvDate;
        private TextView tvScore;
        private TextView totalQ;
        private TextView tvGreen;
        private TextView tvGray;
        private TextView tvRed;
        private TextView tvSolution;
        private PieChart pchart;
        private ProgressBar pGreen,pRed,pGray;

        public ViewHolder(View view) {
            super(view);
            this.totalQ = (TextView) view.findViewById(R.id.totalQ);
            this.tvGray = (TextView) view.findViewById(R.id.tvGray);
            this.tvRed = (TextView) view.findViewById(R.id.tvRed);
            this.tvGreen = (TextView) view.findViewById(R.id.tvGreen);
            this.attCount = (TextView) view.findViewById(R.id.tvAttempt);
            this.tvDate = (TextView) view.findViewById(R.id.tvDate);
            this.tvScore = (TextView) view.findViewById(R.id.tvScore);
            this.tvSolution = (TextView) view.findViewById(R.id.tvSolution);
            this.pchart = (PieChart) view.findViewById(R.id.pchart);
            this.pGreen = (ProgressBar) view.findViewById(R.id.pGreen);
            this.pRed = (ProgressBar) view.findViewById(R.id.pRed);
            this.pGray = (ProgressBar) view.findViewById(R.id.pGray);
        }
    }

    /**
     * Copies the integers in order into a new array of equal size; an empty list gives an empty
     * array.
     */
    private int[] buildIntArray(List<Integer> integers) {
        int[] ints = new int[integers.size()];
        int i = 0;
        for (Integer n : integers) {
            ints[i++] = n;
        }
        return ints;
    }
}
