package pws.nactus;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;
import pws.nactus.util.Utils;

/**
 * Statistics of the tutor/institute (opened from the dashboard): the counters of the
 * tutor record (classes, trial requests, join requests, unread messages, notifications)
 * fetched with "tutordetail", drawn as a bar chart and listed below it.
 */
public class StackedBarActivityNegative extends AppCompatActivity implements AsyncTaskCompleteListener<String> {

    private static final int TUTOR_DETAIL = 1;

    private BarChart chart;
    private LinearLayout llStatistics;
    private TextView tvNoData;
    private SessionManager sessionManager;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Statistics");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        chart = (BarChart) findViewById(R.id.chart);
        llStatistics = (LinearLayout) findViewById(R.id.llStatistics);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        sessionManager = new SessionManager(this);
        UserDTO userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        if (userDTO != null) {
            showStatistics(userDTO);
            getStatistics(userDTO.getId());
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Statistics");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void getStatistics(int userId) {
        if (!CommonUtil.isNetworkConnected(this)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "tutordetail");
        params.put("user_id", String.valueOf(userId));
        if (sessionManager.getAcademicYear() != null) {
            params.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
        }
        new RequestCall(this, params, null, this, TUTOR_DETAIL);
    }

    private void showStatistics(UserDTO user) {
        String[] labels = {"Classes", "Trial requests", "Join requests", "Unread messages", "Notifications"};
        int[] values = {user.getClass_count(), user.getTrial_count(), user.getUnmap_student_count(),
                user.getUnread_msg_count(), user.getNotification_count()};
        int[] colors = {Color.parseColor("#48B9E8"), Color.parseColor("#F5A623"), Color.parseColor("#7ED321"),
                Color.parseColor("#D0021B"), Color.parseColor("#9013FE")};

        BarEntry[] entries = new BarEntry[labels.length];
        BarDataSet[] dataSets = new BarDataSet[labels.length];
        llStatistics.removeAllViews();
        int padding = Utils.getPaddingPixels(this, 8);
        for (int i = 0; i < labels.length; i++) {
            entries[i] = new BarEntry(i, values[i]);
            ArrayList<BarEntry> list = new ArrayList<>();
            list.add(entries[i]);
            dataSets[i] = new BarDataSet(list, labels[i]);
            dataSets[i].setColor(colors[i]);

            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(colors[i]);
            row.setText(labels[i] + ": " + values[i]);
            llStatistics.addView(row);
        }

        Description description = new Description();
        description.setText("Statistics");
        chart.setDescription(description);
        chart.setData(new BarData(dataSets));
        chart.animateXY(1000, 1000);
        tvNoData.setVisibility(View.GONE);
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (requestCode != TUTOR_DETAIL) {
            return;
        }
        if (result == null || result.length() == 0) {
            CommonUtil.errorAleart(this, getResources().getString(R.string.app_name),
                    getResources().getString(R.string.invalid_response));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            UserDTO user = CommonUtil.getGson().fromJson(jsonObject.getJSONObject("tutor").toString(), UserDTO.class);
            showStatistics(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
