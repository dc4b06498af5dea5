package com.talrivik.onlineprep.models;

import com.zenvirix.questionnaireviewlib.models.Answer;

import java.util.ArrayList;

/**
 * A test's questions (actions {@code get_question_list}, {@code result_detail}). The envelope holds
 * {@code status}, {@code message}, the questions in {@code data}, the sections in {@code sections}
 * and the paper's title and publisher. A question holds its id, text, answers, whether several
 * answers may be chosen ({@code is_multiple} 1) and its solution; the flags attempted, review and
 * left are kept by the app while the student answers. A section holds its title and the index of
 * its first question.
 */
public class QuestionPaper {

    private boolean status;
    private String message;
    private ArrayList<QuestionPaper> data;
    private ArrayList<QuestionPaper> sections;
    private String test_title;
    private String assigned_by_user_name;
    private String assigned_by_user_logo;

    private int question_id;
    private String question;
    private int is_multiple;
    private String answer_explanation;
    private ArrayList<Answer> answers;
    private boolean attempted;
    private boolean review;
    private boolean left;

    private String title;
    private int start_index;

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

    public ArrayList<QuestionPaper> getData() {
        return data;
    }

    public void setData(ArrayList<QuestionPaper> data) {
        this.data = data;
    }

    public ArrayList<QuestionPaper> getSections() {
        return sections;
    }

    public void setSections(ArrayList<QuestionPaper> sections) {
        this.sections = sections;
    }

    public String getTest_title() {
        return test_title;
    }

    public void setTest_title(String test_title) {
        this.test_title = test_title;
    }

    public String getAssigned_by_user_name() {
        return assigned_by_user_name;
    }

    public void setAssigned_by_user_name(String assigned_by_user_name) {
        this.assigned_by_user_name = assigned_by_user_name;
    }

    public String getAssigned_by_user_logo() {
        return assigned_by_user_logo;
    }

    public void setAssigned_by_user_logo(String assigned_by_user_logo) {
        this.assigned_by_user_logo = assigned_by_user_logo;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getIs_multiple() {
        return is_multiple;
    }

    public void setIs_multiple(int is_multiple) {
        this.is_multiple = is_multiple;
    }

    public String getAnswer_explanation() {
        return answer_explanation;
    }

    public void setAnswer_explanation(String answer_explanation) {
        this.answer_explanation = answer_explanation;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    public boolean isAttempted() {
        return attempted;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }

    public boolean isReview() {
        return review;
    }

    public void setReview(boolean review) {
        this.review = review;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }
}
