package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One leave request (action request_leave_list). approved_status: "1" approved, "2" rejected, else pending. */
public class LeaveRecordBean implements Serializable {

    private String id;
    private String student_id;
    private String student_name;
    private String student_image;
    private ArrayList<String> leave_date;
    private String created;
    private String reason_title;
    private String other_reason_detail;
    private String approved_status;
    private String leave_request_unique_id;
    private String approved_by;
    private int past_attendance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getStudent_image() {
        return student_image;
    }

    public void setStudent_image(String student_image) {
        this.student_image = student_image;
    }

    public ArrayList<String> getLeave_date() {
        return leave_date;
    }

    public void setLeave_date(ArrayList<String> leave_date) {
        this.leave_date = leave_date;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getReason_title() {
        return reason_title;
    }

    public void setReason_title(String reason_title) {
        this.reason_title = reason_title;
    }

    public String getOther_reason_detail() {
        return other_reason_detail;
    }

    public void setOther_reason_detail(String other_reason_detail) {
        this.other_reason_detail = other_reason_detail;
    }

    public String isApproved_status() {
        return approved_status;
    }

    public void setApproved_status(String approved_status) {
        this.approved_status = approved_status;
    }

    public String getLeave_request_unique_id() {
        return leave_request_unique_id;
    }

    public void setLeave_request_unique_id(String leave_request_unique_id) {
        this.leave_request_unique_id = leave_request_unique_id;
    }

    public String getApproved_by() {
        return approved_by;
    }

    public void setApproved_by(String approved_by) {
        this.approved_by = approved_by;
    }

    public int getPast_attendance() {
        return past_attendance;
    }

    public void setPast_attendance(int past_attendance) {
        this.past_attendance = past_attendance;
    }
}
