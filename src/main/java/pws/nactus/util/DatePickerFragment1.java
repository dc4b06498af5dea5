package pws.nactus.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

/**
 * Date listener for a single date field: writes the picked date into the EditText as dd-MM-yyyy.
 * Unless future dates are allowed (e.g. a date of birth) a day after today is refused.
 */
public class DatePickerFragment1 implements DatePickerDialog.OnDateSetListener {

    private final boolean allowFutureDate;
    private Context context;
    private EditText edittext;

    public DatePickerFragment1(boolean allowFutureDate) {
        this.allowFutureDate = allowFutureDate;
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
        if (edittext != null) {
            edittext.setText(DatePickerFragment.formatDate(year, month, day));
            edittext.setError(null);
        }
    }
}
