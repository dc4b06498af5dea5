package pws.nactus.dto;

import java.io.Serializable;

/**
 * A period of the weekly timetable: its day, period number, time, start time and duration, and the
 * subject and faculty taught in it. {@link ScheduleWeekItemsBean} (a cell of the timetable being
 * built) adds the subject and faculty colours, {@link TodayClassScheduleItem} (today's period of a
 * class) its id.
 */
public abstract class TimetablePeriod implements Serializable {

    private String day;
    private String period;
    private String time;
    private String start_time;
    private String duration;
    private String subject_id;
    private String subject_name;
    private String faculty_id;
    private String faculty_name;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getFaculty_id() {
        return faculty_id;
    }

    public void setFaculty_id(String faculty_id) {
        this.faculty_id = faculty_id;
    }

    public String getFaculty_name() {
        return faculty_name;
    }

    public void setFaculty_name(String faculty_name) {
        this.faculty_name = faculty_name;
    }
}
