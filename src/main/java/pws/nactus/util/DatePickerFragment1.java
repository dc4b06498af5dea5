package pws.nactus.util;

import pws.nactus.attendanceModules.listner.DateOnClick;

/**
 * Date listener for a single date field: writes the picked date into the EditText as dd-MM-yyyy.
 * Unless future dates are allowed (e.g. a date of birth) a day after today is refused.
 */
public class DatePickerFragment1 extends DateFieldListener {

    private final boolean allowFutureDate;

    public DatePickerFragment1(boolean allowFutureDate) {
        this(allowFutureDate, null);
    }

    /** Also hands the picked date to the callback (DatePickerFragment2). */
    protected DatePickerFragment1(boolean allowFutureDate, DateOnClick<String> callback) {
        super(callback);
        this.allowFutureDate = allowFutureDate;
    }

    @Override
    protected String refusalOf(int year, int month, int day) {
        if (!allowFutureDate && DatePickerFragment.isAfterToday(year, month, day)) {
            return "Date can not be a future date.";
        }
        return null;
    }
}
