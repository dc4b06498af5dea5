/*
 * Shows the user's homework classes as a list and lets non-student users open the screen for
 * adding homework. When the view is built, it either reattaches the adapter kept from an earlier
 * view or sends one of two list requests through RequestCall, chosen by the IS_STUDENT_CLASS
 * argument. Both requests use id 1, so onTaskComplete parses either reply the same way, keeps the
 * classes whose is_expired flag is 0 and builds the adapter once. The signed-in user is read from
 * the session as JSON before any request is sent, because both requests send its id.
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
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HomeworkClassFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, DateOnClick<String> {

    private View view;
    private RecyclerView my_recycler_view;
    private FragmentActivity activity;
    /**
     * Kept for as long as the fragment instance lives, so coming back to this screen rebinds the
     * rows instead of fetching them again; it is only created while it is still null.
     */
    private HomeworkClassAdapter homeworkClassAdapter;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private FloatingActionButton btn_add_new;
    boolean isFragmentLoaded;
    boolean IS_STUDENT_CLASS;


    /**
     * Stores the flag in the arguments bundle so it is restored with the fragment; onCreate reads
     * it back under the same key.
     */
    public static HomeworkClassFragment newInstance(boolean IS_STUDENT_CLASS) {
        Bundle args = new Bundle();
        args.putBoolean("IS_STUDENT_CLASS", IS_STUDENT_CLASS);
        HomeworkClassFragment fragment = new HomeworkClassFragment();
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
        if (getArguments() != null) {
            IS_STUDENT_CLASS = getArguments().getBoolean("IS_STUDENT_CLASS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_homework_class, null, false);
        my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        my_recycler_view.setLayoutManager(llm);

        my_recycler_view.setItemAnimator(new DefaultItemAnimator());

        btn_add_new = (FloatingActionButton) view.findViewById(R.id.btn_add_new);
        // The role is compared ignoring case, so any casing of Student hides the add button, and
        // every other role keeps it.
        if (userDTO.getRole().equalsIgnoreCase("Student")) {
            btn_add_new.setVisibility(View.GONE);
        }
        btn_add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityInterface) HomeworkClassFragment.this.getActivity()).changeMainFragmentWithBack(new AddHomeworkFragment());
            }
        });

        // A null adapter means no list has been loaded for this fragment yet, so a request is
        // sent; otherwise the kept adapter is attached to the newly inflated recycler view.
        if (homeworkClassAdapter == null) {
            if (IS_STUDENT_CLASS) {
                getStudentClass();

            } else {
                getTutorList();
            }
        } else {
            my_recycler_view.setAdapter(homeworkClassAdapter);
        }




        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clears every item already in the menu, so this screen shows no options even though
        // setHasOptionsMenu is on.
        menu.clear();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Asks the server for the classes of the signed-in tutor; when there is no network, nothing is
     * sent and nothing is shown.
     */
    public void getTutorList() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> request_data = new HashMap<>();
            request_data.put("action", "classlist");
            if (sessionManager.getAcademicYear() != null)
            request_data.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
            request_data.put("tutor", "1");
            request_data.put("user_id", String.valueOf(userDTO.getId()));
            new RequestCall(activity, request_data, null, this, 1);
        }
    }

    /**
     * Asks for the signed-in student's classes; it returns without a request if no user was read
     * from the session or if there is no network.
     */
    private void getStudentClass() {
        if (userDTO != null && CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> request_data = new HashMap<>();
            request_data.put("action", "studentclasslist");
            // Splitting on dots and taking index 2 sends the third dot-separated segment of the
            // fixed string, so that string must have at least three segments.
            String packageName[] = "pws.nactus.aim178841".split("\\.");
            request_data.put("package_name", packageName[2]);
            request_data.put("student_id", String.valueOf(userDTO.getId()));
            request_data.put("applycls_is_delete", "0");
            new RequestCall(activity, request_data, null, this, 1);
        }
    }

    @Override
    public void onTaskComplete(String jsonString, int id) {

        // Id 1 is shared by the tutor and student requests, so both replies go through the same
        // parsing into ClassDTO and its tutorclass list.
        switch (id) {
            case 1:

                System.out.println("TUTOR_CLASS" + jsonString);
                if (jsonString != null && jsonString.length() != 0) {
                    ClassDTO classDTO = CommonUtil.getGson().fromJson(jsonString, ClassDTO.class);
                    // A false status or a missing tutorclass list shows the server message in an
                    // alert; a true status with an empty list shows nothing.
                    if (classDTO.isStatus() && classDTO.getTutorclass() != null) {
                        if (classDTO.getTutorclass() != null && classDTO.getTutorclass().size() > 0) {

                            // Only classes that have not expired are shown
                            ArrayList<ClassDTO> filterDto = new ArrayList<>();
                            for (int i = 0; i < classDTO.getTutorclass().size(); i++) {
                                if (classDTO.getTutorclass().get(i).getIs_expired() == 0)
                                    filterDto.add(classDTO.getTutorclass().get(i));
                            }
                            if (filterDto.size() > 0) {
                                // The adapter is only built on the first successful reply; a later
                                // reply that finds an adapter already set reattaches that adapter,
                                // and the newly filtered list is not used.
                                if (homeworkClassAdapter == null) {
                                    homeworkClassAdapter = new HomeworkClassAdapter(activity, HomeworkClassFragment.this, filterDto, userDTO.getId(), IS_STUDENT_CLASS);
                                    my_recycler_view.setAdapter(homeworkClassAdapter);
                                } else {
                                    my_recycler_view.setAdapter(homeworkClassAdapter);
                                }
                            } else {
                                // Reached when every returned class is expired, so the list stays
                                // empty.
                                Toast.makeText(getActivity(), "No Active Class Found", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else
                        CommonUtil.errorAleart(activity, "", classDTO.getMessage());
                }

                break;
        }
    }

    @Override
    public void DateOnClicked(String selectedDate) {

    }
}
