/*
 * Lists faculty members by name and mobile in a RecyclerView and lets the user delete or edit one
 * through dialogs. ShowDialog records the chosen row in pos and offers both actions. Delete asks
 * for confirmation and sends deletemember; edit opens a form whose submit passes checkValidation
 * before sending addmember with the member id. Replies arrive in onTaskComplete under
 * ADD_TUTOR_RESPONSE or DELETE_TUTOR_RESPONSE and update or remove the row at pos. This makes pos,
 * str_name, str_mobile and dialog state shared between each request and its reply.
 */
package pws.nactus.branches.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class BranchTutorListAdapter extends RecyclerView.Adapter implements
        View.OnClickListener,AsyncTaskCompleteListener<String> {
    /**
     * Widgets of the edit form, reassigned each time showDialog builds it.
     */
    EditText et_name, et_mobile;
    Button submit;
    Dialog dialog;
    /**
     * Values that passed validation for the pending edit; they are applied to the row when the
     * reply succeeds.
     */
    String str_name,str_mobile;
    String user_id;
    int pos;
    private Context context;
    private ArrayList<AddTutorDto> user_tutors;
    /**
     * Request codes passed to RequestCall and matched in onTaskComplete.
     */
    private final int ADD_TUTOR_RESPONSE=1;
    private final int DELETE_TUTOR_RESPONSE=3;
    public BranchTutorListAdapter(Context context, ArrayList<AddTutorDto> allUserslist, String user_id) {
        this.context = context;
        this.user_id = user_id;
        this.user_tutors = allUserslist;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_tutor_list_view, parent, false);
        return new AddTutorHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddTutorHolder myHolder = (AddTutorHolder) holder;
        myHolder.name.setText(user_tutors.get(position).getName());
        myHolder.mobile.setText(user_tutors.get(position).getMobile());
    }

    @Override
    public void onClick(View v) {

    }

    public void ShowDialog(final int pos) {
        // Remember the chosen row so the server response updates the right item
        this.pos = pos;
        // Choices are told apart by their text, so these labels must match the equals checks
        // below.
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
                        public void onClick(DialogInterface dialog, int id) {
                            // The member id comes from the row at pos.
                            callServiceForDeleteTutor(String.valueOf(user_tutors.get(pos).getMember_id()));
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                }
                else if (options[item].equals("Edit faculty")) {
                    showDialog(user_tutors.get(pos).getName(),user_tutors.get(pos).getMobile(),user_tutors.get(pos).getMember_id());
                }
            }
        });
        builder.show();
    }
 /**
  * Builds a new untitled form prefilled with the row's name and mobile; memberId is carried to the
  * submit handler so the edit targets the same member.
  */
 private void showDialog(String tutorsName,String mobNo,final int memberId)
 {
     dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.add_tutor_layout);
     DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
     LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.m_l);
     int height = displaymetrics.heightPixels;
     int width = displaymetrics.widthPixels;
     ViewGroup.LayoutParams params = ll.getLayoutParams();
     // The form's height follows the screen width: a screen 1080 pixels wide gives a form 810
     // pixels high.
     params.height = (int) (width * 0.75);
     ll.setLayoutParams(params);
     et_name = (EditText) dialog.findViewById(R.id.et_t_name);
     et_mobile = (EditText) dialog.findViewById(R.id.et_t_mobile);
     submit = (Button) dialog.findViewById(R.id.btn_submit);
      et_name.setText(tutorsName);
      et_mobile.setText(mobNo);
     submit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             checkValidation(String.valueOf(memberId));
         }
     });
     dialog.show();
 }
    /**
     * Checks, in order, that a name is present, a mobile is present, and the mobile has at least
     * 10 characters, showing the message for the first check that fails; e.g. a 9-digit number
     * fails the last check. Values are stored and sent only when all three pass.
     */
    private void checkValidation(String member_id) {

        if (et_name.getText().toString().length() == 0) {
            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Tutor Name required.");

        } else if (et_mobile.getText().toString().length() == 0) {
            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Tutor Mobile Number Required.");

        }else if (et_mobile.getText().toString().length() < 10) {
            CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Mobile number not valid.");
        } else {
            str_name = et_name.getText().toString();
            str_mobile = et_mobile.getText().toString();
            callServiceForAddTutor(et_name.getText().toString(),et_mobile.getText().toString(),member_id);

        }

    }
    private void callServiceForDeleteTutor(String member_id)
    {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("action", "deletemember");
        maps.put("member_id", String.valueOf(member_id));
        RequestCall requestCall = new RequestCall(context, maps, null, this, DELETE_TUTOR_RESPONSE);
    }
    /**
     * Sends addmember with the member id and the values in str_name and str_mobile, which
     * checkValidation sets just before calling.
     */
    private void callServiceForAddTutor(String user_name,String user_mob,String member_id)
    {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("action", "addmember");
        maps.put("name",str_name);
        maps.put("member_id", String.valueOf(member_id));
        maps.put("user_mobile",str_mobile);
        maps.put("user_id",user_id);
        RequestCall requestCall = new RequestCall(context, maps, null, this,
                ADD_TUTOR_RESPONSE);
    }
    @Override
    public int getItemCount() {
        return user_tutors.size();
    }
    @Override
    public void onTaskComplete(String response, int whichRequest) {
        // Both branches act on the row at pos as it stands when the reply arrives.
        switch (whichRequest) {

            case ADD_TUTOR_RESPONSE:
                System.out.println("ADD_TUTOR_RESPONSE:-"+response);
                try
                {
                    JSONObject json = new JSONObject(response);
                    boolean status = json.getBoolean("status");
                    if (status==true)
                    {
                        // On success the form closes and the row takes the new name and mobile; on
                        // failure the form stays open and the server's message is shown.
                        dialog.dismiss();
                        user_tutors.get(pos).setName(str_name);
                        user_tutors.get(pos).setMobile(str_mobile);
                        notifyDataSetChanged();

                    }
                    else
                    {
                        Toast.makeText(context,json.getString("message"),Toast.LENGTH_LONG).show();
                    }


                 }
                 catch (JSONException e) {
                     e.printStackTrace();
                 }
                break;
            case DELETE_TUTOR_RESPONSE:
                System.out.println("DELETE_TUTOR_RESPONSE:-"+response);
                try
                {
                    JSONObject json = new JSONObject(response);
                    boolean status = json.getBoolean("status");
                    if (status==true)
                    {
                        // Removes by index, so the row that followed moves up to pos.
                        user_tutors.remove(pos);
                        notifyDataSetChanged();
                        Toast.makeText(context,json.getString("message"),Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        Toast.makeText(context,json.getString("message"),Toast.LENGTH_LONG).show();
                    }


                 }
                 catch (JSONException e) {
                     e.printStackTrace();
                 }
                break;

         }
    }

}
