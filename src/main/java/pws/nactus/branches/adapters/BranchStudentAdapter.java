/*
 * Shows students in a RecyclerView, one row per student with name, email, contact number, photo
 * and classes, and lets a tutor act on each one. In student-list mode, tapping a row opens a menu
 * to chat with the student or disconnect them from classes; this does not happen when IsJoining is
 * set. In map mode, a button asks the tutor to confirm admission to classId. Each action sends a
 * server request with code 1, 2 or 3, and onTaskComplete dispatches on that code: 1 drops a mapped
 * student, and 3 reports a disconnect and on success issues 2, which reloads the whole list. The
 * users list is shared with UserFilter, which keeps its own snapshot and rewrites users in place
 * when a search is published.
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

public class BranchStudentAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String>,Filterable {
    /**
     * Created lazily by getFilter from the current users, and set back to null whenever users is
     * replaced, so the next search snapshots the new list.
     */
    UserFilter userFilter;
    private Context context;
    private ArrayList<UserDTO> users;
    private boolean isStudentList;
    private String classId;
    private int userID;
    /**
     * Selects which id is tagged on a row for chat (student id when true, user id otherwise) and
     * turns off the row menu when true; only the first constructor sets it, so it stays false with
     * the second.
     */
    private boolean IsJoining;
    /**
     * Student sent in the last map request; a successful reply to code 1 removes exactly this
     * object from the list.
     */
    private UserDTO pendingMapUser;
    /**
     * Menu entries whose positions 0 and 1 are the which values handled in onClick.
     */
    private String[] options={"Send a message","Disconnect student"};
    public BranchStudentAdapter(Context context, boolean isStudentList, ArrayList<UserDTO> users,int userID,boolean _IsJoining) {
        this.isStudentList = isStudentList;
        this.context = context;
        this.users = users;
        this.userID = userID;
        this.IsJoining=_IsJoining;
    }

    /**
     * Used for rows with a map button; classId is the class the student is mapped into.
     */
    public BranchStudentAdapter(Context context, boolean isStudentList, ArrayList<UserDTO> users,String classId,int userID) {
        this.isStudentList = isStudentList;
        this.context = context;
        this.users = users;
        this.classId = classId;
        this.userID = userID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.map_student_item, parent, false);
        return new MapStudentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MapStudentHolder vh = (MapStudentHolder) holder;
        vh.studentName.setText(users.get(position).getName());
        // The R.string and R.integer tags hold the chat details read by the menu's message option;
        // only the id differs between the two modes.
        if (IsJoining){
            holder.itemView.setTag(R.string.id,users.get(position).getStudent_id());
            holder.itemView.setTag(R.string.name,users.get(position).getName());
            holder.itemView.setTag(R.string.phone,users.get(position).getMobile());
            holder.itemView.setTag(R.string.image,users.get(position).getImage());
            holder.itemView.setTag(R.integer.blocked,users.get(position).getIs_blocked());
        }else {
            holder.itemView.setTag(R.string.id,users.get(position).getId());
            holder.itemView.setTag(R.string.name,users.get(position).getName());
            holder.itemView.setTag(R.string.phone,users.get(position).getMobile());
            holder.itemView.setTag(R.string.image,users.get(position).getImage());
            holder.itemView.setTag(R.integer.blocked,users.get(position).getIs_blocked());
        }
        // A missing or empty email shows N/A.
        if (users.get(position).getEmail() == null || users.get(position).getEmail().length() == 0) {
            vh.emailName.setText("N/A");
        } else {
            vh.emailName.setText(users.get(position).getEmail());
        }
        vh.contactNo.setText(users.get(position).getOrg_mobile());
        if (users.get(position).getImage() != null) {
            Picasso.with(context).load(users.get(position).getImage()).resize((int) context.getResources().getDimension(R.dimen.load_small_image), (int) context.getResources().getDimension(R.dimen.load_small_image)).into(vh.circularImageView);
        } else {
            // Cancelling any pending load for this recycled view keeps an image requested for its
            // previous row from replacing the default icon.
            Picasso.with(context).cancelRequest(vh.circularImageView);
            vh.circularImageView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        if (users.get(position).getClass_title() != null) {
            vh.className.setText(users.get(position).getClass_title());
        } else {
            vh.className.setText("");
        }
        // Student-list mode hides the map button and replaces class_title with the joined class
        // titles, e.g. classes Maths and Physics give Maths,Physics; the row itself becomes
        // clickable.
        if (isStudentList) {
            vh.mapStudent.setVisibility(View.GONE);
            if (users.get(position).getClasses() != null) {
                StringBuilder sb = new StringBuilder();
                for (ClassDTO dto : users.get(position).getClasses()) {
                    if (sb.toString().length() != 0) {
                        sb.append(",");
                    }
                    sb.append(dto.getTitle());
                }
                vh.className.setText(sb.toString());
            }
            holder.itemView.setOnClickListener(this);
        } else {
            // Map mode hides the class layout and sets no row click listener here.
            vh.classLayout.setVisibility(View.GONE);
        }
        // The plain tag holds the UserDTO that onClick reads back with getTag(); the keyed tags
        // above are separate slots and are not affected.
        holder.itemView.setTag(users.get(position));
        vh.mapStudent.setTag(users.get(position));
        vh.mapStudent.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    public void onClick(final View v) {
        final UserDTO userDTO = (UserDTO) v.getTag();
        // Only R.id.btn_map_students has its own case; any other clicked view, such as a row,
        // falls to default.
        switch (v.getId()) {
            default:
                // In joining mode a row click shows no menu.
                if (!IsJoining){
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context,android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("Riverbend Learning Centre");
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Blocked tag 1 means the tutor blocked this user and 2
                                        // means the reverse; any other value opens Chat with a
                                        // ChatUser built from the row's tags.
                                        if ((int) v.getTag(R.integer.blocked) == 1) {
                                            CommonUtil.showOkDialog(context, "Riverbend Learning Centre", "This user is blocked by you.");
                                        } else if ((int) v.getTag(R.integer.blocked) == 2) {
                                            CommonUtil.showOkDialog(context, "Riverbend Learning Centre", "You are blocked by this user.");
                                        } else {
                                            ChatUser user = new ChatUser();
                                            user.setId((int)v.getTag(R.string.id));
                                            user.setFirst_name((String)v.getTag(R.string.name));
                                            user.setPhoneNo((String)v.getTag(R.string.phone));
                                            user.setImage((String)v.getTag(R.string.image));

                                            Intent intent = new Intent(context, Chat.class);
                                            intent.putExtra("user_object", user);
                                            context.startActivity(intent);
                                        }
                                        break;
                                    case 1:
                                        disconnectUserFromClass(userDTO);
                                        break;
                                }
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.getWindow()
                                .setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                    }catch (Exception ex){

                    }
                }
                break;
             case R.id.btn_map_students:
                 try {
                     // Yes sends updatemap with status 1 for classId and records pendingMapUser,
                     // so that the reply to code 1 can remove this student.
                     android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                     builder.setMessage("Are you sure that student has taken addmission in this class?");
                     builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             dialog.cancel();
                             HashMap<String, String> params = new HashMap<>();
                             params.put("action", "updatemap");
                             params.put("class_id", classId);
                             params.put("student_id", String.valueOf(userDTO.getId()));
                             params.put("tutor_id", String.valueOf(userID));
                             params.put("status", "1");
                             pendingMapUser = userDTO;
                             RequestCall requestCall = new RequestCall(context, params, null, BranchStudentAdapter.this, 1);
                         }
                     });
                     builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                             dialog.cancel();
                         }
                     });
                     builder.create().show();
                 }catch (Exception ex){

                 }
                break;
        }
    }

    /**
     * Picks which classes to disconnect. Several classes open a multi-choice list, exactly one
     * class is used directly, and a null or empty class list does nothing.
     */
    private void disconnectUserFromClass(UserDTO userDTO) {
        if (userDTO.getClasses() != null) {
            if (userDTO.getClasses().size() > 1) {
                final String[] classArray = new String[userDTO.getClasses().size()];
                final boolean[] checked = new boolean[classArray.length];
                for (short i = 0; i < classArray.length; i++) {
                    classArray[i] = userDTO.getClasses().get(i).getTitle();
                }
                final StringBuilder selectedIds = new StringBuilder();
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Select class to disconnect");
                builder.setMultiChoiceItems(classArray, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Rebuilds the id list from the checked array, which the dialog keeps in
                        // step with the boxes; e.g. ids 4, 7 and 9 with the first and last ticked
                        // give 4,9.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < classArray.length; i++) {
                            if (checked[i]) {
                                if (sb.toString().length() != 0) {
                                    sb.append(",");
                                }
                                sb.append(userDTO.getClasses().get(i).getId());
                            }
                        }
                        // selectedIds carries the comma-separated ids of the selected classes
                        selectedIds.setLength(0);
                        selectedIds.append(sb);
                    }
                });
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // With no box ticked this passes null, which disconnectUser answers with a
                        // toast instead of a request.
                        disconnectUser(userDTO.getId(), userID, selectedIds.length() == 0 ? null : selectedIds.toString());
                    }
                });
                builder.create().show();
            } else if (!userDTO.getClasses().isEmpty()) {
                disconnectUser(userDTO.getId(), userID, String.valueOf(userDTO.getClasses().get(0).getId()));
            }
        }
    }

    /**
     * Asks for confirmation, then sends updatemap with status 0 for the comma-separated class ids
     * under request code 3. Here userID is the parameter holding the student's id, which hides the
     * field of the same name.
     */
    public void disconnectUser(final int userID, final int tutorId, final String classIds) {
        try {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setMessage("Are you sure you want to disconnect this student from class?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (classIds != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "updatemap");
                        params.put("class_id", classIds);
                        params.put("student_id", String.valueOf(userID));
                        params.put("tutor_id", String.valueOf(tutorId));
                        params.put("status", "0");
                        RequestCall requestCall = new RequestCall(context, params, null, BranchStudentAdapter.this, 3);
                        dialog.cancel();
                    } else {
                        Toast.makeText(context, "Please select class first", Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onTaskComplete(String response, int whichRequest) {
        switch (whichRequest) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // Removing the student from the filter's snapshot as well keeps them from
                        // coming back when the search is cleared.
                        users.remove(pendingMapUser);
                        if (userFilter != null) {
                            userFilter.originalList.remove(pendingMapUser);
                        }
                        notifyDataSetChanged();
                    }

                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 2 reads status as an integer, unlike codes 1 and 3. On success users is
                    // replaced with the parsed student array, and the filter is dropped so its old
                    // snapshot is rebuilt on the next search.
                    if (jsonObject.getInt("status") == 1) {
                        Type UserDTO = new TypeToken<ArrayList<UserDTO>>() {
                        }.getType();
                        users = (ArrayList<UserDTO>) CommonUtil.getGson().fromJson(jsonObject.getJSONArray("student").toString(), UserDTO);
                        userFilter = null;
                        notifyDataSetChanged();
                    } else {
                        // In joining mode a failed reload keeps the current rows; otherwise the
                        // list is emptied.
                        if (!IsJoining){
                            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));
                            users = new ArrayList<>();
                            userFilter = null;
                            notifyDataSetChanged();
                        }else {
                            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A successful disconnect reloads the tutor's students under code 2, which
                    // rebuilds both the list and the filter.
                    if (jsonObject.getBoolean("status")) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "tutorClassStudent");
                        params.put("status", "1");
                        params.put("tutor_id", String.valueOf(userID));
                        RequestCall requestCall = new RequestCall(context, params, null, BranchStudentAdapter.this, 2);
                    }
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public Filter getFilter() {
        // The snapshot is taken once, before any filtering, so it holds the full list that
        // publishResults later overwrites.
        if (userFilter == null) {
            userFilter = new UserFilter(this, users);
        }
        return userFilter;
    }

    private class UserFilter extends Filter {

        private final BranchStudentAdapter adapter;
        private final ArrayList<UserDTO> originalList;

        private UserFilter(BranchStudentAdapter adapter, ArrayList<UserDTO> originalList) {
            this.adapter = adapter;
            this.originalList = new ArrayList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<UserDTO> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // A null or empty query restores every student in the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matching is case-insensitive on name or mobile after trimming; e.g. the query "
                // ANN" becomes ann and matches the name Joanna.
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final UserDTO user : originalList) {
                    if (user.getName().toLowerCase().contains(filterPattern) || (user.getMobile() != null && user.getMobile().toLowerCase().contains(filterPattern))) {
                        filteredList.add(user);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Rewrites the adapter's list in place, so the list passed to the constructor changes
            // as well.
            adapter.users.clear();
            adapter.users.addAll((ArrayList<UserDTO>)results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
