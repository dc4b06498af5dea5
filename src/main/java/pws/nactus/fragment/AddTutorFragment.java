/*
 * Lists the faculty members of the logged-in user and lets the user add new ones through a dialog.
 * After the view exists it reads the user from the session, sets up the list and loads it with a
 * "memberlist" request. The add button opens a form dialog; its submit is validated and sent as an
 * "addmember" request. Both replies come back through onTaskComplete, told apart by their request
 * codes, and a successful add closes the dialog and reloads the list. A member id passed in
 * through the arguments is handed on to the list adapter, and analytics gets a screen view on each
 * resume and an event on each add reply.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.AddTutorListAdapter;
import pws.nactus.dto.AddTutorDto;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class AddTutorFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private Activity activity;
    private View view;
    private FloatingActionButton fb_add;
    private UserDTO userDTO;
    private RecyclerView recyclerView;
    private Tracker mTracker;
    SessionManager sessionManager;
    Dialog dialog;
    AddTutorListAdapter addTutorListAdapter;
    EditText et_name, et_mobile, et_username, et_password;
    Button  submit;
    TextInputLayout til_t_username;
    CheckBox check_t_active;
    /**
     * Request codes passed to RequestCall and matched in onTaskComplete to tell the add reply from
     * the list reply.
     */
    private final int ADD_TUTOR_RESPONSE = 1;
    private final int GET_TUTOR_LIST = 2;
    /**
     * Stays 0 unless setTutorMemberId put an id into the arguments.
     */
    private int member_id;

    /**
     * Stores the id in the arguments bundle rather than a field, so it is read back in
     * onViewCreated. Call it before the fragment is added.
     */
    public void setTutorMemberId(int id){
        Bundle b = new Bundle();
        b.putInt("member_id",id);
        setArguments(b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity and tracker are cached here so that later callbacks can use them directly.
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen counts as another view.
        mTracker.setScreenName("Add_Tutor");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_tutor, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = new SessionManager(activity);
        // The session JSON is parsed here. userDTO must be set before the list request, which puts
        // the user id in it.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        if(getArguments()!=null)
        member_id = getArguments().getInt("member_id");
        init();
        callServiceForTutorList();
    }

    private void callServiceForTutorList() {
        HashMap<String, String> request = new HashMap<>();
        request.put("action", "memberlist");
        request.put("user_id", String.valueOf(userDTO.getId()));
        RequestCall requestCall = new RequestCall(activity, request, null, this, GET_TUTOR_LIST);
    }

    private void init() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        fb_add = (FloatingActionButton) view.findViewById(R.id.fab_add_tutor);
        fb_add.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_add_tutor: {
                showDialog();
                break;
            }
        }
    }

    /**
     * Each tap builds a new dialog and rebinds the form fields, so the fields always refer to the
     * dialog currently shown.
     */
    private void showDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_tutor_layout);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.m_l);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        ViewGroup.LayoutParams rlParams = mainLayout.getLayoutParams();
        // The height is derived from the screen width. For example, a 1080-pixel-wide screen gives
        // a 1512-pixel-tall form.
        rlParams.height = (int) (width * 1.4);
        mainLayout.setLayoutParams(rlParams);

        et_name = (EditText) dialog.findViewById(R.id.et_t_name);
        et_mobile = (EditText) dialog.findViewById(R.id.et_t_mobile);
        til_t_username = (TextInputLayout) dialog.findViewById(R.id.til_t_username);
        et_username = (EditText) dialog.findViewById(R.id.et_t_username);
        et_password = (EditText) dialog.findViewById(R.id.et_t_password);
        check_t_active = (CheckBox) dialog.findViewById(R.id.check_t_active);
        submit = (Button) dialog.findViewById(R.id.btn_submit);

        // The username field shows its note through the error slot from the start, as a hint
        // rather than as a failure.
        til_t_username.setError(getString(R.string.faculty_username_note));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });

        dialog.show();

    }

    /**
     * Checks run in order and only the first failure is shown: name, mobile present, mobile at
     * least 10 characters, then credentials. Username and password are optional as a pair. If both
     * are empty the member is added without them; if either is filled, both are required and the
     * password needs at least 6 characters, so username "abc" with password "12345" is rejected.
     */
    private void checkValidation() {
        if (TextUtils.isEmpty(et_name.getText())) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Faculty Name required.");
        } else if (TextUtils.isEmpty(et_mobile.getText())) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Faculty Mobile Number Required.");
        } else if (et_mobile.getText().toString().length() < 10) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Mobile number not valid.");
        } else if (!TextUtils.isEmpty(et_username.getText()) || !TextUtils.isEmpty(et_password.getText())) {
            if (TextUtils.isEmpty(et_username.getText())) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Faculty User Name required.");
            } else if (TextUtils.isEmpty(et_password.getText())) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Faculty Password Required.");
            } else if (et_password.getText().toString().length() < 6) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Password must have 6 Characters..");
            } else
                callServiceForAddTutor(et_name.getText().toString(),
                        et_mobile.getText().toString(), et_username.getText().toString(),
                        et_password.getText().toString(), check_t_active.isChecked());
        } else callServiceForAddTutor(et_name.getText().toString(),
                et_mobile.getText().toString(), et_username.getText().toString(),
                et_password.getText().toString(), check_t_active.isChecked());
    }

    private void callServiceForAddTutor(String name, String mobile, String username, String password, boolean isActive) {
        HashMap<String, String> request = new HashMap<>();
        request.put("action", "addmember");
        request.put("name", name);
        request.put("user_mobile", mobile);
        // Credentials are sent only when both are non-empty, which matches the pairing rule in
        // checkValidation.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            request.put("username", username);
            request.put("password", password);
        }
        request.put("user_id", String.valueOf(userDTO.getId()));
        // The checkbox state is sent as "1" for active and "0" for inactive.
        int b = isActive ? 1 : 0;
        request.put("status", b + "");
        RequestCall requestCall = new RequestCall(activity, request, null, this, ADD_TUTOR_RESPONSE);
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (requestCode == ADD_TUTOR_RESPONSE) {
            // The event is sent for every add reply, whether or not the server reports success.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setLabel("Add Faculty")
                    .setCategory("Add Faculty")
                    .setAction("Add Faculty")
                    .build());
            System.out.println("ADD_TUTOR_RESPONSE:-" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // On success the dialog is closed and the list is reloaded. The server's message
                // is shown in either case.
                if (jsonObject.getBoolean("status")) {
                    dialog.dismiss();
                    callServiceForTutorList();
                }
                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == GET_TUTOR_LIST) {
            System.out.println("GET_TUTOR_LIST_RESPONSE:-" + response);
            Gson gson = new Gson();
            // Gson maps the whole reply onto AddTutorDto. On a false status only the server
            // message is shown and the current list stays.
            AddTutorDto addTutorDto = gson.fromJson(response, AddTutorDto.class);
            if (addTutorDto.isStatus()) {
                addTutorListAdapter = new AddTutorListAdapter(activity, addTutorDto.getUser_tutors(), String.valueOf(userDTO.getId()));
                recyclerView.setAdapter(addTutorListAdapter);
                // The member id is given to the adapter after the adapter is attached, using the
                // value read from the arguments.
                addTutorListAdapter.setTutorMemberId(member_id);
            } else {
                Toast.makeText(activity, addTutorDto.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
