/*
 * Shows a read-only summary of one ClassDTO in a dialog, with no network call. The constructor
 * stores the class and the host activity. onCreate inflates the my_schedule_view layout and fills
 * the heading, start time, duration and subject names. It also hides the edit button, the event
 * label and both day containers, so only those values and the bold subject label stay visible.
 */
package pws.nactus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import pws.nactus.adapter.ScheduleDisplayNewAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.SchduleListBean;

public class ScheduleOldDisplayDialog extends Dialog {
    Calendar currentDay = Calendar.getInstance();

    private LinearLayout ll_days;


    private TextView tv_event;
    private TextView subjectc;
    private LinearLayout rl_tutor;
    private android.widget.ImageButton btn_edit;
    private LayoutInflater inflater;
    private SimpleDateFormat viewDateFormat;
    private SimpleDateFormat service_date_format;
    private RecyclerView rv_schedule;

    ArrayList<SchduleListBean> arrList;
    private ScheduleDisplayNewAdapter scheduleDisplayNewAdapter;
    private ClassDTO class_dto;
    public Activity activity;
    public Dialog d;
    View vi;
    public Button yes, no;
    private LinearLayout ll_Scheduled_days;
    private TextView tvSubject, tvFaculty, tvTime, tv_duration, tv_subjects, tv_tutor_name, tv_heading;

    public ScheduleOldDisplayDialog(Activity a, ClassDTO classDTO, int themeResId) {
        super(a, themeResId);
        this.activity = a;
        this.class_dto = classDTO;
        this.inflater = LayoutInflater.from(activity);
        viewDateFormat = new SimpleDateFormat("dd MMM");
        service_date_format = new SimpleDateFormat("dd-MMM-yyyy");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_schedule_view);

        tv_heading = (TextView) findViewById(R.id.tv_heading);
        tv_event = (TextView) findViewById(R.id.textView47);
        subjectc = (TextView) findViewById(R.id.textView152);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        tv_subjects = (TextView) findViewById(R.id.tv_subject);
        ll_Scheduled_days = (LinearLayout) findViewById(R.id.ll_Scheduled_days);
        ll_days = (LinearLayout) findViewById(R.id.ll_days);
        tv_tutor_name = (TextView) findViewById(R.id.tv_tutor_name);
        rl_tutor = (LinearLayout) findViewById(R.id.rl_tutor);
        btn_edit = (ImageButton) findViewById(R.id.btn_go);

        // Heading, start time and subject names are shown exactly as the ClassDTO holds them, with
        // no formatting.
        tv_heading.setText(class_dto.getTitle());
        tvTime.setText(class_dto.getStart_time());
        // The duration is only concatenated with a suffix, so a duration of 2 shows as "2 Hr."
        // with no unit conversion.
        tv_duration.setText(class_dto.getDuration() + " Hr.");

        // The scheduled-days container is emptied here and hidden below, so no day rows from the
        // layout remain on screen.
        ll_Scheduled_days.removeAllViews();

        btn_edit.setVisibility(View.GONE);

        tv_event.setVisibility(View.GONE);
        ll_days.setVisibility(View.GONE);
        // Html.fromHtml renders the label text in bold; the subject names themselves sit in a
        // separate view.
        subjectc.setText(Html.fromHtml("<b>Subject:</b> "));
        tv_subjects.setText(class_dto.getSubjects_name());
        ll_Scheduled_days.setVisibility(View.GONE);
    }
}
