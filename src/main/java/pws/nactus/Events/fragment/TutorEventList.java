/*
 * Lists the signed-in user's active events, or a student's classes, in a RecyclerView as one page
 * of the event tabs. The student flag comes from the boolean constructor and is kept in the
 * arguments so it survives re-creation, while newInstance stores the tab title and a cancel flag.
 * Unlike the past-events page, loading starts as soon as the view is created. The request's
 * response goes to onTaskComplete, which builds a TutorEventListAdapter. The add button opens the
 * event creation screen.
 */
package pws.nactus.Events.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.Events.adapter.TutorEventListAdapter;
import pws.nactus.Events.models.EventDTO;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class TutorEventList extends Fragment implements AsyncTaskCompleteListener<String>, View.OnClickListener {

    private View root;
    private RecyclerView classes;
    private Activity activity;
    private UserDTO userDTO;
    private ArrayList<EventDTO> classList;
    TutorEventListAdapter tutorClassListAdapter;
    FloatingActionButton add_class;

    /**
     * Stays false for pages built by newInstance, which then load events.
     */
    boolean IS_STUDENT_CLASS;
    private Tracker mTracker;
    private boolean isCancel;



    public TutorEventList() {
    }


    public static TutorEventList newInstance(String title, boolean cancel) {
        TutorEventList fragment = new TutorEventList();
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putBoolean("Key",cancel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Saves the flag under "IsStudentClass" as well, so onCreate can restore it after the
     * framework rebuilds the fragment with the no-argument constructor.
     */
    public TutorEventList(boolean is_student_class) {
        IS_STUDENT_CLASS = is_student_class;
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsStudentClass", is_student_class);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the field's current value when the key is absent, as with newInstance
            // arguments.
            IS_STUDENT_CLASS = getArguments().getBoolean("IsStudentClass", IS_STUDENT_CLASS);
        }
        activity = getActivity();
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();

    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("My Classes");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tutors, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With arguments from the boolean constructor, "Key" is absent and isCancel becomes false.
        isCancel = getArguments().getBoolean("Key");
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(),UserDTO.class);

        classList = new ArrayList<>();
        classes = (RecyclerView) view.findViewById(R.id.rv_tutor);
        add_class = (FloatingActionButton) view.findViewById(R.id.add_class);
        // Loads straight away at view creation, even if the page is not yet visible.
        if (IS_STUDENT_CLASS) {
            getStudentClass();
            add_class.setVisibility(View.GONE);

        } else {
            getTutorList();
            add_class.setOnClickListener(this);
            // The add button appears only in event mode, since student mode has nothing to create.
            add_class.setVisibility(View.VISIBLE);

        }


    }

    private void getStudentClass() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> getDataMap = new HashMap<String, String>();
            getDataMap.put("action", "studentclasslist");
            getDataMap.put("student_id", String.valueOf(userDTO.getId()));
            // Reports to onTaskComplete with id 1, the same id as the event query, so both
            // responses are parsed as EventDTO.
            new RequestCall(activity, getDataMap, null, this, 1);
        }
    }

    public void getTutorList() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> getDataMap = new HashMap<String, String>();
            getDataMap.put("action", "list_event");
            getDataMap.put("user_id", String.valueOf(userDTO.getId()));
            // "1" asks for active events; the past-events page sends "0".
            getDataMap.put("is_active","1");
            new RequestCall(activity, getDataMap, null, this, 1);
        }
    }


    @Override
    public void onTaskComplete(String result, int method_id) {
        switch (method_id) {
            case 1:
                System.out.println("TUTOR_EVENT" + result);
                // A null or empty response leaves the list untouched.
                if (result == null || result.length() == 0)
                    return;
                EventDTO classs = CommonUtil.getGson().fromJson(result, EventDTO.class);
                // When the status is false, the else branch shows the server message instead.
                if (classs.isStatus()) {
                    // The adapter receives the response's class_list, the user id, the student
                    // flag and isCancel; each load replaces the previous adapter.
                    tutorClassListAdapter = new TutorEventListAdapter(activity,classs.getData().getClass_list(), userDTO.getId(), IS_STUDENT_CLASS, isCancel);
                    classes.setAdapter(tutorClassListAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    classes.setLayoutManager(layoutManager);
                    classes.setItemAnimator(new DefaultItemAnimator());
                } else {
                    CommonUtil.errorAleart(activity, "", classs.getMessage());
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentCreateEventNew());
    }

    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
       // Relies on an earlier successful load, because the adapter is set only in onTaskComplete.
       tutorClassListAdapter.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

}
