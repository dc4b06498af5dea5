package pws.nactus.dto;

import java.io.Serializable;

/** One holiday (date yyyy-MM-dd) or weekly off-day (date null, title = weekday name) of action holiday_list. */
public class HolidayCalendarItem implements Serializable {

    private String date;
    private String title;
    private String color;
    private String session_year;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSession_year() {
        return session_year;
    }

    public void setSession_year(String session_year) {
        this.session_year = session_year;
    }
}
