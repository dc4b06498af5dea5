package com.quamero.newstoon.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Quiz implements Serializable {

    @SerializedName("choice_1")
    @Expose
    private String choice1;
    @SerializedName("choice_2")
    @Expose
    private String choice2;
    @SerializedName("choice_3")
    @Expose
    private String choice3;
    @SerializedName("correct")
    @Expose
    private String correct;
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("question")
    @Expose
    private String question;
    @Expose
    @SerializedName("quiz_date")
    private String quizDate;
    private boolean isDoneOnce=false;
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getQuizDate() {
        return quizDate;
    }

    public void setQuizDate(String quizDate) {
        this.quizDate = quizDate;
    }

    public String getChoice1() {
        return choice1;
    }

    public void setChoice1(String choice1) {
        this.choice1 = choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public void setChoice2(String choice2) {
        this.choice2 = choice2;
    }

    public String getChoice3() {
        return choice3;
    }

    public void setChoice3(String choice3) {
        this.choice3 = choice3;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public boolean isDoneOnce() {
        return isDoneOnce;
    }

    public void setDoneOnce(boolean doneOnce) {
        isDoneOnce = doneOnce;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
