package com.talrivik.onlineprep.activity;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.fragments.SeriesOverViewFragment;
import com.talrivik.onlineprep.fragments.TestOverViewFragment;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;

import java.util.HashMap;

/**
 * A paper of the catalogue before purchase (extra "testId"), or a series ("seriesId"): loads it
 * from the server (action {@code get_paper_single}) and shows its overview with the buy button
 * (TestOverViewFragment, SeriesOverViewFragment).
 */
public class PaperDetailsActivity extends BackActivity implements NetworkCallResponse {

    private static final String TAG = PaperDetailsActivity.class.getSimpleName();
    private static final int PAPER_RESPONSE = 1;

    private boolean isTest;
    private View progress;

    /** The overview is shown once the paper is loaded from the server. */
    @Override
    protected void showStartFragment() {
        loadPaper();
    }

    private void loadPaper() {
        int testId = getIntent().getIntExtra("testId", 0);
        int seriesId = getIntent().getIntExtra("seriesId", 0);
        isTest = testId != 0;
        int id = isTest ? testId : seriesId;
        setTitle(isTest ? "Paper Details" : "Series Details");
        if (id == 0) {
            Toast.makeText(this, "Paper not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (!OnlinePrepCommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "No Internet Available", Toast.LENGTH_LONG).show();
            return;
        }
        progress = findViewById(R.id.online_prep_progress);
        progress.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_paper_single");
        params.put("id", String.valueOf(id));
        params.put("is_test", isTest ? "1" : "0");
        new NetworkCall(this).postWithoutCache(params, TAG, this, PAPER_RESPONSE);
    }

    @Override
    public void onReceived(long bytesRead, long totalBytes, long speed, boolean done, int requestCode) {
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (requestCode != PAPER_RESPONSE || isFinishing()) {
            return;
        }
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        TestPapers answer = null;
        try {
            answer = new Gson().fromJson(response, TestPapers.class);
        } catch (Exception e) {
            Toast.makeText(this, "Invalid answer from the server", Toast.LENGTH_LONG).show();
            return;
        }
        if (answer != null && answer.isStatus() && answer.getResult() != null) {
            TestPapers paper = answer.getResult();
            showFragment(isTest ? TestOverViewFragment.newInstance(paper) : SeriesOverViewFragment.newInstance(paper));
        } else if (answer != null) {
            Toast.makeText(this, answer.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(ANError anError, int requestCode) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        Toast.makeText(this, anError.getMessage(), Toast.LENGTH_LONG).show();
    }
}
