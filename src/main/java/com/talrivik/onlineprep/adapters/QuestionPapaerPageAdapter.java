/*
 * Pages through the questions of a test attempt, one QuestionnaireView per QuestionPaper, and
 * writes the user's choices back into that QuestionPaper. setSearchList replaces the question
 * list, and instantiateItem builds a page from the paper at its position and wires listeners for
 * choosing, clearing and marking for review. Each listener first updates the paper's answers,
 * attempted flag or review flag, then reports an action name, the paper and its position to the
 * OnTestPaperActionListener if one is set. A single-choice pick also moves the ViewPager given to
 * the constructor to the next page after a short delay.
 */
package com.talrivik.onlineprep.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zenvirix.questionnaireviewlib.QuestionnaireView;
import com.zenvirix.questionnaireviewlib.adapters.CheckListAdapter;
import com.zenvirix.questionnaireviewlib.adapters.RadioListAdapter;
import com.zenvirix.questionnaireviewlib.models.Answer;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.fragments.TestPaperAttemptFragment;
import com.talrivik.onlineprep.interfaces.OnTestPaperActionListener;
import com.talrivik.onlineprep.models.QuestionPaper;

import java.util.ArrayList;
import java.util.List;

public  class QuestionPapaerPageAdapter extends PagerAdapter {

    private Activity _activity;
    ViewPager currentPager ;
    private LayoutInflater inflater;

    private List<Answer> answers;
    private ArrayList<QuestionPaper> papers;
    private OnTestPaperActionListener paperActionListener;

    public QuestionPapaerPageAdapter( Activity activity,ViewPager mPager) {
        this._activity=activity;
        this.currentPager=mPager;
    }

    public void setOnPaperActionListener(OnTestPaperActionListener paperActionListener) {
        this.paperActionListener = paperActionListener;
    }

    /**
     * Builds a fresh Answer for each input item, copying checked state, id and right-answer flag,
     * and using the option text for both option and answer; the result array has the same length
     * and order as the input.
     */
    public static com.zenvirix.questionnaireviewlib.models.Answer[] getAnswers(Context context,ArrayList<com.zenvirix.questionnaireviewlib.models.Answer> ans) {
        ArrayList<com.zenvirix.questionnaireviewlib.models.Answer> answers = new ArrayList<>();
        for(int i=0; i<ans.size();i++){
            com.zenvirix.questionnaireviewlib.models.Answer es=new com.zenvirix.questionnaireviewlib.models.Answer();
            es.setChecked(ans.get(i).isChecked());
            es.setOption(ans.get(i).getOption());
            es.setId(ans.get(i).getId());
            es.setRight_ans(ans.get(i).isRight_ans());
            es.setAnswer(ans.get(i).getOption());
            answers.add(es);
        }
        return answers.toArray(new com.zenvirix.questionnaireviewlib.models.Answer[answers.size()]);

    }

    @Override
    public int getCount() {

        // Reads the list given to setSearchList, so one must be set before the pager asks for
        // pages.
        return papers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater)_activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen, container,
                false);
        // The layout's root is the QuestionnaireView itself, so the inflated view is cast
        // directly.
        final QuestionnaireView questionnaireView=(QuestionnaireView)viewLayout;

        final QuestionPaper questionPaper = papers.get(position);
        questionnaireView.setQuestion(questionPaper.getQuestion());
        questionnaireView.setReview(questionPaper.isReview());
        // 2 = multiple choice, 1 = single choice
        if (questionPaper.getIs_multiple() == 1) {
            questionnaireView.setViewType(2);
        }else {
            questionnaireView.setViewType(1);
        }

        com.zenvirix.questionnaireviewlib.models.Answer[] an = getAnswers(_activity, questionPaper.getAnswers());
        questionnaireView.setAnswers(an, false);


        // A single-choice pick always counts as attempted; after it is reported, the pager moves
        // to the next page 300 ms later through a Handler on the calling thread.
        questionnaireView.addRadioItemListener(new RadioListAdapter.OnRadioItemClickListener() {
            @Override
            public void onRadioItemClick(List<com.zenvirix.questionnaireviewlib.models.Answer> checkedAnswers) {

                    questionPaper.setAnswers((ArrayList<com.zenvirix.questionnaireviewlib.models.Answer>) checkedAnswers);
                    questionPaper.setAttempted(true);
                    onPaperAction("questions-answered", questionPaper, position);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentPager.setCurrentItem(position + 1, true);
                        }
                    }, 300);

            }
        });

        questionnaireView.addCheckItemListener(new CheckListAdapter.OnCheckItemClickListener() {
            @Override
            public void onCheckItemClick(List<com.zenvirix.questionnaireviewlib.models.Answer> checkedAnswers) {
                questionPaper.setAnswers((ArrayList<com.zenvirix.questionnaireviewlib.models.Answer>) checkedAnswers);
                boolean attempted = false;
                // Attempted only while at least one option stays checked, so unchecking the last
                // choice still reports "questions-answered" but with the paper not attempted.
                for (int i=0; i<checkedAnswers.size(); i++) {
                    if (checkedAnswers.get(i).isChecked()) {
                        attempted = true;
                    }
                }
                questionPaper.setAttempted(attempted);
                onPaperAction("questions-answered", questionPaper, position);
            }
        });

        questionnaireView.setClearClickListner(new QuestionnaireView.OnAnswerClearListener() {
            @Override
            public void onAnswerClear(List<com.zenvirix.questionnaireviewlib.models.Answer> answers) {
                // Clearing marks the question unattempted and reports it as left rather than
                // answered.
                questionPaper.setAnswers((ArrayList<com.zenvirix.questionnaireviewlib.models.Answer>) answers);
                questionPaper.setAttempted(false);
                onPaperAction("questions-left", questionPaper, position);
            }
        });

        questionnaireView.setReviewClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is a CheckBox, and its new checked state becomes the review
                // flag.
                questionPaper.setReview(((CheckBox)v).isChecked());
                onPaperAction("questions-review", questionPaper, position);
            }
        });

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added, matching the view-as-key scheme.
        container.removeView((QuestionnaireView) object);


    }

    public ArrayList<QuestionPaper> getPapers() {
        return papers;
    }

    public QuestionPaper getPaper(int position) {
        return getPapers().get(position);
    }

    /**
     * Replaces the list outright, unlike the appending adapters, and refreshes the pager's page
     * count.
     */
    public void setSearchList(ArrayList<QuestionPaper> papers) {
        this.papers = papers;
        this.notifyDataSetChanged();
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /**
     * Events are dropped when no listener has been set.
     */
    private void onPaperAction(@TestPaperAttemptFragment.QuestionAction String action, QuestionPaper paper, int position) {
        if (paperActionListener != null)
            paperActionListener.onPaperAction(action, paper, position);
    }

}
