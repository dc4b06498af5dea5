/*
 * Shows a list of classes as schedule rows and lets a student register for a class or ask for a
 * trial, each after a Yes/Cancel dialog that sends a request to the server. onBindViewHolder fills
 * each row, turns stored day numbers into weekday names, and turns the register and trial buttons
 * on or off. Each button's tag is set to that row's ClassDTO. onClick reads the tag back, confirms
 * with the user and starts a RequestCall with this adapter as listener and a request code.
 * onTaskComplete uses that code to pick the reply branch and shows the server's message in a
 * toast.
 */
package pws.nactus.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.TutorProfileDTO;
import pws.nactus.holders.ScheduleClassHolder;

public class ClassScheduleAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    /**
     * Request codes handed to RequestCall and switched on in onTaskComplete to tell a registration
     * reply from a trial reply; the two values must stay distinct.
     */
    private final short GET_APPLY_CLASS_RESPONSE = 1;
    private final short GET_Trial_CLASS_RESPONSE = 2;
    private Context context;
    private ArrayList<ClassDTO> classList;
    /**
     * userId goes out as student_id in both requests, while tuitorId is sent as tutor_id only with
     * the trial request.
     */
    private int userId;
    private String tuitorId;
    /**
     * Indexed by the numbers stored in day_for_class, so 0 maps to the first entry and any value
     * outside 0..6 throws during binding.
     */
    private String[] week = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thrusday", "Friday", "Saturday"};
    /**
     * May be null; binding checks it and its tutor before reading the demo flag, and a missing
     * profile leaves the trial button disabled.
     */
    TutorProfileDTO tutorProfileDTO;

    public ClassScheduleAdapter(Context context, ArrayList<ClassDTO> classList, int userId, String tuitorId, TutorProfileDTO tutorProfileDTO) {
        this.context = context;
        this.classList = classList;
        this.userId=userId;
        this.tuitorId=tuitorId;
        this.tutorProfileDTO=tutorProfileDTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_schedule_item, parent, false);
        return new ScheduleClassHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScheduleClassHolder holder1 = (ScheduleClassHolder) holder;
        holder1.title.setText(classList.get(position).getTitle());
        holder1.description.setText(classList.get(position).getDescription());
        holder1.startDate.setText(classList.get(position).getStart_date());
        // This plain duration text is replaced further down by the labelled "Duration: ... Hr"
        // version.
        holder1.duration.setText(classList.get(position).getDuration());

        StringBuilder dayList = new StringBuilder();
        // day_for_class holds comma-separated weekday indices, so "1,3" is joined back with commas
        // as the names at week[1] and week[3].
        String[] days = classList.get(position).getDay_for_class().split(",");
        // A non-numeric or out-of-range entry throws and the empty catch ends the loop, so the row
        // keeps only the names built before it; for example, "1,x" shows just week[1].
        try {
            for (int i = 0; i < days.length; i++) {
                if (i != 0) {
                    dayList.append(",");
                }
                dayList.append(week[Integer.parseInt(days[i])]);
            }
        } catch (Exception e) {
        }
        holder1.day_for_class.setText(dayList.toString());
        holder1.subjects.setText(classList.get(position).getSubjects_name());
        // Html.fromHtml renders the bold label; the fee text is inserted after it without changes.
        holder1.charges.setText(Html.fromHtml("<b>Charges:</b> " + classList.get(position).getFee()));
        holder1.tv_fee_term.setText(" " + classList.get(position).getFee_term());
        holder1.classTime.setText(" " + classList.get(position).getStart_time());
        holder1.duration.setText(Html.fromHtml("<b>Duration:</b> " + classList.get(position).getDuration() + " Hr"));

        // The trial button is live only when the class has reg_status "1" and the tutor's
        // demo_class is "1" (case-insensitive). Every other case, including missing profile data,
        // uses the disabled branch. That branch also clears the listener, because a recycled
        // holder could otherwise keep the listener from an earlier row.
        if (classList.get(position).getReg_status().equals("1") && tutorProfileDTO!=null && tutorProfileDTO.getTutor()!=null && tutorProfileDTO.getTutor().getDemo_class()!=null) {
            if (tutorProfileDTO.getTutor().getDemo_class().equalsIgnoreCase("1")){
                holder1.trial.setOnClickListener(this);
                holder1.trial.setEnabled(true);
                holder1.trial.setBackgroundColor(Color.parseColor("#48B9E8"));
            }else {
                holder1.trial.setEnabled(false);
                holder1.trial.setOnClickListener(null);
                holder1.trial.setBackgroundColor(Color.parseColor("#314957"));
            }

        }else {
            holder1.trial.setEnabled(false);
            holder1.trial.setOnClickListener(null);
            holder1.trial.setBackgroundColor(Color.parseColor("#314957"));
        }
        // The tag is set even when the button is disabled; onClick casts it back to ClassDTO to
        // know which class was tapped.
        holder1.trial.setTag(classList.get(position));
        // Registration follows the same on/off pattern but depends only on reg_status being "1".
        if (classList.get(position).getReg_status().equals("1")) {
            holder1.register.setOnClickListener(this);
            holder1.register.setEnabled(true);
            holder1.register.setBackgroundColor(Color.parseColor("#48B9E8"));
        } else {
            holder1.register.setEnabled(false);
            holder1.register.setOnClickListener(null);
            holder1.register.setBackgroundColor(Color.parseColor("#314957"));
        }
  holder1.register.setTag(classList.get(position));
    }

    @Override
    public int getItemCount() {
        return classList.size();
    }

    /**
     * One handler serves both buttons and picks the action by view id. An id matching neither case
     * does nothing.
     */
    @Override
    public void onClick(final View view) {

        // Declared final so the dialog's anonymous listeners below can read the tapped class.
        final ClassDTO dto = (ClassDTO) view.getTag();

        switch (view.getId()) {
            case R.id.btn_register:

                // Any exception while building or showing the dialog is swallowed, and the tap
                // then has no visible effect.
                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
                    builder.setMessage("Would you like to Register for this class?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes before the request goes out; the reply is handled
                            // separately in onTaskComplete.
                            dialog.cancel();
//requesting registration
                            HashMap<String, String> params = new HashMap<>();
                            params.put("action", "applyclass");
                            params.put("class_id", String.valueOf(dto.getClass_id()));
                            params.put("student_id", String.valueOf(userId));

                            // Passes this adapter as the completion listener, together with the
                            // request code that onTaskComplete switches on.
                            new RequestCall(context, params, null, ClassScheduleAdapter.this, GET_APPLY_CLASS_RESPONSE);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // The transparent window background leaves only the Holo dialog theme's own
                    // content visible.
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    alertDialog.show();

                } catch (Exception e) {

                }

                break;

            case R.id.btn_triall:

                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
                    builder.setMessage("Would you like to Request Trial for this class?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
//requesting trial
                            HashMap<String, String> params = new HashMap<>();
                            params.put("action", "trialclass");
                            params.put("class_id", String.valueOf(dto.getClass_id()));
                            params.put("student_id", String.valueOf(userId));
                            // Unlike registration, the trial request also carries the tutor id
                            // given to the constructor.
                            params.put("tutor_id", tuitorId);

                            new RequestCall(context, params, null, ClassScheduleAdapter.this, GET_Trial_CLASS_RESPONSE);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    alertDialog.show();

                } catch (Exception e) {

                }

                break;
        }
    }

    /**
     * Both branches parse the reply as JSON and show its "message" text, whether or not status
     * equals the string "true". A boolean status fails that string comparison and takes the else
     * branch, which shows the same toast. A reply that is not JSON, or lacks status or message,
     * throws JSONException; the exception is printed and no toast appears.
     */
    @Override
    public void onTaskComplete(String result, int request) {
        switch (request) {
            case GET_APPLY_CLASS_RESPONSE:
                // Writes the raw server reply to standard output before it is parsed.
                System.out.println("GET_APPLY_CLASS_RESPONSE:-" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.get("status").equals("true")) {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            // Trial replies are handled the same way as registration replies.
            case GET_Trial_CLASS_RESPONSE:
                System.out.println("GET_Trial_CLASS_RESPONSE:-" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.get("status").equals("true")) {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
