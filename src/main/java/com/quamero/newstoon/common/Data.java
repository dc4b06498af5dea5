package com.quamero.newstoon.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of today's news call: {@code {"data": {"is_sunday", "level", "news", "quizzes"}}}.
 */
public class Data {

    @SerializedName("data")
    @Expose
    private DataKey data;

    public DataKey getData() {
        return data;
    }

    public void setData(DataKey data) {
        this.data = data;
    }
}
