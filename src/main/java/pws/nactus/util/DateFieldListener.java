package pws.nactus.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import pws.nactus.attendanceModules.listner.DateOnClick;

/**
 * Date listener of a date field: a picked date that {@link #refusalOf} allows is written into the
 * EditText as dd-MM-yyyy (clearing its error) and handed to the callback, if any; otherwise the
 * refusal is shown in an alert.
 */
public abstract class DateFieldListener implements DatePickerDialog.OnDateSetListener {

    private final DateOnClick<String> callback;
    private Context context;
    private EditText edittext;

    protected DateFieldListener(DateOnClick<String> callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEdittext(EditText edittext) {
        this.edittext = edittext;
    }

    /** The message shown when the date (month counted from 0) is not allowed; null when it is. */
    protected abstract String refusalOf(int year, int month, int day);

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String refusal = refusalOf(year, month, day);
        if (refusal != null) {
            CommonUtil.showOkDialog(context, "Alert", refusal);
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
