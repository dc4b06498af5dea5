package com.talrivik.onlineprep.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A result of a test attempt (action {@code results}, {@code result_list}): the answer envelope
 * ({@code status}, {@code message}, the attempts in {@code data}) and, as list item, one attempt
 * with its marks and right/wrong/left counts.
 */
public class TestResult implements Serializable {

    private boolean status;
    private String message;
    private ArrayList<TestResult> data;

    private int id;
    private int attempt;
    private String date;
    private int marks;
    private int total_marks;
    private int total_right_questions;
    private int total_wrong_questions;
    private int total_left_questions;
    private int total_right_questions_percent;
    private int total_wrong_questions_percent;
    private int total_left_questions_percent;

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

    public ArrayList<TestResult> getData() {
        return data;
    }

    public void setData(ArrayList<TestResult> data) {
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMarks() {
        return marks;
    }

    public void setMarks(int marks) {
        this.marks = marks;
    }

    public int getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(int total_marks) {
        this.total_marks = total_marks;
    }

    public int getTotal_right_questions() {
        return total_right_questions;
    }

    public void setTotal_right_questions(int total_right_questions) {
        this.total_right_questions = total_right_questions;
    }

    public int getTotal_wrong_questions() {
        return total_wrong_questions;
    }

    public void setTotal_wrong_questions(int total_wrong_questions) {
        this.total_wrong_questions = total_wrong_questions;
    }

    public int getTotal_left_questions() {
        return total_left_questions;
    }

    public void setTotal_left_questions(int total_left_questions) {
        this.total_left_questions = total_left_questions;
    }

    public int getTotal_right_questions_percent() {
        return total_right_questions_percent;
    }

    public void setTotal_right_questions_percent(int total_right_questions_percent) {
        this.total_right_questions_percent = total_right_questions_percent;
    }

    public int getTotal_wrong_questions_percent() {
        return total_wrong_questions_percent;
    }

    public void setTotal_wrong_questions_percent(int total_wrong_questions_percent) {
        this.total_wrong_questions_percent = total_wrong_questions_percent;
    }

    public int getTotal_left_questions_percent() {
        return total_left_questions_percent;
    }

    public void setTotal_left_questions_percent(int total_left_questions_percent) {
        this.total_left_questions_percent = total_left_questions_percent;
    }
}
