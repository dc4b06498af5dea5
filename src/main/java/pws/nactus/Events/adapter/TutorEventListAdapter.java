package pws.nactus.Events.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Events.holder.TutorEventHolder;
import pws.nactus.Events.models.EventDTO;
import pws.nactus.R;
import pws.nactus.util.CommonUtil;

/**
 * Events of the tutor (extra classes, tests, other): title, date, classes, days, time, duration, type,
 * faculty. Active events of a tutor can be cancelled from the row; the notification flag chosen when
 * the event was created is shown read-only.
 */
public class TutorEventListAdapter extends RecyclerView.Adapter implements AsyncTaskCompleteListener<String> {

    private static final int CANCEL_EVENT = 1;

    private Context context;
    private ArrayList<EventDTO> eventList;
    private int userId;
    private boolean IS_STUDENT_CLASS;
    private boolean isCancel;
    private int cancelPosition = -1;
    private String[] week = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    public TutorEventListAdapter(Context context, ArrayList<EventDTO> eventList, int userId, boolean IS_STUDENT_CLASS, boolean isCancel) {
        this.context = context;
        this.eventList = eventList != null ? eventList : new ArrayList<EventDTO>();
        this.userId = userId;
        this.IS_STUDENT_CLASS = IS_STUDENT_CLASS;
        this.isCancel = isCancel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutor_event_item, parent, false);
        return new TutorEventHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TutorEventHolder eventHolder = (TutorEventHolder) holder;
        final EventDTO event = eventList.get(position);

        eventHolder.title.setText(event.getTitle());
        String date = formatDate(event.getDate());
        if (event.getEnd_date() != null && event.getEnd_date().length() > 0) {
            date = date + " - " + formatDate(event.getEnd_date());
        }
        eventHolder.eventDate.setText(date);
        eventHolder.tv_class_for.setText(event.getClass_title());
        eventHolder.day_for_class.setText(dayNames(event.getDay_for_class()));
        eventHolder.charges.setText(event.getFee() != null ? event.getFee() : "");
        eventHolder.tv_fee_term.setText(event.getFee_term() != null ? " " + event.getFee_term() : "");
        eventHolder.duration.setText(event.getDuration() != null ? event.getDuration() + " Hr" : "");
        eventHolder.tv_start_time.setText(event.getStart_time());
        eventHolder.tv_event_type.setText(eventType(event));
        if (event.getFaculty_name() != null && event.getFaculty_name().length() > 0) {
            eventHolder.tv_faculty.setVisibility(View.VISIBLE);
            eventHolder.tv_faculty.setText(event.getFaculty_name());
        } else {
            eventHolder.tv_faculty.setVisibility(View.GONE);
        }

        if (IS_STUDENT_CLASS) {
            eventHolder.notification_layout.setVisibility(View.GONE);
            eventHolder.cancel_button.setVisibility(View.GONE);
        } else {
            eventHolder.notification_layout.setVisibility(View.VISIBLE);
            eventHolder.sw_notification.setChecked(event.getNotification() == 1);
            eventHolder.sw_notification.setEnabled(false);
            if (isCancel) {
                // past events can no longer be cancelled
                eventHolder.cancel_button.setVisibility(View.GONE);
            } else {
                eventHolder.cancel_button.setVisibility(View.VISIBLE);
                eventHolder.cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            confirmCancel(adapterPosition);
                        }
                    }
                });
                eventHolder.cancel_button.setTag(eventHolder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    private String formatDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("dd-MM-yyyy").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    private String dayNames(String days) {
        StringBuilder stringBuilder = new StringBuilder();
        if (days != null && days.length() != 0) {
            String[] day = days.split(",");
            for (int i = 0; i < day.length; i++) {
                try {
                    int index = Integer.parseInt(day[i].trim());
                    if (stringBuilder.length() != 0) stringBuilder.append(",");
                    stringBuilder.append(week[index]);
                } catch (Exception ignored) {
                }
            }
        }
        return stringBuilder.toString();
    }

    private String eventType(EventDTO event) {
        if (event.getType() == null) {
            return "";
        } else if (event.getType().equalsIgnoreCase("extra")) {
            return "Extra Class";
        } else if (event.getType().equalsIgnoreCase("test")) {
            return "Test";
        } else if (event.getType_other() != null && event.getType_other().length() > 0) {
            return event.getType_other();
        }
        return "Other";
    }

    private void confirmCancel(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to cancel this event?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CommonUtil.isNetworkConnected(context)) {
                    cancelPosition = position;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("action", "cancel_event");
                    params.put("user_id", String.valueOf(userId));
                    params.put("event_id", eventList.get(position).getEvent_id());
                    new RequestCall(context, params, null, TutorEventListAdapter.this, CANCEL_EVENT);
                }
            }
        });
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (requestCode == CANCEL_EVENT && result != null && result.length() != 0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                if (jsonObject.getBoolean("status") && cancelPosition >= 0 && cancelPosition < eventList.size()) {
                    eventList.remove(cancelPosition);
                    notifyItemRemoved(cancelPosition);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cancelPosition = -1;
        }
    }

    /** Forwarded by the hosting list fragment: a screen started from the list came back with changes. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            notifyDataSetChanged();
        }
    }
}
