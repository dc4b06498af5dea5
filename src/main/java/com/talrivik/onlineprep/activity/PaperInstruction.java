package com.talrivik.onlineprep.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.fragments.TestPaperAttemptFragment;
import com.talrivik.onlineprep.interfaces.OnBackSubmitResult;
import com.talrivik.onlineprep.models.TestPapers;

/**
 * Before a test: the paper's instructions (the page in the extra "path") and "Start Test"; then
 * the test itself (TestPaperAttemptFragment) for the purchased paper in "DataValue", whose
 * position in its series list is "pos". Leaving a running test asks to submit it.
 */
public class PaperInstruction extends AppCompatActivity implements OnBackSubmitResult {

    public static final String DEFAULT_INSTRUCTIONS = "file:///android_asset/pi.html";

    private TestPapers paper;
    private int pos;
    private View instructionPanel;
    private View container;
    private boolean submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_instruction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Instructions");

        paper = (TestPapers) getIntent().getSerializableExtra("DataValue");
        pos = getIntent().getIntExtra("pos", -1);
        if (paper == null) {
            Toast.makeText(this, "Paper not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        instructionPanel = findViewById(R.id.paper_instruction_panel);
        container = findViewById(R.id.online_prep_container);
        TextView tvTitle = (TextView) findViewById(R.id.paper_instruction_title);
        tvTitle.setText(paper.getName());

        WebView webView = (WebView) findViewById(R.id.paper_instruction_web);
        webView.setWebViewClient(new WebViewClient());
        String path = getIntent().getStringExtra("path");
        webView.loadUrl(path == null ? DEFAULT_INSTRUCTIONS : path);

        Button btnStart = (Button) findViewById(R.id.paper_instruction_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });

        if (attemptFragment() != null) {
            showTest();
        }
    }

    private void startTest() {
        if (paper.getNumber_attempts() > 0 && paper.getAttempted() >= paper.getNumber_attempts()) {
            Toast.makeText(this, "No attempts left for this paper", Toast.LENGTH_LONG).show();
            return;
        }
        TestPaperAttemptFragment fragment = TestPaperAttemptFragment.newInstance(paper, pos);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.online_prep_container, fragment, fragment.getTagText())
                .commit();
        showTest();
    }

    private void showTest() {
        instructionPanel.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    private TestPaperAttemptFragment attemptFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.online_prep_container);
        return fragment instanceof TestPaperAttemptFragment ? (TestPaperAttemptFragment) fragment : null;
    }

    @Override
    public void onSubmitSuccess(String result) {
        // the answers reached the server: leaving no longer needs to submit them
        submitted = true;
    }

    @Override
    public void onBackPressed() {
        TestPaperAttemptFragment fragment = attemptFragment();
        if (fragment != null && fragment.isAdded() && !submitted) {
            // asks whether to submit the paper and leave
            fragment.callService();
            return;
        }
        super.onBackPressed();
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
