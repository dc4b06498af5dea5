package pws.nactus.dto;

import java.util.List;

/**
 * Response of the NewClassSchedules action: the timetable of a class,
 * one SchduleListBean per period.
 */
public class ScheduleDisplayNewDTO {

    private boolean status;
    private String message;
    private List<SchduleListBean> schduleList;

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

    public List<SchduleListBean> getSchduleList() {
        return schduleList;
    }

    public void setSchduleList(List<SchduleListBean> schduleList) {
        this.schduleList = schduleList;
    }
}
