/*
 * Holds one homework entry: id, name, description, date-time, who assigned it, an attachment list,
 * notification and reply flags, a string of student ids, pending, completed and replied counts,
 * and an average review. The fields sit in two groups around the accessors, but each accessor
 * simply reads or writes its own field. The counts are Strings except total_students, which is an
 * int that reads 0 until set.
 */
package pws.nactus.dto;

import java.util.ArrayList;

public class HomeworkDateBean {

    private String id;
    private String name;
    private String description;
    private boolean is_allow_notification;
    private boolean is_student_reply;
    /**
     * All student ids are held in one String rather than a list, so any splitting is left to the
     * caller.
     */
    private String students_ids;

    /**
     * The attachemnts spelling appears in the field, the getter and the setter, so a rename has to
     * change all three together.
     */
    public ArrayList<AttachemntsBean> getAttachemnts() {
        return attachemnts;
    }

    public void setAttachemnts(ArrayList<AttachemntsBean> attachemnts) {
        this.attachemnts = attachemnts;
    }

    /**
     * Null until setAttachemnts runs; the getter hands back this same list, not a copy.
     */
    private ArrayList<AttachemntsBean> attachemnts;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isIs_allow_notification() {
        return is_allow_notification;
    }

    public void setIs_allow_notification(boolean is_allow_notification) {
        this.is_allow_notification = is_allow_notification;
    }

    public boolean isIs_student_reply() {
        return is_student_reply;
    }

    public void setIs_student_reply(boolean is_student_reply) {
        this.is_student_reply = is_student_reply;
    }

    public String getStudents_ids() {
        return students_ids;
    }

    public void setStudents_ids(String students_ids) {
        this.students_ids = students_ids;
    }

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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAssigned_by() {
        return assigned_by;
    }

    public void setAssigned_by(String assigned_by) {
        this.assigned_by = assigned_by;
    }

    public String getPending_count() {
        return pending_count;
    }

    public void setPending_count(String pending_count) {
        this.pending_count = pending_count;
    }

    public String getCompleted_count() {
        return completed_count;
    }

    public void setCompleted_count(String completed_count) {
        this.completed_count = completed_count;
    }

    public String getReplied_count() {
        return replied_count;
    }

    public void setReplied_count(String replied_count) {
        this.replied_count = replied_count;
    }

    public String getAvg_review() {
        return avg_review;
    }

    public void setAvg_review(String avg_review) {
        this.avg_review = avg_review;
    }

    public int getTotal_students() {
        return total_students;
    }

    public void setTotal_students(int total_students) {
        this.total_students = total_students;
    }

    /**
     * The remaining fields are declared after the accessors that use them, which Java permits.
     */
    private String datetime;
    private String assigned_by;
    private String pending_count;
    private String completed_count;
    private String replied_count;
    private String avg_review;
    private int total_students;

}
