package com.talrivik.onlineprep.models;

import java.io.Serializable;

/**
 * Answer of {@code attempt_paper_temp}: {@code status}, {@code message} and in {@code data} the
 * attempt record: whether the attempt is refused ({@code status}), whether one is already running
 * ({@code is_already} 1) and then its saved answers ({@code json}), question states
 * ({@code question_classes}) and seconds left ({@code time_left}), and the autosave {@code token}.
 */
public class TempTestPapers implements Serializable {

    private boolean status;
    private String message;
    private TempTestPapers data;
    private int is_already;
    private String token;
    private String json;
    private String question_classes;
    private long time_left;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TempTestPapers getData() {
        return data;
    }

    public void setData(TempTestPapers data) {
        this.data = data;
    }

    public int getIs_already() {
        return is_already;
    }

    public void setIs_already(int is_already) {
        this.is_already = is_already;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getQuestion_classes() {
        return question_classes;
    }

    public void setQuestion_classes(String question_classes) {
        this.question_classes = question_classes;
    }

    public long getTime_left() {
        return time_left;
    }

    public void setTime_left(long time_left) {
        this.time_left = time_left;
    }
}
