package pws.nactus.dto;

import java.util.ArrayList;

public class DatesListBean {

    private String id;
    private String name;
    private String description;
    private String assigned_on;
    private String status;
    private String allow_reply;
    private ArrayList<AttachemntsBean> attachemnts;
    private String student_reply;
    private ArrayList<AttachemntsBean> st_reply_attachment;
    private String replied_datetime;
    private String review_comment;
    private String rating;
    private String review_datetime;
    private String reviewed_by;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAssigned_on() {
        return assigned_on;
    }

    public void setAssigned_on(String assigned_on) {
        this.assigned_on = assigned_on;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String isAllow_reply() {
        return allow_reply;
    }

    public void setAllow_reply(String allow_reply) {
        this.allow_reply = allow_reply;
    }

    public ArrayList<AttachemntsBean> getAttachemnts() {
        return attachemnts;
    }

    public void setAttachemnts(ArrayList<AttachemntsBean> attachemnts) {
        this.attachemnts = attachemnts;
    }

    public String getStudent_reply() {
        return student_reply;
    }

    public void setStudent_reply(String student_reply) {
        this.student_reply = student_reply;
    }

    public ArrayList<AttachemntsBean> getSt_reply_attachment() {
        return st_reply_attachment;
    }

    public void setSt_reply_attachment(ArrayList<AttachemntsBean> st_reply_attachment) {
        this.st_reply_attachment = st_reply_attachment;
    }

    public String getReplied_datetime() {
        return replied_datetime;
    }

    public void setReplied_datetime(String replied_datetime) {
        this.replied_datetime = replied_datetime;
    }

    public String getReview_comment() {
        return review_comment;
    }

    public void setReview_comment(String review_comment) {
        this.review_comment = review_comment;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReview_datetime() {
        return review_datetime;
    }

    public void setReview_datetime(String review_datetime) {
        this.review_datetime = review_datetime;
    }

    public String getReviewed_by() {
        return reviewed_by;
    }

    public void setReviewed_by(String reviewed_by) {
        this.reviewed_by = reviewed_by;
    }
}
