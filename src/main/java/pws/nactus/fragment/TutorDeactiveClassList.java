/*
 * Lists a tutor's deactivated classes (is_expired 1), or in student mode every class the server
 * returns, without filtering. callAPI runs on resume and on each visibility change, and in both
 * modes only when isFragmentLoaded is true. It sends the classlist or studentclasslist request
 * with request code 1. onTaskComplete builds the adapter on the first successful response and
 * replaces its list afterwards. The add-class button is hidden in onViewCreated. In tutor mode it
 * gets a click listener that opens FragmentCreateClass through the host's ActivityInterface, but
 * callAPI never changes its visibility.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.TutorClassListAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class TutorDeactiveClassList extends Fragment implements AsyncTaskCompleteListener<String>, View.OnClickListener {
    private View root;
    private RecyclerView classes;
    private ArrayList<ClassDTO> classList;
    private UserDTO userDTO;
    TutorClassListAdapter tutorClassListAdapter;
    private Activity activity;
    FloatingActionButton add_class;
    boolean IS_STUDENT_CLASS;
    private Tracker mTracker;
    boolean isFragmentLoaded;

    public TutorDeactiveClassList() {
    }

    /**
     * Sets the mode field directly; unlike in TutorClassList, the flag is not put in the
     * arguments, and onCreate does not read it.
     */
    public TutorDeactiveClassList(boolean is_student_class) {
        this.IS_STUDENT_CLASS = is_student_class;
    }

    public static TutorDeactiveClassList newInstance(String text) {
        TutorDeactiveClassList f = new TutorDeactiveClassList();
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
    public void onResume() {
        super.onResume();
        callAPI();
    }

    public void callAPI() {
        // Unlike TutorClassList, student mode also needs isFragmentLoaded, so a resume while the
        // fragment is not marked visible sends no request.
        if (mTracker != null && isFragmentLoaded) {
            mTracker.setScreenName("My Classes");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            if (IS_STUDENT_CLASS) {
                getStudentClass();
                add_class.setVisibility(View.GONE);

            } else {
                getTutorList();
                add_class.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is true only after a visible hint arrives while it is false; a repeated visible
        // hint or any hidden hint clears it, for example true, then false, then false.
        if (isVisibleToUser && !isFragmentLoaded) {
            isFragmentLoaded = true;
        } else {
            isFragmentLoaded = false;
        }
        callAPI();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tutors, container, false);

        return root;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SessionManager sessionManager = new SessionManager(activity);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        classList = new ArrayList<>();
        classes = (RecyclerView) view.findViewById(R.id.rv_tutor);
        add_class = (FloatingActionButton) view.findViewById(R.id.add_class);
        // The button starts hidden, and tutor mode never makes it visible again.
        add_class.setVisibility(View.GONE);


    }

    /**
     * This student request sends only the action and student_id, with no package_name or
     * applycls_is_delete fields.
     */
    private void getStudentClass() {
        if (CommonUtil.isNetworkConnected(activity)) {

            HashMap<String, String> params = new HashMap<>();
            params.put("action", "studentclasslist");
            params.put("student_id", String.valueOf(userDTO.getId()));

            new RequestCall(activity, params, null, this, 1);
        }
    }

    public void getTutorList() {
        if (CommonUtil.isNetworkConnected(activity)) {

            HashMap<String, String> params = new HashMap<>();
            params.put("action", "classlist");
            params.put("tutor", "1");
            params.put("user_id", String.valueOf(userDTO.getId()));

            new RequestCall(activity, params, null, this, 1);
        }
    }

    @Override
    public void onTaskComplete(String response, int reqCode) {
        if (reqCode == 1) {
            System.out.println("TUTOR_CLASS" + response);
            ClassDTO cldt = null;
            if (response != null && response.length() != 0) {
                cldt = CommonUtil.getGson().fromJson(response, ClassDTO.class);
                // Only status is checked here, so in student mode the class list goes to the
                // adapter exactly as parsed, possibly null.
                if (cldt.isStatus()) {
                    if (IS_STUDENT_CLASS) {
                        if (classes.getAdapter() == null) {
                            tutorClassListAdapter = new TutorClassListAdapter(activity, this, cldt.getTutorclass(), userDTO.getId(), IS_STUDENT_CLASS, mTracker);
                            classes.setAdapter(tutorClassListAdapter);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                            classes.setLayoutManager(linearLayoutManager);
                            classes.setItemAnimator(new DefaultItemAnimator());
                            // The divider is added only when the adapter is created, so refreshes
                            // do not stack extra dividers.
                            classes.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
                        } else
                            tutorClassListAdapter.setClassList(cldt.getTutorclass());
                    } else {
                        if (cldt.getTutorclass() != null && cldt.getTutorclass().size() > 0) {
                            ArrayList<ClassDTO> deactiveClass = new ArrayList<>();
                            for (int i = 0; i < cldt.getTutorclass().size(); i++) {
                                // Keeps only classes with is_expired equal to 1, the reverse of
                                // the active list's filter.
                                if (cldt.getTutorclass().get(i).getIs_expired() == 1)
                                    deactiveClass.add(cldt.getTutorclass().get(i));
                            }
                            if (deactiveClass.size() > 0) {
                                if (classes.getAdapter() == null) {
                                    tutorClassListAdapter = new TutorClassListAdapter(activity, this, deactiveClass, userDTO.getId(), IS_STUDENT_CLASS, mTracker);
                                    classes.setAdapter(tutorClassListAdapter);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                                    classes.setLayoutManager(linearLayoutManager);
                                    classes.setItemAnimator(new DefaultItemAnimator());
                                    classes.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
                                } else
                                    tutorClassListAdapter.setClassList(deactiveClass);
                            } else {
                                // Existing rows are cleared with the empty list; the toast is
                                // skipped if the fragment is no longer attached.
                                if (tutorClassListAdapter != null)
                                    tutorClassListAdapter.setClassList(deactiveClass);
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "No Deactivated Class Found", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else
                    CommonUtil.errorAleart(activity, "", cldt.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentCreateClass());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the adapter, which exists only after a successful list response.
        tutorClassListAdapter.onActivityResult(requestCode, resultCode, data);
    }
}
