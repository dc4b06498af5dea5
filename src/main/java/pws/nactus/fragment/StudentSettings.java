/*
 * Settings screen for a notification switch and a reminder time, both kept in SessionManager.
 * onViewCreated loads the stored values into the switch and the label, and switch changes are
 * saved at once. Tapping the reminder button opens a time dialog seeded from the stored "hh:mm aa"
 * string; OK hands the 24-hour hour and minute to showTime, which builds a 12-hour string, updates
 * the label and stores it. The stored string is parsed with that same pattern the next time the
 * dialog opens, so the two formats must stay in step.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.util.SessionManager;

public class StudentSettings extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Created in onViewCreated; the switch and click listeners use it, and they are only attached
     * after it exists.
     */
    private SessionManager sessionManager;
    private SwitchCompat switchCompat;
    private Activity activity;
    private Tracker mTracker;
    private TextView tv_reminder_time;
    private ImageButton iv_reminder_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();

        //have menu in this fragment
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        mTracker.setScreenName("Student Settings");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchCompat = (SwitchCompat) view.findViewById(R.id.sw_notification);
        tv_reminder_time = (TextView) view.findViewById(R.id.tv_reminder_time);
        iv_reminder_time = (ImageButton) view.findViewById(R.id.iv_reminder_time);
        sessionManager = new SessionManager(activity);
        // The click reaches onClick below, which opens the time dialog.
        view.findViewById(R.id.iv_reminder_time).setOnClickListener(this);
        // The stored string is shown as it is, with no parsing.
        tv_reminder_time.setText("Reminder Time (" + sessionManager.getReminderTime() + ")");
        // The checked state is set before the listener is attached, so restoring the stored value
        // does not trigger a save back.
        switchCompat.setChecked(sessionManager.isNotificationOn());
        switchCompat.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sessionManager.setNotificationOn(isChecked);
    }

    public void TimePicker(Context context, String time) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog_box_time);
        dialog.setTitle("Select Time");
        final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker1);

        // Locale.US makes the AM/PM markers parse and format the same whatever the device language
        // is.
        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
        Date testDate = null;
        try {
            // A parse failure is swallowed and testDate stays null, so the picker keeps its
            // default time.
            testDate = sdf.parse(time);
        } catch (ParseException e) {
        }
        if (testDate != null) {
            Calendar c = Calendar.getInstance();
            // For example "07:30 PM" parses to HOUR_OF_DAY 19 and MINUTE 30, the 0–23 values the
            // picker expects.
            c.setTime(testDate);

            tp.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            tp.setCurrentMinute(c.get(Calendar.MINUTE));
        }

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // The cast requires the picker's parent in custom_dialog_box_time to be a LinearLayout.
        // The picker is sized to 75% of the screen, e.g. 1080×1920 gives 810×1440.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tp.getLayoutParams();
        params.width = (int) (width * 0.75F);
        params.height = (int) (height * 0.75F);
        tp.setLayoutParams(params);


        Button opt = (Button) dialog.findViewById(R.id.button_ok);
        opt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing focus commits a value still being typed into the picker's fields before
                // it is read.
                tp.clearFocus();
                int hours = tp.getCurrentHour();
                int mins = tp.getCurrentMinute();
                showTime(hours, mins);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Converts a 24-hour time to "hh:mm AM/PM", shows it and stores it.
    public void showTime(int hrs, int mns) {
        String formattedTime;
        String finaloutput;
        if (hrs == 0) {
            // 0 becomes 12 AM and 12 stays 12 PM, while 13–23 drop by 12 to PM, e.g. 19:05 gives
            // "07:05 PM".
            hrs = hrs + 12;
            formattedTime = "AM";
        } else if (hrs == 12) {
            formattedTime = "PM";
        } else if (hrs > 12) {
            hrs = hrs - 12;
            formattedTime = "PM";
        } else {
            formattedTime = "AM";
        }
        // Two-digit padding keeps the result matching "hh:mm aa", so TimePicker can parse it again
        // on the next open.
        String hourStr = String.format("%02d", hrs);
        String minuteStr = String.format("%02d", mns);
        finaloutput = hourStr + ":" + minuteStr + " " + formattedTime;
        tv_reminder_time.setText("Reminder Time (" + finaloutput + ")");
        // This stored string is what getReminderTime returns later and what seeds the dialog.
        sessionManager.setReminderTime(finaloutput);
    }

    @Override
    public void onClick(View v) {
        // The current stored time is passed so the dialog opens on it.
        TimePicker(activity, sessionManager.getReminderTime());
    }
}
