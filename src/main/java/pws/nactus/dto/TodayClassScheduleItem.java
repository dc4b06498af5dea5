package pws.nactus.dto;

import java.io.Serializable;

/**
 * A timetable cell of today for a class (virtual_classes: data.today_schedules):
 * the subject / faculty / time of a period ({@link TimetablePeriod}), from which the
 * tutor can start a live class.
 */
public class TodayClassScheduleItem extends TimetablePeriod implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
