/*
 * Caches the views of one class card in a tutor's class list so an adapter can fill in name,
 * schedule, fees and subjects and attach handlers to its buttons, options menu, chat icon and
 * notification switch. All lookups happen once in the constructor against the row view.
 */
package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import pws.nactus.R;

public class TutorClassHolder extends RecyclerView.ViewHolder {

    public LinearLayout llBase,tu_name_l;
    public TextView title,description,tv_class_category,tv_class_year,day_for_class,time,startDate,duration,subjects,charges,tv_fee_term,tutor_name;
    public Button btn_view_schedule, btn_view_faculties,btn_virtual_classes,due;
    public ImageView chat;
    public Switch sw_notification;
    public LinearLayout parent_layout,notification_layout;
    public ImageButton iv_options;


    public TutorClassHolder(View view) {
        super(view);

        // llBase is the card's root layout; tu_name_l and tutor_name, looked up last, wrap and
        // show the tutor's name.
        llBase =  view.findViewById(R.id.llBase);
        title =  view.findViewById(R.id.tv_class_name);
        description =  view.findViewById(R.id.tv_class_desc);
        tv_class_category =  view.findViewById(R.id.tv_class_category);
        tv_class_year =  view.findViewById(R.id.tv_class_year);

        btn_view_schedule =  view.findViewById(R.id.btn_view_schedule);
        btn_view_faculties =  view.findViewById(R.id.btn_view_faculties);
        btn_virtual_classes =  view.findViewById(R.id.btn_virtual_classes);

        tv_class_year =  view.findViewById(R.id.tv_class_year);
        iv_options =  view.findViewById(R.id.iv_options);

        startDate =  view.findViewById(R.id.tv_start_date);
        day_for_class =  view.findViewById(R.id.tv_day_for_class);
        subjects =  view.findViewById(R.id.tv_subjects);
        charges =  view.findViewById(R.id.tv_charges);
        time =  view.findViewById(R.id.tv_class_time);
        tv_fee_term =  view.findViewById(R.id.tv_fee_term);
        duration =  view.findViewById(R.id.tv_duration);
        // notification_layout holds the sw_notification switch; chat is bound to iv_options_chat,
        // a separate view from the iv_options button.
        notification_layout =  view.findViewById(R.id.ll_notification);
        sw_notification =  view.findViewById(R.id.sw_notification);
        chat =  view.findViewById(R.id.iv_options_chat);
        tu_name_l =  view.findViewById(R.id.ll_tutor_name);
        tutor_name =  view.findViewById(R.id.tv_tutor_name);

    }
}
