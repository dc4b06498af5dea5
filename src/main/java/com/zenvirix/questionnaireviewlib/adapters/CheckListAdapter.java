package com.zenvirix.questionnaireviewlib.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zenvirix.questionnaireviewlib.R;
import com.zenvirix.questionnaireviewlib.models.Answer;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a multiple-choice question as check boxes, each checked on its own. With
 * {@code showCorrect} the list is read-only and marks the right answers green and wrong checked
 * answers red.
 */
public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.ViewHolder> {

    /** Told the whole answer list, with the checked states set, after the student ticks or unticks one. */
    public interface OnCheckItemClickListener {
        void onCheckItemClick(List<Answer> checkedAnswers);
    }

    private final ArrayList<Answer> answers;
    private final boolean showCorrect;
    private OnCheckItemClickListener listener;

    public CheckListAdapter(ArrayList<Answer> answers, boolean showCorrect) {
        this.answers = answers;
        this.showCorrect = showCorrect;
    }

    public void setOnCheckItemClickListener(OnCheckItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.questionnaire_check_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Answer answer = answers.get(position);
        holder.checkBox.setText(Html.fromHtml(answer.getAnswer() == null ? "" : answer.getAnswer()));
        holder.checkBox.setChecked(answer.isChecked());
        holder.checkBox.setEnabled(!showCorrect);
        if (showCorrect && answer.isRight_ans()) {
            holder.checkBox.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.holo_green_dark));
        } else if (showCorrect && answer.isChecked()) {
            holder.checkBox.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.holo_red_dark));
        } else {
            holder.checkBox.setTextColor(holder.defaultColor);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (showCorrect || index == RecyclerView.NO_POSITION) {
                    return;
                }
                answers.get(index).setChecked(((CheckBox) v).isChecked());
                if (listener != null) {
                    listener.onCheckItemClick(answers);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        int defaultColor;

        public ViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.cb_answer);
            defaultColor = checkBox.getCurrentTextColor();
        }
    }
}
