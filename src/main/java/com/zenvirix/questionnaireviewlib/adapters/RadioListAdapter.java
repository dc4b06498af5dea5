package com.zenvirix.questionnaireviewlib.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zenvirix.questionnaireviewlib.R;
import com.zenvirix.questionnaireviewlib.models.Answer;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a single-choice question as radio buttons: checking one unchecks the others.
 * With {@code showCorrect} the list is read-only and marks the right answers green and a wrong
 * checked answer red.
 */
public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.ViewHolder> {

    /** Told the whole answer list, with the checked state set, after the student picks an answer. */
    public interface OnRadioItemClickListener {
        void onRadioItemClick(List<Answer> checkedAnswers);
    }

    private final ArrayList<Answer> answers;
    private final boolean showCorrect;
    private OnRadioItemClickListener listener;

    public RadioListAdapter(ArrayList<Answer> answers, boolean showCorrect) {
        this.answers = answers;
        this.showCorrect = showCorrect;
    }

    public void setOnRadioItemClickListener(OnRadioItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.questionnaire_radio_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Answer answer = answers.get(position);
        holder.radioButton.setText(Html.fromHtml(answer.getAnswer() == null ? "" : answer.getAnswer()));
        holder.radioButton.setChecked(answer.isChecked());
        holder.radioButton.setEnabled(!showCorrect);
        if (showCorrect && answer.isRight_ans()) {
            holder.radioButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.holo_green_dark));
        } else if (showCorrect && answer.isChecked()) {
            holder.radioButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.holo_red_dark));
        } else {
            holder.radioButton.setTextColor(holder.defaultColor);
        }
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (showCorrect || index == RecyclerView.NO_POSITION) {
                    return;
                }
                for (int i = 0; i < answers.size(); i++) {
                    answers.get(i).setChecked(i == index);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRadioItemClick(answers);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        int defaultColor;

        public ViewHolder(View view) {
            super(view);
            radioButton = (RadioButton) view.findViewById(R.id.rb_answer);
            defaultColor = radioButton.getCurrentTextColor();
        }
    }
}
