/*
 * Lists students tied to the tutor through registration requests, fetched with the
 * "tutorUnmapedStudent" action for the session user's id. The reply's "student" array becomes
 * RegistrationDTO objects shown through a new RegistrationStudentAdapter. The first load starts
 * from onViewCreated. Further loads come from each ACTION_NEW_MAP broadcast, and the receiver for
 * it is active only between onResume and onPause.
 */
package pws.nactus.tutorfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import pws.nactus.adapter.RegistrationStudentAdapter;
import pws.nactus.dto.RegistrationDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FragmentMyUnMapRequestStudent extends Fragment implements AsyncTaskCompleteListener<String> {
    private Activity activity;
    private RecyclerView recyclerView;
    private int userID;
    ArrayList<RegistrationDTO> users;
    RegistrationStudentAdapter reg_adapter;
    private Tracker mTracker;

    /**
     * Stores the given text under the "Title" argument key before returning the fragment.
     */
    public static FragmentMyUnMapRequestStudent newInstance(String text) {

        FragmentMyUnMapRequestStudent f = new FragmentMyUnMapRequestStudent();
        Bundle b = new Bundle();
        b.putString("Title", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_request_student, null, false);
        return view;
    }

    /**
     * The reply comes back with id 1 to onTaskComplete.
     */
    public void getStudentListRequest() {
        HashMap<String, String> urlData = new HashMap<>();
        urlData.put("action", "tutorUnmapedStudent");
        urlData.put("tutor_id", String.valueOf(userID));
        new RequestCall(activity, urlData, null, this, 1);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_tutor);
        UserDTO userDTO = CommonUtil.getGson().fromJson(new
                SessionManager(activity).getUserIngo(), UserDTO.class );
        userID = userDTO.getId();
        // The first load happens here, once userID is set.
        getStudentListRequest();
    }

    @Override
    public void onTaskComplete(String reponse, int id) {
        // A reply can arrive after the fragment is detached. getResources() needs an attached
        // fragment, so such replies are dropped.
        if (!isAdded())
            return;
        if (id == 1) {
            System.out.println("tutorUnmapedStudent:-" + reponse);
            try {
                JSONObject jIncomingMsgObject = new JSONObject(reponse);
                int status = jIncomingMsgObject.getInt("status");
                if (status == 1) {
                    Type type = new TypeToken<ArrayList<RegistrationDTO>>() {
                    }.getType();
                    // Each successful reply replaces users and builds a new adapter, so no earlier
                    // rows remain.
                    users = CommonUtil.getGson().fromJson(jIncomingMsgObject.getJSONArray("student").toString(), type);
                    reg_adapter = new RegistrationStudentAdapter(activity, users, userID, mTracker);
                    recyclerView.setAdapter(reg_adapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    reg_adapter.notifyDataSetChanged();
                } else {
                    // For any status other than 1, a fixed message is shown rather than the
                    // server's.
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Registration request not available.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The user id is read again from the session before reloading, so the request uses
            // whoever is logged in now.
            if (intent.getAction().equals("ACTION_NEW_MAP")) {
                UserDTO userDTO = CommonUtil.getGson().fromJson(new
                        SessionManager(activity).getUserIngo(), UserDTO.class );
                userID = userDTO.getId();
                getStudentListRequest();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("My Students");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NEW_MAP");
        // Registered on every resume. The matching unregister in onPause keeps registrations from
        // piling up.
        activity.registerReceiver(activityReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        // Unregistered before the superclass call, while activity is still the one the receiver
        // was registered with.
        activity.unregisterReceiver(activityReceiver);
        super.onPause();
    }
}
