/*
 * Runs one timed sitting of a test paper, from loading the questions to submitting the answers.
 * setData asks the server for the question list, and the reply fills the pager and the section
 * spinner and shows a start dialog. Pressing Start asks the server whether an earlier attempt can
 * be resumed; the reply either restores the saved answers or starts fresh, and then starts the
 * countdown. While the clock runs, every answer, review or skip is recorded in two JSON maps that
 * are pushed over a WebSocket. The sitting ends through the submit dialog, the confirm-exit alert
 * or the timer running out; each of these builds the result array and posts it, or stores it
 * locally when offline.
 */
package com.talrivik.onlineprep.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirix.questionnaireviewlib.models.Answer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.activity.ResultListActivity;
import com.talrivik.onlineprep.adapters.ImageGrid;
import com.talrivik.onlineprep.adapters.QuestionPapaerPageAdapter;
import com.talrivik.onlineprep.base.BaseFragment;
import com.talrivik.onlineprep.database.DatabaseHandler;
import com.talrivik.onlineprep.database.DbAnswer;
import com.talrivik.onlineprep.interfaces.OnBackSubmitResult;
import com.talrivik.onlineprep.interfaces.OnTestPaperActionListener;
import com.talrivik.onlineprep.models.QuestionPaper;
import com.talrivik.onlineprep.models.TempTestPapers;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.models.TestResult;
import com.talrivik.onlineprep.models.UserDTO;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.CountDownTimerPausable;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPaperAttemptFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnTestPaperActionListener, View.OnClickListener, NetworkCallResponse {

    public static final String TAG = TestPaperAttemptFragment.class.getSimpleName();
    /**
     * Request codes passed to NetworkCall and matched in onResponse to tell the three server
     * replies apart.
     */
    private final int FILTER_PAPER_QUESTION_RESPONSE = 19;
    private final long startTime = 30 * 1000;
    private final long interval = 1000;
    private final int TEST_PAPER_SUBMIT_RESPONSE = 21;
    private final int TEST_PAPER_ATTEMPT_RESPONSE = 23;
    public TextView text;
    private View mContentView;
    private ProgressDialog progressDialog;
    private TextView tvPaperName, tvTimeCount;
    private JSONArray result;
    private QuestionPaper questionPaper;
    private TestPapers testPapers;
    private int pos;
    private ImageView ivBack, ivNext, viewQuestion;
    private Spinner spr_section;
    private OnlinePrepSessionManager sessionManager;
    private QuestionPapaerPageAdapter adapter;
    private ArrayList<String> sample_Data;
    private ViewPager mPager;
    private Button btnSubmit;
    private RecyclerView recyclerView;
    private Dialog countDownDialog;
    private Dialog Pdialog;
    /**
     * Maps a question id (as a string) to a JSONArray of checked answer ids (as strings), and is
     * sent as-is over the WebSocket.
     */
    private JSONObject selectedQuestionsJson;
    /**
     * Maps a 1-based pager position (as a string) to one QuestionAction value, so position 0 is
     * stored under "1".
     */
    private JSONObject questionClassesJson;
    private CountDownTimerPausable countDownTimerPausable;
    /**
     * Holds the milliseconds still left on the countdown, taken from the last tick, and is sent as
     * whole seconds in each WebSocket message.
     */
    private long timeAttempted;
    private DatabaseHandler db;
    private UserDTO userDTO;
    private TextView TvStart;
    private Chronometer chronometer;
    /**
     * Remaining-time threshold in milliseconds below which the timer text turns red; set in
     * showStartAlertDialog.
     */
    private float blinkTime;
    /**
     * Token returned by the attempt_paper_temp call and echoed in every WebSocket message.
     */
    private String token;
    private OkHttpClient client;
    private WebSocket webSocket;
    private boolean timerHasStarted = false;
    /**
     * Divisor applied to the remaining milliseconds on each tick to decide when to push state over
     * the WebSocket.
     */
    private long callInSeconds = 5;
    /**
     * Stays null when the host activity does not implement OnBackSubmitResult, because the cast
     * failure is swallowed in onAttach.
     */
    private OnBackSubmitResult listener;

    /**
     * Packs the paper and its list position into the arguments; setData reads them back under the
     * same "dataValue" and "pos" keys.
     */
    public static TestPaperAttemptFragment newInstance(TestPapers tPapers, int pos) {
        TestPaperAttemptFragment fragment = new TestPaperAttemptFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataValue", tPapers);
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = ((OnBackSubmitResult) context);
        } catch (ClassCastException e) {
        }

    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is only kept here; onActivityCreated installs it through
        // setContentView, which must happen before init can find views through getView().
        mContentView = inflater.inflate(R.layout.att_paper, null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mContentView);
        setEmptyText(R.string.empty);
        // The order here matters: init binds the views that setData writes to, and the spinner
        // listener below needs spr_section from init.
        client = new OkHttpClient();
        db = new DatabaseHandler(getActivity());
        init();
        setData();

        // The spinner's first entry is the "Select Section" prompt from obtainData, so it jumps
        // nowhere unless a section has that title; any other entry is matched case-insensitively
        // against section titles and moves the pager to that section's start_index.
        spr_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String section = spr_section.getSelectedItem().toString();

                for (int i = 0; i < questionPaper.getSections().size(); i++) {
                    if (section.equalsIgnoreCase(questionPaper.getSections().get(i).getTitle())) {

                        mPager.setCurrentItem(questionPaper.getSections().get(i).getStart_index(), true);
                    }
                }

                Log.i("Selected item : ", section);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Only a paper whose is_paper flag is set gets its action bar, title and question request;
     * otherwise the screen stays with the empty adapter from init.
     */
    private void setData() {
        setContentShown(true);
        setContentEmpty(false);
        sessionManager = new OnlinePrepSessionManager(getContext());

        userDTO = new Gson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        testPapers = (TestPapers) getArguments().getSerializable("dataValue");
        pos = (int) getArguments().getInt("pos");
        if (testPapers.is_paper()) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);

            setLogo(actionBar, testPapers);

            getActivity().setTitle("  " + testPapers.getAssigned_by_user_name());
            tvPaperName.setText(testPapers.getName());

            callServiceForOrder(String.valueOf(testPapers.getTest_id()));

        }

    }

    /**
     * Loads the assigner's logo as a 70x70 bitmap off the main thread; a missing URL or a load
     * error leaves the logo unchanged.
     */
    private void setLogo(final ActionBar actionBar, final TestPapers product) {

        new AsyncTask<Void, Void, Bitmap>() {


            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap myBitmap = null;

                try {
                    if (product.getAssigned_by_user_logo() != null) {
                        myBitmap = Glide.with(getContext()).asBitmap().load(product.getAssigned_by_user_logo()).submit(70, 70).get();
                    }
                } catch (ExecutionException e) {
                    Log.e(TAG, e.getMessage());
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());

                }
                return myBitmap;
            }


            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // isAdded guards against using getResources after the fragment has been detached
                // while the image was loading.
                if (bitmap != null && isAdded()) {
                    actionBar.setLogo(new BitmapDrawable(getResources(), bitmap));
                }
            }
        }.execute();


    }


    private void init() {
        spr_section = (Spinner) getView().findViewById(R.id.spr_section);
        ivBack = (ImageView) getView().findViewById(R.id.back);
        ivNext = (ImageView) getView().findViewById(R.id.next);
        tvPaperName = (TextView) getView().findViewById(R.id.tv_paper_name);
        tvTimeCount = (TextView) getView().findViewById(R.id.tvTimeCount);
        tvTimeCount = (TextView) getView().findViewById(R.id.tvTimeCount);
        viewQuestion = (ImageView) getView().findViewById(R.id.imageView4);
        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
        btnSubmit = (Button) getView().findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        viewQuestion.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        // Installs an empty adapter so the pager is valid before the question list arrives.
        setAdapter(new ArrayList<QuestionPaper>());


    }

    /**
     * The submit and grid buttons swallow any exception, such as one thrown when the adapter has
     * no papers yet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                try {

                    showDialogBox(adapter.getPapers());
                } catch (Exception ex) {

                }
                break;

            case R.id.imageView4:
                try {
                    showQuestionDialogBox(adapter.getPapers());

                } catch (Exception ex) {

                }
                break;

            case R.id.back:
                if (mPager.getCurrentItem() > 0)
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                break;

            case R.id.next:
                // No upper bound is checked here; ViewPager keeps the index within its page count.
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                break;

        }
    }

    /**
     * Shows a grid of all questions with attempted and skipped counts; tapping a cell jumps to
     * that question, and the dialog's submit button posts the answers. The dialog is kept in
     * Pdialog so the timer's onFinish can close it.
     */
    private void showDialogBox(ArrayList<QuestionPaper> questionPapers) {

        Pdialog = new Dialog(getContext());
        Pdialog.setContentView(R.layout.check_ans_layout);
        GridView gridview = (GridView) Pdialog.findViewById(R.id.gridview);
        ImageView ivClose = (ImageView) Pdialog.findViewById(R.id.imageView3);
        Button submit = (Button) Pdialog.findViewById(R.id.submit);
        TextView attempted = (TextView) Pdialog.findViewById(R.id.AttemptedValue);
        TextView nAtempted = (TextView) Pdialog.findViewById(R.id.tvLeftCount);
        attempted.setText(String.valueOf(GetAttemptedCount(adapter.getPapers())));
        nAtempted.setText(String.valueOf(GetSkipeedCount(adapter.getPapers())));
        ImageGrid gridAdapter = new ImageGrid(getActivity(), questionPapers);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mPager.setCurrentItem(position, true);
                Pdialog.dismiss();

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the current answers straight from the adapter, so whatever is checked at
                // this moment is submitted.
                result = getResultArray(adapter.getPapers());
                callServiceForSubmitPaper(result.toString());


                Pdialog.dismiss();

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pdialog.dismiss();
            }
        });
        Pdialog.show();

    }

    /**
     * Same question grid as showDialogBox, but only for navigation: it has no counts and no submit
     * button.
     */
    private void showQuestionDialogBox(ArrayList<QuestionPaper> questionPapers) {

        Pdialog = new Dialog(getContext());
        Pdialog.setContentView(R.layout.check_layout);
        GridView gridview = (GridView) Pdialog.findViewById(R.id.gridview);
        ImageView ivClose = (ImageView) Pdialog.findViewById(R.id.imageView3);
        ImageGrid gridAdapter = new ImageGrid(getActivity(), questionPapers);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mPager.setCurrentItem(position, true);
                Pdialog.dismiss();

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pdialog.dismiss();
            }
        });
        Pdialog.show();

    }

    /**
     * Counts questions whose attempted flag is set; together with GetSkipeedCount this always adds
     * up to the list size.
     */
    private int GetAttemptedCount(ArrayList<QuestionPaper> questionPapers) {
        int count = 0;
        for (int i = 0; i < questionPapers.size(); i++) {
            if (questionPapers.get(i).isAttempted()) {
                count = count + 1;
            }
        }
        return count;
    }

    private int GetSkipeedCount(ArrayList<QuestionPaper> questionPapers) {
        int c = 0;
        for (int i = 0; i < questionPapers.size(); i++) {
            if (!questionPapers.get(i).isAttempted()) {
                c = c + 1;
            }
        }
        return c;
    }

    /**
     * Builds [{question_id, answers:[{answer_id, checked, right_ans}]}] with every answer of every
     * question, checked or not. A JSONException on one question drops only that question, because
     * the put into results sits inside the same try.
     */
    private JSONArray getResultArray(ArrayList<QuestionPaper> questionPapers) {
        JSONArray results = new JSONArray();

        for (int i = 0; i < questionPapers.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            JSONArray andsJson = new JSONArray();
            try {
                jsonObject.put("question_id", questionPapers.get(i).getQuestion_id());

                for (int j = 0; j < questionPapers.get(i).getAnswers().size(); j++) {
                    JSONObject ansJson = new JSONObject();
                    ansJson.put("answer_id", questionPapers.get(i).getAnswers().get(j).getId());
                    ansJson.put("checked", questionPapers.get(i).getAnswers().get(j).isChecked());
                    ansJson.put("right_ans", questionPapers.get(i).getAnswers().get(j).isRight_ans());
                    andsJson.put(ansJson);
                }
                jsonObject.put("answers", andsJson);
                results.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Replaces the pager's adapter each time; it is called with an empty list from init, with the
     * server list from the question reply, and with the restored list from updateQuestionPaper.
     */
    private void setAdapter(ArrayList<QuestionPaper> questionPapers) {


        adapter = new QuestionPapaerPageAdapter(getActivity(), mPager);
        adapter.setOnPaperActionListener(this);
        adapter.setSearchList(questionPapers);
        mPager.setAdapter(adapter);
        mPager.addOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A page flagged as left that is neither attempted nor marked for review has its flag cleared
     * and is reported as LEFT, which records it in questionClassesJson and pushes the state.
     */
    @Override
    public void onPageSelected(int position) {
        if (adapter != null) {
            QuestionPaper paper = adapter.getPaper(position);
            if (paper.isLeft() && !paper.isAttempted() && !paper.isReview()) {
                paper.setLeft(false);
                onPaperAction(QuestionAction.LEFT, paper, position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResponse(String response, int responseId) {
        switch (responseId) {
            case TEST_PAPER_ATTEMPT_RESPONSE: {
                System.out.println("TEST_PAPER_TEMP_RECORD_RESPONSE:-- " + response);

                TempTestPapers temp = new Gson().fromJson(response, TempTestPapers.class);

                if (temp != null) {
                    // Both the outer reply status and its data must be present before the inner
                    // status and is_already fields decide the branch.
                    if (temp.isStatus() && temp.getData() != null) {

                        token = temp.getData().getToken();

                        // Resume case: the saved answer and class maps are parsed and applied to
                        // the pages, and the clock restarts from time_left seconds, e.g. 600
                        // becomes 600000 ms.
                        if (!temp.getData().isStatus() && temp.getData().getIs_already() == 1) {

                            try {
                                selectedQuestionsJson = new JSONObject(temp.getData().getJson());
                                questionClassesJson = new JSONObject(temp.getData().getQuestion_classes());

                                updateQuestionPaper(adapter.getPapers());
                                startCountDownTimer(TimeUnit.SECONDS.toMillis(temp.getData().getTime_left()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (!temp.getData().isStatus() && temp.getData().getIs_already() == 0) {

                            selectedQuestionsJson = new JSONObject();
                            questionClassesJson = new JSONObject();
                            startCountDownTimer(TimeUnit.MINUTES.toMillis(testPapers.getTotal_duration()));

                        } else {

                            // Any other combination shows the server's message and closes the
                            // activity when OK is pressed.
                            new android.support.v7.app.AlertDialog.Builder(getContext())
                                    .setTitle(getString(R.string.app_name))
                                    .setMessage(temp.getMessage())
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            getActivity().finish();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();

                        }

                    }
                }


                // The progress dialog from attemptPaper is closed whatever branch ran above.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                break;
            }

            case FILTER_PAPER_QUESTION_RESPONSE: {

                setContentShown(true);
                setContentEmpty(false);
                System.out.println("FILTER_TEST_PAPERS_RESPONSE:-- " + response);
                try {
                    questionPaper = new Gson().fromJson(response, QuestionPaper.class);

                    if (questionPaper != null && questionPaper.isStatus() && questionPaper.getData() != null) {
                        // The start dialog is shown before the adapter is filled; the clock does
                        // not start until Start is pressed and the attempt reply arrives.
                        showStartAlertDialog(questionPaper);
                        setAdapter(questionPaper.getData());

                        // The spinner is only filled when the paper has sections.
                        if (questionPaper.getSections() != null && questionPaper.getSections().size() > 0) {
                            obtainData(questionPaper.getSections(), "Select Section");
                            final ArrayAdapter<String> arr = new ArrayAdapter<String>(getContext(), R.layout.black_spinner_item_selected, sample_Data);
                            arr.setDropDownViewResource(R.layout.spinner_item);
                            spr_section.setAdapter(arr);
                        }

                    } else {
                        // A reply with a false status or no data shows the server message both in
                        // the empty view and as a toast.
                        setErrorMessage(questionPaper.getMessage());
                        Toast.makeText(getContext(), questionPaper.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    // A parse failure or any other exception while building the screen closes the
                    // activity.
                    setErrorMessage(ex.getMessage());
                    getActivity().finish();

                }
                break;
            }

            case TEST_PAPER_SUBMIT_RESPONSE: {
                // The host is notified before the reply is parsed, whether or not the submission
                // succeeded.
                listener.onSubmitSuccess(response);
                setContentShown(true);
                setContentEmpty(false);
                System.out.println("FILTER_TEST_PAPERS_RESPONSE:-- " + response);

                TestResult result = new Gson().fromJson(response, TestResult.class);
                // On success the result and the paper name go to ResultListActivity and this
                // activity closes; on failure only a toast is shown and the sitting stays open.
                if (result.isStatus()) {
                    Intent intent = new Intent(getContext(), ResultListActivity.class);
                    intent.putExtra("value", result);
                    intent.putExtra("title", testPapers.getName());
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }


        }
    }

    /**
     * Fills sample_Data with the prompt first and then one title per section, so spinner index i+1
     * corresponds to section i.
     */
    private void obtainData(ArrayList<QuestionPaper> list, String s) {
        sample_Data = new ArrayList<>();
        sample_Data.add(s);

        for (int i = 0; i < list.size(); i++) {
            sample_Data.add(list.get(i).getTitle());
        }

    }

    @Override
    public void onError(ANError anError, int responseId) {
        // A failed request only logs the error body and restores the content view; nothing is
        // retried.
        System.out.println("TEST_ORDER_ID_ANError_RESPONSE:--" + anError.getErrorBody());
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        setContentShown(true);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows a non-cancelable summary of the paper; Start requests the attempt and Cancel closes
     * the activity. The attempt count shown is one more than the stored one, e.g. 2 earlier
     * attempts shows "Attempt Count: 3".
     */
    private void showStartAlertDialog(QuestionPaper questionPaper) {

        countDownDialog = new Dialog(getActivity());
        countDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countDownDialog.setContentView(R.layout.start_alert);
        Window window = countDownDialog.getWindow();
        countDownDialog.setCancelable(false);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tvName = (TextView) countDownDialog.findViewById(R.id.tvName);
        TextView tvAtmp = (TextView) countDownDialog.findViewById(R.id.tvName1);
        TextView tvNo = (TextView) countDownDialog.findViewById(R.id.tNo);
        TextView tvM = (TextView) countDownDialog.findViewById(R.id.tm);
        TextView tvTime = (TextView) countDownDialog.findViewById(R.id.TvTime);
        TextView btnStart = (TextView) countDownDialog.findViewById(R.id.btnStart);
        TextView tvCancel = (TextView) countDownDialog.findViewById(R.id.btnCancel);

        tvName.setText(testPapers.getName());
        tvAtmp.setText("Attempt Count: " + (testPapers.getAttempted() + 1));
        tvTime.setText("Duration: " + testPapers.getTotal_duration() + " min.");
        tvNo.setText("No. of Questions: " + testPapers.getTotal_no_question());
        tvM.setText("Max. Marks: " + testPapers.getMax_marks());

        // A quarter of the total duration, e.g. 60 minutes gives 3600000 × 0.25 = 900000 ms, so
        // the timer turns red in the last 15 minutes.
        blinkTime = (float) (TimeUnit.MINUTES.toMillis(testPapers.getTotal_duration()) * 0.25);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                attemptPaper();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                countDownDialog.dismiss();
                getActivity().finish();
            }
        });

        countDownDialog.show();

    }

    /**
     * Announces the attempt with a local "ATTEMPTED" broadcast carrying the paper's position, then
     * creates and starts the countdown and closes the start dialog.
     */
    private void startCountDownTimer(long time) {

        Intent intent = new Intent();
        intent.setAction("ATTEMPTED");
        intent.putExtra("pos", pos);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        countDownTimerPausable = new CountDownTimerPausable(time, interval) {
            @Override
            public void onTick(long millisUntilFinished) {

                timeAttempted = millisUntilFinished;

                // Pushes state whenever the remaining milliseconds are an exact multiple of
                // callInSeconds; the first push opens the socket and later ones send on it.
                if ((timeAttempted % callInSeconds) == 0) {
                    startWebSocket();
                }

                if (millisUntilFinished <= blinkTime) {
                    tvTimeCount.setTextColor(Color.parseColor("#FF0000"));
                }

                // Shows whole minutes and the leftover seconds, e.g. 125000 ms gives 2 minutes and
                // 125 − 120 = 5 seconds, shown as "2m:5s".
                tvTimeCount.setText("" + String.format("%dm:%ds", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // When time runs out the current answers are submitted without asking, any open
            // question grid is closed and an alert tells the user; any exception here is
            // swallowed.
            @Override
            public void onFinish() {
                try {
                    tvTimeCount.setText("done!");

                    result = getResultArray(adapter.getPapers());
                    callServiceForSubmitPaper(result.toString());
                    if (Pdialog != null && Pdialog.isShowing()) {
                        Pdialog.dismiss();
                    }
                    new android.support.v7.app.AlertDialog.Builder(getContext())
                            .setTitle("Submit Paper")
                            .setMessage("Time Duration has been finished.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                } catch (Exception e) {

                }
            }
        };
        if (countDownTimerPausable != null)
            countDownTimerPausable.start();

        if (countDownDialog != null)
            countDownDialog.dismiss();

    }


    /**
     * The first call opens the socket, and TestPaperWebSocketListener.onOpen sends the first
     * message; every later call sends directly on the open socket.
     */
    private void startWebSocket() {

        if (webSocket == null) {
            Request request = new Request.Builder().url(getString(R.string.save_tmp_papers_url)).build();
            TestPaperWebSocketListener listener = new TestPaperWebSocketListener();
            webSocket = client.newWebSocket(request, listener);
            client.dispatcher().executorService().shutdown();
        } else {
            sendToWebSocket(webSocket);
        }

    }

    /**
     * With no socket yet this opens one and returns, and the message goes out from onOpen instead.
     */
    private void sendToWebSocket(WebSocket webSocket) {
        if (webSocket == null) {
            startWebSocket();
            return;
        }
        // Each message carries the full answer and class maps plus ids, the token and the
        // remaining time in seconds, so every send replaces the previous state rather than adding
        // to it.
        JSONObject json = new JSONObject();

        try {
            json.put("selectedQuestionsJson", selectedQuestionsJson);
            json.put("questionClassesJson", questionClassesJson);
            json.put("purchaseId", testPapers.getId());
            json.put("test_id", testPapers.getTest_id());
            json.put("timeLeft", TimeUnit.MILLISECONDS.toSeconds(timeAttempted));
            json.put("student_id", userDTO.getId());
            json.put("series_detail_id", testPapers.getSeries_id());
            json.put("status", "1");
            json.put("token", token);

            webSocket.send(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to open or resume a temporary attempt for this purchase. When offline
     * nothing is sent and the non-cancelable start dialog stays open.
     */
    private void attemptPaper() {
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "attempt_paper_temp");
            params.put("purchase_id", String.valueOf(testPapers.getId()));
            new NetworkCall(getActivity()).postWithoutCache(params, TAG, this, TEST_PAPER_ATTEMPT_RESPONSE);
        }
    }

    /**
     * Requests the question list for the test; the reply arrives in onResponse under
     * FILTER_PAPER_QUESTION_RESPONSE. Nothing happens when offline.
     */
    private void callServiceForOrder(String test_id) {
        Log.d("test_id", test_id);
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {

            setContentShown(false);
            OnlinePrepCommonUtils.hideSoftKeyboard(getActivity());


            HashMap<String, String> params = new HashMap<>();

            params.put("action", "get_question_list");

            params.put("test_id", test_id);

            new NetworkCall(getActivity()).postWithoutCache(params, TAG, this, FILTER_PAPER_QUESTION_RESPONSE);

        }
    }


    /**
     * Online, the result JSON is posted with the purchase, test and student ids, and series_id is
     * added only when it is non-zero. Offline, the same data is stored as a DbAnswer in the local
     * database and the activity closes once the user acknowledges.
     */
    private void callServiceForSubmitPaper(String paperResult) {
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {

            setContentShown(false);
            OnlinePrepCommonUtils.hideSoftKeyboard(getActivity());
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "results");
            params.put("purchase_id", String.valueOf(testPapers.getId()));
            params.put("result_json", paperResult);
            params.put("test_id", String.valueOf(testPapers.getTest_id()));
            params.put("student_id", String.valueOf(userDTO.getId()));
            if (testPapers.getSeries_id() != 0) {
                params.put("series_id", String.valueOf(testPapers.getSeries_id()));
            }
            System.out.println("purchase_id:-" + paperResult);
            new NetworkCall(getActivity()).postWithoutCache(params, TAG, this, TEST_PAPER_SUBMIT_RESPONSE);

        } else {

            db.addAnswer(new DbAnswer(testPapers.getId(), testPapers.getTest_id(), testPapers.getSeries_id(), paperResult, userDTO.getId()));

            new android.support.v7.app.AlertDialog.Builder(getContext())
                    .setTitle("Submit Paper")
                    .setMessage("Your paper has been submitted.Please check internet to view result.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }
    }

    /**
     * Public entry point used from outside the fragment to run the exit-and-submit confirmation.
     */
    public void callService() {
        Submitelert();

    }


    /**
     * Shows the message in the empty view and hides the list content.
     */
    public void setErrorMessage(String message) {
        setEmptyText(message);
        setContentEmpty(true);
        setContentShown(true);
    }

    /**
     * Submits only on "Yes"; "No" closes the alert and the sitting continues.
     */
    private void Submitelert() {

        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle("Submit Paper")
                .setMessage("Are you sure you want to exit because your paper will be submitted.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        result = getResultArray(adapter.getPapers());
                        callServiceForSubmitPaper(result.toString());

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press; leaving with a submit goes through callService
        // instead.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the countdown while the fragment is not visible; onResume calls start on the same
        // timer again.
        if (countDownTimerPausable != null)
            countDownTimerPausable.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (countDownTimerPausable != null)
            countDownTimerPausable.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the socket with status 1000 and shuts down the client's dispatcher threads.
        if (webSocket != null)
            webSocket.close(TestPaperWebSocketListener.NORMAL_CLOSURE_STATUS, "Closed !");

        if (client != null)
            client.dispatcher().executorService().shutdown();
    }

    // Restores answers and question states saved during a previous attempt.
    private void updateQuestionPaper(ArrayList<QuestionPaper> questionPapers) {
        try {
            // Ends at the last position that has a saved class, e.g. saved classes under "1" and
            // "4" give goTo = 3.
            int goTo = 0;

            for (QuestionPaper paper : questionPapers) {

                String question_id = String.valueOf(paper.getQuestion_id());
                // indexOf gives the paper's pager position, which is converted to the 1-based key
                // used in questionClassesJson.
                int i = questionPapers.indexOf(paper);
                String q_index = String.valueOf(i + 1);

                if (questionClassesJson.has(q_index)) {

                    goTo = i;
                    String value = (String) questionClassesJson.get(q_index);
                    switch (value) {
                        // REVIEW has no break, so a question marked for review also gets its saved
                        // answers restored by the ANSWERED branch below.
                        case QuestionAction.REVIEW:
                            paper.setReview(true);
                        case QuestionAction.ANSWERED:
                            if (selectedQuestionsJson.has(question_id)) {

                                JSONArray answers = (JSONArray) selectedQuestionsJson.get(question_id);

                                // Each answer is checked only if its id matches one of the saved
                                // ids; the inner loop stops at the first match, and otherwise the
                                // last comparison leaves it unchecked.
                                for (Answer answer : paper.getAnswers()) {

                                    for (int index = 0; index < answers.length(); index++) {

                                        String answer_id = (String) answers.get(index);
                                        answer.setChecked(answer_id.equals(String.valueOf(answer.getId())));
                                        if (answer.isChecked()) {
                                            break;
                                        }
                                    }
                                }
                                // A question counts as attempted only when saved answers exist for
                                // it, even if its class says answered.
                                paper.setAttempted(true);
                            }

                            break;
                        case QuestionAction.LEFT:
                            break;

                        case QuestionAction.REMAINING:
                            break;

                    }

                }

            }

            // The pager is rebuilt with the restored list and moved to the last question that had
            // saved state.
            setAdapter(questionPapers);
            mPager.setCurrentItem(goTo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaperAction(@QuestionAction String action, QuestionPaper paper, int index) {
        Log.d("Action", action);
        try {
            if (questionClassesJson == null) {
                questionClassesJson = new JSONObject();
            }

            if (selectedQuestionsJson == null) {
                selectedQuestionsJson = new JSONObject();
            }

            switch (action) {
                case QuestionAction.REVIEW:

                    // The review flag alone picks REVIEW; without it, an attempted question is
                    // stored as ANSWERED and any other as LEFT.
                    if (paper.isReview() && (paper.isAttempted() || !paper.isAttempted())) {
                        questionClassesJson.put(String.valueOf(index + 1), QuestionAction.REVIEW);
                    } else if (!paper.isReview() && paper.isAttempted()) {
                        questionClassesJson.put(String.valueOf(index + 1), QuestionAction.ANSWERED);
                    } else {
                        questionClassesJson.put(String.valueOf(index + 1), QuestionAction.LEFT);
                    }

                    break;

                case QuestionAction.ANSWERED:
                    JSONArray answers = new JSONArray();
                    // For single-choice questions (is_multiple other than 1) only the first
                    // checked answer is kept; for multiple-choice questions every checked answer
                    // is kept in list order.
                    for (Answer answer : paper.getAnswers()) {

                        if (answer.isChecked()) {
                            if (paper.getIs_multiple() != 1) {
                                answers.put(String.valueOf(answer.getId()));
                                break;
                            } else {
                                answers.put(String.valueOf(answer.getId()));
                            }
                        }

                    }
                    selectedQuestionsJson.put(String.valueOf(paper.getQuestion_id()), answers);

                    // A question marked for review keeps its REVIEW class even after it is
                    // answered; its answers are still saved.
                    if (!paper.isReview()) {
                        questionClassesJson.put(String.valueOf(index + 1), action);
                    }

                    break;
                default:
                    // LEFT, REMAINING and any other action are stored as given.
                    questionClassesJson.put(String.valueOf(index + 1), action);
                    break;

            }

            sendToWebSocket(webSocket);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceived(long total_questions, long remaining_questions, long answered_questions, boolean paperSubmit, int timeLeft) {

    }

    /**
     * The allowed action strings; they are the values stored in questionClassesJson, read back in
     * updateQuestionPaper and passed to onPaperAction.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @StringDef({QuestionAction.REVIEW, QuestionAction.ANSWERED, QuestionAction.LEFT, QuestionAction.REMAINING})

    public @interface QuestionAction {
        String REVIEW = "questions-review";
        String ANSWERED = "questions-answered";
        String LEFT = "questions-left";
        String REMAINING = "questions-remaining";

    }

    /**
     * Sends the first state message as soon as the socket opens; closing and failure events are
     * only logged.
     */
    class TestPaperWebSocketListener extends WebSocketListener {
        public static final int NORMAL_CLOSURE_STATUS = 1000;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sendToWebSocket(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            output("Closing : " + code + " / " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            output("Error : " + t.getMessage());
        }

        private void output(@Nullable String txt) {
            if (txt != null) Log.d("WebSocketListener", txt);
        }
    }
}
