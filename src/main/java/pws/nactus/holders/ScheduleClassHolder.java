package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pws.nactus.R;

/**
 * Row of a tutor's class as a student sees it on the tutor profile
 * (ClassScheduleAdapter, layout class_schedule_item): class details plus the
 * Register and Trial buttons.
 */
public class ScheduleClassHolder extends RecyclerView.ViewHolder {

    public TextView title, description, startDate, duration, day_for_class, subjects, charges, tv_fee_term, classTime;
    public Button register, trial;

    public ScheduleClassHolder(View view) {
        super(view);

        title = (TextView) view.findViewById(R.id.tv_class_name);
        description = (TextView) view.findViewById(R.id.tv_class_desc);
        startDate = (TextView) view.findViewById(R.id.tv_start_date);
        duration = (TextView) view.findViewById(R.id.tv_duration);
        day_for_class = (TextView) view.findViewById(R.id.tv_day_for_class);
        subjects = (TextView) view.findViewById(R.id.tv_subjects);
        charges = (TextView) view.findViewById(R.id.tv_charges);
        tv_fee_term = (TextView) view.findViewById(R.id.tv_fee_term);
        classTime = (TextView) view.findViewById(R.id.tv_class_time);

        register = (Button) view.findViewById(R.id.btn_register);
        trial = (Button) view.findViewById(R.id.btn_triall);
    }
}
