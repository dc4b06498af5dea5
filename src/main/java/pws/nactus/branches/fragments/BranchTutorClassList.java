/*
 * Loads the classes for the branch id in the fragment arguments and lists only those whose
 * is_expired flag is 0. onViewCreated reads the id and sends one classlist request right away.
 * onTaskComplete parses the reply, filters it and builds the adapter, or shows an error or toast.
 * The add-class button is wired to open FragmentCreateClass but is hidden, and activity results
 * are passed on to the adapter.
 */
package pws.nactus.branches.fragments;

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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.branches.adapters.BranchTutorClassListAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.FragmentCreateClass;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class BranchTutorClassList extends Fragment implements AsyncTaskCompleteListener<String>, View.OnClickListener {
    private UserDTO userDTO;
    private Activity activity;
    private Tracker mTracker;
    BranchTutorClassListAdapter tutorClassListAdapter;
    String id;
    private RecyclerView classes;
    private View root;
    private ArrayList<ClassDTO> classList;
    private SessionManager sessionManager;
    FloatingActionButton add_class;


    /**
     * The arguments carry Title and branch_id; only branch_id is read, in onViewCreated.
     */
    public static BranchTutorClassList newInstance(String text, String id) {
        BranchTutorClassList f = new BranchTutorClassList();
        Bundle b = new Bundle();
        b.putString("Title", text);
        b.putString("branch_id", id);
        f.setArguments(b);
        return f;
    }

    public BranchTutorClassList() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
        // Kept for getTutorList, which reads the stored academic year from it.
        sessionManager = new SessionManager(activity);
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
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Gson gson = CommonUtil.getGson();
        userDTO = gson.fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        // Must be set before getTutorList runs, because the request sends it as user_id.
        id = getArguments().getString("branch_id");
        classList = new ArrayList<>();
        classes = (RecyclerView) rootView.findViewById(R.id.rv_tutor);
        add_class = (FloatingActionButton) rootView.findViewById(R.id.add_class);
        // The request is asynchronous, so the rest of this method finishes before any reply is
        // handled.
        getTutorList();
        add_class.setOnClickListener(this);
        // Hiding the button right after attaching the listener keeps it out of view on this
        // screen.
        add_class.setVisibility(View.GONE);
    }


    public void getTutorList() {
        // Without a network connection no request is sent and nothing is shown, so the list stays
        // empty.
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "classlist");
            params.put("tutor", "1");

            // Only the text before the first ":;" is sent; for a stored value "A:;B" the request
            // carries "A". When no year is stored, the parameter is left out.
            if (sessionManager.getAcademicYear() != null)
                params.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);

            // String.valueOf turns a null id into the text "null" instead of failing.
            params.put("user_id", String.valueOf(id));

            new RequestCall(activity, params, null, this, 1);
        }
    }


    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case 1:
                System.out.println("TUTOR_CLASS"+result);
                // A null or empty reply is ignored, with no message to the user.
                if (result != null && result.length() != 0) {
                    ClassDTO bean = CommonUtil.getGson().fromJson(result, ClassDTO.class);
                    // When status is false, the server's message is shown in an error alert.
                    if (bean.isStatus()) {

                        if (bean.getTutorclass() != null && bean.getTutorclass().size() > 0) {
                            ArrayList<ClassDTO> arrayList = new ArrayList<>();
                            for (int i = 0; i < bean.getTutorclass().size(); i++) {
                                // Keeps active classes only: for flags 0, 1, 0 two classes are
                                // shown.
                                if (bean.getTutorclass().get(i).getIs_expired() ==0)
                                    arrayList.add(bean.getTutorclass().get(i));

                            }
                            if (arrayList.size() > 0) {
                                // Integer.valueOf requires id to be a decimal integer string and
                                // throws NumberFormatException otherwise.
                                tutorClassListAdapter = new BranchTutorClassListAdapter(activity, arrayList, Integer.valueOf(id), true);
                                classes.setAdapter(tutorClassListAdapter);
                                LinearLayoutManager llm = new LinearLayoutManager(activity);
                                classes.setLayoutManager(llm);
                                classes.setItemAnimator(new DefaultItemAnimator());
                                classes.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
                            } else {
                                // This appears only when classes came back but all were expired;
                                // an empty or missing list shows nothing.
                                Toast.makeText(getActivity(), "No Active Class Found", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        CommonUtil.errorAleart(activity, "", bean.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The host activity must implement ActivityInterface, or this cast throws
        // ClassCastException.
        Fragment fragment = new FragmentCreateClass();
        ((ActivityInterface) getActivity()).changeMainFragmentWithBack(fragment);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The forward needs tutorClassListAdapter to exist, which is only the case after a reply
        // held at least one active class.
        tutorClassListAdapter.onActivityResult(requestCode, resultCode, data);
    }

}
