/*
 * Runs a quiz of Quiz items passed in the intent extra "data", one QuizViewPagerFragment per page
 * in a pager that changes page only through the previous and next buttons. The fragment reports
 * back through hasAnswered, toldAnswer and allDone, which set flags and restyle the next button.
 * Moving forward takes two presses on an unfinished question once an answer is picked: the first
 * submits it to the fragment, the second moves on. A question marked done once advances on the
 * first press.
 */
package com.quamero.newstoon.quiz;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamero.newstoon.R;
import com.quamero.newstoon.common.Quiz;

import java.util.List;

public class QuizActivity extends AppCompatActivity implements View.OnClickListener,
        QuizViewPagerFragment.QuizInteface {
    private static final String TAG = "QuizActivity";
    NonSwipeableViewPager viewPager;
    MyPagerAdapter myPagerAdapter;
    /**
     * Shared with the adapter; its order fixes the page order.
     */
    List<Quiz> questionStatics;
    private TextView nextButton;
    private boolean hasanswered = false;
    private boolean istoldAnswer = false;
    /**
     * Set by the first next press after answering, so the second press advances; cleared on every
     * move forward.
     */
    private boolean gotonextAnswer = false;
    TabLayout tabLayout;
    QuizViewPagerFragment quizViewPagerFragment;
    int grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        Log.e(TAG, "onCreate: quiz");
        questionStatics = (List<Quiz>) getIntent().getExtras().getSerializable("data");
        initViews();
    }

    public void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        ImageView backButton = findViewById(R.id.back_button);
        TextView previousButton = findViewById(R.id.previous_button);
        nextButton = findViewById(R.id.next_button);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        Typeface helvetica = Typeface.createFromAsset(getResources().getAssets(),
                getResources().getString(R.string.font_helvetica));
        previousButton.setTypeface(helvetica);
        nextButton.setTypeface(helvetica);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), questionStatics);
        viewPager.setPageTransformer(false, new CustPagerTransformer(this));
        // Keeps up to four pages on each side of the current one alive, so their answer state is
        // not rebuilt when the user pages back.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(myPagerAdapter);

        tabLayout.setupWithViewPager(viewPager, true);

        // Swallow touches on the tabs so questions change only through the buttons
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Fetched before any branch so the navigation methods act on the fragment of the page
        // being left; the adapter hands back the fragment it already holds for that position.
        quizViewPagerFragment = (QuizViewPagerFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());

        switch (v.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            case R.id.next_button:
                gotoNextQuestion();
                break;
            case R.id.previous_button:
                gotoPreviousQuestion();
                break;
        }
    }


    public void gotoNextQuestion() {
        // Example: an unfinished question with an answer picked needs two presses; the first calls
        // hasSubmitted(true, …) and sets gotonextAnswer, the second advances. With nothing picked
        // the press does nothing.
        if (questionStatics.get(viewPager.getCurrentItem()).isDoneOnce()) {
            gotoNextQuestion(quizViewPagerFragment, 0);
        } else if (hasanswered) {
            quizViewPagerFragment.hasSubmitted(true, viewPager.getCurrentItem());
            if (gotonextAnswer) {
                gotoNextQuestion(quizViewPagerFragment, 1);
            } else {
                gotonextAnswer = true;
            }
        }
    }


    public void gotoPreviousQuestion() {
        if (viewPager.getCurrentItem() != 0) {
            nextButton.setText(R.string.next);
            nextButton.setBackground(getDrawable("next_button"));
            nextButton.setTextColor(getResources().getColor(R.color.white));
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);

            // Resets the page being left when exactly one of the told-answer and answered flags is
            // set.
            if ((!istoldAnswer && hasanswered) || (istoldAnswer && !hasanswered)) {
                quizViewPagerFragment.setBacktoDefault();
            }
        }
    }

    /**
     * hasToinform is only logged; both call sites move forward the same way.
     */
    public void gotoNextQuestion(QuizViewPagerFragment quizViewPagerFragment, int hasToinform) {
        Log.e(TAG, "gotoNextQuestion: " + hasToinform);
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        gotonextAnswer = false;
        nextButton.setText(R.string.submit);
        nextButton.setBackground(getDrawable("unselected_next_button"));
        nextButton.setTextColor(getResources().getColor(R.color.unselected_next));
        hasanswered = false;
        // Called on the fragment of the page just left, with the new page's index.
        quizViewPagerFragment.hasSubmitted(false, viewPager.getCurrentItem());

        // Revisiting a question already done shows Next straight away, since it needs no submit.
        if (questionStatics.get(viewPager.getCurrentItem()).isDoneOnce()) {
            nextButton.setText(R.string.next);
            nextButton.setBackground(getDrawable("next_button"));
            nextButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Looks up a drawable by its resource name at run time; an unknown name gives id 0, which
     * getDrawable rejects with Resources.NotFoundException.
     */
    public Drawable getDrawable(String name) {
        final int resourceId = getResources().getIdentifier(name, "drawable",
                getPackageName());
        return getResources().getDrawable(resourceId);
    }

    @Override
    public void hasAnswered(boolean answered) {
        Log.e(TAG, "hasAnswered: " + answered);
        hasanswered = answered;
        if (answered) {
            nextButton.setBackground(getDrawable("next_button"));
            nextButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            nextButton.setBackground(getDrawable("unselected_next_button"));
            nextButton.setTextColor(getResources().getColor(R.color.unselected_next));
        }
    }

    @Override
    public void toldAnswer(boolean toldAnswer) {
        istoldAnswer = toldAnswer;
        if (toldAnswer) {
            nextButton.setText(R.string.next);
        } else {
            nextButton.setBackground(getDrawable("unselected_next_button"));
            nextButton.setTextColor(getResources().getColor(R.color.unselected_next));
            nextButton.setText(R.string.submit);
        }
    }

    /**
     * Shows Next unless the current page index is 4.
     */
    @Override
    public void allDone(boolean allDone) {
        if (viewPager.getCurrentItem() != 4)
            nextButton.setText(R.string.next);
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        List<Quiz> questionStatics;

        public MyPagerAdapter(FragmentManager fm, List<Quiz> questionStatics) {
            super(fm);
            this.questionStatics = questionStatics;
        }


        /**
         * Each page gets its Quiz under "currentQuiz" and its index under "position" as fragment
         * arguments.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            QuizViewPagerFragment quizViewPagerFragment = new QuizViewPagerFragment();
            bundle.putSerializable("currentQuiz", questionStatics.get(position));
            bundle.putInt("position", position);
            quizViewPagerFragment.setArguments(bundle);
            return quizViewPagerFragment;
        }


        @Override
        public int getCount() {
            return questionStatics.size();
        }
    }
}
