package pws.nactus.attendanceModules.dto;

import java.io.Serializable;
import java.util.List;

/**
 * One student of a class roster (update_attendance_new, get_tutor_attendance).
 * selected: 1 present, 0 absent, 2 leave. leave_status: 0 un-approved leave request,
 * 1 approved leave, 2 rejected, 5 cancelled.
 */
public class StudentDTO implements Serializable {

    private int id;
    private String student_id;
    private String name;
    private String roll_no;
    private int selected;
    private int leave_status;
    private String leave_request_id;
    private String leave_request_unique_id;
    private String leave_reason_title;
    private String other_reason_detail;
    private List<String> leave_date;
    private int past_attendance;
    private int is_cancel;
    private int is_disabled;
    private boolean license_status;
    private boolean disconnected_status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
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

    public int isSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getLeave_status() {
        return leave_status;
    }

    public void setLeave_status(int leave_status) {
        this.leave_status = leave_status;
    }

    public String getLeave_request_id() {
        return leave_request_id;
    }

    public void setLeave_request_id(String leave_request_id) {
        this.leave_request_id = leave_request_id;
    }

    public String getLeave_request_unique_id() {
        return leave_request_unique_id;
    }

    public void setLeave_request_unique_id(String leave_request_unique_id) {
        this.leave_request_unique_id = leave_request_unique_id;
    }

    public String getLeave_reason_title() {
        return leave_reason_title;
    }

    public void setLeave_reason_title(String leave_reason_title) {
        this.leave_reason_title = leave_reason_title;
    }

    public String getOther_reason_detail() {
        return other_reason_detail;
    }

    public void setOther_reason_detail(String other_reason_detail) {
        this.other_reason_detail = other_reason_detail;
    }

    public List<String> getLeave_date() {
        return leave_date;
    }

    public void setLeave_date(List<String> leave_date) {
        this.leave_date = leave_date;
    }

    public int getPast_attendance() {
        return past_attendance;
    }

    public void setPast_attendance(int past_attendance) {
        this.past_attendance = past_attendance;
    }

    public int getIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(int is_cancel) {
        this.is_cancel = is_cancel;
    }

    public int getIs_disabled() {
        return is_disabled;
    }

    public void setIs_disabled(int is_disabled) {
        this.is_disabled = is_disabled;
    }

    public boolean isLicense_status() {
        return license_status;
    }

    public void setLicense_status(boolean license_status) {
        this.license_status = license_status;
    }

    public boolean isDisconnected_status() {
        return disconnected_status;
    }

    public void setDisconnected_status(boolean disconnected_status) {
        this.disconnected_status = disconnected_status;
    }
}
