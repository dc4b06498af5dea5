package pws.nactus.util;

import pws.nactus.attendanceModules.listner.DateOnClick;

/**
 * Date listener for coming dates (valid till, homework date, leave date): writes the picked
 * date into the EditText as dd-MM-yyyy and hands it to the callback. Unless past dates are
 * allowed a day before today is refused.
 */
public class DatePickerFragment4 extends DateFieldListener {

    private final boolean allowPastDate;

    public DatePickerFragment4(boolean allowPastDate, DateOnClick<String> callback) {
        super(callback);
        this.allowPastDate = allowPastDate;
    }

    @Override
    protected String refusalOf(int year, int month, int day) {
        if (!allowPastDate && DatePickerFragment.isBeforeToday(year, month, day)) {
            return "Date should be greater than or equal to current date.";
        }
        return null;
    }
}
