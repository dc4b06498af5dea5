/*
 * Shows the review layout, then after a 3000 ms delay switches to the empty state with the default
 * empty text; no data is loaded. The delay is posted from onActivityCreated and cancelled in
 * onDestroyView.
 */
package com.talrivik.onlineprep.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.base.BaseFragment;

public class TestReviewsFragment extends BaseFragment {

    private View mContentView;
    private Handler mHandler;
    public static final String TAG = TestReviewsFragment.class.getSimpleName();

    @Override
    public String getTagText() {
        return TAG;
    }

    public static TestReviewsFragment newInstance() {
        return  new TestReviewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.test_review_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mContentView);
        setEmptyText(R.string.empty);
        init();
        obtainData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending switch so it cannot touch the view after it is destroyed; mHandler
        // is only created in obtainData, which onActivityCreated calls first.
        mHandler.removeCallbacks(mShowContentRunnable);
    }

    private void obtainData() {
        mHandler=new Handler();
        mHandler.postDelayed(mShowContentRunnable, 3000);
    }

    private void init() {

    }

    /**
     * Marks the content as both empty and shown, so the empty view appears in place of the
     * content.
     */
    private Runnable mShowContentRunnable = new Runnable() {
        @Override
        public void run() {
            setContentEmpty(true);
            setContentShown(true);
        }
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
