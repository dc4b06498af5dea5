/*
 * Shows a student's marks for one subject and exam as a line chart, a bar chart and a list, with a
 * menu button that swaps the two charts. onCreate reads the subject, exam and class ids from the
 * intent. When subject and exam are present, init finds the views and posts a request with code 1.
 * onTaskComplete parses the JSON reply with Gson and, on a true status, getDataSet and
 * getBarDataSet fill the data and barData fields that are then bound to the charts, while the same
 * record list feeds the adapter.
 */
package pws.nactus.MarksModule;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MarksModule.adapters.StudentMarksGraphAdapter;
import pws.nactus.R;
import pws.nactus.dto.GraphViewDto;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class MarksGraph extends AppCompatActivity implements AsyncTaskCompleteListener<String> {


    private LineData data; //Class attribute we need to access in different methods.
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private int sub_id,exam_id;
    private LineChart lineChart;
    private Menu menu;
    private BarData barData;
    private BarChart barChart;
    private RecyclerView recyclerView;
    private StudentMarksGraphAdapter adapter;
    private GraphViewDto graphViewDto;
    private ArrayList<String> xAxis = null;
    String class_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marks_graph);
        getSupportActionBar().setTitle("Nactus");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new SessionManager(this);
        userDTO = sessionManager.getUser();
        // subId and exam_id must both be present; without them init never runs and nothing is
        // requested. Both are parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException, while class_id may still be null and is sent as is.
        if (getIntent()!=null && getIntent().getStringExtra("subId")!=null && getIntent().getStringExtra("exam_id")!=null) {
            class_id = getIntent().getStringExtra("class_id");
            sub_id = Integer.parseInt(getIntent().getStringExtra("subId"));
            exam_id = Integer.parseInt(getIntent().getStringExtra("exam_id"));
            init();

        }

    }

    private void init() {

        lineChart = (LineChart) findViewById(R.id.line_chart);
        barChart = (BarChart) findViewById(R.id.bar_chart);
        recyclerView = (RecyclerView) findViewById(R.id.recView);
        callServiceForGraph();
    }

    private void callServiceForGraph() {

        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("action", "get_student_marks_graph");
        // The student id comes from the stored session user, the same user whose name titles the
        // charts.
        requestMap.put("student_id", String.valueOf(sessionManager.getUser().getId()));
        requestMap.put("subject_id", String.valueOf(sub_id));
        requestMap.put("exam_id", String.valueOf(exam_id));
        requestMap.put("class_id", class_id);

        // Request code 1 is the code onTaskComplete checks. With no network no request is made and
        // the screen stays empty.
        if (CommonUtil.isNetworkConnected(this)) new RequestCall(this, requestMap, null,
                this, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Kept so the chart toggle can change the icon through menu.getItem(0), which relies on
        // the toggle being the first item of R.menu.marks.
        this.menu = menu;
        menuInflater.inflate(R.menu.marks, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.graph_bar:
                // Toggle between the line chart and the bar chart
                if (item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.graph_line).getConstantState())) {
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.graph_bar));
                    lineChart.setVisibility(View.VISIBLE);
                    barChart.setVisibility(View.GONE);
                } else {
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.graph_line));
                    lineChart.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (requestCode == 1) {
            System.out.println("GRAPH_VIEW_RESPONSE :-" + response);
            graphViewDto = new Gson().fromJson(response, GraphViewDto.class);
            // Anything but a true status leaves the charts and the list as they were.
            if (graphViewDto.isStatus()) {

                // Both calls are made for their side effects on data and barData; their returned
                // lists are not used here. With an empty record list neither field is reassigned,
                // so the charts receive the previous value, which is null before any load.
                getDataSet(graphViewDto);
                getBarDataSet(graphViewDto);
                lineChart.setData(data);

                //Setting the description text for the lineChart
                Description desc = new Description();
                desc.setText(userDTO.getName()+" Marks Record Chart");
                lineChart.setDescription(desc);
                //Animate the lineChart
                lineChart.animateXY(100, 100);
                lineChart.invalidate();

                // Setting the barChart
                barChart.setData(barData);
                barChart.setDescription(desc);
                barChart.animateXY(100, 100);
                barChart.invalidate();

                // The list shows the same records the charts were built from.
                adapter = new StudentMarksGraphAdapter(this, graphViewDto.getData());
                recyclerView.setAdapter(adapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(MarksGraph.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            }

        }
    }

    /**
     * Method to draw multiple lines indicating max obtained
     * marks as well as the student's obtained mark and avg obtained mark.
     *
     * @param dto parsed response holding the student's subject marks.
     */
    private ArrayList<LineDataSet> getDataSet(GraphViewDto dto) {

        ArrayList<LineDataSet> dataSets;
        LineDataSet lineDataSet1, lineDataSet2, lineDataSet3;
        // Each record becomes one x position equal to its index, with the student's mark, the
        // highest mark obtained and the average as three y series. For example, records T1 (40,
        // 70, 55) and T2 (60, 80, 65) give student entries (0,40) and (1,60). Short exam titles
        // are collected into xAxis in the same index order.
        if (dto.getData().size() > 0) {
            ArrayList<Entry> studentMarks = new ArrayList<>();
            ArrayList<Entry> maxMarks = new ArrayList<>();
            ArrayList<Entry> avgMarks = new ArrayList<>();
            xAxis = new ArrayList<>();
            for (int i = 0; i < dto.getData().size(); i++) {
                xAxis.add(dto.getData().get(i).getExam_short_title());
                studentMarks.add(new Entry((float) i, (float) dto.getData().get(i).getPr_mark()));
                maxMarks.add(new Entry((float) i, (float) dto.getData().get(i).getPr_max_obtained_marks()));
                avgMarks.add(new Entry((float) i, (float) dto.getData().get(i).getPr_avg_marks()));
            }
            // First Set in the data set
            lineDataSet1 = new LineDataSet(studentMarks, "Your Score");
            lineDataSet1.setColor(Color.rgb(61, 177, 193));
            lineDataSet1.setLineWidth(3);
            // Every set gets its own formatter, which prints values with two decimals and a
            // percent sign.
            lineDataSet1.setValueFormatter(new MyValueFormatter());

            // Second set in the data set
            lineDataSet2 = new LineDataSet(maxMarks, "Max. Obtain Marks");
            lineDataSet2.setColor(Color.rgb(0, 70, 0));
            lineDataSet2.setLineWidth(3);
            lineDataSet2.setValueFormatter(new MyValueFormatter());


            // Third set in the data set
            lineDataSet3 = new LineDataSet(avgMarks, "Avg. Obtain Marks");
            lineDataSet3.setColor(Color.rgb(165, 163, 163));
            lineDataSet3.setLineWidth(3);
            lineDataSet3.setValueFormatter(new MyValueFormatter());

            // The student's set is added last, after the max and average sets, so it is drawn
            // after them; colours and labels match the bar chart sets by role.
            dataSets = new ArrayList<>();
            dataSets.add(lineDataSet2);
            dataSets.add(lineDataSet3);
            dataSets.add(lineDataSet1);
            data = new LineData(lineDataSet2, lineDataSet3, lineDataSet1);
        } else {
            // Returns null without touching data when there are no records.
            return null;
        }
        return dataSets;
    }

    /**
     * Method to draw multiple bar entries for max obtained marks as well as
     * bars indicating the student's obtained marks and avg obtained marks.
     *
     * @param dto parsed response holding the student's subject marks.
     */
    private ArrayList<BarDataSet> getBarDataSet(GraphViewDto dto) {

        ArrayList<BarDataSet> barDataSets;
        BarDataSet barDataSet1, barDataSet2, barDataSet3;
        // Same per-index mapping as getDataSet, into bar entries. xAxis is rebuilt here, replacing
        // the list made by getDataSet with an identical one.
        if (dto.getData().size() > 0) {
            ArrayList<BarEntry> studentBarMarks = new ArrayList<>();
            ArrayList<BarEntry> maxBarMarks = new ArrayList<>();
            ArrayList<BarEntry> avgBarMarks = new ArrayList<>();
            xAxis = new ArrayList<>();
            for (int i = 0; i < dto.getData().size(); i++) {
                xAxis.add(dto.getData().get(i).getExam_short_title());
                studentBarMarks.add(new BarEntry(i, (float) dto.getData().get(i).getPr_mark()));
                maxBarMarks.add(new BarEntry(i, (float) dto.getData().get(i).getPr_max_obtained_marks()));
                avgBarMarks.add(new BarEntry(i, (float) dto.getData().get(i).getPr_avg_marks()));
            }
            // First Set in the data set
            barDataSet1 = new BarDataSet(studentBarMarks, "Your Score");
            barDataSet1.setColor(Color.rgb(61, 177, 193));
            barDataSet1.setValueFormatter(new MyValueFormatter());

            // Second set in the data set
            barDataSet2 = new BarDataSet(maxBarMarks, "Max. Obtain Marks");
            barDataSet2.setColor(Color.rgb(0, 70, 0));
            barDataSet2.setValueFormatter(new MyValueFormatter());


            // Third set in the data set
            barDataSet3 = new BarDataSet(avgBarMarks, "Avg. Obtain Marks");
            barDataSet3.setColor(Color.rgb(165, 163, 163));
            barDataSet3.setValueFormatter(new MyValueFormatter());

            barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet2);
            barDataSets.add(barDataSet3);
            barDataSets.add(barDataSet1);
            // Stored in barData for onTaskComplete; the three sets share each x index.
            barData = new BarData(barDataSet2, barDataSet3, barDataSet1);
        } else {
            return null;
        }
        return barDataSets;
    }
}
