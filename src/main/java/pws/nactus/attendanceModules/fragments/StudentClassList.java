/*
 * Shows the logged-in student's classes in a RecyclerView, in one of four modes set by flags:
 * attendance, leave application, holiday calendar or gallery. Once the view exists it reads the
 * user from the session, posts a studentclasslist request, and gets the JSON reply in
 * onTaskComplete, which parses it and hands a list to setListAdapter. In holiday calendar and
 * gallery modes the reply is first cut down to one class per tutor. The flags also choose the
 * toolbar title on resume and are passed to the adapter.
 */
package pws.nactus.attendanceModules.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.attendanceModules.adapter.StudentClassListAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.FragmentCreateClass;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class StudentClassList extends Fragment implements AsyncTaskCompleteListener<String>, View.OnClickListener {

    private RecyclerView classes;
    private UserDTO userDTO;
    private Activity activity;
    private View root;
    private Tracker mTracker;
    private ArrayList<ClassDTO> classList;
    /**
     * List shown by the adapter; it is created once in onCreate and refilled in place by
     * setListAdapter.
     */
    private ArrayList<ClassDTO> cat_list;
    LinearLayoutManager linearLayoutManager;
    StudentClassListAdapter tutorClassListAdapter;
    FloatingActionButton add_class;
    /**
     * Mode flags; when all are false the screen runs in attendance mode.
     */
    boolean IS_STUDENT_CLASS, IS_LEAVE, IS_HOLIDAY_CALENDAR, IS_GALLERY;

    public StudentClassList() {
    }

    /**
     * The flags go into both the fields and the arguments bundle, so onCreate can restore them
     * when the system recreates the fragment with the no-argument constructor.
     */
    public StudentClassList(boolean IS_STUDENT_CLASS, boolean IS_LEAVE, boolean IS_HOLIDAY_CALENDAR, boolean IS_GALLERY) {
        this.IS_STUDENT_CLASS = IS_STUDENT_CLASS;
        this.IS_LEAVE = IS_LEAVE;
        this.IS_HOLIDAY_CALENDAR = IS_HOLIDAY_CALENDAR;
        this.IS_GALLERY = IS_GALLERY;
        Bundle args = new Bundle();
        args.putBoolean("IS_STUDENT_CLASS", IS_STUDENT_CLASS);
        args.putBoolean("IS_LEAVE", IS_LEAVE);
        args.putBoolean("IS_HOLIDAY_CALENDAR", IS_HOLIDAY_CALENDAR);
        args.putBoolean("IS_GALLERY", IS_GALLERY);
        setArguments(args);
    }

    /**
     * Only a title is stored here, so all four flags stay false and the fragment opens in
     * attendance mode.
     */
    public static StudentClassList newInstance(String title) {
        StudentClassList myFragment = new StudentClassList();
        // Create a bundle to pass data to the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        // Set the bundle args to your fragment.
        myFragment.setArguments(bundle);
        // Return the fragment.
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The current field value is the default, so a bundle without a key leaves that flag
            // unchanged.
            IS_STUDENT_CLASS = args.getBoolean("IS_STUDENT_CLASS", IS_STUDENT_CLASS);
            IS_LEAVE = args.getBoolean("IS_LEAVE", IS_LEAVE);
            IS_HOLIDAY_CALENDAR = args.getBoolean("IS_HOLIDAY_CALENDAR", IS_HOLIDAY_CALENDAR);
            IS_GALLERY = args.getBoolean("IS_GALLERY", IS_GALLERY);
        }
        cat_list = new ArrayList<>();
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
        // Needed for onCreateOptionsMenu to be called, which then clears the menu so no toolbar
        // actions show.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof StudentHomeWithMenu) {
            // The first true flag wins, in this order, so leave beats holiday calendar and
            // gallery.
            if (IS_LEAVE) {
                ((StudentHomeWithMenu) activity).setToolbarTile("Leave Application");
            } else if (IS_HOLIDAY_CALENDAR) {
                ((StudentHomeWithMenu) activity).setToolbarTile("Holiday Calendar");
            } else if (IS_GALLERY) {
                ((StudentHomeWithMenu) activity).setToolbarTile("Gallery");
            } else {
                ((StudentHomeWithMenu) activity).setToolbarTile("Attendance");
            }
        }
        // The same analytics screen name is sent in every mode.
        mTracker.setScreenName("My Classes");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }




    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tutors, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linearLayoutManager = new LinearLayoutManager(activity);
        // The user must be parsed before getStudentClass, which reads its id.
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        classList = new ArrayList<>();
        classes = view.findViewById(R.id.rv_tutor);
        add_class = view.findViewById(R.id.add_class);
        getStudentClass();
        add_class.setVisibility(View.GONE);

    }

    /**
     * Without a network connection nothing is sent and the list stays empty.
     */
    private void getStudentClass() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "studentclasslist");
            params.put("applycls_is_delete", "1");
            // Sends the third dot-separated segment of this string.
            params.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
            params.put("student_id", String.valueOf(userDTO.getId()));

            // Request code 1 is the value onTaskComplete checks, and this fragment is the listener
            // that gets the reply.
            new RequestCall(activity, params, null, this, 1);

        }
    }

    public void setListAdapter(ArrayList<ClassDTO> list) {
        cat_list.clear();
        cat_list.addAll(list);
        // The adapter is made only on the first call, when the RecyclerView has none; later calls
        // just change cat_list.
        classes.setLayoutManager(linearLayoutManager);
        classes.getLayoutManager().setAutoMeasureEnabled(true);
        classes.setNestedScrollingEnabled(false);
        classes.setHasFixedSize(false);
        if (classes.getAdapter() == null) {
            tutorClassListAdapter = new StudentClassListAdapter(activity, cat_list, IS_LEAVE, IS_HOLIDAY_CALENDAR, IS_GALLERY);
            classes.setAdapter(tutorClassListAdapter);

        }
    }


    @Override
    public void onTaskComplete(String result, int from) {
        // Only replies to request code 1 are handled; a null or empty reply is ignored.
        if (from == 1) {
            System.out.println("TUTOR_CLASS" + result);
            if (result != null && result.length() != 0) {
                ClassDTO classDTO = CommonUtil.getGson().fromJson(result, ClassDTO.class);
                // When the status is false, the server's message is shown in an error dialog and
                // the list is left as it was.
                if (classDTO.isStatus()) {
                    if (!IS_HOLIDAY_CALENDAR && !IS_GALLERY) {
                        setListAdapter(classDTO.getTutorclass());
                    } else {
                        // Keep only the first class of each tutor
                        ArrayList<ClassDTO> cateList = new ArrayList<>();
                        // Scans the kept list for each incoming class and keeps it only when no
                        // kept class has the same tutor id; with tutor ids 5, 7, 5, 9 the kept ids
                        // are 5, 7, 9, in the reply's order.
                        for (int i = 0; i < classDTO.getTutorclass().size(); i++) {
                            int tutorId = classDTO.getTutorclass().get(i).getTutor_id();
                            int j, count = 0;
                            for (j = 0; j < cateList.size(); j++) {
                                if (tutorId == cateList.get(j).getTutor_id()) {
                                    count++;
                                }
                            }
                            if (count == 0) {
                                cateList.add(classDTO.getTutorclass().get(i));
                            }
                        }
                        setListAdapter(cateList);
                    }
                } else {
                    CommonUtil.errorAleart(activity, "", classDTO.getMessage());

                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((StudentHomeWithMenu) activity).refreshToolbar();
    }

    /**
     * The host activity must implement ActivityInterface; it swaps in the class creation screen.
     */
    @Override
    public void onClick(View v) {
        ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentCreateClass());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
    }
}
