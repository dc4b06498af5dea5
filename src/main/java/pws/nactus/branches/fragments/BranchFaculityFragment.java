/*
 * Lists the members of a branch and offers a dialog for adding a tutor. onViewCreated reads the
 * "branch_id" argument into id, looks up the views and sends a memberlist request. Its reply,
 * tagged GET_TUTOR_LIST, is parsed with Gson into an AddTutorDto whose tutor list feeds a new
 * BranchTutorListAdapter. The dialog's submit button validates name and mobile, then sends an
 * addmember request tagged ADD_TUTOR_RESPONSE, and a successful reply closes the dialog and asks
 * for the list again. Both requests report to onTaskComplete, which tells them apart by the tag.
 */
package pws.nactus.branches.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.branches.adapters.BranchTutorListAdapter;
import pws.nactus.dto.AddTutorDto;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class BranchFaculityFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private View view;
    private Activity activity;
    private UserDTO userDTO;
    private RecyclerView recyclerView;
    private FloatingActionButton fb_add;
    /**
     * Tags passed to RequestCall and returned as methodName, so they must stay distinct.
     */
    private final int ADD_TUTOR_RESPONSE = 1;
    private final int GET_TUTOR_LIST = 2;
    private Tracker mTracker;
    SessionManager sessionManager;
    BranchTutorListAdapter addTutorListAdapter;
    String str_name, str_mobile, id;
    Dialog dialog;
    EditText et_name, et_mobile;
    Button submit;
    /**
     * Static, so every instance of this fragment shares the last request and the last parsed list.
     */
    static AddTutorDto addTutorRequest, addTutorDto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Add_Tutor");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Stores the title and branch id in the arguments. onViewCreated reads "branch_id" from them,
     * so the fragment must be built through this method.
     */
    public static BranchFaculityFragment newInstance(String title,String branchId) {
        BranchFaculityFragment fragment = new BranchFaculityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("branch_id", branchId);
        fragment.setArguments(bundle);
        return fragment;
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
        id = getArguments().getString("branch_id");
        init();
        // init must run first so that recyclerView exists before the list reply arrives.
        callServiceForTutorList();
    }

    private void callServiceForTutorList() {
        HashMap<String, String> parames = new HashMap<>();
        parames.put("action", "memberlist");
        parames.put("user_id", id);
        // Unlike the dashboard's request, this passes no trailing boolean and does not check
        // connectivity first.
        new RequestCall(activity, parames, null, this, GET_TUTOR_LIST);
    }

    /**
     * The add button is hidden and has no listener here, so onClick is only wired through the
     * dialog's own submit listener.
     */
    private void init() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor_list);
        fb_add = (FloatingActionButton) view.findViewById(R.id.fab_add_tutor);
        fb_add.setVisibility(View.GONE);
        fb_add.setOnClickListener(null);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_add_tutor:
                showDialog();
                break;
        }
    }

    /**
     * Builds a fresh dialog each time. Its root layout height is set to three quarters of the
     * screen width, for example 810 pixels on a screen 1080 pixels wide. The field references are
     * kept in fields for checkValidation.
     */
    private void showDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_tutor_layout);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.m_l);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        ViewGroup.LayoutParams mParams = layout.getLayoutParams();
        mParams.height = (int)(width*0.75);
        layout.setLayoutParams(mParams);
        et_name = (EditText) dialog.findViewById(R.id.et_t_name);
        et_mobile = (EditText) dialog.findViewById(R.id.et_t_mobile);
        submit = (Button) dialog.findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });
        dialog.show();
    }

    /**
     * Checks run in order and only the first failure is reported. A mobile number needs at least
     * 10 characters, so "98765" is rejected, and there is no upper limit.
     */
    private void checkValidation(){
        if (et_name.getText().toString().length() == 0) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Tutor Name required.");
        } else if (et_mobile.getText().toString().length() == 0) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Tutor Mobile Number Required.");
        } else if (et_mobile.getText().toString().length() < 10) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Mobile number not valid.");
        }else {
            str_name = et_name.getText().toString();
            str_mobile = et_mobile.getText().toString();
            callServiceForAddTutor(et_name.getText().toString(),et_mobile.getText().toString());
        }
    }

    /**
     * The body is built from the str_name and str_mobile fields set by checkValidation, not from
     * the parameters. The member's owner is sent as userDTO's id.
     */
    private void callServiceForAddTutor(String name,String mobile) {
        HashMap<String, String> parames = new HashMap<>();
        parames.put("action", "addmember");
        parames.put("name", str_name);
        parames.put("user_mobile", str_mobile);
        parames.put("user_id", String.valueOf(userDTO.getId()));
        // The same name and mobile are kept in the static addTutorRequest, separate from the map
        // that is sent.
        addTutorRequest = new AddTutorDto();
        addTutorRequest.setName(str_name);
        addTutorRequest.setMobile(str_mobile);
        new RequestCall(activity, parames, null, this, ADD_TUTOR_RESPONSE);
    }

    @Override
    public void onTaskComplete(String result, int methodName) {

        switch (methodName) {
            case ADD_TUTOR_RESPONSE:
                System.out.println("ADD_TUTOR_RESPONSE:-" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // Only a true "status" closes the dialog. Otherwise the server's "message" is
                    // shown and the dialog stays open for correction.
                    if (jsonObject.getBoolean("status")) {
                        dialog.dismiss();
                        callServiceForTutorList();
                    } else {
                        Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_TUTOR_LIST:
                System.out.println("GET_TUTOR_LIST_RESPONSE:-" + result);
                try {
                    // A body that is not valid JSON leaves addTutorDto null, so neither branch
                    // below runs and nothing is shown.
                    addTutorDto = new Gson().fromJson(result, AddTutorDto.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    addTutorDto = null;
                }
                // Each successful reply builds a new adapter and layout manager and adds another
                // divider decoration to the same RecyclerView.
                if (addTutorDto != null && addTutorDto.isStatus()) {
                    addTutorListAdapter = new BranchTutorListAdapter(activity, addTutorDto.getUser_tutors(),id);
                    recyclerView.setAdapter(addTutorListAdapter);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                } else if (addTutorDto != null) {
                    Toast.makeText(activity, addTutorDto.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
