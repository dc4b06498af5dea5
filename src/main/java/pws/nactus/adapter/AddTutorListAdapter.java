/*
 * Shows a list of faculty members, each row with name and mobile, and lets the user delete or edit
 * one through dialogs. A row tap opens a two-option menu: delete asks for confirmation and sends a
 * "deletemember" request, while edit opens a form prefilled from the list entry whose submit
 * validates and sends an "addmember" request. Both requests report back to onTaskComplete, which
 * tells them apart by request code and updates the list or the screen. The row being acted on is
 * kept in pos and the form's values in the str_ and status fields, so these must still hold the
 * same row and values when the response arrives. setTutorMemberId can open the edit form directly
 * for a member id.
 */
package pws.nactus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.dto.AddTutorDto;
import pws.nactus.holders.AddTutorHolder;
import pws.nactus.util.CommonUtil;

public class AddTutorListAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    /**
     * Request codes handed to RequestCall and matched in onTaskComplete to tell an edit response
     * from a delete response.
     */
    private final int ADD_TUTOR_RESPONSE = 1, DELETE_TUTOR_RESPONSE = 3;
    private ArrayList<AddTutorDto> user_tutors;
    private Context context;
    Button submit;
    Dialog dialog;
    EditText et_name, et_mobile, et_username, et_password;
    TextInputLayout til_t_username;
    CheckBox check_t_active;
    /**
     * Values captured from the edit form at submit time; after a successful save onTaskComplete
     * copies them into the entry at pos.
     */
    String str_name, str_mobile, str_username, str_password;
    boolean status;
    String user_id;
    /**
     * Index into user_tutors of the row being edited or deleted; set on row tap or by
     * setTutorMemberId and read again when the server answers.
     */
    int pos;
    /**
     * Zero means the form was opened from a row tap and a successful save updates that row;
     * nonzero makes a successful save call onBackPressed on the host activity instead.
     */
    int member_id;

    public AddTutorListAdapter(Context context, ArrayList<AddTutorDto> user_tutors, String user_id) {
        this.context = context;
        this.user_id = user_id;
        this.user_tutors = user_tutors;
    }

    /**
     * Finds the first entry with the given member id and opens its edit form at once; zero, or an
     * id not in the list, opens nothing but is still stored. For example with ids 5, 9 and 12 and
     * member_id 9, pos becomes 1.
     */
    public void setTutorMemberId(int member_id) {
        this.member_id = member_id;
        if (member_id != 0) {
            for (AddTutorDto tutor : user_tutors) {
                if (tutor.getMember_id() == member_id) {
                    pos = user_tutors.indexOf(tutor);
                    showEditDialog(pos);
                    return;
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItem = inflater.inflate(R.layout.add_tutor_list_view, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new AddTutorHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        // The cast holds because onCreateViewHolder only creates AddTutorHolder instances.
        AddTutorHolder holder1 = (AddTutorHolder) holder;

        holder1.name.setText(user_tutors.get(i).getName());
        holder1.mobile.setText(user_tutors.get(i).getMobile());

        ((RecyclerView.ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the position captured when this row was bound, and it becomes the shared
                // pos that the menu and any later response use.
                pos = i;
                ShowDialog(pos);

            }
        });


    }

    /**
     * The menu choice is matched by its label text, so the strings in options and in the two
     * comparisons must stay identical.
     */
    public void ShowDialog(final int pos) {

        final CharSequence[] options = {"Delete faculty", "Edit faculty"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Faculty");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Delete faculty")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure,You want to delete?");
                    builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The member id is read when "yes" is tapped; on a successful answer
                            // onTaskComplete removes the entry at the field pos, which still names
                            // this row.
                            callServiceForDeleteTutor(String.valueOf(user_tutors.get(pos).getMember_id()));


                        }
                    });
                    // Choosing No only closes the dialog.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else if (options[item].equals("Edit faculty")) {
                    showEditDialog(pos);
                }

            }
        });
        builder.show();

    }

    /**
     * Unpacks the entry at pos into the form; no password is passed, so the password field always
     * starts empty.
     */
    private void showEditDialog(int pos) {
        showDialog(user_tutors.get(pos).getName(), user_tutors.get(pos).getMobile(),
                user_tutors.get(pos).getUsername(),
                user_tutors.get(pos).isStatus(), user_tutors.get(pos).getMember_id());
    }

    /**
     * Builds a fresh Dialog on each call and stores its views in fields, so checkValidation and
     * onTaskComplete work on the most recently opened form.
     */
    private void showDialog(String name, String mobile, String username,boolean status,int mem_id) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_tutor_layout);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        LinearLayout l_layout = dialog.findViewById(R.id.m_l);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        ViewGroup.LayoutParams params = l_layout.getLayoutParams();
        // Height is derived from the screen width, not its height: on a 1080-pixel-wide screen the
        // layout becomes 1512 pixels tall.
        params.height = (int) (width * (1.4));
        l_layout.setLayoutParams(params);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText("Edit Faculty");
        et_name = (EditText) dialog.findViewById(R.id.et_t_name);
        et_mobile = (EditText) dialog.findViewById(R.id.et_t_mobile);
        til_t_username = (TextInputLayout) dialog.findViewById(R.id.til_t_username);
        et_username = (EditText) dialog.findViewById(R.id.et_t_username);
        et_password = (EditText) dialog.findViewById(R.id.et_t_password);
        check_t_active = (CheckBox) dialog.findViewById(R.id.check_t_active);
        submit = dialog.findViewById(R.id.btn_submit);


        // The username note is shown through the layout's error slot, so it is visible as soon as
        // the form opens.
        til_t_username.setError(context.getString(R.string.faculty_username_note));

        et_name.setText(name);
        et_mobile.setText(mobile);
        check_t_active.setChecked(status);
        // An existing username is shown locked; an empty one leaves the field editable so a new
        // username can be entered.
        if (!TextUtils.isEmpty(username)) {
            et_username.setText(username);
            et_username.setEnabled(false);
            et_username.setFocusable(false);
            et_username.setFocusableInTouchMode(false);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mem_id is the id of the entry this form was opened for and goes out as
                // member_id.
                checkValidation(String.valueOf(mem_id));
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Checks fields in order and shows only the first failing message. Name and a mobile of at
     * least 10 characters are required; username and password are a pair, so once either is filled
     * both are needed and the password must have at least 6 characters. For example mobile "98765"
     * stops at the length check, and a username with an empty password stops at the password
     * check.
     */
    private void checkValidation(String mem_id) {


        if (TextUtils.isEmpty(et_name.getText())) {
            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Faculty Name required.");
        } else if (TextUtils.isEmpty(et_mobile.getText())) {
            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Faculty Mobile Number Required.");
        } else if (et_mobile.getText().toString().length() < 10) {
            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Mobile number not valid.");
        } else if (!TextUtils.isEmpty(et_username.getText()) || !TextUtils.isEmpty(et_password.getText())) {
            if (TextUtils.isEmpty(et_username.getText())) {
                CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Faculty User Name required.");
            } else if (TextUtils.isEmpty(et_password.getText())) {
                CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Faculty Password Required.");
            } else if (et_password.getText().toString().length() < 6) {
                CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Password must have 6 Characters..");
            } else {

                str_name = et_name.getText().toString();
                str_mobile = et_mobile.getText().toString();
                str_username = et_username.getText().toString();
                str_password = et_password.getText().toString();
                status = check_t_active.isChecked();

                callServiceForAddTutor(mem_id);
            }
        } else {
            str_name = et_name.getText().toString();
            str_mobile = et_mobile.getText().toString();
            str_username = et_username.getText().toString();
            str_password = et_password.getText().toString();
            status = check_t_active.isChecked();

            callServiceForAddTutor(mem_id);
        }


    }

    /**
     * Sends a deletemember request with this adapter as listener; the answer arrives in
     * onTaskComplete under DELETE_TUTOR_RESPONSE.
     */
    private void callServiceForDeleteTutor(String member_id) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "deletemember");
        params.put("member_id", String.valueOf(member_id));

        RequestCall call = new RequestCall(context, params, null, this, DELETE_TUTOR_RESPONSE);


    }

    private void callServiceForAddTutor(String mem_id) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "addmember");
        params.put("name", str_name);
        params.put("member_id", mem_id);
        params.put("user_mobile", str_mobile);
        // Credentials are sent only as a pair; the validation above lets through only both-empty
        // or both-filled.
        if (!TextUtils.isEmpty(str_username) && !TextUtils.isEmpty(str_password)) {

            params.put("username", str_username);
            params.put("password", str_password);
        }
        // The active checkbox is sent as "1" or "0".
        params.put("status", status ? "1" : "0");
        params.put("user_id", user_id);

        RequestCall call = new RequestCall(context, params, null, this, ADD_TUTOR_RESPONSE);


    }

    @Override
    public int getItemCount() {
        return user_tutors.size();
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {

        switch (requestCode) {
            case ADD_TUTOR_RESPONSE:
                System.out.println("ADD_TUTOR_RESPONSE:-" + result);
                JSONObject tutorObj;
                try {
                    tutorObj = new JSONObject(result);
                    // On a true status the dialog closes, then either the entry at pos is updated
                    // from the captured values or the activity goes back. The server message is
                    // toasted on true and false alike; a body that is not JSON or lacks status or
                    // message only prints the stack trace.
                    if (tutorObj.getBoolean("status")) {
                        dialog.dismiss();
                        if (member_id == 0) {
                            user_tutors.get(pos).setName(str_name);
                            user_tutors.get(pos).setMobile(str_mobile);
                            user_tutors.get(pos).setUsername(str_username);
                            user_tutors.get(pos).setStatus(status);

                            notifyDataSetChanged();
                        } else {
                            ((Activity) context).onBackPressed();
                        }
                    }
                    Toast.makeText(context, tutorObj.getString("message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case DELETE_TUTOR_RESPONSE:
                System.out.println("DELETE_TUTOR_RESPONSE:-" + result);
                JSONObject deleteObj;
                try {
                    deleteObj = new JSONObject(result);
                    if (deleteObj.getBoolean("status")) {

                        // Removes the row at pos, which must still be the row whose delete was
                        // confirmed.
                        user_tutors.remove(pos);

                        notifyDataSetChanged();
                        Toast.makeText(context, deleteObj.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, deleteObj.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }

    }
}
