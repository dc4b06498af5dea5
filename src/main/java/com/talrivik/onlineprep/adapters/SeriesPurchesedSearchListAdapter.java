/*
 * Lists the purchased test papers of a series, showing each paper's title, attempts allowed and
 * attempts remaining. An attempt button and a results button are shown or hidden by the attempt
 * counts. Rows are bound from the list given to setSearchList, which keeps the first list and
 * appends later ones. The attempt button opens PaperInstruction with the whole paper, and the
 * results button opens ResultListActivity with the paper's test, purchase and series ids.
 */
package com.talrivik.onlineprep.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.activity.PaperInstruction;
import com.talrivik.onlineprep.activity.ResultListActivity;
import com.talrivik.onlineprep.models.TestPapers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeriesPurchesedSearchListAdapter extends RecyclerView.Adapter<SeriesPurchesedSearchListAdapter.ViewHolder> {
    private ArrayList<TestPapers> papers;
    private List<?> trmp;
    private Context context;
    TestPapers testPapers;
    public SeriesPurchesedSearchListAdapter(Context ct,TestPapers testPapers){
        this.context=ct;
        this.testPapers=testPapers;
    }

    /**
     * The first call keeps the caller's list; each later call appends at the end and redraws every
     * row.
     */
    public void setSearchList(ArrayList<TestPapers> paperItems) {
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
        ViewHolder viewHolder = new ViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.series_paper_row_purchased, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null or empty name leaves the title as it is.
        if (papers.get(position).getName() != null && papers.get(position).getName().length() > 0)
        {
            holder.tvTitle.setText(papers.get(position).getName());
        }

        holder.tvTotal.setText("No. Of Attempt: "+papers.get(position).getNumber_attempts());
        // Remaining attempts are the allowance minus those used: 3 allowed with 1 used shows 2.
        int totalAtt=papers.get(position).getNumber_attempts()-papers.get(position).getAttempted();
        holder.tvReamining.setText("Remaining Attempt: "+totalAtt);

        if (papers.get(position).getName() != null && papers.get(position).getName().length() > 0) {
            holder.tvTitle.setText(papers.get(position).getName());
        }

        // Results are offered only after at least one attempt.
        if(papers.get(position).getAttempted()==0){
            holder.viewResult.setVisibility(View.GONE);
        }else{
            holder.viewResult.setVisibility(View.VISIBLE);
        }

        // Once used attempts reach or pass the allowance, the attempt button hides and the results
        // button gets wrap-content params with zero margins; e.g. 3 allowed and 3 used hides it.
        if(papers.get(position).getNumber_attempts()<=papers.get(position).getAttempted()){
            holder.attempt.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params=  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            holder.viewResult.setLayoutParams(params);
        }else{
            holder.attempt.setVisibility(View.VISIBLE);
        }

        holder.attempt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PaperInstruction.class);
                intent.putExtra("path","file:///android_asset/pi.html");
                // The paper is cast to Serializable to travel in the Intent, so TestPapers must
                // implement that interface or the click throws.
                intent.putExtra("DataValue",(Serializable) papers.get(position));
                intent.putExtra("pos",position);
                context.startActivity(intent);
            }
        });

        holder.viewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ResultListActivity.class);
                // Every id goes as a string, with the paper's own id sent as purchase_id and type
                // fixed at "2".
                intent.putExtra("test_id",String.valueOf(papers.get(position).getTest_id()));
                intent.putExtra("purchase_id",String.valueOf(papers.get(position).getId()));
                intent.putExtra("type","2");
                intent.putExtra("seriesId",String.valueOf(papers.get(position).getSeries_id()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle,tvTotal,tvReamining,attempt,viewResult;

        public ViewHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvReamining = (TextView) view.findViewById(R.id.tvReamining);
            this.tvTotal = (TextView) view.findViewById(R.id.tvTotal);
            this.attempt = (TextView) view.findViewById(R.id.tvAttempt);
            this.viewResult = (TextView) view.findViewById(R.id.tvResult);
        }
    }
}
