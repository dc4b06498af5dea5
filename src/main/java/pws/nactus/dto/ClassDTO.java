package pws.nactus.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A class (batch) of a tutor / institute. Also the envelope of the class list
 * responses: status / message come from ResultDTO and the lists are
 * tutorclass (classlist, studentclasslist) and studentclass (student_schedules).
 */
public class ClassDTO extends ResultDTO implements Serializable {

    @SerializedName("class_day")
    private LinkedList<ScheduleDayDTO> scheduleDays;
    @SerializedName("event_day")
    private LinkedList<ScheduleDayDTO> scheduleDays1;
    private LinkedList<ScheduleDayDTO> update_scheduleDays;
    private boolean is_cancel;
    @SerializedName(value = "multipleFaculty", alternate = {"MultipleFaculty", "multiple_faculty"})
    private ArrayList<MultipleFaculty> multipleFaculty;

    public LinkedList<ScheduleDayDTO> getScheduleDays() {
        return scheduleDays;
    }

    public void setScheduleDays(LinkedList<ScheduleDayDTO> scheduleDays) {
        this.scheduleDays = scheduleDays;
    }

    public LinkedList<ScheduleDayDTO> getScheduleDays1() {
        return scheduleDays1;
    }

    public void setScheduleDays1(LinkedList<ScheduleDayDTO> scheduleDays1) {
        this.scheduleDays1 = scheduleDays1;
    }

    public LinkedList<ScheduleDayDTO> getUpdate_scheduleDays() {
        return update_scheduleDays;
    }

    public void setUpdate_scheduleDays(LinkedList<ScheduleDayDTO> update_scheduleDays) {
        this.update_scheduleDays = update_scheduleDays;
    }

    public boolean is_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(boolean is_cancel) {
        this.is_cancel = is_cancel;
    }

    public ArrayList<MultipleFaculty> getMultipleFaculty() {
        return multipleFaculty;
    }

    public void setMultipleFaculty(ArrayList<MultipleFaculty> multipleFaculty) {
        this.multipleFaculty = multipleFaculty;
    }

    private int notification;
    private String reg_status;
    private String fee;
    private int event_id;
    private int is_event;
    private int is_expired;
    private int is_blocked;
    private int tutor_id;
    private int class_id;
    private int user_id;
    private String title;
    private String class_for;
    private String subjects;
    private String subjects_name;
    private String fee_term;
    private String tutor_name;
    private String tutor_mobile;
    private String time_between;
    private String username;
    private String duration;
    private String date;
    private String start_date;
    private String start_time;
    private String end_date;
    private String day_for_class;
    private String days;
    private String time_bw;
    private String faculty_name;
    private int max_strength;
    private String description;
    private String created;
    private String modified;
    private String rescheduledDate;
    private String user_member_id;
    private String academic_year_name;
    private String class_category_name;
    private String class_type;
    private String is_allow_virtual_class;
    private String multiple_faculty_allow;
    private boolean is_attendance;
    private boolean is_mark;
    private boolean is_message;
    private boolean is_delete;
    private boolean disconnected_status;
    private boolean license_status;
    private boolean live_class_status;
    private boolean vc_license_status;
    private ArrayList<ClassDTO> studentclass;
    private ArrayList<ClassDTO> tutorclass;

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public String getReg_status() {
        return reg_status;
    }

    public void setReg_status(String reg_status) {
        this.reg_status = reg_status;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public int getIs_event() {
        return is_event;
    }

    public void setIs_event(int is_event) {
        this.is_event = is_event;
    }

    public int getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(int is_expired) {
        this.is_expired = is_expired;
    }

    public int getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(int is_blocked) {
        this.is_blocked = is_blocked;
    }

    public int getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(int tutor_id) {
        this.tutor_id = tutor_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClass_for() {
        return class_for;
    }

    public void setClass_for(String class_for) {
        this.class_for = class_for;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getSubjects_name() {
        return subjects_name;
    }

    public void setSubjects_name(String subjects_name) {
        this.subjects_name = subjects_name;
    }

    public String getFee_term() {
        return fee_term;
    }

    public void setFee_term(String fee_term) {
        this.fee_term = fee_term;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public void setTutor_name(String tutor_name) {
        this.tutor_name = tutor_name;
    }

    public String getTutor_mobile() {
        return tutor_mobile;
    }

    public void setTutor_mobile(String tutor_mobile) {
        this.tutor_mobile = tutor_mobile;
    }

    public String getTime_between() {
        return time_between;
    }

    public void setTime_between(String time_between) {
        this.time_between = time_between;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getDay_for_class() {
        return day_for_class;
    }

    public void setDay_for_class(String day_for_class) {
        this.day_for_class = day_for_class;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTime_bw() {
        return time_bw;
    }

    public void setTime_bw(String time_bw) {
        this.time_bw = time_bw;
    }

    public String getFaculty_name() {
        return faculty_name;
    }

    public void setFaculty_name(String faculty_name) {
        this.faculty_name = faculty_name;
    }

    public int getMax_strength() {
        return max_strength;
    }

    public void setMax_strength(int max_strength) {
        this.max_strength = max_strength;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getRescheduledDate() {
        return rescheduledDate;
    }

    public void setRescheduledDate(String rescheduledDate) {
        this.rescheduledDate = rescheduledDate;
    }

    public String getUser_member_id() {
        return user_member_id;
    }

    public void setUser_member_id(String user_member_id) {
        this.user_member_id = user_member_id;
    }

    public String getAcademic_year_name() {
        return academic_year_name;
    }

    public void setAcademic_year_name(String academic_year_name) {
        this.academic_year_name = academic_year_name;
    }

    public String getClass_category_name() {
        return class_category_name;
    }

    public void setClass_category_name(String class_category_name) {
        this.class_category_name = class_category_name;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public String getIs_allow_virtual_class() {
        return is_allow_virtual_class;
    }

    public void setIs_allow_virtual_class(String is_allow_virtual_class) {
        this.is_allow_virtual_class = is_allow_virtual_class;
    }

    public String getMultiple_faculty_allow() {
        return multiple_faculty_allow;
    }

    public void setMultiple_faculty_allow(String multiple_faculty_allow) {
        this.multiple_faculty_allow = multiple_faculty_allow;
    }

    public boolean isIs_attendance() {
        return is_attendance;
    }

    public void setIs_attendance(boolean is_attendance) {
        this.is_attendance = is_attendance;
    }

    public boolean isIs_mark() {
        return is_mark;
    }

    public void setIs_mark(boolean is_mark) {
        this.is_mark = is_mark;
    }

    public boolean isIs_message() {
        return is_message;
    }

    public void setIs_message(boolean is_message) {
        this.is_message = is_message;
    }

    public boolean isIs_delete() {
        return is_delete;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public boolean isDisconnected_status() {
        return disconnected_status;
    }

    public void setDisconnected_status(boolean disconnected_status) {
        this.disconnected_status = disconnected_status;
    }

    public boolean isLicense_status() {
        return license_status;
    }

    public void setLicense_status(boolean license_status) {
        this.license_status = license_status;
    }

    public boolean isLive_class_status() {
        return live_class_status;
    }

    public void setLive_class_status(boolean live_class_status) {
        this.live_class_status = live_class_status;
    }

    public boolean isVc_license_status() {
        return vc_license_status;
    }

    public void setVc_license_status(boolean vc_license_status) {
        this.vc_license_status = vc_license_status;
    }

    public ArrayList<ClassDTO> getStudentclass() {
        return studentclass;
    }

    public void setStudentclass(ArrayList<ClassDTO> studentclass) {
        this.studentclass = studentclass;
    }

    public ArrayList<ClassDTO> getTutorclass() {
        return tutorclass;
    }

    public void setTutorclass(ArrayList<ClassDTO> tutorclass) {
        this.tutorclass = tutorclass;
    }
}
