/*
 * Shows students in a RecyclerView, one row per UserDTO, and runs the tutor's actions on them:
 * confirming admission, messaging, calling, showing details and disconnecting from classes.
 * onBindViewHolder fills each row and stores the student's fields as keyed tags on the row view,
 * which the click handlers later read back. Server calls go through RequestCall with a request
 * code, and onTaskComplete dispatches on that code. A successful disconnect (code 3) triggers a
 * full reload of the student list (code 2). The users list is shared by binding, the click
 * handlers, the response handler and UserFilter, which replaces its contents on each search.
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
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Chat;
import pws.nactus.R;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.holders.MapStudentHolder;
import pws.nactus.util.CommonUtil;

/**
 * Acts as its own click listener, server response listener and filter source, so one instance
 * handles row taps, map-button taps and every request code it sends.
 */
public class MapStudentAdapter  extends RecyclerView.Adapter implements View.OnClickListener,AsyncTaskCompleteListener<String>, Filterable {
    private Context context;
    private ArrayList<UserDTO> users;
    private String classId;
    /**
     * The positions in this array and in joiningOptions must match the case numbers in the two
     * switch blocks inside onClick; reordering one without the other runs the wrong action.
     */
    private String[] studentOptions = {"Send a message", "Disconnect student", "Call", "More Info..."};
    private String[] joiningOptions = {"Send a message", "Call", "More Info..."};
    private String[] callOnlyOptions = {"Call"};
    private boolean isStudentList;
    /**
     * Built lazily by getFilter from a copy of the current list, and set to null whenever users is
     * replaced so that the next search starts from the new data.
     */
    UserFilter userFilter;
    private boolean IsJoining;
    private Tracker mTracker;
    /**
     * Request code for the unblock call; it must differ from 1, 2 and 3, which the other requests
     * use, so that onTaskComplete picks the right case.
     */
    private final int USER_UNBLOCK=123;
    /**
     * Holds the id sent in the last unblock request so the response handler, which only receives
     * the JSON text, can find the row to update.
     */
    private int blocked_userId = 0;

    /**
     * Constructor for mapping students to a class: classId is sent as class_id when an admission
     * is confirmed. IsJoining stays false, so rows are tagged with getId and a row tap shows the
     * four-item student menu.
     */
    public MapStudentAdapter(Context context,boolean isStudentList,ArrayList<UserDTO> dtos,String classId,int userID,Tracker tracker){
        this.isStudentList = isStudentList;
        this.context = context;
        this.users = dtos;
        this.classId = classId;
        this.userID = userID;
        mTracker = tracker;
    }

    /**
     * Swaps in a new list and drops the cached filter, because that filter holds a copy of the old
     * list and would otherwise restore stale rows. The caller must still notify the adapter.
     */
    public void setUsers(ArrayList<UserDTO> dtos){
        this.users = dtos;
        userFilter = null;
    }

    private int userID;

    /**
     * Constructor without a class id. With isJoin true, rows are tagged with getStudent_id, and a
     * row tap shows the three-item menu that has no disconnect action.
     */
    public MapStudentAdapter(Context context,boolean isStudentList,ArrayList<UserDTO> dtos,int userID,boolean isJoin,Tracker tracker){
        this.isStudentList = isStudentList;
        this.context = context;
        this.users = dtos;
        this.userID = userID;
        this.IsJoining = isJoin;
        mTracker=tracker;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_student_item, parent, false);
        return new MapStudentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MapStudentHolder mapStudentHolder = (MapStudentHolder) holder;
        mapStudentHolder.studentName.setText(users.get(position).getName());
        // The id tag used to open a chat comes from student_id in joining mode and from id
        // otherwise.
        if(IsJoining) {
            holder.itemView.setTag(R.string.id, users.get(position).getStudent_id());
        } else{
            holder.itemView.setTag(R.string.id, users.get(position).getId());
        }
        holder.itemView.setTag(R.string.name, users.get(position).getName());

        // sendMessage reads back the phone, image, user name and license tags to fill the
        // ChatUser, so these keys and value types must match the casts there; the license tag must
        // stay a Boolean.
        holder.itemView.setTag(R.string.phone, users.get(position).getMobile());
        holder.itemView.setTag(R.string.image, users.get(position).getImage());
        holder.itemView.setTag(R.integer.blocked, users.get(position).getIs_blocked());
        holder.itemView.setTag(R.string.userName, users.get(position).getUsername());
        holder.itemView.setTag(R.string.license_status, users.get(position).isLicense_status());

        // A missing or empty e-mail shows N/A instead of a blank field.
        if(users.get(position).getEmail()==null || users.get(position).getEmail().length()==0)
            mapStudentHolder.emailName.setText("N/A");
        else  mapStudentHolder.emailName.setText(users.get(position).getEmail());

        mapStudentHolder.contactNo.setText(users.get(position).getOrg_mobile());

        // Picasso loads into a recycled view, so the else branch cancels any request still pending
        // for it; otherwise an earlier row's image could arrive late and replace the default icon.
        if (users.get(position).getImage()!=null) {
        Picasso.with(context).load(users.get(position).getImage())  //image url
                .resize((int) (context.getResources().getDimension(R.dimen.load_small_image)),
                        (int) (context.getResources().getDimension(R.dimen.load_small_image)))
                .into(mapStudentHolder.circularImageView);
        } else {
            Picasso.with(context).cancelRequest(mapStudentHolder.circularImageView);
            mapStudentHolder.circularImageView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        // Sets the title from the user record; in the student list the class block below
        // overwrites this text with the joined class names.
        if (users.get(position).getClass_title()!=null){
            mapStudentHolder.className.setText(users.get(position).getClass_title());
        }
        // Student lists hide the map button, show class names and make the whole row clickable.
        // Other lists hide the class block, and only the map button reacts to taps.
        if (isStudentList){

            mapStudentHolder.mapStudent.setVisibility(View.GONE);
            if (users.get(position).getClasses() != null) {
                ArrayList<SpannableString> spannables = new ArrayList<>();


                // When the user is flagged as disconnected, nothing is added to spannables, so the
                // class line is cleared by the empty check below.
                if (users.get(position).isDisconnected_status() ) {

                    for(ClassDTO classDTO : users.get(position).getClasses()) {

                        if(classDTO.isDisconnected_status() == true) {

                            SpannableString sbc = new SpannableString(classDTO.getTitle());
                            sbc.setSpan(new StrikethroughSpan(), 0, classDTO.getTitle().length(), 0);
                            if (classDTO.isIs_delete() == true) {
                                sbc.setSpan(new ForegroundColorSpan(Color.RED), 0, classDTO.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                } else {


                    // Only connected classes are listed; a disconnected one gets a strike-through
                    // span but is not added. Deleted classes are colored red, and a span set on
                    // sbc after it was added still shows, because the list holds the same object.
                    for (ClassDTO classDTO : users.get(position).getClasses()) {
                        SpannableString sbc = new SpannableString(classDTO.getTitle());

                        if (classDTO.isDisconnected_status()) {
                            sbc.setSpan(new StrikethroughSpan(), 0, classDTO.getTitle().length(), 0);
                        } else {
                            spannables.add(sbc);
                        }

                        if (classDTO.isIs_delete() == true) {
                            sbc.setSpan(new ForegroundColorSpan(Color.RED), 0, classDTO.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // An empty list clears the text so a recycled row does not keep another student's
                // classes.
                if (spannables.size() == 0) {
                    mapStudentHolder.className.setText("");

                } else {
                    // Makes room for n titles and n-1 separators: three classes give five entries
                    // (title, ", ", title, ", ", title). TextUtils.concat keeps each title's spans
                    // in the joined text.
                    CharSequence[] cs = new CharSequence[spannables.size() + spannables.size() - 1];
                    int count = 0;

                    for (int i = 0; i < spannables.size(); i++) {
                        cs[count] = spannables.get(i);
                        count++;
                        if (i != spannables.size() - 1) {
                            cs[count] = ", ";
                            count++;
                        }
                    }
                    mapStudentHolder.className.setText(TextUtils.concat(cs), TextView.BufferType.SPANNABLE);
                }
            }
            holder.itemView.setOnClickListener(this);
        }else {
            mapStudentHolder.classLayout.setVisibility(View.GONE);
        }

        // This plain, unkeyed tag is separate from the keyed tags above. onClick reads it back as
        // the UserDTO, from either the row or the map button.
        holder.itemView.setTag(users.get(position));
        mapStudentHolder.mapStudent.setTag(users.get(position));
        mapStudentHolder.mapStudent.setOnClickListener(this);
        if(users.get(position).isLicense_status()) {
            mapStudentHolder.txtLicese.setText("Licensed");
        } else {
            mapStudentHolder.txtLicese.setText("Unlicensed");
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onClick(final View v) {
        // Both the row and the map button carry the UserDTO as their plain tag, so dto is the
        // record that was bound at that position.
        final UserDTO dto = (UserDTO) v.getTag();
        // The map button asks for confirmation and then sends updatemap with status 1 under
        // request code 1.
        if (v.getId() == R.id.btn_map_students){
            try{
                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new
                        android.support.v7.app.AlertDialog.Builder(context);

                alertDialogBuilder.setMessage("Are you sure that student has taken admission in this class?");

                alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        HashMap<String,String> params = new HashMap<>();
                        params.put("action", "updatemap");
                        params.put("class_id",classId);
                        params.put("student_id",String.valueOf(dto.getId()));
                        params.put("tutor_id",String.valueOf(userID));
                        params.put("status", String.valueOf(1));
                        new RequestCall(context, params, null, MapStudentAdapter.this, 1);
                        // The student is removed and the list refreshed right after the request is
                        // started, without waiting for its reply; case 1 in onTaskComplete only
                        // shows the server message.
                        users.remove(dto);
                        notifyDataSetChanged();
                    }
                });

                alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

                android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }catch(Exception e){}
        }else{
            // A row tap shows an options menu whose items depend on IsJoining.
            AlertDialog.Builder builder = new AlertDialog.Builder(context,android.R.style.Theme_Holo_Light_Dialog);
            builder.setTitle("Brightpath Learning Center");

            if (IsJoining){
                builder.setItems(joiningOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                sendMessage(dto, v);
                                break;
                            case 1:
                                actionCall(dto, v);
                                break;
                            case 2:
                               openMoreInfo(dto);
                                break;
                        }
                    }
                });
            }else {
                builder.setItems(studentOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                sendMessage(dto, v);
                                break;
                            case 1:
                                disconnectUserFromClass(dto, v);
                                break;
                            case 2:
                                actionCall(dto, v);
                                break;
                            case 3:
                                openMoreInfo(dto);
                                break;
                        }
                    }
                });
            }

            Dialog dialog = builder.create();
            // Makes the dialog's window background transparent.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        }

    }

    /**
     * Opens a chat only if the student still has a connected class and holds a license; otherwise
     * a toast names the check that failed.
     */
    private void sendMessage(UserDTO dto, View v) {
        // without class data the user counts as disconnected
        boolean allDisconnected = true;
        if (dto.getClasses() != null) {
            // Counts disconnected classes. If every class is disconnected, or the list is empty
            // (zero equals zero), allDisconnected stays true. Example: 2 classes with 1
            // disconnected give disCount 1, not 2, so messaging goes ahead.
            int disCount = 0;
            for (ClassDTO classDTO : dto.getClasses()) {
                if (classDTO.isDisconnected_status()) {
                    disCount++;
                }
            }
            if (disCount != dto.getClasses().size()) {
                allDisconnected = false;
            }
        }
        if (allDisconnected){
            Toast.makeText(v.getContext(), v.getContext().getString(R.string.message_disconnected_user), Toast.LENGTH_SHORT).show();
        }else if (!dto.isLicense_status()){
            Toast.makeText(v.getContext(), v.getContext().getString(R.string.message_unlicensed_user), Toast.LENGTH_SHORT).show();
        }
        else {
            // Builds the chat target from the keyed tags that onBindViewHolder stored on the row,
            // so v must be a row view bound by that method.
            ChatUser user = new ChatUser();
            user.setId((int) v.getTag(R.string.id));
            user.setFirst_name((String) v.getTag(R.string.name));

            user.setPhoneNo((String) v.getTag(R.string.phone));
            user.setImage((String) v.getTag(R.string.image));
            user.setUsername((String) v.getTag(R.string.userName));
            user.setLicense_status((Boolean) v.getTag(R.string.license_status));
            Intent in = new Intent(context, Chat.class);
            in.putExtra("user_object", user);
            context.startActivity(in);
        }
    }

    /**
     * Dials the org mobile number, not the mobile stored in the phone tag. Without CALL_PHONE it
     * only requests the permission with code 26, so no call is placed on that tap. The context
     * must be an Activity for that cast.
     */
    private void actionCall(UserDTO dto, View v) {
        if(dto!=null && dto.getOrg_mobile()!=null) {
            int hasCallPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CALL_PHONE);
            if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.CALL_PHONE},
                        26);
            } else {
                Intent i = new Intent(Intent.ACTION_CALL);
                i.setData(Uri.parse("tel:" + dto.getOrg_mobile()));
                context.startActivity(i);
            }
        }else{
            CommonUtil.showOkDialog(context,"Brightpath Learning Center","Contact number not available.");
        }
    }

    /**
     * Shows a dialog with enrollment and family details, plus one row per custom field.
     */
    private void openMoreInfo(UserDTO dto) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_custom_dialog_more_info);
        dialog.setTitle("More Info");

        TextView tvEnrollmentId = (TextView) dialog.findViewById(R.id.tvEnrollmentId);
        TextView tvFatherName = (TextView) dialog.findViewById(R.id.tvFatherName);
        TextView tvMotherName = (TextView) dialog.findViewById(R.id.tvMotherName);
        TextView tvGender = (TextView) dialog.findViewById(R.id.tvGender);
        TextView tvDOB = (TextView) dialog.findViewById(R.id.tvDOB);
        TextView tvCategory = (TextView) dialog.findViewById(R.id.tvCategory);
        LinearLayout llCategory = (LinearLayout) dialog.findViewById(R.id.llCategory);

        // Writes N/A into the UserDTO itself, so the placeholders stay in the list record after
        // the dialog closes. An enrollment id of "0" also counts as missing.
        if (dto.getEnroll_id() == null || dto.getEnroll_id().isEmpty() || dto.getEnroll_id().equalsIgnoreCase("0")){
            dto.setEnroll_id("N/A");
        }
        if (dto.getFname() == null || dto.getFname().isEmpty()){
            dto.setFname("N/A");
        }
        if (dto.getMname() == null || dto.getMname().isEmpty()){
            dto.setMname("N/A");
        }
        if (dto.getGender() == null || dto.getGender().isEmpty()){
            dto.setGender("N/A");
        }
        if (dto.getDob() == null || dto.getDob().isEmpty()){
            dto.setDob("N/A");
        }
        if (dto.getCategory_name() == null || dto.getCategory_name().isEmpty()){
            dto.setCategory_name("N/A");
        }

        tvEnrollmentId.setText(dto.getEnroll_id());
        tvFatherName.setText(dto.getFname());
        tvMotherName.setText(dto.getMname());
        tvGender.setText(dto.getGender());

        //string to date
        String strDate = dto.getDob();
        // Converts yyyy-MM-dd to dd MMM yyyy; for example, 2001-03-05 becomes 05 Mar 2001 in an
        // English locale. If parsing fails, the stack trace is printed and the DOB field keeps its
        // layout text.
        if (!strDate.equalsIgnoreCase("N/A")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = formatter.parse(strDate);

                //date to string
                SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMM yyyy");
                String strDate1 = formatter1.format(date);
                System.out.println(strDate1);
                tvDOB.setText(strDate1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            tvDOB.setText(strDate);
        }

        tvCategory.setText(dto.getCategory_name());


        // The context must be an Activity for this cast.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        // Each custom field entry is read as a Gson LinkedTreeMap, and one row view is inflated
        // and added per entry.
        if (dto.getCustom_field_arr() != null) {
            for (int i = 0; i < dto.getCustom_field_arr().size(); i++) {

                View view = inflater.inflate(R.layout.row_user_category, null);

                TextView key = (TextView) view.findViewById(R.id.key);
                TextView value = (TextView) view.findViewById(R.id.value);

                LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) dto.getCustom_field_arr().get(i);
                Set set2 = map.keySet();
                Iterator iterator2 = set2.iterator();
                // Every key rewrites the same two TextViews, so an entry with several keys shows
                // only its last pair; a null or empty value shows N/A.
                while (iterator2.hasNext()) {
                    String mapKey = (String) iterator2.next();
                    System.out.println("Value of " + mapKey + " is: " + map.get(mapKey));
                    key.setText(mapKey);
                    if (map.get(mapKey)!=null && !map.get(mapKey).toString().isEmpty()) {
                        value.setText(""+map.get(mapKey));
                    }else{
                        value.setText("N/A");
                    }
                }

                llCategory.addView(view);
            }
        }

        dialog.show();
        // Makes the shown dialog span the full width and wrap its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Logs an analytics event, then lets the tutor tick which still-connected classes to leave.
     * With no class data nothing more happens; if every class is already disconnected, a toast
     * says so.
     */
    private void disconnectUserFromClass(final UserDTO dto, final View v) {  mTracker.send(new HitBuilders.EventBuilder().setLabel("Disconnect Student").setCategory("Disconnect Student").setAction("Disconnect Student").build());
        if (dto.getClasses() != null) {
            final ArrayList<ClassDTO> selectedArray = new ArrayList<ClassDTO>();
            for (ClassDTO classDTO : dto.getClasses()) {
                if (!classDTO.isDisconnected_status()) {
                    selectedArray.add(classDTO);
                }
            }
            if (selectedArray.isEmpty()) {
                Toast.makeText(v.getContext(), "Classes Already Disconnected!", Toast.LENGTH_SHORT).show();
            } else {
                String[] classList = new String[selectedArray.size()];
                for (int i = 0; i < selectedArray.size(); i++) {
                    classList[i] = selectedArray.get(i).getTitle();
                }

                // checked starts all false and is handed to the dialog, which keeps it in step
                // with the ticks. selectedClassIds is a one-slot array so that the inner listener
                // can store a value for the Ok handler to read.
                final boolean[] checked = new boolean[selectedArray.size()];
                final String[] selectedClassIds = new String[1];

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Select class to disconnect");


                // add a checkbox list
                builder.setMultiChoiceItems(classList, checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // Rebuilds the comma-separated id list from every ticked box on
                                // each change: with ids 4, 7 and 9 and the first and last ticked,
                                // the result is "4,9".
                                StringBuilder builder1 = new StringBuilder();
                                for (int i = 0; i < selectedArray.size(); i++) {
                                    if (checked[i]) {
                                        if (builder1.toString().length() != 0) {
                                            builder1.append(",");
                                        }
                                        builder1.append(selectedArray.get(i).getId());
                                    }
                                }
                                // the selected class ids are kept for the Ok button
                                selectedClassIds[0] = builder1.toString();
                            }
                        });
// add OK button
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // If no box was ever ticked, the ids are still null, and disconnectUser
                        // only shows a toast when Yes is pressed.
                        disconnectUser(dto.getId(), userID, selectedClassIds[0]);
                    }
                });

// create and show the alert dialog
                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Asks for a second confirmation, then sends updatemap with status 0 under request code 3.
     * classIds is the comma-separated list built in disconnectUserFromClass.
     */
    public void disconnectUser(final int studentId,final int id,final String classIds){
        try{
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new
                    android.support.v7.app.AlertDialog.Builder(context);

            alertDialogBuilder.setMessage("Are you sure you want to disconnect this student from class?");

            alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,int muId) {
                    if (classIds != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "updatemap");
                        params.put("class_id", classIds);
                        params.put("student_id", String.valueOf(studentId));
                        params.put("tutor_id", String.valueOf(id));
                        params.put("status", String.valueOf(0));
                        new RequestCall(context, params, null, MapStudentAdapter.this, 3);
                        dialog.cancel();
                    }else{
                        Toast.makeText(context,"Please select class first",Toast.LENGTH_LONG).show();
                    }
                }
            });

            alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                }
            });

            android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }catch(Exception e){}
    }
    /**
     * Confirms an unblock. The request is sent only when the network is connected, but the
     * analytics event is sent either way.
     */
    private void showUnBlockedDialog(final int id) {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder =
                new android.support.v7.app.AlertDialog.Builder(context);

        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure to Unblock this user.")

                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the request so that case USER_UNBLOCK can find the row. A
                        // second unblock started before the first reply overwrites it.
                        blocked_userId = id;
                        if (CommonUtil.isNetworkConnected(context)) {

                            HashMap<String, String> params = new HashMap<>();
                            params.put("action", "unblock_user");
                            params.put("user id", String.valueOf(userID));
                            params.put("block_user_id", String.valueOf(id));
                            new RequestCall(context, params, null, MapStudentAdapter.this, USER_UNBLOCK);
                        }
                        mTracker.send(new HitBuilders.EventBuilder().setLabel("UnBlock (Confirm)").setCategory("UnBlock (Confirm)").setAction("UnBlock (Confirm)").build());
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        mTracker.send(new HitBuilders.EventBuilder().setLabel("Block (Cancel)").setCategory("Block (Cancel)").setAction("Block (Cancel)").build());
                    }
                });

        // create alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Receives each server reply with the request code that was passed to RequestCall, and handles
     * it by that code.
     */
    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case 1:
                try {
                    JSONObject object = new JSONObject(result);
                    boolean status = object.getBoolean("status");
                    // The server message is shown whether or not the status is true; the student
                    // was already removed when the request was sent.
                    if (status) {
                        notifyDataSetChanged();
                    }
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), object.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(result);

                        // Here status is read as an int, whereas cases 1 and 3 read it as a
                        // boolean.
                        if (jsonObject.getInt("status") == 1) {

                        Type userType = new TypeToken<ArrayList<UserDTO>>() {
                        }.getType();
                        // Rebuilds users as a new list holding only students with at least one
                        // connected class. A student with 3 classes, all disconnected, is dropped;
                        // one with 3 classes and 1 disconnected is kept; one with no classes (0
                        // equals 0) is dropped.
                        users = new ArrayList<UserDTO>();
                        java.util.ArrayList<UserDTO> strdetailInfo = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("student").toString(), userType);
                        for (int i = 0; i < strdetailInfo.size(); i++) {
                            UserDTO userDTO = strdetailInfo.get(i);
                            int clasCount = userDTO.getClasses().size();
                            int statusCount = 0;
                            for (int l=0;l<userDTO.getClasses().size();l++){
                                if (userDTO.getClasses().get(l).isDisconnected_status()){
                                    statusCount++;
                                }
                            }
                            if (clasCount != statusCount) {
                                users.add(strdetailInfo.get(i));
                            }
                        }
                        // The filter is dropped because it copied the old list.
                        userFilter = null;
                        notifyDataSetChanged();
                    } else {
                        // In joining mode, a failed reload only shows the message and keeps the
                        // current rows; otherwise the list is emptied as well.
                        if(IsJoining) {
                            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));
                        }
                        else {
                            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));
                            users = new ArrayList<UserDTO>();
                            userFilter = null;
                            notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject object = new JSONObject(result);
                    boolean status = object.getBoolean("status");
                    // A successful disconnect reloads the tutor's connected students (status 1)
                    // under request code 2, so the list reflects the new class links.
                    if (status) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "tutorClassStudent");
                        params.put("status", String.valueOf(1));
                        params.put("tutor_id", String.valueOf(userID));
                        new RequestCall(context, params, null, MapStudentAdapter.this, 2);
                    }


                    CommonUtil.errorAleart(context,context.getResources().getString(R.string.app_name),object.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case USER_UNBLOCK:
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {

                        // Marks the first row whose id matches blocked_userId as unblocked, then
                        // stops searching.
                        for (int i = 0; i < users.size(); i++) {

                            if (users.get(i).getId() == blocked_userId) {

                                users.get(i).setIs_blocked(0);
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public Filter getFilter() {
        // Creates the filter once per list. It keeps its own copy of the rows taken at creation,
        // so each search runs against the full list even after earlier searches shrank users.
        if(userFilter==null)
            userFilter=new UserFilter(this,users);
        return userFilter;
    }

    /**
     * Searches by name or mobile number and writes the result back into the adapter's own list.
     */
    private class UserFilter extends Filter
    {
        private final MapStudentAdapter adapter;
        private final ArrayList<UserDTO> originalList;

        private UserFilter(MapStudentAdapter adapter, ArrayList<UserDTO> originalList) {
            super();
            this.adapter = adapter;
            // A copy is needed because publishResults clears and refills adapter.users; filtering
            // against that same list would lose rows after the first search.
            this.originalList = new ArrayList<UserDTO>(originalList);
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<UserDTO> filteredList = new ArrayList<UserDTO>();
            final FilterResults results = new FilterResults();
            // An empty constraint restores every row from the copy.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Case-insensitive substring match on the trimmed text: "98" keeps every student
                // whose name or mobile number contains 98.
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for (final UserDTO model : originalList) {
                    if (model.getName().toLowerCase().contains(filterPattern) || (model.getMobile() != null && model.getMobile().toLowerCase().contains(filterPattern))) {
                        filteredList.add(model);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Changes the contents in place rather than swapping the list, so the list passed to
            // the constructor or setUsers changes too while it is still current.
            adapter.users.clear();
            adapter.users.addAll((ArrayList<UserDTO>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
