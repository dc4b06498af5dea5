/*
 * Lists the students the server returns for one branch under the "tutorUnmapedStudent" action.
 * onViewCreated finds the RecyclerView and reads the branch id. Each onResume sends the request
 * and logs a screen view under the same name the trial-request screen uses. onTaskComplete parses
 * the "student" array into RegistrationDTOs and installs a new BranchRegistrationStudentAdapter,
 * which also gets the branch id. When the status is not 1, an alert says no registration requests
 * are available.
 */
package pws.nactus.branches.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.branches.adapters.BranchRegistrationStudentAdapter;
import pws.nactus.dto.RegistrationDTO;
import pws.nactus.util.CommonUtil;

public class FragmentBranchMyUnMapRequestStudent extends Fragment implements AsyncTaskCompleteListener<String> {
    private Activity activity;
    private Tracker mTracker;
    /**
     * Latest registrations from the server, replaced on each successful reply.
     */
    ArrayList<RegistrationDTO> users;
    private String branchId;
    private RecyclerView recyclerView;


    public static FragmentBranchMyUnMapRequestStudent newInstance(String TITLE, String branchId) {
        FragmentBranchMyUnMapRequestStudent CONTACT_FRAGMENT = new FragmentBranchMyUnMapRequestStudent();
        Bundle args = new Bundle();
        args.putString("Title", TITLE);
        args.putString("branch_id", branchId);
        CONTACT_FRAGMENT.setArguments(args);
        return CONTACT_FRAGMENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the trial-request screen's layout, which is why the list is found under rv_tutor.
        View rootView = inflater.inflate(R.layout.fragment_my_request_student, null, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        // Set here, before onResume sends the request that needs it.
        branchId = getArguments().getString("branch_id");
    }


    /**
     * The branch id is sent under "tutor_id"; request code 1 matches the only branch
     * onTaskComplete handles.
     */
    public void getStudentListRequest() {

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "tutorUnmapedStudent");
        params.put("tutor_id", String.valueOf(branchId));
        new RequestCall(activity, params, null, this, 1);
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {

        try {
            if (requestCode == 1) {

                System.out.println("tutorUnmapedStudent:-" + response);
                JSONObject jsonObject = new JSONObject(response);
                // A missing "status" or "student" key throws JSONException, which is only printed,
                // so the list stays as it was.
                if (jsonObject.getInt("status") == 1) {

                    Type dto = new TypeToken<ArrayList<RegistrationDTO>>() {}.getType();
                    users = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("student").toString(), dto);

                        // The adapter gets the branch id along with the parsed list.
                        reg_adapter = new BranchRegistrationStudentAdapter(activity, users,branchId);
                        recyclerView.setAdapter(reg_adapter);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                    reg_adapter.notifyDataSetChanged();

                } else {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Registration request not available.");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    BranchRegistrationStudentAdapter reg_adapter;


    /**
     * Requesting here refreshes the list each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        getStudentListRequest();
        mTracker.setScreenName("Branch Students");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
