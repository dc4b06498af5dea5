/*
 * Fetches the signed-in student's homework dates for one class and subject and lists them with
 * HomeworkDateStudentAdapter. newInstance packs the ids and names into arguments; onCreate unpacks
 * them and registers a local broadcast receiver; onCreateView builds the header and the list, then
 * either requests data or reattaches an adapter kept from an earlier view. getTutorList posts the
 * request through RequestCall with this fragment as listener, and onTaskComplete parses the JSON
 * reply and installs a new adapter. A "listRefreshHomeworkStudent" broadcast drops the adapter and
 * fetches again, and the receiver is unregistered in onDestroy.
 */
package pws.nactus.fragment.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.dto.HomeworkDateStudentListDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HomeworkDateStudentFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, DateOnClick<String> {

    private View view;
    String classId, subjectId;
    private TextView tvClass;
    private String className, subjectName;
    private SessionManager sessionManager;
    private UserDTO userDTO;

    private RecyclerView my_recycler_view;
    private FragmentActivity activity;
    private HomeworkClassAdapter homeworkClassAdapter;
    /**
     * Outlives the fragment's view, so returning from the back stack can show the list again
     * without a new request.
     */
    private HomeworkDateStudentAdapter adapter;
    boolean IS_STUDENT_CLASS, isFragmentLoaded;
    private FloatingActionButton btn_add_new;

    /**
     * The argument keys written here must match the ones onCreate reads.
     */
    public static HomeworkDateStudentFragment newInstance(boolean IS_STUDENT_CLASS,String subjectId,String classId,String className,String subjectName){
        Bundle bundle=new Bundle();
        bundle.putString("classId",classId);
        bundle.putString("subjectId",subjectId);
        bundle.putString("className",className);
        bundle.putString("subjectName",subjectName);
        bundle.putBoolean("IS_STUDENT_CLASS", IS_STUDENT_CLASS);
        HomeworkDateStudentFragment fragment=new HomeworkDateStudentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(activity);
        // Registered in onCreate and removed in onDestroy, so refresh broadcasts are received
        // across view re-creation, including while the view is destroyed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver, new IntentFilter("listRefreshHomeworkStudent"));
        // onCreateView calls length() on className and subjectName, so the fragment needs these
        // arguments; create it through newInstance.
        if (getArguments() != null) {
            IS_STUDENT_CLASS = getArguments().getBoolean("IS_STUDENT_CLASS");
            classId = getArguments().getString("classId");
            subjectId = getArguments().getString("subjectId");
            className = getArguments().getString("className");
            subjectName = getArguments().getString("subjectName");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        // getTutorList reads userDTO.getId(), so the user must be parsed here before the first
        // request.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        view = inflater.inflate(R.layout.fragment_homework_date, null, false);
        tvClass= (TextView) view.findViewById(R.id.tvClass);
        // Names over 8 characters keep their first 8 plus "..": a 10-character name becomes 8
        // letters and "..". The short form is written back to the field, and a re-created view
        // gives the same text again, since its first 8 characters are unchanged.
        if (className.length() > 8) {
            className = className.substring(0, 8) + "..";
        }
        tvClass.setText(className);
        tvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the back stack is popped up to and
                // including the entry named "HomeworkSubject"; nothing happens unless a fragment
                // with that tag is found.
                if (HomeworkDateStudentFragment.this.getActivity().getSupportFragmentManager().findFragmentByTag("HomeworkSubject") != null) {
                    HomeworkDateStudentFragment.this.getActivity().getSupportFragmentManager().popBackStackImmediate("HomeworkSubject", 1);
                }
            }
        });


        TextView tvSubject = (TextView) view.findViewById(R.id.tvSubject);
        if (subjectName.length() > 8) {
            subjectName = subjectName.substring(0, 8) + "..";
        }
        tvSubject.setText(subjectName);
        tvSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only the top back stack entry.
                HomeworkDateStudentFragment.this.getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        my_recycler_view.setLayoutManager(linearLayoutManager);
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());

        btn_add_new = (FloatingActionButton)view.findViewById(R.id.btn_add_new);
        btn_add_new.setVisibility(View.GONE);



        // A null adapter means no data has been loaded yet or a refresh was requested, so fetch;
        // otherwise reattach the kept adapter to the new RecyclerView.
        if (adapter == null) {
            getTutorList();
        } else {
            my_recycler_view.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every menu item already added, so this screen shows no options.
        menu.clear();
    }

    public void getTutorList() {
        // Without a network connection no request is made and nothing is shown to the user; the
        // list keeps whatever adapter it had.
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "st_homework_dateslist");
            map.put("class_id", String.valueOf(classId));
            map.put("subject_id", String.valueOf(subjectId));
            map.put("student_id", String.valueOf(userDTO.getId()));
            // Request code 1 is the only code onTaskComplete handles.
            new RequestCall(activity, map, null, this, 1);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestcode) {

        if (requestcode == 1) {
            System.out.println("TUTOR_CLASS" + response);
            // A null or empty response is ignored, leaving the current list in place.
            if (response != null && response.length() != 0) {
                HomeworkDateStudentListDTO homeworkDateStudentAdapter = CommonUtil.getGson().fromJson(response, HomeworkDateStudentListDTO.class);
                // Cases: status true with a non-empty list installs a new adapter; status true
                // with an empty list changes nothing; status false, or true with a null list,
                // shows the server's message in an alert.
                if (homeworkDateStudentAdapter.isStatus() && homeworkDateStudentAdapter.getDatesList() != null) {
                    if (homeworkDateStudentAdapter.getDatesList() != null && homeworkDateStudentAdapter.getDatesList().size() > 0) {
                        // A fresh adapter is built on each successful reply rather than updating
                        // the old one through setClassList.
                        adapter = new HomeworkDateStudentAdapter(activity,this, homeworkDateStudentAdapter.getDatesList(),userDTO.getId(),IS_STUDENT_CLASS,String.valueOf(classId));
                        my_recycler_view.setAdapter(adapter);

                    }
                } else {
                    CommonUtil.errorAleart(activity, "", homeworkDateStudentAdapter.getMessage());
                }
            }
        }
    }


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the field makes getTutorList's reply install a new adapter; the
            // RecyclerView keeps showing the old adapter until that reply arrives.
            adapter = null;
            getTutorList();
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void DateOnClicked(String classId) {

    }

    @Override
    public void onClick(View view) {

    }
}
