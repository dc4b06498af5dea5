package com.talrivik.onlineprep.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.adapters.MyTestResultListAdapter;
import com.talrivik.onlineprep.models.TestResult;
import com.talrivik.onlineprep.models.UserDTO;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The results of a paper's attempts, each with its score, counts, chart and a link to its
 * solutions. Opened right after a submission with the server's answer in the extra "value" (and
 * the paper name in "title"), or from a paper with "test_id", "purchase_id", "type" ("1" a paper,
 * "2" a paper of a series) and "seriesId" ("no" or the series id), then loaded from the server
 * (action {@code result_list}).
 */
public class ResultListActivity extends AppCompatActivity implements NetworkCallResponse {

    private static final String TAG = ResultListActivity.class.getSimpleName();
    private static final int RESULT_LIST_RESPONSE = 1;

    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? "Results" : title);

        recyclerView = (RecyclerView) findViewById(R.id.result_list);
        tvEmpty = (TextView) findViewById(R.id.result_empty);
        progressBar = (ProgressBar) findViewById(R.id.result_progress);

        Object value = getIntent().getSerializableExtra("value");
        if (value instanceof TestResult) {
            showResults((TestResult) value);
        } else {
            loadResults();
        }
    }

    private void loadResults() {
        String testId = getIntent().getStringExtra("test_id");
        String purchaseId = getIntent().getStringExtra("purchase_id");
        if (TextUtils.isEmpty(testId) || TextUtils.isEmpty(purchaseId)) {
            showMessage("No results");
            return;
        }
        if (!OnlinePrepCommonUtils.isNetworkConnected(this)) {
            showMessage("No Internet Available");
            return;
        }
        UserDTO user = new Gson().fromJson(new OnlinePrepSessionManager(this).getUserIngo(), UserDTO.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "result_list");
        params.put("test_id", testId);
        params.put("purchase_id", purchaseId);
        if (user != null) {
            params.put("student_id", String.valueOf(user.getId()));
        }
        String type = getIntent().getStringExtra("type");
        if (type != null) {
            params.put("type", type);
        }
        String seriesId = getIntent().getStringExtra("seriesId");
        if (seriesId != null && !"no".equals(seriesId)) {
            params.put("series_id", seriesId);
        }
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        new NetworkCall(this).postWithoutCache(params, TAG, this, RESULT_LIST_RESPONSE);
    }

    /** Shows the attempts of the answer: its list in data, or the answer itself as one attempt. */
    private void showResults(TestResult result) {
        progressBar.setVisibility(View.GONE);
        ArrayList<TestResult> results = new ArrayList<>();
        if (result.getData() != null) {
            results.addAll(result.getData());
        } else if (result.getId() != 0) {
            results.add(result);
        }
        if (results.isEmpty()) {
            showMessage(TextUtils.isEmpty(result.getMessage()) ? "No results" : result.getMessage());
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        MyTestResultListAdapter adapter = new MyTestResultListAdapter(this);
        OnlinePrepCommonUtils.setRecyclerViewData(recyclerView, adapter, this);
        adapter.setSearchList(results);
    }

    private void showMessage(String message) {
        progressBar.setVisibility(View.GONE);
        tvEmpty.setText(message);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceived(long bytesRead, long totalBytes, long speed, boolean done, int requestCode) {
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (requestCode != RESULT_LIST_RESPONSE) {
            return;
        }
        TestResult result;
        try {
            result = new Gson().fromJson(response, TestResult.class);
        } catch (Exception e) {
            showMessage("Invalid answer from the server");
            return;
        }
        if (result != null && result.isStatus()) {
            showResults(result);
        } else {
            showMessage(result == null || TextUtils.isEmpty(result.getMessage()) ? "No results" : result.getMessage());
        }
    }

    @Override
    public void onError(ANError anError, int requestCode) {
        showMessage(anError.getMessage());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
