/*
 * Shows one schedule entry's subject, faculty name and time in a dialog without a title bar.
 */
package pws.nactus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import pws.nactus.dto.ScheduleWeekItemsBean;

public class CustomScheduleDialog extends Dialog {

    public Activity c;
    public Dialog d;
    public Button yes, no;
    private TextView tvSubject;
    private TextView tvFaculty;
    private TextView tvTime;
    public ScheduleWeekItemsBean item;

    public CustomScheduleDialog(Activity a, ScheduleWeekItemsBean scheduleWeekItemsBean) {
        super(a);
        this.c = a;
        // The item must be set before the dialog is shown, because onCreate reads it without a
        // null check.
        item = scheduleWeekItemsBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_schedule_item);
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        tvFaculty = (TextView) findViewById(R.id.tvFaculty);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvSubject.setText(item.getSubject_name());
        tvFaculty.setText(item.getFaculty_name());
        tvTime.setText(item.getTime());
    }
}
