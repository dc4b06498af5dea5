package pws.nactus.util;

import pws.nactus.attendanceModules.listner.DateOnClick;

/**
 * Date listener for past dates (date of birth, attendance day): writes the picked date into
 * the EditText as dd-MM-yyyy and hands it to the callback. Unless future dates are allowed
 * a day after today is refused.
 */
public class DatePickerFragment2 extends DatePickerFragment1 {

    public DatePickerFragment2(boolean allowFutureDate, DateOnClick<String> callback) {
        super(allowFutureDate, callback);
    }
}
