/*
 * Describes one exam result for graphing: exam id, titles and date, the student's mark and rank,
 * the maximum, minimum and average marks, total students, values prefixed pr_, and a status flag
 * with a message. Through data the same type can also hold a list of further GraphViewDto entries,
 * so one class serves both as a wrapper and as a single row. Each accessor reads or writes one
 * field directly with no calculation, so relations between the mark figures are not enforced here.
 */
package pws.nactus.dto;

import java.util.ArrayList;

public class GraphViewDto {

    private int exam_id;
    /**
     * The mark is a String while the mark statistics below are doubles, so comparing them needs
     * parsing first.
     */
    private String mark;
    private double max_marks;
    private double min_obtained_marks;
    private double max_obtained_marks;
    private double avg_marks;
    private double pr_avg_marks;
    private double pr_mark;
    private double pr_max_obtained_marks;
    private String exam_short_title;
    private String exam_long_title;
    private String exam_date;
    /**
     * This one field backs both getTotal_student/setTotal_student and
     * getTotal_students/setTotal_students, so either pair sees the same value.
     */
    private String total_student;
    /**
     * A second String mark field beside mark; the two are independent and nothing copies one into
     * the other.
     */
    private String student_mark;
    private String rank;
    private String message;
    private boolean status;

    public String getStudent_mark() {
        return student_mark;
    }

    public void setStudent_mark(String student_mark) {
        this.student_mark = student_mark;
    }

    public double getPr_mark() {
        return pr_mark;
    }

    public void setPr_mark(double pr_mark) {
        this.pr_mark = pr_mark;
    }

    public double getPr_max_obtained_marks() {
        return pr_max_obtained_marks;
    }

    public void setPr_max_obtained_marks(double pr_max_obtained_marks) {
        this.pr_max_obtained_marks = pr_max_obtained_marks;
    }

    public double getPr_avg_marks() {
        return pr_avg_marks;
    }

    public void setPr_avg_marks(double pr_avg_marks) {
        this.pr_avg_marks = pr_avg_marks;
    }

    public String getTotal_student() {
        return total_student;
    }

    public void setTotal_student(String total_student) {
        this.total_student = total_student;
    }

    /**
     * Returns isOpened, a field declared further down, which Java allows inside a class body.
     */
    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    /**
     * Defaults to false, and only setOpened changes it.
     */
    private boolean isOpened;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Alias accessor for total_student: after setTotal_students("30"), getTotal_student() also
     * returns "30".
     */
    public String getTotal_students() {
        return total_student;
    }

    public void setTotal_students(String total_students) {
        this.total_student = total_students;
    }

    /**
     * Returns the nested list itself, so rows added through it change this object; it is null
     * until setData is called.
     */
    public ArrayList<GraphViewDto> getData() {
        return data;
    }

    public void setData(ArrayList<GraphViewDto> data) {
        this.data = data;
    }

    public int getExam_id() {
        return exam_id;
    }

    public void setExam_id(int exam_id) {
        this.exam_id = exam_id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public double getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(double max_marks) {
        this.max_marks = max_marks;
    }

    public double getMin_obtained_marks() {
        return min_obtained_marks;
    }

    public void setMin_obtained_marks(double min_obtained_marks) {
        this.min_obtained_marks = min_obtained_marks;
    }

    public double getMax_obtained_marks() {
        return max_obtained_marks;
    }

    public void setMax_obtained_marks(double max_obtained_marks) {
        this.max_obtained_marks = max_obtained_marks;
    }

    public double getAvg_marks() {
        return avg_marks;
    }

    public void setAvg_marks(double avg_marks) {
        this.avg_marks = avg_marks;
    }

    public String getExam_short_title() {
        return exam_short_title;
    }

    public void setExam_short_title(String exam_short_title) {
        this.exam_short_title = exam_short_title;
    }

    public String getExam_long_title() {
        return exam_long_title;
    }

    public void setExam_long_title(String exam_long_title) {
        this.exam_long_title = exam_long_title;
    }

    public String getExam_date() {
        return exam_date;
    }

    public void setExam_date(String exam_date) {
        this.exam_date = exam_date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Nested rows of the same type, declared last but used by getData and setData above.
     */
    private ArrayList<GraphViewDto> data;
}
