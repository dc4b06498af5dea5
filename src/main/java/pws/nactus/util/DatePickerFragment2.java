package pws.nactus.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import pws.nactus.attendanceModules.listner.DateOnClick;

/**
 * Date listener for past dates (date of birth, attendance day): writes the picked date into
 * the EditText as dd-MM-yyyy and hands it to the callback. Unless future dates are allowed
 * a day after today is refused.
 */
public class DatePickerFragment2 implements DatePickerDialog.OnDateSetListener {

    private final boolean allowFutureDate;
    private final DateOnClick<String> callback;
    private Context context;
    private EditText edittext;

    public DatePickerFragment2(boolean allowFutureDate, DateOnClick<String> callback) {
        this.allowFutureDate = allowFutureDate;
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEdittext(EditText edittext) {
        this.edittext = edittext;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (!allowFutureDate && DatePickerFragment.isAfterToday(year, month, day)) {
            CommonUtil.showOkDialog(context, "Alert", "Date can not be a future date.");
            return;
        }
        String date = DatePickerFragment.formatDate(year, month, day);
        if (edittext != null) {
            edittext.setText(date);
            edittext.setError(null);
        }
        if (callback != null) {
            callback.DateOnClicked(date);
        }
    }
}
