package com.talrivik.onlineprep.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.base.BaseFragment;
import com.talrivik.onlineprep.fragments.MyCompletedTestFragment;
import com.talrivik.onlineprep.fragments.OnlineTestSearchFragment;
import com.talrivik.onlineprep.fragments.SeriesOverViewFragment;
import com.talrivik.onlineprep.fragments.SeriesPurchasedOverViewFragment;
import com.talrivik.onlineprep.fragments.TestOverPurchasedViewFragment;
import com.talrivik.onlineprep.fragments.TestOverViewFragment;
import com.talrivik.onlineprep.fragments.TestPaperCorrectAnsFragment;
import com.talrivik.onlineprep.models.TestPapers;

/**
 * Shows one online-prep screen under a toolbar with a back arrow: the fragment named by the
 * extra "Default" ("OnlineTestSearchFragment", "MyTestFragment" for the student's papers,
 * "TestOverViewFragment", "SeriesOverViewFragment", "TestOverPurchasedViewFragment",
 * "SeriesPurchasedOverViewFragment" with the paper in "DataValue", or
 * "TestPaperCorrectAnsFragment" with the result id in "DataValue").
 */
public class BackActivity extends AppCompatActivity {

    public static final String EXTRA_DEFAULT = "Default";
    public static final String EXTRA_DATA_VALUE = "DataValue";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_prep_host);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A screen shown on its own is visible to the user as soon as its view is ready; tell it
        // so (MyCompletedTestFragment loads its list only when told).
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                        if (f.getId() == R.id.online_prep_container) {
                            f.setUserVisibleHint(true);
                        }
                    }
                }, false);

        if (savedInstanceState == null) {
            showStartFragment();
        }
    }

    /** Shows the screen named by "Default"; closes with a message when there is none. */
    protected void showStartFragment() {
        String name = getIntent().getStringExtra(EXTRA_DEFAULT);
        BaseFragment fragment = createFragment(name);
        if (fragment == null) {
            Toast.makeText(this, "Page not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setTitle(titleFor(name));
        showFragment(fragment);
    }

    /** Puts the fragment in the screen, in place of the one shown. */
    protected void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.online_prep_container, fragment, fragment.getTagText())
                .commitAllowingStateLoss();
    }

    /** The fragment shown now, or null. */
    protected Fragment getShownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.online_prep_container);
    }

    /** The screen named by "Default", built from the intent's "DataValue"; null for an unknown name. */
    protected BaseFragment createFragment(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case "OnlineTestSearchFragment":
                return OnlineTestSearchFragment.newInstance();
            case "MyTestFragment":
            case "MyCompletedTestFragment":
                return MyCompletedTestFragment.newInstance();
            case "TestPaperCorrectAnsFragment":
                return TestPaperCorrectAnsFragment.newInstance(getIntent().getIntExtra(EXTRA_DATA_VALUE, 0));
            default:
                break;
        }
        TestPapers paper = (TestPapers) getIntent().getSerializableExtra(EXTRA_DATA_VALUE);
        if (paper == null) {
            return null;
        }
        switch (name) {
            case "TestOverViewFragment":
                return TestOverViewFragment.newInstance(paper);
            case "SeriesOverViewFragment":
                return SeriesOverViewFragment.newInstance(paper);
            case "TestOverPurchasedViewFragment":
                return TestOverPurchasedViewFragment.newInstance(paper);
            case "SeriesPurchasedOverViewFragment":
                return SeriesPurchasedOverViewFragment.newInstance(paper);
            default:
                return null;
        }
    }

    private static String titleFor(String name) {
        switch (name) {
            case "OnlineTestSearchFragment":
                return "Buy Papers";
            case "MyTestFragment":
            case "MyCompletedTestFragment":
                return "My Papers";
            case "TestPaperCorrectAnsFragment":
                return "Solutions";
            case "SeriesOverViewFragment":
            case "SeriesPurchasedOverViewFragment":
                return "Series Details";
            default:
                return "Paper Details";
        }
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
