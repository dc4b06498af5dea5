/*
 * Holds direct references to every view of one tutor event row, so a RecyclerView adapter can fill
 * and reuse the row without looking views up again; the constructor resolves all of them once from
 * the inflated layout.
 */
package pws.nactus.Events.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import pws.nactus.R;

public class TutorEventHolder extends RecyclerView.ViewHolder {
    public Button cancel_button;

    public TextView title, eventDate, tv_class_for, day_for_class, charges, duration, tv_start_time, tv_fee_term, tv_event_type, tv_faculty;
    public LinearLayout notification_layout;
    public Switch sw_notification;

    /**
     * Each field is looked up by id in the given row view. An id that is absent from that layout
     * leaves its field null, so the row layout must contain every id used here.
     */
    public TutorEventHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.tv_Event_name);
        eventDate = (TextView) view.findViewById(R.id.tv_event_date);
        tv_class_for = (TextView) view.findViewById(R.id.tv_class_for);
        charges = (TextView) view.findViewById(R.id.tv_charges);
        day_for_class = (TextView) view.findViewById(R.id.tv_class_day);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_fee_term = (TextView) view.findViewById(R.id.tv_fee_term);
        duration = (TextView) view.findViewById(R.id.tv_duration);
        tv_event_type = (TextView) view.findViewById(R.id.tv_event_type);
        tv_faculty = (TextView) view.findViewById(R.id.tv_faculty);
        cancel_button = (Button) view.findViewById(R.id.cancel_button);
        notification_layout = (LinearLayout) view.findViewById(R.id.notification_layout);
        sw_notification = (Switch) view.findViewById(R.id.sw_notification);
    }
}
