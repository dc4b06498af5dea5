package pws.nactus.dto;

import java.util.List;

/** Institute holiday calendar (action holiday_list). */
public class HolidayCalendarDTO {

    private boolean status;
    private String message;
    private List<HolidayCalendarItem> data;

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

    public List<HolidayCalendarItem> getData() {
        return data;
    }

    public void setData(List<HolidayCalendarItem> data) {
        this.data = data;
    }
}
