/*
 * Shows the signed-in student's report cards for one class in a list. newInstance packs the class
 * id into the fragment arguments, onCreate reads it back, and onViewCreated restores the user from
 * the session JSON, binds the views and sends the list request. The reply arrives in
 * onTaskComplete under request code 1, which parses it and attaches a fresh adapter to the
 * RecyclerView or shows the server's message. An analytics screen view is sent on every resume.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.StudentReportCardAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.StudentReportCartDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class StudentReportCardListFragment extends Fragment implements AsyncTaskCompleteListener<String>, View.OnClickListener {

    private View root;
    private Activity activity;
    private UserDTO userDTO;
    private String class_id;
    private ArrayList<ClassDTO> classList;
    private RecyclerView classes;
    private FloatingActionButton add_class;
    private StudentReportCardAdapter adapter;
    private Tracker mTracker;

    /**
     * Arguments go into a Bundle so the framework can rebuild the fragment with them; onCreate
     * reads class_id back from it.
     */
    public static StudentReportCardListFragment newInstance(String title, String class_id) {
        StudentReportCardListFragment f = new StudentReportCardListFragment();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("class_id", class_id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached once and reused for the session manager, the network check, the request, the
        // adapter and the error alert.
        activity = getActivity();

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();

        //have menu in this fragment
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            class_id = getArguments().getString("class_id");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes items already added by the host activity or other fragments, so this
        // screen shows an empty menu.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen sends another screen view.
        mTracker.setScreenName("Student Mark Class List");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_student_class_list, container, false);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SessionManager manager = new SessionManager(activity);
        Gson gson = CommonUtil.getGson();
        // userDTO must be filled before getReportCart runs, because its id goes into the request.
        userDTO = gson.fromJson(manager.getUserIngo(), UserDTO.class);

        classList = new ArrayList<>();

        classes = (RecyclerView) view.findViewById(R.id.rv_tutor);
        add_class = (FloatingActionButton) view.findViewById(R.id.add_class);
        // Sent only after the views are bound, since the reply writes into the classes
        // RecyclerView.
        getReportCart();

    }

    private void getReportCart() {
        //make params
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "st_report_card_list");
            map.put("student_id", String.valueOf(userDTO.getId()));
            map.put("class_id", class_id);
            // The 1 tags this call; onTaskComplete ignores replies carrying any other code.
            new RequestCall(activity, map, null, StudentReportCardListFragment.this, 1);
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (requestCode == 1) {
            Gson gson;
            System.out.println("TUTOR_CLASS" + result);
            // A null or empty reply is dropped silently and the list is left unchanged.
            if (result != null && result.length() != 0) {
                gson = CommonUtil.getGson();
                StudentReportCartDTO classListDTO = gson.fromJson(result, StudentReportCartDTO.class);
                // A false status means the server refused; its message is shown in an alert
                // instead of a list.
                if (classListDTO.isStatus()) {
                    // A new adapter is built for each successful reply, replacing any earlier one,
                    // and the layout manager and animator are set alongside it.
                    adapter = new StudentReportCardAdapter(activity, classListDTO.getReport_cards_list());
                    classes.setAdapter(adapter);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                    classes.setLayoutManager(mLayoutManager);
                    classes.setItemAnimator(new DefaultItemAnimator());
                } else {
                    CommonUtil.errorAleart(activity, "", classListDTO.getMessage());
                }

            }
        }
    }


    /**
     * The cast fails with ClassCastException if the host activity does not implement
     * ActivityInterface.
     */
    @Override
    public void onClick(View view) {
        ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentCreateClass());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
