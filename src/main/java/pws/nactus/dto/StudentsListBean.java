package pws.nactus.dto;

import java.util.ArrayList;

public class StudentsListBean {

    private String homework_assign_id;
    private String name;
    private String roll_no;
    private String status;
    private String description;
    private ArrayList<AttachemntsBean> attachemnts;
    private String reply_description;
    private ArrayList<AttachemntsBean> reply_attachemnts;
    private String review_comment;
    private String no_of_stars;

    public String getHomework_assign_id() {
        return homework_assign_id;
    }

    public void setHomework_assign_id(String homework_assign_id) {
        this.homework_assign_id = homework_assign_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<AttachemntsBean> getAttachemnts() {
        return attachemnts;
    }

    public void setAttachemnts(ArrayList<AttachemntsBean> attachemnts) {
        this.attachemnts = attachemnts;
    }

    public String getReply_description() {
        return reply_description;
    }

    public void setReply_description(String reply_description) {
        this.reply_description = reply_description;
    }

    public ArrayList<AttachemntsBean> getReply_attachemnts() {
        return reply_attachemnts;
    }

    public void setReply_attachemnts(ArrayList<AttachemntsBean> reply_attachemnts) {
        this.reply_attachemnts = reply_attachemnts;
    }

    public String getReview_comment() {
        return review_comment;
    }

    public void setReview_comment(String review_comment) {
        this.review_comment = review_comment;
    }

    public String getNo_of_stars() {
        return no_of_stars;
    }

    public void setNo_of_stars(String no_of_stars) {
        this.no_of_stars = no_of_stars;
    }
}
