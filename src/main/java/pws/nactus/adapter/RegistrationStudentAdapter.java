/*
 * Shows a tutor's pending student registration requests in a RecyclerView and lets the tutor
 * connect a student to classes, reject the request, or call the student. Tapping a row opens a
 * three-item menu. Connect and reject each may open a class picker, then a yes/no confirmation,
 * and then send an "updatemap" request with status 1 or 0. The fields pos, class_count and
 * classes_size carry the tapped row, the chosen class ids and the student's class total from those
 * dialogs into onTaskComplete. There, the row is removed if every class was handled, or the list
 * is fetched again, and an ACTION_NEW_MAPED broadcast is sent.
 */
package pws.nactus.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.dto.RegistrationDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.holders.MapStudentHolder;
import pws.nactus.util.CommonUtil;

/**
 * Acts as its own network listener: each request passes this adapter plus a request code, and
 * onTaskComplete switches on that code.
 */
public class RegistrationStudentAdapter extends RecyclerView.Adapter implements AsyncTaskCompleteListener<String> {
    private Context context;
    /**
     * Backing list; row positions index straight into it, and onTaskComplete may replace it or
     * remove entries from it.
     */
    private ArrayList<RegistrationDTO> users;
    /**
     * Sent as tutor_id in every request this adapter builds.
     */
    private int userId;
    /**
     * Index of the row whose menu was last opened; onTaskComplete removes this index after a
     * successful connect or reject that covered all classes.
     */
    int pos;
    /**
     * Google Analytics tracker used for the approve and reject events.
     */
    Tracker mTracker;
    /**
     * Menu labels; their order must match the switch in the menu listener (0 connect, 1 reject, 2
     * call).
     */
    private String[] arg = {"Map student", "Reject Request", "Call"};

    public RegistrationStudentAdapter(Context context, ArrayList<RegistrationDTO> users, int userId, Tracker mTracker) {
        this.context = context;
        this.users = users;
        this.userId = userId;
        this.mTracker = mTracker;

    }

    /**
     * Assigned only when a code 4 reply succeeds, to a second adapter built over the newly parsed
     * list.
     */
    RegistrationStudentAdapter reg_adapter;

    /**
     * Asks for the tutor's still-unmapped students with request code 4; the reply replaces the
     * list in the case 4 branch of onTaskComplete.
     */
    public void getStudentListRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "tutorUnmapedStudent");
        params.put("tutor_id", String.valueOf(userId));
        RequestCall call = new RequestCall(context, params, null, RegistrationStudentAdapter.this, 4);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.map_student_item_new, viewGroup, false);
        MapStudentHolder mapStudentHolder = new MapStudentHolder(view);


        return mapStudentHolder;
    }

    /**
     * Fills a recycled holder from users at this position, so every view field is set on both
     * branches to clear values left from an earlier row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MapStudentHolder viewHolder2 = (MapStudentHolder) viewHolder;
        viewHolder2.studentName.setText(users.get(position).getName());
        // Stores id, name, phone, image and position on the item view, keyed by string resource
        // ids, for code that reads them back from the view.
        viewHolder.itemView.setTag(R.string.id, users.get(position).getId());
        viewHolder.itemView.setTag(R.string.name, users.get(position).getName());
        viewHolder.itemView.setTag(R.string.phone, users.get(position).getMobile());
        viewHolder.itemView.setTag(R.string.image, users.get(position).getImage());
        viewHolder.itemView.setTag(R.string.position, position);

        // A null or empty email shows as "N/A".
        if (users.get(position).getEmail() == null || users.get(position).getEmail().length() == 0) {
            viewHolder2.emailName.setText("N/A");
        } else {
            viewHolder2.emailName.setText(users.get(position).getEmail());
        }
        viewHolder2.contactNo.setText(users.get(position).getOrg_mobile());
        // Picasso loads the image into a square whose side is the load_small_image dimension.
        if (users.get(position).getImage() != null) {
            Picasso.with(context)
                    .load(users.get(position).getImage())
                    .resize((int)context.getResources().getDimension(R.dimen.load_small_image),(int)context.getResources().getDimension(R.dimen.load_small_image))
                    .into(viewHolder2.circularImageView);
        } else {
            // Cancelling first stops a pending load for the row that used this holder before from
            // filling the image after the default icon is set.
            Picasso.with(context).cancelRequest(viewHolder2.circularImageView);
            viewHolder2.circularImageView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        if (users.get(position).getClass_title() != null) {
            viewHolder2.className.setText(users.get(position).getClass_title());
        } else {
            viewHolder2.className.setText("");
        }



        // The listener captures the bind-time position, so it can go stale if the list changes
        // without a rebind.
        viewHolder2.main_layout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Saved to a field because the network reply that later removes the
                            // row arrives in onTaskComplete, outside this listener.
                            pos=position;
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
                            builder.setTitle("Lakeview Study Hub");
                            builder.setItems(arg, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0: {
                                            disconnectUserFromClass(users.get(pos));

                                        }
                                        break;
                                        case 1: {
                                            rejectRequest(users.get(pos));
                                        }
                                        break;
                                        case 2: {
                                            if (users != null && users.get(position).getOrg_mobile() != null) {
                                                // Without CALL_PHONE, the code asks for it with
                                                // request code 26 and returns, so the user must
                                                // choose Call again after granting; the cast needs
                                                // the context to be an Activity.
                                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 26);
                                                    return;
                                                }
                                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                                callIntent.setData(Uri.parse("tel:" + users.get(position).getOrg_mobile()));
                                                context.startActivity(callIntent);
                                            } else {
                                                CommonUtil.showOkDialog(context, "Lakeview Study Hub", "Contact number not available.");
                                            }

                                        }
                                        break;

                                        default:
                                            break;

                                    }
                                }
                            });
                            Dialog dialog = builder.create();
                            // A transparent window background lets the Holo dialog theme draw its
                            // own frame.
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.show();
                        } catch (Exception e) {
                        }

                    }
                });


    }

    /**
     * Reject flow: with several classes the tutor picks which ones in a multi-choice dialog; with
     * exactly one, its id is used directly; with a null or empty class list nothing happens.
     */
    private void rejectRequest(RegistrationDTO userDTO) {
        if (userDTO.getClasses() != null) {
            if (userDTO.getClasses().size() > 1) {
                final String[] classArray = new String[userDTO.getClasses().size()];
                final boolean[] classes = new boolean[classArray.length];
                for (short i = 0; i < classArray.length; i++) {
                    classArray[i] = userDTO.getClasses().get(i).getTitle();
                }
                // Compared in onTaskComplete with the number of ids sent, to decide between
                // dropping the row and fetching the list again.
                classes_size = userDTO.getClasses().size();
                // Final holder shared by the checkbox listener and the Ok button, since a local
                // String could not be reassigned from inside the listeners.
                final StringBuilder selectedIds = new StringBuilder();
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Select class to reject request");
                builder.setMultiChoiceItems(classArray, classes, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // selectedIds carries the comma-separated ids of the selected classes
                        StringBuilder stringBuilder = new StringBuilder();
                        // Rebuilds the id list from scratch on each toggle, reading the classes
                        // array as the record of checked boxes; e.g. boxes 0 and 2 checked, with
                        // class ids 7 and 9, give "7,9".
                        for (short i = 0; i < classArray.length; i++) {
                            if (classes[i]) {
                                if (stringBuilder.toString().length() != 0) {
                                    stringBuilder.append(",");
                                }
                                stringBuilder.append(userDTO.getClasses().get(i).getId());
                            }
                        }
                        selectedIds.setLength(0);
                        selectedIds.append(stringBuilder);
                        // This reject event is sent on every checkbox toggle, not when Ok is
                        // pressed.
                        mTracker.send(new HitBuilders.EventBuilder().setLabel("Registration Reject").setCategory("Registration Reject").setAction("Registration Reject").build());

                    }
                });
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // An empty selection is passed as null, so the confirmation's Yes button
                        // shows "Please select class first" and sends nothing.
                        disconnectUser(userDTO.getStudent_id(), userId, selectedIds.length() == 0 ? null : selectedIds.toString());
                    }
                });

                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            } else if (!userDTO.getClasses().isEmpty()) {
                classes_size=1;
                disconnectUser(userDTO.getStudent_id(), userId, userDTO.getClasses().get(0).getId() + "");
            }
        }
    }

    /**
     * Comma-separated class ids from the last confirmation, split in onTaskComplete to count how
     * many classes the reply covers.
     */
    String class_count;

    /**
     * Asks for confirmation, then sends "updatemap" with status "0" and request code 5; No only
     * closes the dialog.
     */
    public void disconnectUser(final int studentId, final int id, final String classIds) {
        class_count = classIds;
        try {
            android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(context);

            builder1.setMessage("Are you sure you want to reject this request from class?");
            builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A null classIds means no class was chosen, so a toast is shown instead of a
                    // request and the dialog stays open.
                    if (classIds != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "updatemap");
                        params.put("class_id", classIds);
                        params.put("student_id", String.valueOf(studentId));
                        params.put("tutor_id", String.valueOf(id));
                        params.put("status", "0");
                        RequestCall call = new RequestCall(context, params, null, RegistrationStudentAdapter.this, 5);
                        dialog.cancel();
                    } else {
                        Toast.makeText(context, "Please select class first", Toast.LENGTH_LONG).show();
                    }
                }
            });

            builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            android.support.v7.app.AlertDialog alert11 = builder1.create();
            alert11.show();
        } catch (Exception e) {
        }
    }


    /**
     * Reads users at call time, so it follows a list replaced in onTaskComplete.
     */
    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Connect flow, run from menu item 0 and shaped like rejectRequest, but it finishes in
     * connectUser; it also stores the student in the static userDTO_c when there are several
     * classes.
     */
    private void disconnectUserFromClass(RegistrationDTO userDTO) {
        if (userDTO.getClasses() != null) {

            if (userDTO.getClasses().size() > 1) {


                final String[] classArray = new String[userDTO.getClasses().size()];
                userDTO_c = userDTO;
                classes_size = userDTO.getClasses().size();
                final boolean[] classes = new boolean[classArray.length];

                for (short i = 0; i < classArray.length; i++) {
                    classArray[i] = userDTO.getClasses().get(i).getTitle();
                }
                final StringBuilder selectedIds = new StringBuilder();
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Select class to connect");
                builder.setMultiChoiceItems(classArray, classes, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // selectedIds carries the comma-separated ids of the selected classes
                        StringBuilder stringBuilder = new StringBuilder();
                        for (short i = 0; i < classArray.length; i++) {
                            if (classes[i]) {
                                if (stringBuilder.toString().length() != 0) {
                                    stringBuilder.append(",");
                                }
                                stringBuilder.append(userDTO.getClasses().get(i).getId());
                            }
                        }
                        selectedIds.setLength(0);
                        selectedIds.append(stringBuilder);

                    }
                });
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Null for an empty selection, handled the same way as in the reject flow.
                        connectUser(userDTO.getStudent_id(), userId, selectedIds.length() == 0 ? null : selectedIds.toString());
                        // The approve event is sent once, when Ok is pressed.
                        mTracker.send(new HitBuilders.EventBuilder().setLabel("Registration Approve").setCategory("Registration Approve").setAction("Registration Approve").build());

                    }
                });

                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            } else if (!userDTO.getClasses().isEmpty()) {
                classes_size=1;
                connectUser(userDTO.getStudent_id(), userId, userDTO.getClasses().get(0).getId() + "");
            }
        }
    }

    /**
     * Class count of the student being processed; set to 1 on the single-class paths so the split
     * count of one id matches it.
     */
    int classes_size;

    /**
     * Same confirmation as disconnectUser, but it sends status "1" with request code 3.
     */
    public void connectUser(final int studentId, final int id, final String classIds) {
        try {
            class_count = classIds;
            android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(context);

            builder1.setMessage("Are you sure you want to connect this student in class?");
            builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (classIds != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "updatemap");
                        params.put("class_id", classIds);
                        params.put("student_id", String.valueOf(studentId));
                        params.put("tutor_id", String.valueOf(id));
                        params.put("status", "1");
                        RequestCall call = new RequestCall(context, params, null, RegistrationStudentAdapter.this, 3);
                        dialog.cancel();
                    } else {
                        Toast.makeText(context, "Please select class first", Toast.LENGTH_LONG).show();
                    }
                }
            });

            builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            android.support.v7.app.AlertDialog alert11 = builder1.create();
            alert11.show();
        } catch (Exception e) {
        }
    }

    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    public static RegistrationDTO userDTO_c;

    /**
     * Dispatches replies by request code: 3 is connect, 5 is reject, 4 is the unmapped-student
     * reload, and 1 and 2 handle other replies with a status and a message.
     */
    @Override
    public void onTaskComplete(String message, int requestCode) {
        switch (requestCode) {
            // A boolean status that is true only triggers a redraw; the server message is shown
            // either way.
            case 1: {

                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.getBoolean("status")) {
                        notifyDataSetChanged();
                    }
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } break;
            // A status of 1 replaces the list with the parsed "student" array; any other status
            // shows the message and empties the list.
            case 2: {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.getInt("status") == 1) {
                        Gson gson = CommonUtil.getGson();
                        Type listType = new TypeToken<ArrayList<UserDTO>>() {
                        }.getType();
                        users = (ArrayList<RegistrationDTO>) gson.fromJson(jsonObject.getJSONArray("student").toString(), listType);
                        notifyDataSetChanged();
                    } else {
                        CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));
                        users = new ArrayList<>();
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Connect reply. After a true status, the row at pos is removed only if every class
            // was connected; otherwise the list is loaded again.
            case 3: {
                System.out.println("map_status:-" + message);

                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // e.g. class_count "7,9" splits into 2 entries; with classes_size 2 the
                        // row goes, with 3 it stays and the list is fetched again.
                        String classCount[] = class_count.split(",");
                        if (classCount.length == classes_size) {
                            users.remove(pos);
                            notifyDataSetChanged();
                        } else {
                            getStudentListRequest();

                        }
                        // Reports how many classes were handled and the student's class total to
                        // any receiver registered for ACTION_NEW_MAPED.
                        Intent intent = new Intent();
                        intent.putExtra("count", classCount.length);
                        intent.putExtra("class_size", classes_size);
                        intent.setAction("ACTION_NEW_MAPED");
                        context.sendBroadcast(intent);
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
            break;
            // A status of 1 replaces the list with the parsed "student" array and redraws;
            // otherwise the old list stays and an alert is shown.
            case 4: {
                System.out.println("tutorUnmapedStudent:-" + message);

                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.getInt("status") == 1) {
                        Gson gson = CommonUtil.getGson();
                        Type listType = new TypeToken<ArrayList<RegistrationDTO>>() {
                        }.getType();
                        users = (ArrayList<RegistrationDTO>) gson.fromJson(jsonObject.getJSONArray("student").toString(), listType);
                        reg_adapter = new RegistrationStudentAdapter(context, users, userId, mTracker);
                        notifyDataSetChanged();
                    } else {
                        CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Registration request not available.");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            // Reject reply, with the same row-removal rule and broadcast as the connect reply.
            case 5: {
                System.out.println("map_status:-" + message);

                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        String classCount[] = class_count.split(",");
                        if (classCount.length == classes_size) {
                            users.remove(pos);
                            notifyDataSetChanged();
                        } else {
                            getStudentListRequest();

                        }
                        Intent intent = new Intent();
                        intent.putExtra("count", classCount.length);
                        intent.putExtra("class_size", classes_size);
                        intent.setAction("ACTION_NEW_MAPED");
                        context.sendBroadcast(intent);
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
            default:
        }
    }
}
