package pws.nactus.dto;

import java.util.ArrayList;

/**
 * Tests of a student in a class (action test_list_student): the answer holds status, message,
 * download_url (marks CSV) and data, whose items are subject/exam rows of the same class.
 */
public class SubjectClassDto {

    private boolean status;
    private String message;
    private String download_url;
    private ArrayList<SubjectClassDto> data;

    private int subject_id;
    private String subject_name;
    private int exam_id;
    private String exam_title;
    private String exam_date;
    private int total_test;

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

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public ArrayList<SubjectClassDto> getData() {
        return data;
    }

    public void setData(ArrayList<SubjectClassDto> data) {
        this.data = data;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public int getExam_id() {
        return exam_id;
    }

    public void setExam_id(int exam_id) {
        this.exam_id = exam_id;
    }

    public String getExam_title() {
        return exam_title;
    }

    public void setExam_title(String exam_title) {
        this.exam_title = exam_title;
    }

    public String getExam_date() {
        return exam_date;
    }

    public void setExam_date(String exam_date) {
        this.exam_date = exam_date;
    }

    public int getTotal_test() {
        return total_test;
    }

    public void setTotal_test(int total_test) {
        this.total_test = total_test;
    }
}
