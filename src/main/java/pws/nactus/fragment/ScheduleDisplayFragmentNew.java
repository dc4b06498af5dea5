/*
 * Loads the schedule of one class, identified by the class_id set through newInstance, into a
 * RecyclerView. onCreateView builds the view and an adapter over an empty arrList. onViewCreated
 * then reads the user from the session, and getSchedule posts the request. onTaskComplete parses
 * the reply with Gson and appends its schedule entries to arrList, so the adapter must already
 * exist when the reply arrives. The options menu is emptied while this fragment is shown.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.ScheduleDisplayNewAdapter;
import pws.nactus.dto.SchduleListBean;
import pws.nactus.dto.ScheduleDisplayNewDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class ScheduleDisplayFragmentNew extends Fragment implements AsyncTaskCompleteListener<String> {

    private Activity activity;
    private RecyclerView rv_schedule;
    private UserDTO userDTO;
    private String class_id;
    private Tracker mTracker;
    private ArrayList<Object> scheduleList;
    private ScheduleDisplayNewAdapter scheduleDisplayNewAdapter;
    ArrayList<SchduleListBean> arrList;
    private LinearLayout llTop;


    /**
     * Stores class_id in the arguments Bundle, where onCreateView reads it back.
     */
    public static ScheduleDisplayFragmentNew newInstance(String class_id) {
        ScheduleDisplayFragmentNew fragment = new ScheduleDisplayFragmentNew();
        Bundle args = new Bundle();
        args.putString("class_id", class_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Together with setHasOptionsMenu, this empties the menu built so far while this fragment
        // contributes to it.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule_new, null, false);
        rv_schedule = (RecyclerView) rootView.findViewById(R.id.rv_schedule);
        llTop = (LinearLayout) rootView.findViewById(R.id.llTop);

        // arrList backs the adapter and is replaced on each view creation; replies add into it,
        // and the adapter is then notified.
        arrList = new ArrayList<>();
        class_id = getArguments().getString("class_id");
        scheduleDisplayNewAdapter = new ScheduleDisplayNewAdapter(activity,arrList);
        rv_schedule.setAdapter(scheduleDisplayNewAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(activity);

        rv_schedule.setLayoutManager(llm);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SessionManager sessionManager = new SessionManager(activity);
        // The user is read here, after the view exists, because getSchedule needs it and the reply
        // writes into views built in onCreateView.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        scheduleList = new ArrayList<>();
        getSchedule();
    }

    private void getSchedule() {
        // With no user or no network, nothing is sent and no message is shown, so the list stays
        // empty.
        if (userDTO != null && CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> postparam = new HashMap<String, String>();
            postparam.put("action", "NewClassSchedules");
            postparam.put("class_id",
                    class_id);

            // Service code 1 must match the case handled in onTaskComplete.
            RequestCall requestCall = new RequestCall(activity, postparam, null,
                    this, 1);
        }
    }

    @Override
    public void onTaskComplete(String result, int serviceCode) {
        switch (serviceCode) {
            case 1:
                System.out.println("TUTOR_CLASS" + result);
                // A null or empty reply is ignored without any message.
                if (result != null && result.length() != 0) {
                    ScheduleDisplayNewDTO scheduleDisplayNewDTO = CommonUtil.getGson().fromJson(result, ScheduleDisplayNewDTO.class);

                    // A true status with a null list falls to the else branch and shows the
                    // server's message with an empty title.
                    if (scheduleDisplayNewDTO.isStatus() && scheduleDisplayNewDTO.getSchduleList()!= null) {
                        llTop.setVisibility(View.VISIBLE);

                        // Appends rather than replaces, so rows already in arrList stay alongside
                        // the new ones.
                        arrList.addAll(scheduleDisplayNewDTO.getSchduleList());

                        scheduleDisplayNewAdapter.notifyDataSetChanged();

                        Log.d("dkj","" +arrList.size());
                    }else{

                        CommonUtil.errorAleart(activity, "", scheduleDisplayNewDTO.getMessage());
                    }


                }

                break;

        }
    }




}
