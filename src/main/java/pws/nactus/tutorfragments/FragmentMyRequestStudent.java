/*
 * Lists students who sent trial requests to the logged-in tutor and keeps that list current
 * through broadcasts. onResume reads the tutor id from the session, sends the "trialClassStudent"
 * request with id 1 and registers the receiver. onPause unregisters the receiver, so broadcasts
 * are handled only while the fragment is resumed. The receiver either marks a blocked student or
 * fetches the list again. onTaskComplete parses the reply with org.json, converts the "student"
 * array into UserDTO objects and puts a new adapter on the RecyclerView.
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
import pws.nactus.adapter.MapStudentAdapter;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class FragmentMyRequestStudent extends Fragment implements AsyncTaskCompleteListener<String> {
    private Activity activity;
    private RecyclerView recyclerView;
    MapStudentAdapter mapStudentAdapter;
    private int userID;
    ArrayList<UserDTO> users;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Each time the fragment is created, the int "trial" in the private preferences file
        // "AndroidHivePref" is reset to 0.
        activity.getSharedPreferences(
                "AndroidHivePref", 0).edit().putInt("trial", 0).apply();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    public FragmentMyRequestStudent() {
    }

    /**
     * The title is stored in the fragment's arguments under the key "Title".
     */
    public static FragmentMyRequestStudent newInstance(String title) {
        FragmentMyRequestStudent f = new FragmentMyRequestStudent();
        Bundle args = new Bundle();
        args.putString("Title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tutor id is read again from the session before each request, so the request uses the
        // id stored at resume time.
        userID = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId();
        getStudentListRequest();
        mTracker.setScreenName("Trial (Click response)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BLOCKED_USER");
        intentFilter.addAction("ACTION_NEW_TRIAL");
        intentFilter.addAction("GET_TRAIL_REQUEST");
        // This registration is paired with the unregister in onPause, so each resume and pause
        // cycle holds exactly one registration.
        activity.registerReceiver(activityReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(activityReceiver);
    }

    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the first successful reply are ignored, because users
            // is still null.
            if(intent.getAction().equals("ACTION_BLOCKED_USER") && users != null){
                int blocked_userId = intent.getIntExtra("user_id",0);
                System.out.println("BROADCAST_STUDENT_LIST" + blocked_userId+"///"+users.toString());
                for(int i=0;i<users.size(); i++){
                    // Blocked ids are matched against each entry's student id, and the loop stops
                    // at the first match.
                    if(users.get(i).getStudent_id() == blocked_userId){
                        users.get(i).setIs_blocked(1);
                        mapStudentAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // This check is separate from the blocked-user branch, so a new-trial broadcast
            // re-reads the tutor id and reloads the whole list.
            if(intent.getAction().equals("ACTION_NEW_TRIAL")){
                userID = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId();
                getStudentListRequest();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_request_student, null, false);
    }

    public void getStudentListRequest() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "trialClassStudent");
        map.put("tutor_id", String.valueOf(userID));
        // Id 1 must match the check at the top of onTaskComplete, or the reply is ignored.
        new RequestCall(activity, map, null, this, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onTaskComplete(String result, int id) {
        if (id == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric "status", or a missing "student" array, throws
                // JSONException, which is caught below.
                if (jsonObject.getInt("status") == 1) {
                    System.out.println("trialClassStudent:-" + result);
                    Type type1 = new TypeToken<ArrayList<UserDTO>>() {
                    }.getType();
                    users = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("student").toString(), type1);
                    mapStudentAdapter = new MapStudentAdapter(activity, true, users, CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId(),true,mTracker);
                    recyclerView.setAdapter(mapStudentAdapter);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    // getActivity() returns null once the fragment is detached, and in that case
                    // the divider is not added.
                    if(getActivity()!=null) {
                        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                    }
                }else{
                    // The alert's title comes from the app_name string resource.
                    CommonUtil.errorAleart(activity,getResources().getString(R.string.app_name),"Trials/ Enquiries request not available.");
                }
            } catch (JSONException e) {
                // Parse failures are only printed, and the list and adapter stay as they were.
                e.printStackTrace();
            }
        }
    }

}
