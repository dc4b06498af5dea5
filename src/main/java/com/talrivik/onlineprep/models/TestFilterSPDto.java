package com.talrivik.onlineprep.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filter lists of the paper catalogue (action {@code scb_list}):
 * {@code {"status":..,"data":{"board_list":[{"id","title"}],"class_list":[..],"subject_list":[..]}}}.
 * The envelope, its data and the list items are all of this class.
 */
public class TestFilterSPDto implements Serializable {

    private boolean status;
    private String message;
    private TestFilterSPDto data;
    private ArrayList<TestFilterSPDto> board_list;
    private ArrayList<TestFilterSPDto> class_list;
    private ArrayList<TestFilterSPDto> subject_list;
    private int id;
    private String title;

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

    public TestFilterSPDto getData() {
        return data;
    }

    public void setData(TestFilterSPDto data) {
        this.data = data;
    }

    public ArrayList<TestFilterSPDto> getBoard_list() {
        return board_list;
    }

    public void setBoard_list(ArrayList<TestFilterSPDto> board_list) {
        this.board_list = board_list;
    }

    public ArrayList<TestFilterSPDto> getClass_list() {
        return class_list;
    }

    public void setClass_list(ArrayList<TestFilterSPDto> class_list) {
        this.class_list = class_list;
    }

    public ArrayList<TestFilterSPDto> getSubject_list() {
        return subject_list;
    }

    public void setSubject_list(ArrayList<TestFilterSPDto> subject_list) {
        this.subject_list = subject_list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
