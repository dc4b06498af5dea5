// Stand-in for CalendarDateRangePicker (not served here): an empty calendar view; it shows no days, so no range is ever selected.
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DateRangeCalendarView extends LinearLayout {

    private CalendarListener calendarListener;

    public DateRangeCalendarView(Context context) {
        super(context);
    }

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CalendarListener {
        void onFirstDateSelected(Calendar startDate);

        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void resetAllSelectedViews() {
        // Nothing can be selected in the stand-in, so there is nothing to clear.
    }
}
