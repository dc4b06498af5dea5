// Stand-in for CalendarDateRangePicker (not served here): a plain month calendar (android.widget.CalendarView); the first day tapped starts the range, a later one ends it.
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DateRangeCalendarView extends LinearLayout {

    private CalendarListener calendarListener;
    private Calendar startDate;

    public DateRangeCalendarView(Context context) {
        this(context, null);
    }

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CalendarView month = new CalendarView(context);
        addView(month);
        month.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int monthOfYear, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(year, monthOfYear, dayOfMonth);
                select(day);
            }
        });
    }

    public interface CalendarListener {
        void onFirstDateSelected(Calendar startDate);

        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /** A day before the start (or with no start) starts a new range; a later day ends it. */
    private void select(Calendar day) {
        if (startDate == null || day.before(startDate)) {
            startDate = day;
            if (calendarListener != null) {
                calendarListener.onFirstDateSelected(day);
            }
        } else {
            if (calendarListener != null) {
                calendarListener.onDateRangeSelected(startDate, day);
            }
            startDate = null;
        }
    }

    public void resetAllSelectedViews() {
        startDate = null;
    }
}
