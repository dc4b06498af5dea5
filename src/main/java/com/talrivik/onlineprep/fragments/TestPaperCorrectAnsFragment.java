/*
 * Loads one stored result from the server and shows its questions in a pager for read-only review.
 * onActivityCreated runs init, which hides the submit, view-question, timer and section controls
 * and installs an empty adapter. It then runs setData, which reads the id argument and posts a
 * result_detail request. onResponse parses the reply into a QuestionPaper, sets the toolbar title
 * and logo, and hands the questions to the adapter, while the back and next arrows move the pager
 * one page at a time.
 */
package com.talrivik.onlineprep.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.adapters.CorrectQuestionPapaerPageAdapter;
import com.talrivik.onlineprep.base.BaseFragment;
import com.talrivik.onlineprep.models.QuestionPaper;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class TestPaperCorrectAnsFragment extends BaseFragment implements View.OnClickListener, NetworkCallResponse {

    private View mContentView;
    public static final String TAG = TestPaperCorrectAnsFragment.class.getSimpleName();
    private OnlinePrepSessionManager sessionManager;
    private ViewPager mPager;
    private TextView tvPaperName, TvStart, tvTimeCount;
    ImageView viewQuestion;
    private ImageView ivBack, ivNext;
    private QuestionPaper questionPaper;
    private Button btnSubmit;
    public TextView text;
    private CorrectQuestionPapaerPageAdapter adapter;
    private Spinner spr_section;
    /**
     * The id from the "id" argument, defaulting to 0 when absent; it is sent as result_id.
     */
    private int id_2;

    /**
     * Request id matched in onResponse; any other id is ignored there.
     */
    private final int FILTER_PAPER_QUESTION_RESPONSE = 19;

    @Override
    public String getTagText() {
        return TAG;
    }

    public static TestPaperCorrectAnsFragment newInstance(int test_paper_id) {
        final TestPaperCorrectAnsFragment fragment = new TestPaperCorrectAnsFragment();
        Bundle extra = new Bundle();
        extra.putInt("id", test_paper_id);
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for setContentView in onActivityCreated; the base class supplies the view actually
        // returned.
        mContentView = inflater.inflate(R.layout.att_paper, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mContentView);
        setEmptyText(R.string.empty);
        // init must run before setData because the adapter installed there receives the data when
        // the response arrives.
        init();
        setData();
    }

    private void setData() {
        setContentShown(true);
        setContentEmpty(false);
        sessionManager = new OnlinePrepSessionManager(getContext());
        id_2 = getArguments().getInt("id", 0);
        callServiceForOrder(String.valueOf(id_2));
    }

    private void init() {
        spr_section = (Spinner) getView().findViewById(R.id.spr_section);
        ivBack = (ImageView) getView().findViewById(R.id.back);
        ivNext = (ImageView) getView().findViewById(R.id.next);
        tvPaperName = (TextView) getView().findViewById(R.id.tv_paper_name);
        tvTimeCount = (TextView) getView().findViewById(R.id.tvTimeCount);
        viewQuestion = (ImageView) getView().findViewById(R.id.imageView4);
        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
        btnSubmit = (Button) getView().findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(this);
        viewQuestion.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        // These controls stay hidden for the whole life of this screen; nothing here makes them
        // visible again.
        btnSubmit.setVisibility(View.GONE);
        viewQuestion.setVisibility(View.GONE);
        tvTimeCount.setVisibility(View.GONE);
        spr_section.setVisibility(View.GONE);

        setAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onReceived(long current, long total, long percent, boolean isCompleted, int resultId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back stops at the first page; next has no upper check because ViewPager clamps
                // an index past the last page to the last one.
                if (mPager.getCurrentItem() > 0) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                }
                break;
            case R.id.next:
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                break;
        }
    }

    private void setToolbarData(QuestionPaper questionPaper) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        setLogo(actionBar, questionPaper);
        // Two leading spaces separate the title text from the logo set by setLogo.
        getActivity().setTitle("  " + questionPaper.getAssigned_by_user_name());
        tvPaperName.setText(questionPaper.getTest_title());
    }

    private void setLogo(final ActionBar actionBar, final QuestionPaper questionPaper) {
        // The Glide request blocks on get(), so it runs off the main thread; the 70x70 target
        // keeps the decoded bitmap small for the action bar.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    if (questionPaper.getAssigned_by_user_logo() != null) {
                        bitmap = Glide.with(getContext()).asBitmap()
                                .load(questionPaper.getAssigned_by_user_logo()).submit(70, 70).get();
                    }
                } catch (final ExecutionException e) {
                    Log.e(TAG, e.getMessage());
                } catch (final InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The fragment may have been detached while loading, and getResources needs it
                // attached; a null bitmap from a missing logo or a failed load leaves the logo
                // unchanged.
                if (bitmap != null && isAdded()) {
                    actionBar.setLogo(new BitmapDrawable(getResources(), bitmap));
                }
            }
        }.execute();
    }

    private void setAdapter() {
        adapter = new CorrectQuestionPapaerPageAdapter(getActivity(), mPager);
        // Starts with an empty list so the pager has a valid adapter before the request returns.
        adapter.setSearchList(new ArrayList<>());
        mPager.setAdapter(adapter);
    }

    @Override
    public void onResponse(String response, int resultId) {
        switch (resultId) {
            case FILTER_PAPER_QUESTION_RESPONSE:
                // Reverses the setContentShown(false) made when the request was sent.
                setContentShown(true);
                setContentEmpty(false);
                System.out.println("FILTER_TEST_PAPERS_RESPONSE:-- " + response);
                try {
                    questionPaper = new Gson().fromJson(response, QuestionPaper.class);
                    // A missing body, a false status or null data each show the server's message
                    // both in the empty view and as a toast.
                    if (questionPaper == null || !questionPaper.isStatus()
                            || questionPaper.getData() == null) {
                        setErrorMessage(questionPaper.getMessage());
                        Toast.makeText(getContext(), questionPaper.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        setToolbarData(questionPaper);
                        adapter.setSearchList(questionPaper.getData());
                    }
                } catch (final Exception e) {
                    setErrorMessage(e.getMessage());
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onError(ANError anError, int resultId) {
        System.out.println("TEST_ORDER_ID_ANError_RESPONSE:--" + anError.getErrorBody());
        // A network error switches to the empty view with the text already set, not the error
        // body.
        setContentEmpty(true);
        setContentShown(true);
    }

    /**
     * Only sends when connected; content is hidden while waiting and shown again by onResponse or
     * onError. Offline, no request is made and the screen stays as setData left it.
     */
    private void callServiceForOrder(String result_id) {
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            setContentShown(false);
            OnlinePrepCommonUtils.hideSoftKeyboard(getActivity());
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "result_detail");
            params.put("result_id", result_id);
            NetworkCall networkCall = new NetworkCall(getActivity());
            networkCall.postWithoutCache(params, TAG, this, FILTER_PAPER_QUESTION_RESPONSE);
        }
    }

    /**
     * Puts the message into the empty view and shows that view in place of the content.
     */
    public void setErrorMessage(String message) {
        setEmptyText(message);
        setContentEmpty(true);
        setContentShown(true);
    }
}
