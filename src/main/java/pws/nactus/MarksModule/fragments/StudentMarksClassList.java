/*
 * The entry screen of the results section, listing the classes the signed-in student is enrolled
 * in. Once the view exists it reads the session user and, only when a network connection is
 * present, posts a studentclasslist request through RequestCall with request code 1.
 * onTaskComplete parses the reply into a ClassDTO. On a true status it attaches a
 * StudentMarksClassListAdapter over the returned classes; otherwise it shows the server's message.
 * A screen view goes to the analytics tracker on each resume. The host's toolbar title is set on
 * resume and refreshed on stop, so the fragment must sit inside the student home activity.
 */
package pws.nactus.MarksModule.fragments;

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
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MarksModule.adapters.StudentMarksClassListAdapter;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.FragmentCreateClass;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class StudentMarksClassList extends Fragment implements AsyncTaskCompleteListener<String>,View.OnClickListener {
    private RecyclerView classes;
    private StudentMarksClassListAdapter adapter;
    private ArrayList<ClassDTO> classList;
    private FloatingActionButton add_class;
    private UserDTO userDTO;
    private Activity activity;
    private View root;
    private Tracker mTracker;

    public StudentMarksClassList() {
    }

    public static StudentMarksClassList newInstance(String title) {
        StudentMarksClassList frag = new StudentMarksClassList();
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        frag.setArguments(bundle);
        return frag;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached for the later callbacks; onCreate runs after attach, so
        // getActivity is non-null here.
        activity = getActivity();
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
        // Needed so onCreateOptionsMenu is called, which lets the fragment empty the toolbar menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the super call removes any items the host activity added, leaving this
        // screen without toolbar actions.
        menu.clear();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set before each send so the hit is credited to this screen even if
        // another screen changed the shared tracker.
        mTracker.setScreenName("Student Mark Class List");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((StudentHomeWithMenu)activity).setToolbarTile("Result");



    }



    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_student_class_list, container, false);
        return root;
    }




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        classList = new ArrayList<>();
        classes = (RecyclerView) view.findViewById(R.id.rv_tutor);
        add_class= (FloatingActionButton) view.findViewById(R.id.add_class);
        // The request goes out on every view creation, so coming back from the back stack reloads
        // the list.
        getStudentClass();

    }



    private void getStudentClass() {
        // Offline, nothing is requested and the list stays empty with no message.
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<>();
            // String.split takes a regex, hence the escaped dot; the third dot-separated segment
            // of the literal is what is sent as package_name.
            String array[] = "pws.nactus.aim178841".split("\\.");
            params.put("action", "studentclasslist");
            params.put("package_name", array[2]);
            params.put("student_id", String.valueOf(userDTO.getId()));
            params.put("applycls_is_delete", "1");

            // The final argument 1 is the request code that onTaskComplete checks to route the
            // reply.
            new RequestCall(activity, params, null, this, 1);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (requestCode == 1) {
            System.out.println("TUTOR_CLASS" + response);
            // A null or empty reply is ignored without any message.
            if (response != null && response.length() != 0) {
                ClassDTO classDTO = CommonUtil.getGson().fromJson(response, ClassDTO.class);
                if (classDTO.isStatus()) {
                    // Each successful reply builds a new adapter and layout manager instead of
                    // updating the existing ones.
                    adapter = new StudentMarksClassListAdapter(activity, classDTO.getTutorclass());
                    classes.setAdapter(adapter);
                    LinearLayoutManager llm = new LinearLayoutManager(activity);
                    classes.setLayoutManager(llm);
                    classes.setItemAnimator(new DefaultItemAnimator());
                } else {
                    CommonUtil.errorAleart(activity, "", classDTO.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        ((ActivityInterface)getActivity()).changeMainFragmentWithBack(new FragmentCreateClass());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        // The host resets the toolbar that onResume retitled once this screen stops.
        super.onStop();
        ((StudentHomeWithMenu)activity).refreshToolbar();
    }
}
