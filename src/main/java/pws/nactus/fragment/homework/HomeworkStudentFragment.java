/*
 * Shows the students for one homework date of a class, under a breadcrumb of class, subject and
 * date names. newInstance packs the identifiers and names into the argument bundle, and onCreate
 * unpacks them. onCreateView builds the list and breadcrumbs, then sends a "homework_studentslist"
 * request whose reply reaches onTaskComplete under request code 1. A reply is shown as rows only
 * when IS_STUDENT_CLASS is false and the student list is non-empty.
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

import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.HomeworkStudentDTO;
import pws.nactus.dto.SubjectListDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HomeworkStudentFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    /**
     * IS_STUDENT_CLASS comes from the arguments and decides in onTaskComplete whether a reply is
     * displayed at all.
     */
    boolean isFragmentLoaded,IS_STUDENT_CLASS;
    private View view;
    private SubjectListDTO subjectListDTO;
    private RecyclerView my_recycler_view;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    /**
     * Sent to the server as class_id and date_id; dateId is also handed to the adapter.
     */
    String classId,dateId;
   private FragmentActivity activity;
    private FloatingActionButton btn_add_new;
    /**
     * Only passed through to HomeworkStudentAdapter.
     */
    private boolean isStudentReply;
    /**
     * Breadcrumb labels; onCreateView overwrites each with its shortened form.
     */
    private String className,subjectName,dateName;
    private HomeworkStudentDTO homeworkStudentDTO;

    /**
     * The bundle keys written here must match those read back in onCreate, and the three names
     * must be non-null because onCreateView calls length() on them.
     */
    public static HomeworkStudentFragment newInstance(boolean IS_STUDENT_CLASS,String classId,String dateId,boolean isStudentReply,String className,String subjectName,String dateName) {
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("dateId", dateId);
        args.putBoolean("IS_STUDENT_CLASS", IS_STUDENT_CLASS);
        args.putBoolean("isStudentReply", isStudentReply);
        args.putString("className", className);
        args.putString("subjectName", subjectName);
        args.putString("dateName", dateName);

        HomeworkStudentFragment fragment = new HomeworkStudentFragment();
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

        // Without arguments every field keeps its default (null or false).
        if (getArguments() != null) {
            IS_STUDENT_CLASS=getArguments().getBoolean("IS_STUDENT_CLASS");
            isStudentReply = getArguments().getBoolean("isStudentReply");
            classId = getArguments().getString("classId");
            dateId=getArguments().getString("dateId");
            className=getArguments().getString("className");
            subjectName=getArguments().getString("subjectName");
            dateName=getArguments().getString("dateName");

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        sessionManager = new SessionManager(getActivity());
        // The session keeps the signed-in user as JSON; its id is later passed to the adapter.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_homework_student, null, false);

        my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        my_recycler_view.setLayoutManager(llm);
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());

        btn_add_new=(FloatingActionButton)view.findViewById(R.id.btn_add_new);
        // The add button is hidden on this screen.
        btn_add_new.setVisibility(View.GONE);

        //Top Links
        TextView tvClassName=(TextView)view.findViewById(R.id.tvClass);
        // Names longer than 8 characters keep their first 8 plus "..", so "Mathematics" becomes
        // "Mathemat..". Because the field itself is overwritten, a second onCreateView finds
        // "Mathemat.." (10 characters) and produces the same text again.
        if(className.length()>8)
        {
            String text =className.substring(0,8)+"..";
            className=text;
        }
        tvClassName.setText(className);
        tvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the "HomeworkSubject"
                // entry and everything above it are popped. If no fragment carries that tag,
                // nothing happens.
                if(getActivity().getSupportFragmentManager().findFragmentByTag("HomeworkSubject") != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate("HomeworkSubject", 1);
                }
            }
        });


        TextView tvSubjectName=(TextView)view.findViewById(R.id.tvSubject);
        if(subjectName.length()>8)
        {
            String text =subjectName.substring(0,8)+"..";
            subjectName=text;
        }
        tvSubjectName.setText(subjectName);
        tvSubjectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeworkSubjectAdapter adds the date list under the name and tag "HomeworkDate".
                // Popping it inclusively drops both the date list and this screen.
                if(getActivity().getSupportFragmentManager().findFragmentByTag("HomeworkDate") != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate("HomeworkDate", 1);
                }
            }
        });



        TextView tvDateName=(TextView)view.findViewById(R.id.tvHomework);
        if(dateName.length()>8)
        {
            String text =dateName.substring(0,8)+"..";
            dateName=text;
        }
        tvDateName.setText(dateName);
        tvDateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only the topmost back-stack entry.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        // The request is asynchronous; the list fills later in onTaskComplete.
        getSubjectList();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item from the options menu while this fragment is shown.
        menu.clear();
    }
    public void getSubjectList() {

        // When offline, no request is sent and the list stays empty with no message.
        if(CommonUtil.isNetworkConnected(activity)){
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("action", "homework_studentslist");
            nameValuePairs.put("date_id",dateId);
            // String.valueOf on a String gives the same text, or "null" when classId is null.
            nameValuePairs.put("class_id", String.valueOf(classId));
            // Request code 1 is the only code that onTaskComplete handles; this fragment receives
            // the callback.
            new RequestCall(activity , nameValuePairs , null, this,1);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (requestCode == 1) {
            System.out.println("TUTOR_CLASS" + response);

            // A null or empty reply is ignored and shows no error.
            if (response != null && response.length() != 0) {

                homeworkStudentDTO = CommonUtil.getGson().fromJson(response, HomeworkStudentDTO.class);
                if (homeworkStudentDTO.isStatus()) {

                    // For a student class, a successful reply leaves the list empty.
                    if (!IS_STUDENT_CLASS) {
                        if (homeworkStudentDTO.getStudentsList() != null && homeworkStudentDTO.getStudentsList().size() > 0) {

                            // A new adapter is built for each reply and gets this fragment, the
                            // user id, dateId and isStudentReply.
                            HomeworkStudentAdapter adapter = new HomeworkStudentAdapter(activity,this, homeworkStudentDTO.getStudentsList(), userDTO.getId(), IS_STUDENT_CLASS,dateId,isStudentReply);
                            my_recycler_view.setAdapter(adapter);
                        }
                    }

                } else {
                    // When status is false, the server's message is shown in an alert.
                    CommonUtil.errorAleart(activity, "", homeworkStudentDTO.getMessage());
                }
            }
        }
    }

}
