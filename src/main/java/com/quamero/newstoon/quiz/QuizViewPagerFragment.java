package com.quamero.newstoon.quiz;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamero.newstoon.R;
import com.quamero.newstoon.common.Quiz;

/**
 * One question of the weekly quiz (the {@link Quiz} in the argument "currentQuiz", at
 * "position"): its three choices to pick from. The host ({@link QuizInteface}) is told when a
 * choice is picked; once it asks for the answer ({@link #hasSubmitted(boolean, int)}) the right
 * choice is shown green, a wrong pick red, and the question is done.
 */
public class QuizViewPagerFragment extends Fragment implements View.OnClickListener {

    /** What the quiz screen hears from its questions. */
    public interface QuizInteface {
        /** A choice is picked (true) or the pick was taken back (false). */
        void hasAnswered(boolean answered);

        /** The right answer is shown (true) or hidden again (false). */
        void toldAnswer(boolean toldAnswer);

        /** The question shown again is already done. */
        void allDone(boolean allDone);
    }

    private static final int NO_CHOICE = -1;
    private static final int COLOR_RIGHT = Color.parseColor("#2da906");
    private static final int COLOR_WRONG = Color.parseColor("#ff0000");
    private static final int COLOR_PICKED = Color.parseColor("#48b9e8");

    private Quiz quiz;
    private int position;
    private int picked = NO_CHOICE;
    private QuizInteface host;
    private TextView[] choiceViews;
    private TextView tvResult;
    private int defaultTextColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof QuizInteface) {
            host = (QuizInteface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quiz_view_pager_fragment, container, false);
        quiz = (Quiz) getArguments().getSerializable("currentQuiz");
        position = getArguments().getInt("position", 0);
        if (savedInstanceState != null) {
            picked = savedInstanceState.getInt("picked", NO_CHOICE);
        }

        TextView tvNumber = (TextView) view.findViewById(R.id.quiz_number);
        TextView tvQuestion = (TextView) view.findViewById(R.id.quiz_question);
        tvResult = (TextView) view.findViewById(R.id.quiz_result);
        choiceViews = new TextView[]{
                (TextView) view.findViewById(R.id.quiz_choice1),
                (TextView) view.findViewById(R.id.quiz_choice2),
                (TextView) view.findViewById(R.id.quiz_choice3)};
        defaultTextColor = choiceViews[0].getCurrentTextColor();

        tvNumber.setText("Question " + (position + 1));
        tvQuestion.setText(quiz.getQuestion());
        String[] choices = {quiz.getChoice1(), quiz.getChoice2(), quiz.getChoice3()};
        for (int i = 0; i < choiceViews.length; i++) {
            choiceViews[i].setText(choices[i]);
            choiceViews[i].setTag(i);
            choiceViews[i].setOnClickListener(this);
            choiceViews[i].setVisibility(TextUtils.isEmpty(choices[i]) ? View.GONE : View.VISIBLE);
        }
        showState();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("picked", picked);
    }

    @Override
    public void onClick(View v) {
        if (quiz.isDoneOnce()) {
            return;
        }
        int choice = (Integer) v.getTag();
        picked = picked == choice ? NO_CHOICE : choice;
        showState();
        if (host != null) {
            host.hasAnswered(picked != NO_CHOICE);
        }
    }

    /**
     * The quiz screen's submit: with {@code submitted} for this question, shows the right answer
     * and marks the question done; without, the question at {@code position} becomes current, and
     * if that is this one and it is already done, the host hears so.
     */
    public void hasSubmitted(boolean submitted, int position) {
        if (position != this.position || quiz == null) {
            return;
        }
        if (submitted) {
            if (!quiz.isDoneOnce() && picked != NO_CHOICE) {
                quiz.setDoneOnce(true);
                showState();
                if (host != null) {
                    host.toldAnswer(true);
                }
            }
        } else if (quiz.isDoneOnce() && host != null) {
            host.allDone(true);
        }
    }

    /** Takes back a pick that was not submitted, leaving a done question as it is. */
    public void setBacktoDefault() {
        if (quiz == null || quiz.isDoneOnce()) {
            return;
        }
        picked = NO_CHOICE;
        if (choiceViews != null) {
            showState();
        }
        if (host != null) {
            host.hasAnswered(false);
            host.toldAnswer(false);
        }
    }

    /** Colours the choices: the pick while answering; right, wrong and the rest once done. */
    private void showState() {
        int right = rightChoice();
        boolean done = quiz.isDoneOnce();
        for (int i = 0; i < choiceViews.length; i++) {
            int color = defaultTextColor;
            if (done && i == right) {
                color = COLOR_RIGHT;
            } else if (done && i == picked) {
                color = COLOR_WRONG;
            } else if (!done && i == picked) {
                color = COLOR_PICKED;
            }
            choiceViews[i].setTextColor(color);
            choiceViews[i].setSelected(i == picked);
            choiceViews[i].setEnabled(!done);
        }
        if (done) {
            tvResult.setVisibility(View.VISIBLE);
            if (picked == NO_CHOICE) {
                tvResult.setText("Answer: " + quiz.getCorrect());
            } else if (picked == right) {
                tvResult.setText("Correct!");
                tvResult.setTextColor(COLOR_RIGHT);
            } else {
                tvResult.setText("Wrong! The answer is " + choiceText(right));
                tvResult.setTextColor(COLOR_WRONG);
            }
        } else {
            tvResult.setVisibility(View.GONE);
        }
    }

    /** Index of the right choice: "correct" names it by its text, or by its number (1-3). */
    private int rightChoice() {
        String correct = quiz.getCorrect() == null ? "" : quiz.getCorrect().trim();
        String[] choices = {quiz.getChoice1(), quiz.getChoice2(), quiz.getChoice3()};
        for (int i = 0; i < choices.length; i++) {
            if (choices[i] != null && choices[i].trim().equalsIgnoreCase(correct)) {
                return i;
            }
        }
        String number = correct.replaceAll("[^0-9]", "");
        if (number.length() == 1) {
            int index = Integer.parseInt(number) - 1;
            if (index >= 0 && index < choices.length) {
                return index;
            }
        }
        return NO_CHOICE;
    }

    private String choiceText(int index) {
        if (index == NO_CHOICE) {
            return quiz.getCorrect();
        }
        return choiceViews[index].getText().toString();
    }
}
