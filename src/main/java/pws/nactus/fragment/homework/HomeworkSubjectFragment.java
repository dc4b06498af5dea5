/*
 * Shows the subjects of one class, the first level of the homework breadcrumb. onCreateView picks
 * the request from IS_STUDENT_CLASS: "st_subjects_list" with the student id, or "subjects_list".
 * onTaskComplete turns the reply into a HomeworkSubjectAdapter. Students see only subjects with a
 * positive assignment count. The adapter is kept in a field, so a later view creation reattaches
 * it instead of sending the request again.
 */
package pws.nactus.fragment.homework;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.SubjectItem;
import pws.nactus.dto.SubjectListDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HomeworkSubjectFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    boolean isFragmentLoaded,IS_STUDENT_CLASS;
    private View view;
    private SubjectListDTO subjectListDTO;
    private RecyclerView my_recycler_view;
    /**
     * Null until the first successful reply; onCreateView checks it to decide whether to load
     * data.
     */
    private HomeworkSubjectAdapter adapter;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    /**
     * Read from the int argument "id" and sent as text in both requests.
     */
    int classId;
   private FragmentActivity activity;
   private String className;

    /**
     * The class name is stored under the key "title", which onCreate reads back.
     */
    public static HomeworkSubjectFragment newInstance(boolean IS_STUDENT_CLASS,int id,String className) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", className);
        args.putBoolean("IS_STUDENT_CLASS", IS_STUDENT_CLASS);

        HomeworkSubjectFragment fragment = new HomeworkSubjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        MyApplication objMyApplication = (MyApplication) activity.getApplication();
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(activity);

        if (getArguments() != null) {
            IS_STUDENT_CLASS=getArguments().getBoolean("IS_STUDENT_CLASS");
            classId = getArguments().getInt("id");
            className = getArguments().getString("title");
        }

}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        // The user's id becomes the student_id of the student request and is passed to the
        // adapter. onTaskComplete depends on this being set first.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_homework_subject, null, false);

        FloatingActionButton	btn_add_new=(FloatingActionButton)view.findViewById(R.id.btn_add_new);
        btn_add_new.setVisibility(View.GONE);

        //Top Links
        TextView tvClassName=(TextView)view.findViewById(R.id.tvClass);
        // The 8-character rule turns "Mathematics" into "Mathemat..". The reply arrives only after
        // this runs, so the shortened name is what the adapter forwards to the date screens.
        if(className.length()>8)
        {
        String text =className.substring(0,8)+"..";
        className=text;
        }
        tvClassName.setText(className);
        tvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only the topmost back-stack entry.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        my_recycler_view.setLayoutManager(llm);
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());
        // When the fragment comes back from the back stack, its fields survive while its view is
        // rebuilt, so the cached adapter is attached directly. If the first load ran offline, the
        // adapter stays null and the next view creation tries again.
        if (adapter == null)
        {
            if(IS_STUDENT_CLASS)
            {
                getSubjectListStudent();
            }
            else {
                getSubjectList();
            }

        } else {
            my_recycler_view.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }
    public void getSubjectListStudent() {

        // When offline, no request is sent and nothing is shown.
        if(CommonUtil.isNetworkConnected(activity)){
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("action", "st_subjects_list");
            nameValuePairs.put("student_id", String.valueOf(userDTO.getId()));
            nameValuePairs.put("class_id", String.valueOf(classId));
            // Both requests use code 1, so onTaskComplete tells them apart only through
            // IS_STUDENT_CLASS.
            new RequestCall(activity , nameValuePairs , null, this,1);
        }
    }

    public void getSubjectList() {

        if(CommonUtil.isNetworkConnected(activity)){
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("action", "subjects_list");
            nameValuePairs.put("class_id", String.valueOf(classId));
            new RequestCall(activity , nameValuePairs , null, this,1);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (requestCode == 1) {
            System.out.println("TUTOR_CLASS" + response);

            if (response != null && response.length() != 0) {

                subjectListDTO = CommonUtil.getGson().fromJson(response, SubjectListDTO.class);
                if (subjectListDTO.isStatus()) {

                    if(IS_STUDENT_CLASS) {
                        ArrayList<SubjectItem> subectsList = subjectListDTO.getSubectsList();
                        if (subjectListDTO.getSubectsList() != null && subjectListDTO.getSubectsList().size() > 0) {

                            // Students only see subjects that have at least one assignment
                            ArrayList<SubjectItem> newUsersList = new ArrayList<>();
                            for (int i = 0; i < subectsList.size(); i++) {

                                // Counts arrive as strings. Empty ones are skipped before
                                // parseInt, and any non-empty value must be an integer. For
                                // example, "0" is dropped and "3" is kept.
                                if (!subectsList.get(i).getSubject_assignments().isEmpty() && Integer.parseInt(subectsList.get(i).getSubject_assignments()) > 0) {
                                    newUsersList.add(subectsList.get(i));

                                }
                            }

                            // The adapter is built even when filtering leaves no subjects, which
                            // gives an empty list.
                            adapter = new HomeworkSubjectAdapter(activity, this, newUsersList, userDTO.getId(), IS_STUDENT_CLASS, String.valueOf(classId), className);
                            my_recycler_view.setAdapter(adapter);
                        }
                    }else {
                        if (subjectListDTO.getSubectsList() != null && subjectListDTO.getSubectsList().size() > 0) {
                            // The non-student list is used as returned, including subjects with
                            // zero assignments.
                            ArrayList<SubjectItem> newUsersList = subjectListDTO.getSubectsList();

                            adapter = new HomeworkSubjectAdapter(activity, this, newUsersList, userDTO.getId(), IS_STUDENT_CLASS, String.valueOf(classId), className);
                            my_recycler_view.setAdapter(adapter);


                        }

                    }

                } else {
                    // When status is false, the server's message is shown in an alert.
                    CommonUtil.errorAleart(activity, "", subjectListDTO.getMessage());
                }
            }
        }
    }

}
