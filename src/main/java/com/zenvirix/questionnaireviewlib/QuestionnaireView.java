package com.zenvirix.questionnaireviewlib;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.questionnaireviewlib.adapters.CheckListAdapter;
import com.zenvirix.questionnaireviewlib.adapters.RadioListAdapter;
import com.zenvirix.questionnaireviewlib.models.Answer;
import com.zenvirix.questionnaireviewlib.utils.AnswerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One question of a test: its text, its answers as radio buttons (single choice,
 * {@link AnswerType#RADIO}) or check boxes (multiple choice, {@link AnswerType#CHECKLIST}), a
 * "Mark for review" box and a "Clear" button while the student answers; or, when the answers are
 * set with {@code showCorrect}, the answers read-only with the right ones marked and the solution.
 */
public class QuestionnaireView extends LinearLayout {

    /** Told the answer list, all unchecked, when the student clears the question's answer. */
    public interface OnAnswerClearListener {
        void onAnswerClear(List<Answer> answers);
    }

    private TextView tvQuestion;
    private RecyclerView rvAnswers;
    private TextView tvExplanation;
    private View actionBar;
    private CheckBox cbReview;
    private Button btnClear;

    private int viewType = AnswerType.RADIO;
    private ArrayList<Answer> answers = new ArrayList<>();
    private boolean showCorrect;
    private RadioListAdapter.OnRadioItemClickListener radioItemListener;
    private CheckListAdapter.OnCheckItemClickListener checkItemListener;
    private OnAnswerClearListener answerClearListener;

    public QuestionnaireView(Context context) {
        super(context);
        init(context);
    }

    public QuestionnaireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuestionnaireView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.questionnaire_view, this, true);
        tvQuestion = (TextView) findViewById(R.id.qv_question);
        rvAnswers = (RecyclerView) findViewById(R.id.qv_answers);
        tvExplanation = (TextView) findViewById(R.id.qv_explanation);
        actionBar = findViewById(R.id.qv_actions);
        cbReview = (CheckBox) findViewById(R.id.qv_review);
        btnClear = (Button) findViewById(R.id.qv_clear);

        rvAnswers.setLayoutManager(new LinearLayoutManager(context));
        rvAnswers.setNestedScrollingEnabled(false);
        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnswers();
            }
        });
    }

    public void setQuestion(String question) {
        tvQuestion.setText(question == null ? "" : Html.fromHtml(question));
    }

    /** {@link AnswerType#RADIO} for one answer, {@link AnswerType#CHECKLIST} for several. */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        showAnswers();
    }

    /**
     * Shows the answers. With {@code showCorrect} they are read-only, the right ones marked, and
     * the review and clear controls hidden.
     */
    public void setAnswers(Answer[] answers, boolean showCorrect) {
        this.answers = answers == null ? new ArrayList<Answer>() : new ArrayList<>(Arrays.asList(answers));
        this.showCorrect = showCorrect;
        actionBar.setVisibility(showCorrect ? GONE : VISIBLE);
        showAnswers();
    }

    /** The solution shown under the answers (hidden when empty). */
    public void setAnswerExplanations(String explanation) {
        if (TextUtils.isEmpty(explanation)) {
            tvExplanation.setText("");
            tvExplanation.setVisibility(GONE);
        } else {
            tvExplanation.setText(Html.fromHtml("<b>Solution:</b> " + explanation));
            tvExplanation.setVisibility(VISIBLE);
        }
    }

    /** Whether the question is marked for review. */
    public void setReview(boolean review) {
        cbReview.setChecked(review);
    }

    public void addRadioItemListener(RadioListAdapter.OnRadioItemClickListener listener) {
        this.radioItemListener = listener;
        if (rvAnswers.getAdapter() instanceof RadioListAdapter) {
            ((RadioListAdapter) rvAnswers.getAdapter()).setOnRadioItemClickListener(listener);
        }
    }

    public void addCheckItemListener(CheckListAdapter.OnCheckItemClickListener listener) {
        this.checkItemListener = listener;
        if (rvAnswers.getAdapter() instanceof CheckListAdapter) {
            ((CheckListAdapter) rvAnswers.getAdapter()).setOnCheckItemClickListener(listener);
        }
    }

    public void setClearClickListner(OnAnswerClearListener listener) {
        this.answerClearListener = listener;
    }

    /** Told of taps on the "Mark for review" box (the view passed is that CheckBox). */
    public void setReviewClickListner(View.OnClickListener listener) {
        cbReview.setOnClickListener(listener);
    }

    private void showAnswers() {
        if (viewType == AnswerType.CHECKLIST) {
            CheckListAdapter adapter = new CheckListAdapter(answers, showCorrect);
            adapter.setOnCheckItemClickListener(checkItemListener);
            rvAnswers.setAdapter(adapter);
        } else {
            RadioListAdapter adapter = new RadioListAdapter(answers, showCorrect);
            adapter.setOnRadioItemClickListener(radioItemListener);
            rvAnswers.setAdapter(adapter);
        }
    }

    private void clearAnswers() {
        if (showCorrect) {
            return;
        }
        for (Answer answer : answers) {
            answer.setChecked(false);
        }
        if (rvAnswers.getAdapter() != null) {
            rvAnswers.getAdapter().notifyDataSetChanged();
        }
        if (answerClearListener != null) {
            answerClearListener.onAnswerClear(answers);
        }
    }
}
