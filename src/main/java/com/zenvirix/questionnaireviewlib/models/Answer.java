package com.zenvirix.questionnaireviewlib.models;

import java.io.Serializable;

/**
 * One answer option of a question: its id, its text ({@code option}), whether the student
 * checked it and whether it is a right answer. {@code answer} is the text the view shows.
 */
public class Answer implements Serializable {

    private int id;
    private String option;
    private boolean checked;
    private boolean right_ans;
    private String answer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isRight_ans() {
        return right_ans;
    }

    public void setRight_ans(boolean right_ans) {
        this.right_ans = right_ans;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
