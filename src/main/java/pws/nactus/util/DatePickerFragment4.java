package pws.nactus.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import pws.nactus.attendanceModules.listner.DateOnClick;

/**
 * Date listener for coming dates (valid till, homework date, leave date): writes the picked
 * date into the EditText as dd-MM-yyyy and hands it to the callback. Unless past dates are
 * allowed a day before today is refused.
 */
public class DatePickerFragment4 implements DatePickerDialog.OnDateSetListener {

    private final boolean allowPastDate;
    private final DateOnClick<String> callback;
    private Context context;
    private EditText edittext;

    public DatePickerFragment4(boolean allowPastDate, DateOnClick<String> callback) {
        this.allowPastDate = allowPastDate;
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
        if (!allowPastDate && DatePickerFragment.isBeforeToday(year, month, day)) {
            CommonUtil.showOkDialog(context, "Alert", "Date should be greater than or equal to current date.");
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
