package com.talrivik.onlineprep.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Base of the online-prep fragments: a screen with three states, a progress indicator while its
 * data loads, its content, and an empty text in place of the content when there is nothing (or
 * an error) to show. A subclass inflates its own view in onCreateView, returns
 * {@code super.onCreateView(..)}, hands its view to {@link #setContentView(View)} in
 * onActivityCreated and switches the states with {@link #setContentShown(boolean)} and
 * {@link #setContentEmpty(boolean)}. It starts with the progress shown.
 */
public abstract class BaseFragment extends Fragment {

    private View mProgressContainer;
    private FrameLayout mContentContainer;
    private View mContentView;
    private TextView mEmptyView;
    private boolean mContentShown;
    private boolean mIsContentEmpty;

    /** The tag the host activity keeps this fragment under in its back stack. */
    public abstract String getTagText();

    /** Handles the back key; returns true when it was consumed here. */
    public abstract boolean onBackPressed();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout progressContainer = new FrameLayout(inflater.getContext());
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        progressContainer.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(progressContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout contentContainer = new FrameLayout(inflater.getContext());
        TextView emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        emptyView.setPadding(padding, padding, padding, padding);
        contentContainer.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureContent();
    }

    @Override
    public void onDestroyView() {
        mContentShown = false;
        mIsContentEmpty = false;
        mProgressContainer = null;
        mContentContainer = null;
        mContentView = null;
        mEmptyView = null;
        super.onDestroyView();
    }

    /** Puts the given view in the content area, in place of the previous one. */
    public void setContentView(View view) {
        ensureContent();
        if (view == null) {
            throw new IllegalArgumentException("Content view can't be null");
        }
        if (view.getParent() instanceof ViewGroup && view.getParent() != mContentContainer) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (mContentView == null) {
            mContentContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (mContentView != view) {
            int index = mContentContainer.indexOfChild(mContentView);
            mContentContainer.removeView(mContentView);
            mContentContainer.addView(view, index, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mContentView = view;
        updateEmptyState();
    }

    public void setEmptyText(int resId) {
        setEmptyText(getString(resId));
    }

    public void setEmptyText(CharSequence text) {
        ensureContent();
        mEmptyView.setText(text);
    }

    /** Shows the content (true) or the progress indicator (false). */
    public void setContentShown(boolean shown) {
        setContentShown(shown, true);
    }

    /** Shows the empty text (true) or the content view (false) in the content area. */
    public void setContentEmpty(boolean isEmpty) {
        ensureContent();
        mIsContentEmpty = isEmpty;
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (mContentView != null) {
            mContentView.setVisibility(mIsContentEmpty ? View.GONE : View.VISIBLE);
        }
        mEmptyView.setVisibility(mIsContentEmpty || mContentView == null ? View.VISIBLE : View.GONE);
    }

    private void setContentShown(boolean shown, boolean animate) {
        ensureContent();
        if (mContentShown == shown) {
            return;
        }
        mContentShown = shown;
        View fadeIn = shown ? mContentContainer : mProgressContainer;
        View fadeOut = shown ? mProgressContainer : mContentContainer;
        if (animate && getActivity() != null) {
            fadeOut.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            fadeIn.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        } else {
            fadeOut.clearAnimation();
            fadeIn.clearAnimation();
        }
        fadeOut.setVisibility(View.GONE);
        fadeIn.setVisibility(View.VISIBLE);
    }

    private void ensureContent() {
        if (mContentContainer != null && mProgressContainer != null) {
            return;
        }
        View root = getView();
        if (!(root instanceof ViewGroup) || ((ViewGroup) root).getChildCount() < 2) {
            throw new IllegalStateException("Content view not yet created");
        }
        ViewGroup group = (ViewGroup) root;
        mProgressContainer = group.getChildAt(0);
        mContentContainer = (FrameLayout) group.getChildAt(1);
        mEmptyView = (TextView) mContentContainer.getChildAt(0);
        mContentShown = true;
        mIsContentEmpty = false;
        if (mContentView == null) {
            setContentShown(false, false);
        }
    }
}
