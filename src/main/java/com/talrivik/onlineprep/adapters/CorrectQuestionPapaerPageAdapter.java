/*
 * Shows one question per page of a ViewPager in review form. Each page inflates a fullscreen
 * layout whose QuestionnaireView receives the question text, a single or multiple choice mode,
 * copies of the answers with their right-answer flags, and the answer explanations. The paper list
 * must be supplied through setSearchList before the pager asks for a count, because getCount reads
 * the list directly.
 */
package com.talrivik.onlineprep.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvirix.questionnaireviewlib.QuestionnaireView;
import com.zenvirix.questionnaireviewlib.models.Answer;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.models.QuestionPaper;

import java.util.ArrayList;
import java.util.List;

public class CorrectQuestionPapaerPageAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Activity _activity;
    private ArrayList<QuestionPaper> papers;
    private List<Answer> answers;
    ViewPager currentPager;

    // constructor
    public CorrectQuestionPapaerPageAdapter(Activity activity, ViewPager currentPager) {
        this._activity = activity;
        this.currentPager = currentPager;
    }

    /**
     * Builds a fresh array of Answer copies instead of passing the paper's own objects to the
     * view. The option text is written into both the option and the answer field of each copy. An
     * empty list gives an empty array.
     */
    public static Answer[] getAnswers(Context context, ArrayList<Answer> answersList) {
        ArrayList<Answer> answers = new ArrayList<>();
        for (int i = 0; i < answersList.size(); i++) {
            Answer answer = new Answer();
            answer.setChecked(answersList.get(i).isChecked());
            answer.setOption(answersList.get(i).getOption());
            answer.setId(answersList.get(i).getId());
            answer.setRight_ans(answersList.get(i).isRight_ans());
            answer.setAnswer(answersList.get(i).getOption());
            answers.add(answer);
        }
        return answers.toArray(new Answer[answers.size()]);
    }

    @Override
    public int getCount() {
        return this.papers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_fullscreen, container, false);
        QuestionnaireView questionnaireView = (QuestionnaireView) v.findViewById(R.id.questionnaire);
        questionnaireView.setQuestion(this.papers.get(position).getQuestion());
        // view type 2 is multiple answer, 1 is single answer
        if (this.papers.get(position).getIs_multiple() == 1) {
            questionnaireView.setViewType(2);
        } else {
            questionnaireView.setViewType(1);
        }
        questionnaireView.setAnswers(getAnswers(_activity, this.papers.get(position).getAnswers()), true);
        questionnaireView.setAnswerExplanations(this.papers.get(position).getAnswer_explanation());
        // The page is added to the container here and returned, so isViewFromObject can later
        // match it by identity against this same view.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((QuestionnaireView) object);
    }

    public ArrayList<QuestionPaper> getPapers() {
        return papers;
    }

    public void setSearchList(ArrayList<QuestionPaper> papers) {
        // The list is kept by reference, and notifying makes the pager read getCount again and
        // rebuild its pages.
        this.papers = papers;
        notifyDataSetChanged();
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
}
