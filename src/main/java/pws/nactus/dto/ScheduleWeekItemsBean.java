package pws.nactus.dto;

import java.io.Serializable;

/**
 * One cell of the weekly timetable (a period on a day): read from
 * NewClassSchedules (SchduleListBean.scheduleWeekItems) and sent as
 * period_data by addnewclass_step2. The period itself is a {@link TimetablePeriod}.
 */
public class ScheduleWeekItemsBean extends TimetablePeriod implements Serializable {

    private String subject_color;
    private String faculty_color;

    public String getSubject_color() {
        return subject_color;
    }

    public void setSubject_color(String subject_color) {
        this.subject_color = subject_color;
    }

    public String getFaculty_color() {
        return faculty_color;
    }

    public void setFaculty_color(String faculty_color) {
        this.faculty_color = faculty_color;
    }
}
