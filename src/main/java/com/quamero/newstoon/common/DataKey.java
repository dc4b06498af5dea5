package com.quamero.newstoon.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataKey {

    @SerializedName("news")
    @Expose
    private List<News> news = null;
    @SerializedName("quizzes")
    @Expose
    private List<Quiz> quizzes = null;
    @SerializedName("is_sunday")
    @Expose
    private boolean isSunday;
    @SerializedName("level")
    @Expose
    private Integer level;

    public List<News> getNews() {
        return news;
    }

    public List<Quiz> getQuiz() {
        return quizzes;
    }

    public void setQuizzes(List<Quiz> quizzes) {
        this.quizzes = quizzes;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }


    public boolean isSunday() {
        return isSunday;
    }

    public void setSunday(boolean sunday) {
        isSunday = sunday;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
