/*
 * Lists the questions of a paper in a RecyclerView, one QuestionnaireView per QuestionPaper, with
 * answer explanations shown. setSearchList keeps the first list and appends later ones. The radio
 * and check listeners write the user's current choices back into the QuestionPaper at the bound
 * position, which getPapers then exposes to the caller.
 */
package com.talrivik.onlineprep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvirix.questionnaireviewlib.QuestionnaireView;
import com.zenvirix.questionnaireviewlib.adapters.CheckListAdapter;
import com.zenvirix.questionnaireviewlib.adapters.RadioListAdapter;
import com.zenvirix.questionnaireviewlib.models.Answer;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.models.QuestionPaper;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionPaperAdapter extends RecyclerView.Adapter<QuestionPaperAdapter.ViewHolder> {

    private ArrayList<QuestionPaper> papers;
    private Context context;

    public QuestionPaperAdapter(Context ct){
        this.context=ct;
    }

    public ArrayList<QuestionPaper> getPapers() {
        return papers;
    }

    /**
     * The first call keeps the caller's list; later calls append at the end, e.g. 20 held plus 10
     * given shows 30 rows. An empty argument still triggers a full refresh.
     */
    public void setSearchList(ArrayList<QuestionPaper> paperItems) {
        if (this.papers == null) {
            this.papers = paperItems;
        }
        else{
            if(this.papers.size() > 0){
                this.papers.addAll(this.papers.size(), paperItems);
            }else{
                this.papers.addAll(this.papers.size(), paperItems);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take the RecyclerView's
        // layout params.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.question_row, parent,false);
        ViewHolder vh=new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.questionnaireView.setQuestion(papers.get(position).getQuestion());

        // 2 = multiple choice, 1 = single choice
        if (papers.get(position).getIs_multiple() == 1) {
            holder.questionnaireView.setViewType(2);
        }else {
            holder.questionnaireView.setViewType(1);
        }

        // Answer objects here come from the shared utility rather than from
        // QuestionPapaerPageAdapter's own copy method.
        com.zenvirix.questionnaireviewlib.models.Answer[] an = OnlinePrepCommonUtils.getAnswers(context,papers.get(position).getAnswers());
        holder.questionnaireView.setAnswers(an, true);

        holder.questionnaireView.addRadioItemListener(new RadioListAdapter.OnRadioItemClickListener() {
            @Override
            public void onRadioItemClick(List<com.zenvirix.questionnaireviewlib.models.Answer> checkedAnswers) {
                // The final position captured at bind time picks which paper is updated.
                papers.get(position).setAnswers((ArrayList<com.zenvirix.questionnaireviewlib.models.Answer>) checkedAnswers);
            }
        });

        holder.questionnaireView.addCheckItemListener(new CheckListAdapter.OnCheckItemClickListener() {
            @Override
            public void onCheckItemClick(List<com.zenvirix.questionnaireviewlib.models.Answer> checkedAnswers) {
                    papers.get(position).setAnswers((ArrayList<com.zenvirix.questionnaireviewlib.models.Answer>) checkedAnswers);

            }
        });
        // Explanations are bound on every bind, alongside the question and its answers.
        holder.questionnaireView.setAnswerExplanations(papers.get(position).getAnswer_explanation());
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        QuestionnaireView questionnaireView;

        public ViewHolder(View view) {
            super(view);
            questionnaireView = (QuestionnaireView) view.findViewById(R.id.questionnaire);
        }

    }

}
