/*
 * Shows the description of one TestPapers item passed as a serialized argument. The layout is
 * inflated in onCreateView, installed by setContentView in onActivityCreated, and filled at once,
 * since no network load is involved.
 */
package com.talrivik.onlineprep.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.base.BaseFragment;
import com.talrivik.onlineprep.models.TestPapers;

public class TestDetailsFragment extends BaseFragment {
    public static final String TAG = TestDetailsFragment.class.getSimpleName();

    private View mContentView;
    private TestPapers testPapers;
    private TextView tvDetails;


    private Handler mHandler;

    private Runnable mShowContentRunnable = new Runnable() {
        @Override
        public void run() {
            setContentEmpty(true);
            setContentShown(true);
        }
    };

    /**
     * The "dataValue" key must match the one read in onActivityCreated.
     */
    public static TestDetailsFragment newInstance(TestPapers testPapers) {
        TestDetailsFragment fragment = new TestDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataValue", testPapers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.test_details_layout, null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mContentView);
        setEmptyText(R.string.empty);
        //Init View
        init();
        // Content is shown and marked non-empty at once because the description is already in the
        // argument.
        setContentShown(true);
        setContentEmpty(false);
        testPapers = (TestPapers) getArguments().getSerializable("dataValue");
        testPapers.getDescription();
        // The description is shown as is; a null value leaves the text view blank.
        tvDetails.setText(testPapers.getDescription());
    }


    private void init() {
        tvDetails = getView().findViewById(R.id.tvDetails);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
