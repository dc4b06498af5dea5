/*
 * Lists active classes (is_expired 0) for a student or for a tutor, picking the mode from
 * IS_STUDENT_CLASS, which is restored from the fragment arguments. callAPI runs on every resume
 * and every visibility change. It logs the screen, then sends either the studentclasslist or the
 * classlist request with request code 1. In tutor mode it also shows the add-class button.
 * onTaskComplete filters the response and either builds the adapter or swaps in the new list. The
 * fragment also handles the camera and gallery permission requests and forwards grants and
 * activity results to the adapter.
 */
package pws.nactus.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.Home;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.TutorClassListAdapterNew;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class TutorClassList extends Fragment implements AsyncTaskCompleteListener<String>, View.OnClickListener {

    private SessionManager sessionManager;
    private View root;
    private RecyclerView classes;
    private ArrayList<ClassDTO> classList;
    private UserDTO userDTO;
    TutorClassListAdapterNew tutorClassListAdapter;
    private Activity activity;
    FloatingActionButton add_class;
    /**
     * Student mode when true, tutor mode when false; it decides the request, the button visibility
     * and how an empty result is handled.
     */
    boolean IS_STUDENT_CLASS;
    private Tracker mTracker;
    /**
     * Gates callAPI in tutor mode and is toggled by setUserVisibleHint.
     */
    boolean isFragmentLoaded;

    public TutorClassList() {
    }

    /**
     * The flag is also put in the arguments so that onCreate can read it back when the framework
     * recreates the fragment through the no-arg constructor.
     */
    public TutorClassList(boolean is_student_class) {
        this.IS_STUDENT_CLASS = is_student_class;
        Bundle b = new Bundle();
        b.putBoolean("is_student_class", is_student_class);
        setArguments(b);
    }

    public static TutorClassList newInstance(String text) {
        TutorClassList f = new TutorClassList();
        Bundle b = new Bundle();
        b.putString("Title", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current field value is the default, so arguments without the key (such as those from
        // newInstance) keep whatever mode is already set.
        if (getArguments() != null)
            IS_STUDENT_CLASS = getArguments().getBoolean("is_student_class", IS_STUDENT_CLASS);
        activity = getActivity();
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
        // Needed for onCreateOptionsMenu to be called, and that method clears the host's menu
        // items while this list is shown.
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(activity);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof StudentHomeWithMenu)
            ((StudentHomeWithMenu) activity).setToolbarTile("My Classes");
        else if (activity instanceof Home)
            ((Home) activity).setToolbarTile("My Classes");
        // Calling on every resume means the list is fetched again each time the screen returns to
        // the foreground.
        callAPI();
    }

    public void callAPI() {
        // Student mode fetches whenever the tracker exists, while tutor mode also needs
        // isFragmentLoaded. Both branches touch add_class, so this relies on onViewCreated having
        // run first.
        if (mTracker != null && (isFragmentLoaded || IS_STUDENT_CLASS)) {
            mTracker.setScreenName("My Classes");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            if (IS_STUDENT_CLASS) {
                getStudentClass();
                add_class.setOnClickListener(null);
                add_class.setVisibility(View.GONE);

            } else {
                getTutorList();
                add_class.setOnClickListener(this);
                add_class.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag becomes true only when a visible hint arrives while it is false; any other hint
        // clears it. For example, visible sets it true, a second visible sets it false, and hidden
        // sets it false.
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

    }


    /**
     * Sends nothing, and so gets no callback, if the user is missing or there is no network
     * connection.
     */
    private void getStudentClass() {
        if (userDTO != null) {
            if (CommonUtil.isNetworkConnected(activity)) {

                HashMap<String, String> params = new HashMap<>();
                params.put("action", "studentclasslist");
                String packageName = "pws.nactus.aim178841";
                // String.split takes a regex, so the dot is escaped. "pws.nactus.aim178841" splits
                // into three parts, and result[2] is "aim178841".
                String pattern = "\\.";
                String[] result = packageName.split(pattern);
                params.put("package_name", result[2]);
                params.put("student_id", String.valueOf(userDTO.getId()));
                params.put("applycls_is_delete", "0");

                new RequestCall(activity, params, null, this, 1);
            }
        }
    }

    public void getTutorList() {
        if (CommonUtil.isNetworkConnected(activity)) {

            HashMap<String, String> params = new HashMap<>();
            params.put("action", "classlist");
            if (sessionManager.getAcademicYear() != null)
                params.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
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
            // A null or empty response is ignored without any message.
            if (response != null && response.length() != 0) {
                cldt = CommonUtil.getGson().fromJson(response, ClassDTO.class);
                // The error alert is shown when status is false or when the class list is null.
                if (cldt.isStatus() && cldt.getTutorclass() != null) {
                    if (IS_STUDENT_CLASS) {
                        // Student mode keeps only classes with is_expired 0 and shows the filtered
                        // list even when it is empty, with no toast.
                        ArrayList<ClassDTO> temparr = new ArrayList<>();
                        for (int i = 0; i < cldt.getTutorclass().size(); i++)
                            if (cldt.getTutorclass().get(i).getIs_expired()==0)
                                temparr.add(cldt.getTutorclass().get(i));
                        // The adapter is created once per view; later responses replace its data
                        // through setClassList.
                        if (classes.getAdapter() == null) {
                            tutorClassListAdapter = new TutorClassListAdapterNew(activity, this, temparr, userDTO.getId(), IS_STUDENT_CLASS, mTracker);
                            classes.setAdapter(tutorClassListAdapter);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                            classes.setLayoutManager(linearLayoutManager);
                            classes.setItemAnimator(new DefaultItemAnimator());
                        } else
                            tutorClassListAdapter.setClassList(temparr);
                    } else {
                        // In tutor mode an empty server list changes nothing: the old rows stay
                        // and no message is shown.
                        if (cldt.getTutorclass() != null && cldt.getTutorclass().size() > 0) {
                            ArrayList<ClassDTO> activeClass = new ArrayList<>();
                            for (int i = 0; i < cldt.getTutorclass().size(); i++) {
                                if (cldt.getTutorclass().get(i).getIs_expired() == 0)
                                    activeClass.add(cldt.getTutorclass().get(i));
                            }
                            if (activeClass.size() > 0) {
                                if (classes.getAdapter() == null) {
                                    tutorClassListAdapter = new TutorClassListAdapterNew(activity, this, activeClass, userDTO.getId(), IS_STUDENT_CLASS, mTracker);
                                    classes.setAdapter(tutorClassListAdapter);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                                    classes.setLayoutManager(linearLayoutManager);
                                    classes.setItemAnimator(new DefaultItemAnimator());
                                } else
                                    tutorClassListAdapter.setClassList(activeClass);
                            } else {
                                // Existing rows are cleared by passing the empty list before the
                                // toast tells the tutor that no active class was found.
                                if (tutorClassListAdapter != null)
                                    tutorClassListAdapter.setClassList(activeClass);
                                Toast.makeText(getActivity(), "No Active Class Found", Toast.LENGTH_LONG).show();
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
        // Replaces the content of frame_home with the first add-class step and adds it to the back
        // stack. commitAllowingStateLoss lets the commit go through even after the activity state
        // has been saved.
        AddClassStep1Fragment forgotPasswordFragment = new AddClassStep1Fragment();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack("AddClassStep1Fragment");
        transaction.replace(R.id.frame_home, forgotPasswordFragment, "AddClassStep1Fragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * All three permissions must already be granted to open the camera directly; otherwise they
     * are requested with code 23. Both paths rely on tutorClassListAdapter existing.
     */
    public void checkPermissionCamera() {
        //CODE for RunTime Permission Check
        if ((PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    23);
        } else {
            tutorClassListAdapter.openCamera();
        }
    }

    /**
     * Needs both storage permissions to open the gallery; otherwise they are requested with code
     * 22.
     */
    public void checkPermissionGallery() {
        //CODE for RunTime Permission Check
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    22);
        } else {
            tutorClassListAdapter.openGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 22:
                //RequestCode For Read External Storage.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    tutorClassListAdapter.openGallery();
                else {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
                }
                break;
            case 23:
                //RequestCode For CAMERA.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    tutorClassListAdapter.openCamera();
                } else {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the adapter, which must already exist when a result
        // comes back.
        tutorClassListAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the host activity restore its toolbar after this fragment set the title in
        // onResume.
        if (activity instanceof StudentHomeWithMenu)
            ((StudentHomeWithMenu) activity).refreshToolbar();
        else if (activity instanceof Home)
            ((Home) activity).refreshToolbar();
    }
}
