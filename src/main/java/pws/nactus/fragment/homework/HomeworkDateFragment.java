/*
 * Lists the homework dates for one class and subject and handles deleting a date. The class, the
 * subject and the student flag come from the arguments; onCreateView shortens the two names for
 * the header and either reattaches a kept adapter or requests the list with id 1. A reply with id
 * 1 builds a new HomeworkDateAdapter for non-student use. The adapter's delete taps come back to
 * onDelete, whose reply with id 4000 shows the server message and requests the list again. A local
 * broadcast, registered in onCreate and removed in onDestroy, also forces a reload.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.dto.HomeworkDateListDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.OnAddHomework;
import pws.nactus.listener.OnDeleteHomework;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HomeworkDateFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, DateOnClick<String>, OnDeleteHomework, OnAddHomework {

    private View view;
    private RecyclerView my_recycler_view;
    private TextView tvClass;
    private FragmentActivity activity;
    private HomeworkClassAdapter homeworkClassAdapter;
    private HomeworkDateAdapter adapter;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private FloatingActionButton btn_add_new;
    boolean isFragmentLoaded;
    boolean IS_STUDENT_CLASS;
    String classId, className, subjectId, subjectName;

    /**
     * Receives the listRefreshHomework broadcast; clearing the adapter first means a later
     * onCreateView fetches the list instead of reusing the old rows.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reload the homework dates list
            adapter = null;
            getTutorList();

        }
    };

    /**
     * The parameter order puts subjectId before classId; values are stored by key, so onCreate
     * reads each one back under the same name.
     */
    public static HomeworkDateFragment newInstance(boolean IS_STUDENT_CLASS, String subjectId, String classId, String className, String subjectName) {
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("subjectId", subjectId);
        args.putString("className", className);
        args.putString("subjectName", subjectName);
        args.putBoolean("IS_STUDENT_CLASS", IS_STUDENT_CLASS);
        HomeworkDateFragment fragment = new HomeworkDateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        MyApplication appDelegate = (MyApplication) activity.getApplication();
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(activity);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole fragment lifetime, including while its view is destroyed on the back stack.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver, new IntentFilter("listRefreshHomework"));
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
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_homework_date, null, false);
        tvClass = (TextView) view.findViewById(R.id.tvClass);
        // A name longer than 8 characters keeps its first 8 plus "..", so a 12-character name
        // becomes 10 characters. The field itself is overwritten, so the shortened name is what
        // later reaches the adapter; a second pass leaves an already shortened name unchanged,
        // because its first 8 characters plus ".." are the same text.
        if (className.length() > 8) {
            className = className.substring(0, 8) + "..";
        }
        tvClass.setText(className);
        tvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops back to and including the back stack entry named HomeworkSubject, removing
                // it and every entry above it; nothing happens unless a fragment with that tag is
                // found.
                if (getActivity().getSupportFragmentManager().findFragmentByTag("HomeworkSubject") != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate("HomeworkSubject", FragmentManager.POP_BACK_STACK_INCLUSIVE);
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
                // Pops only the top back stack entry, returning to whatever screen opened this
                // one.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });


        my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        my_recycler_view.setLayoutManager(llm);

        my_recycler_view.setItemAnimator(new DefaultItemAnimator());

        btn_add_new = (FloatingActionButton) view.findViewById(R.id.btn_add_new);
        btn_add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityInterface) HomeworkDateFragment.this.getActivity()).changeMainFragmentWithBack(new AddHomeworkFragment());
            }
        });

        // onAdd and the broadcast receiver set adapter to null, so the next view build requests
        // fresh data.
        if (adapter == null) {
            getTutorList();
        } else {
            my_recycler_view.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    public void getTutorList() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> request_data = new HashMap<>();
            request_data.put("action", "homework_dateslist");
            // String.valueOf on a null id sends the text null; both ids come from the arguments
            // bundle.
            request_data.put("class_id", String.valueOf(classId));
            request_data.put("subject_id", String.valueOf(subjectId));
            new RequestCall(activity, request_data, null, this, 1);
        }
    }


    @Override
    public void onTaskComplete(String jsonString, int id) {

        switch (id) {
            case 1:

                System.out.println("TUTOR_CLASS" + jsonString);
                if (jsonString != null && jsonString.length() != 0) {
                    HomeworkDateListDTO dateListDTO = CommonUtil.getGson().fromJson(jsonString, HomeworkDateListDTO.class);
                    // Only non-student use builds an adapter, and an empty list sets nothing, so
                    // the recycler keeps whatever adapter it had; a false status or a missing list
                    // shows the server message.
                    if (dateListDTO.isStatus() && dateListDTO.getDatesList() != null) {
                        if (!IS_STUDENT_CLASS) {
                            if (dateListDTO.getDatesList() != null && dateListDTO.getDatesList().size() > 0) {
                                // A new adapter is made on every successful reply, so reloads
                                // after a delete or a broadcast replace the rows entirely.
                                adapter = new HomeworkDateAdapter(activity, HomeworkDateFragment.this, dateListDTO.getDatesList(), userDTO.getId(), IS_STUDENT_CLASS, String.valueOf(classId), subjectId, HomeworkDateFragment.this, className, subjectName);
                                my_recycler_view.setAdapter(adapter);
                            }
                        }
                    } else
                        CommonUtil.errorAleart(activity, "", dateListDTO.getMessage());
                }

                break;
            // Reply to onDelete: a true status shows the message and fetches the list again, a
            // false status does nothing, and unparseable JSON is only logged.
            case 4000:
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        getTutorList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void DateOnClicked(String selectedDate) {

    }

    @Override
    public void onDelete(String homeworkId) {
        // Called by the adapter's delete icon with the row's homework id; without a network
        // nothing is sent and the row stays.
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> request_data = new HashMap<>();
            request_data.put("action", "delete_date_homework");
            request_data.put("homework_id", homeworkId);
            new RequestCall(getActivity(), request_data, null, this, 4000);
        }
    }

    @Override
    public void onAdd() {
        // Drops the adapter so that returning to this screen builds the view with a fresh request
        // instead of the old rows.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        // Unregister since the fragment is being destroyed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
