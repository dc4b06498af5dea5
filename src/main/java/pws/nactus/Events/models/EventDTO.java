package pws.nactus.Events.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of list_event ({status, message, data: {class_list: [...]}}) and, at the same time, one event
 * row of data.class_list (wrapper and item in one class, like ClassDTO.tutorclass).
 */
public class EventDTO implements Serializable {

    private boolean status;
    private String message;
    private EventData data;

    private String event_id;
    private String title;
    private String date;
    private String end_date;
    private String class_title;
    private String day_for_class;
    private String start_time;
    private String duration;
    private String fee;
    private String fee_term;
    private String type;
    private String type_other;
    private String faculty_name;
    private int notification;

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

    public EventData getData() {
        return data;
    }

    public void setData(EventData data) {
        this.data = data;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getClass_title() {
        return class_title;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    public String getDay_for_class() {
        return day_for_class;
    }

    public void setDay_for_class(String day_for_class) {
        this.day_for_class = day_for_class;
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

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFee_term() {
        return fee_term;
    }

    public void setFee_term(String fee_term) {
        this.fee_term = fee_term;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_other() {
        return type_other;
    }

    public void setType_other(String type_other) {
        this.type_other = type_other;
    }

    public String getFaculty_name() {
        return faculty_name;
    }

    public void setFaculty_name(String faculty_name) {
        this.faculty_name = faculty_name;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    /** The "data" object of list_event. */
    public static class EventData implements Serializable {

        private ArrayList<EventDTO> class_list;

        public ArrayList<EventDTO> getClass_list() {
            return class_list;
        }

        public void setClass_list(ArrayList<EventDTO> class_list) {
            this.class_list = class_list;
        }
    }
}
