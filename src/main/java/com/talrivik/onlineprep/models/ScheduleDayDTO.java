package com.talrivik.onlineprep.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleDayDTO implements Serializable {

    private int id;
    @SerializedName("date")
    private String scheduleDate;

    @SerializedName("time")
    private String scheduleTime;
    @SerializedName("todate")
    private String reScheduleDate;

    @SerializedName("active_status")
    private short rescheduleStatus;
    private int class_id;
    private String reschedule_date;
    private int event_id;
    private String user_member_id;

    public String getUser_member_id() {
        return user_member_id;
    }

    public void setUser_member_id(String user_member_id) {
        this.user_member_id = user_member_id;
    }

    public void setReScheduleDate(String reScheduleDate) {
        this.reScheduleDate = reScheduleDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setRescheduleStatus(short rescheduleStatus) {
        this.rescheduleStatus = rescheduleStatus;
    }

    public int getId() {
        return id;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public String getReScheduleDate() {
        return reScheduleDate;
    }

    public String getReschedule_date() {
        return reschedule_date;
    }

    public void setReschedule_date(String reschedule_date) {
        this.reschedule_date = reschedule_date;
    }

    public short getRescheduleStatus() {
        return rescheduleStatus;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }
}
