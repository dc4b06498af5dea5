/*
 * Lists users as rows showing name, email, contact number, photo and class. In student-list mode,
 * tapping a row offers to message or disconnect the user, and each row's map button confirms
 * before sending an "updatemap" request with status 1. Server replies come back through
 * onTaskComplete, keyed by request code. Code 1 removes the mapped user, code 3 (disconnect)
 * starts a fresh "tutorClassStudent" load with code 2, and code 2 replaces the whole list. A
 * lazily built UserFilter keeps its own snapshot of the users and refills the shared list in
 * place. Whenever the list is replaced, the filter is dropped, so the next getFilter call
 * snapshots the new list.
 */
package pws.nactus.branches.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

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
 * Adapter class used to show all the student related with tutor.
 */
public class BranchMapStudentAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String>, Filterable {
    /**
     * Used for dialogs, Picasso, RequestCall, toasts and starting the Chat activity.
     */
    private Context context;

    /**
     * The list being shown: UserFilter clears and refills this same object, while request code 2
     * replaces the reference.
     */
    private ArrayList<UserDTO> users;
    /**
     * isStudentList hides the map button and enables row taps; IsJoining picks student_id as the
     * chat id and turns off the row menu.
     */
    private boolean isStudentList, IsJoining;

    /**
     * Sent as tutor_id in every map, disconnect and reload request.
     */
    private int userID;
    /**
     * Set only by the second constructor and sent as class_id when mapping; with the first
     * constructor it stays null.
     */
    private String classId;
    /**
     * The user whose map request is in flight; case 1 removes it on success. A second map tap
     * before the reply arrives replaces it.
     */
    private UserDTO pendingMapUser;

    /**
     * IsJoining is set here, while classId is left null.
     */
    public BranchMapStudentAdapter(Context context, boolean isStudentList, ArrayList<UserDTO> users, int userID, boolean IsJoining) {
        this.isStudentList = isStudentList;
        this.context = context;
        this.users = users;
        this.userID = userID;
        this.IsJoining = IsJoining;
    }

    /**
     * Sets classId for map requests; IsJoining keeps its default of false.
     */
    public BranchMapStudentAdapter(Context context, boolean isStudentList, ArrayList<UserDTO> users, String classId, int userID) {
        this.isStudentList = isStudentList;
        this.context = context;
        this.users = users;
        this.classId = classId;
        this.userID = userID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_student_item, parent, false);
        return new MapStudentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MapStudentHolder mapStrudentHolder = (MapStudentHolder) holder;
        // Every field below is read from users at this position, so the list must not shrink
        // between getItemCount and binding.
        mapStrudentHolder.studentName.setText(users.get(position).getName());

        // Joining mode keys the chat id on the student id, and other modes key it on the user id;
        // the other four tags are the same in both modes.
        if (IsJoining) {
            holder.itemView.setTag(R.string.id, users.get(position).getStudent_id());
            holder.itemView.setTag(R.string.name, users.get(position).getName());
            holder.itemView.setTag(R.string.phone, users.get(position).getMobile());
            holder.itemView.setTag(R.string.image, users.get(position).getImage());
            // onClick treats 1 as "blocked by you", 2 as "blocked by this user", and any other
            // value as free to chat.
            holder.itemView.setTag(R.integer.blocked, users.get(position).getIs_blocked());
        } else {
            holder.itemView.setTag(R.string.id, users.get(position).getId());
            holder.itemView.setTag(R.string.name, users.get(position).getName());
            holder.itemView.setTag(R.string.phone, users.get(position).getMobile());
            holder.itemView.setTag(R.string.image, users.get(position).getImage());
            holder.itemView.setTag(R.integer.blocked, users.get(position).getIs_blocked());
        }

        // A null or zero-length email both show "N/A".
        if (users.get(position).getEmail() == null || users.get(position).getEmail().length() == 0) {

            //if email is not available, show 'N/A'.
            mapStrudentHolder.emailName.setText("N/A");
        } else {

            mapStrudentHolder.emailName.setText(users.get(position).getEmail());
        }

        //set the contact number
        mapStrudentHolder.contactNo.setText(users.get(position).getOrg_mobile());

        //whenever any photo available, then show it.
        if (null != users.get(position).getImage()) {
            // The image is resized to the load_small_image dimension, converted to pixels, on both
            // sides.
            Picasso.with(context).load(users.get(position).getImage()).resize((int) context.getResources().getDimension(R.dimen.load_small_image), (int) context.getResources().getDimension(R.dimen.load_small_image)).into(mapStrudentHolder.circularImageView);
        } else {
            // Cancelling first stops a pending load from a recycled holder from replacing the
            // default icon afterwards.
            Picasso.with(context).cancelRequest(mapStrudentHolder.circularImageView);
            mapStrudentHolder.circularImageView.setImageResource(android.R.drawable.sym_def_app_icon);
        }

        // The class title is reset to empty so a recycled row does not keep the previous user's
        // title.
        if (null != users.get(position).getClass_title()) {
            mapStrudentHolder.className.setText(users.get(position).getClass_title());
        } else {
            mapStrudentHolder.className.setText("");
        }

        //in student list mode hide map student button and show the student's classes.
        if (isStudentList) {

            mapStrudentHolder.mapStudent.setVisibility(View.GONE);

            // The class titles are joined with commas, for example classes "Maths" and "Physics"
            // give "Maths,Physics", replacing the single class title set above.
            if (null != users.get(position).getClasses()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (ClassDTO classDTO : users.get(position).getClasses()) {
                    if (!stringBuilder.toString().equals("")) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(classDTO.getTitle());
                }

                mapStrudentHolder.className.setText(stringBuilder.toString());
            }

            // The row listener is attached only in student-list mode; in other modes only the map
            // button reacts.
            holder.itemView.setOnClickListener(this);

        } else {

            // Outside student-list mode, the class area is hidden entirely.
            mapStrudentHolder.classLayout.setVisibility(View.GONE);
        }
        // The plain tag holds the UserDTO; onClick reads it for both row taps and button taps. The
        // keyed tags set above are stored separately and are not overwritten.
        holder.itemView.setTag(users.get(position));
        mapStrudentHolder.mapStudent.setTag(users.get(position));
        // The map button uses the same onClick as the row; onClick tells them apart by view id.
        mapStrudentHolder.mapStudent.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * The index of each label matches the switch cases in onClick: 0 sends a message and 1
     * disconnects.
     */
    private String[] arg = {"Send a message", "Disconnect student"};

    @Override
    public void onClick(final View v) {
        final UserDTO userDTO = (UserDTO) v.getTag();
        // Any view other than the map button is treated as a row tap.
        if (v.getId() != R.id.btn_map_students) {


            // In joining mode, a row tap does nothing.
            if (!IsJoining) {

                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
                    builder.setTitle("Crestview Learning Centre");
                    builder.setItems(arg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {

                                case 0:
                                    // The blocked value is read from the keyed tag on the tapped
                                    // row, which was set during binding.
                                    if (((Integer) v.getTag(R.integer.blocked)) == 1) {
                                        CommonUtil.showOkDialog(context, "Crestview Learning Centre", "This user is blocked by you.");
                                    } else if (((Integer) v.getTag(R.integer.blocked)) == 2) {
                                        CommonUtil.showOkDialog(context, "Crestview Learning Centre", "You are blocked by this user.");

                                    } else {
                                        ChatUser chatUser = new ChatUser();
                                        // The chat id is either the student id or the user id,
                                        // depending on the mode chosen at binding.
                                        chatUser.setId((int) v.getTag(R.string.id));
                                        chatUser.setFirst_name((String) v.getTag(R.string.name));
                                        chatUser.setPhoneNo((String) v.getTag(R.string.phone));
                                        chatUser.setImage((String) v.getTag(R.string.image));
                                        Intent intent = new Intent(context, Chat.class);
                                        intent.putExtra("user_object", chatUser);
                                        context.startActivity(intent);
                                    }


                                    break;

                                case 1:
                                    // Disconnecting uses the UserDTO from the plain tag, because
                                    // it needs the user's class list.
                                    disconnectUserFromClass(userDTO);
                                    break;
                            }
                        }
                    });

                    final Dialog dialog = builder.create();
                    // The window background is made transparent so only the dialog theme's own
                    // frame is drawn.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();

                } catch (Exception e) {

                }
            }
        } else {

            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setMessage("Are you sure that student has taken addmission in this class?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        HashMap<String, String> map = new HashMap<>();
                        // status "1" maps the student to classId; disconnectUser sends the same
                        // action with status "0".
                        map.put("action", "updatemap");
                        map.put("class_id", classId);
                        map.put("student_id", String.valueOf(userDTO.getId()));
                        map.put("tutor_id", String.valueOf(userID));
                        map.put("status", "1");
                        // Saved before the request so that the reply handler for code 1 knows
                        // which user to remove.
                        pendingMapUser = userDTO;
                        // Request code 1 routes the reply to the map branch of onTaskComplete.
                        new RequestCall(context, map, null, BranchMapStudentAdapter.this, 1);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.create().show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * With more than one class, a picker is shown; with exactly one, that class is used directly;
     * with a null or empty list, nothing happens.
     */
    private void disconnectUserFromClass(final UserDTO userDTO) {
        if (null != userDTO.getClasses()) {
            if (userDTO.getClasses().size() > 1) {
                final String[] classArray = new String[userDTO.getClasses().size()];
                // Every entry starts unchecked; the dialog writes each toggle into this array
                // before calling the listener, which is what the loop below reads.
                final boolean[] classes = new boolean[classArray.length];
                for (short i = 0; i < classArray.length; i++) {
                    classArray[i] = userDTO.getClasses().get(i).getTitle();
                }
                // Shared between the choice listener and the Ok button, so Ok sees the ids from
                // the last toggle.
                final StringBuilder selectedIds = new StringBuilder();
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Select class to disconnect");

                //collect the ids of the checked classes into selectedIds
                builder.setMultiChoiceItems(classArray, classes, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog_box, int position, boolean b) {
                        // The id string is rebuilt from scratch on each toggle; for example,
                        // checked classes with ids 4 and 9 give "4,9", and unchecking 4 gives "9".
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < classArray.length; i++) {
                            if (classes[i]) {
                                if (!stringBuilder.toString().equals("")) {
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
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // An empty selection is passed as null, which makes disconnectUser show
                        // the "select class first" toast instead of sending a request.
                        disconnectUser(userDTO.getId(), userID, selectedIds.length() == 0 ? null : selectedIds.toString());
                    }
                });

                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            } else if (!userDTO.getClasses().isEmpty()) {
                // A single class needs no picker, so its id alone is sent.
                disconnectUser(userDTO.getId(), userID, String.valueOf(userDTO.getClasses().get(0).getId()));
            }
        }
    }


    /**
     * Asks for confirmation, then sends "updatemap" with status "0" for the listed class ids.
     * Request code 3 makes the reply trigger a reload of the list.
     */
    public void disconnectUser(final int studentId, final int id, final String classIds) {
        try {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setMessage("Are you sure you want to disconnect this student from class?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (null != classIds) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", "updatemap");
                        map.put("class_id", classIds);
                        map.put("student_id", String.valueOf(studentId));
                        map.put("tutor_id", String.valueOf(id));
                        map.put("status", "0");
                        // Request code 3 routes the reply to the disconnect branch of
                        // onTaskComplete.
                        new RequestCall(context, map, null, BranchMapStudentAdapter.this, 3);
                        dialog.cancel();
                    } else {
                        Toast.makeText(context, "Please select class first", Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.create().show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onTaskComplete(final String result, int requestCode) {

        // Dispatches on the code given to RequestCall: 1 is map, 2 is reload, 3 is disconnect.
        switch (requestCode) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Map and disconnect replies read status as a boolean, while the reload reply
                    // reads it as the integer 1.
                    if (jsonObject.getBoolean("status")) {
                        // The user is removed from both the shown list and the filter's snapshot;
                        // otherwise clearing the search would bring the mapped user back.
                        users.remove(pendingMapUser);
                        if (userFilter != null) {
                            userFilter.originalList.remove(pendingMapUser);
                        }
                        notifyDataSetChanged();
                    }
                    // The server's message is shown whether or not the status was true.
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        Type dtoCollection = new TypeToken<ArrayList<UserDTO>>() {
                        }.getType();

                        // The list reference is replaced, and the filter is reset because its
                        // snapshot and target still refer to the old data.
                        users = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("student").toString(), dtoCollection);
                        userFilter = null;
                        notifyDataSetChanged();
                    } else {

                        // On failure, joining mode keeps the current rows, while other modes clear
                        // the list.
                        if (IsJoining) {

                            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));

                        } else {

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
                    JSONObject jsonObject = new JSONObject(result);
                    // After a successful disconnect, the full student list for this tutor is
                    // requested again with code 2.
                    if (jsonObject.getBoolean("status")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", "tutorClassStudent");
                        map.put("status", "1");
                        map.put("tutor_id", String.valueOf(userID));
                        new RequestCall(context, map, null, this, 2);
                    }
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //=================================================Filter==================================================

    UserFilter userFilter;

    @Override
    public Filter getFilter() {

        // Built once on first use; it copies users at that moment, and it is rebuilt only after
        // the list is replaced and the field is set to null.
        if (userFilter == null) {
            userFilter = new UserFilter(this, users);
        }

        return userFilter;
    }


    //====================================================filtering logic========================================================

    private class UserFilter extends Filter {

        private final BranchMapStudentAdapter adapter;
        private final ArrayList<UserDTO> originalList;

        private UserFilter(BranchMapStudentAdapter adapter, ArrayList<UserDTO> originalList) {
            super();
            this.adapter = adapter;
            // The filter needs its own copy because publishResults clears adapter.users, which
            // would otherwise empty the source as well.
            this.originalList = new ArrayList<UserDTO>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<UserDTO> filteredList = new ArrayList<UserDTO>();
            final FilterResults results = new FilterResults();


            // A null or empty query restores every user from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The query is lowercased and trimmed, and a user matches when the name or mobile
                // contains it; for example, "  RA" becomes "ra" and matches "Rahul". Name must not
                // be null.
                final String filterPattern = constraint.toString().toLowerCase().trim();


                for (final UserDTO userDTO : originalList) {
                    if (userDTO.getName().toLowerCase().contains(filterPattern) || (userDTO.getMobile() != null && userDTO.getMobile().toLowerCase().contains(filterPattern))) {
                        filteredList.add(userDTO);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, as Filter requires, and refills the adapter's list object in
            // place rather than replacing it.
            adapter.users.clear();
            adapter.users.addAll((ArrayList<UserDTO>) results.values);
            adapter.notifyDataSetChanged();
        }

    }

}
