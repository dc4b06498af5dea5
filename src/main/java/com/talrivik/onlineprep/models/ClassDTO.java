/*
 * Holds one scheduled class or event: tutor and subject details, fee, dates and times, capacity,
 * status flags and schedule days, on top of the fields inherited from ResultDTO. It also nests
 * lists of itself in studentclass and tutorclass, so one object can act as a single record or as a
 * wrapper around lists of records. Some fields have setters; the rest have only getters, so those
 * are filled only by reflection, such as Gson binding fields by name.
 */
package com.talrivik.onlineprep.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * ClassDTO is Serializable but ResultDTO is not, so Java serialization writes only this class's
 * fields. The inherited ones are rebuilt through ResultDTO's no-arg constructor and come back at
 * their defaults, which means ResultDTO must keep that constructor.
 */
public class ClassDTO extends ResultDTO implements Serializable {

    /**
     * notification, is_event, is_expired and is_blocked are int flags, unlike the boolean
     * is_cancel, so code that reads them compares numbers.
     */
    private int notification;
    private String reg_status;
    /**
     * fee is a String, so any arithmetic on it needs the caller to parse it first.
     */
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
    /**
     * time_between and time_bw are separate fields with their own accessors; setting one leaves
     * the other as it was.
     */
    private String time_between;
    private String username;
    private String duration;
    /**
     * All dates and times here are raw Strings; nothing in this class parses them or checks their
     * format.
     */
    private String date;
    private String start_date;
    private String start_time;
    private String end_date;
    private String day_for_class;
    private String days;
    private String time_bw;
    private String faculty_name;
    /**
     * max_strength has no setter, so it stays 0 unless deserialization fills it.
     */
    private int max_strength;
    private String description;
    private String created;
    private String modified;
    private String rescheduledDate;

    /**
     * Gson fills scheduleDays from the JSON key class_day and scheduleDays1 from event_day. These
     * Java field names can change only while the annotations keep those keys.
     */
    @SerializedName("class_day")
    private LinkedList<ScheduleDayDTO> scheduleDays;
    @SerializedName("event_day")
    private LinkedList<ScheduleDayDTO> scheduleDays1;



    /**
     * This field has no annotation, so Gson binds update_scheduleDays under its own field name.
     */
    private LinkedList<ScheduleDayDTO> update_scheduleDays;
    private boolean is_cancel;
    /**
     * studentclass and the later tutorclass hold ClassDTO lists inside a ClassDTO. For Java
     * serialization to succeed, every nested ClassDTO and ScheduleDayDTO must be serializable too.
     */
    private ArrayList<ClassDTO> studentclass;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getTime_between() {
        return time_between;
    }

    public void setTime_between(String time_between) {
        this.time_between = time_between;
    }

    public String getClass_for() {
        return class_for;
    }

    public void setClass_for(String class_for) {
        this.class_for = class_for;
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

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    private String user_member_id;

    public String getUser_member_id() {
        return user_member_id;
    }

    public void setUser_member_id(String user_member_id) {
        this.user_member_id = user_member_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean is_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(boolean is_cancel) {
        this.is_cancel = is_cancel;
    }

    public int getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(int is_blocked) {
        this.is_blocked = is_blocked;
    }

    public String getTutor_mobile() {
        return tutor_mobile;
    }

    public void setTutor_mobile(String tutor_mobile) {
        this.tutor_mobile = tutor_mobile;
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

    public String getRescheduledDate() {
        return rescheduledDate;
    }

    public void setRescheduledDate(String rescheduledDate) {
        this.rescheduledDate = rescheduledDate;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object. It is
     * null until set.
     */
    public ArrayList<ClassDTO> getStudentclass() {
        return studentclass;
    }

    public void setStudentclass(ArrayList<ClassDTO> studentclass) {
        this.studentclass = studentclass;
    }

    public String getDays() {
        return days;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public int getTutor_id() {
        return tutor_id;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getSubjects_name() {
        return subjects_name;
    }

    public int getClass_id() {
        return class_id;
    }

    /**
     * tutorclass is declared among the accessors and has only a getter, so it is set only through
     * reflection.
     */
    private ArrayList<ClassDTO> tutorclass;

    public ArrayList<ClassDTO> getTutorclass() {
        return tutorclass;
    }

    public String getDay_for_class() {
        return day_for_class;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getFee_term() {
        return fee_term;
    }

    public String getFee() {
        return fee;
    }

    public String getReg_status() {
        return reg_status;
    }

    public int getMax_strength() {
        return max_strength;
    }

    public String getStart_date() {
        return start_date;
    }

    /**
     * Returns the list bound to class_day. It stays null if the JSON lacked that key and no setter
     * was called.
     */
    public LinkedList<ScheduleDayDTO> getScheduleDays() {
        return scheduleDays;
    }

    public void setScheduleDays(LinkedList<ScheduleDayDTO> scheduleDays) {
        this.scheduleDays = scheduleDays;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }

    /**
     * event_id has a setter, unlike class_id, so callers can change the event id but not the class
     * id.
     */
    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }
}
