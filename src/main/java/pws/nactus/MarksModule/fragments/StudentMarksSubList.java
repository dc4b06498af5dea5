/*
 * Shows the test results of one class for the student, one card per subject, with a CSV download
 * of the class marks in the toolbar. newInstance stores the class title and id as arguments.
 * onViewCreated reads them, sets the heading and, when online, requests test_list_student with
 * request code 1. onTaskComplete keeps the parsed SubjectClassDto in a field that both feeds the
 * StudentMarksSubListAdapter and later provides the download URL, so downloading works only after
 * a successful load. A download first needs both storage permissions, then runs CsvDownloadTask
 * behind a cancellable progress dialog.
 */
package pws.nactus.MarksModule.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MarksModule.CsvDownloadTask;
import pws.nactus.MarksModule.adapters.StudentMarksSubListAdapter;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.SubjectClassDto;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class StudentMarksSubList extends Fragment implements AsyncTaskCompleteListener<String> {
    private RecyclerView classes;
    private StudentMarksSubListAdapter adapter;
    private ArrayList<ClassDTO> classList;
    private FloatingActionButton add_class;
    private UserDTO userDTO;
    private Activity activity;
    private View root;
    private String classId;
    private String classTitle;
    /**
     * The last parsed server reply; it is null until the first response arrives, which the
     * download handler checks before reading its URL.
     */
    private SubjectClassDto classDTO;

    private Tracker mTracker;

    public StudentMarksSubList() {
    }

    public static StudentMarksSubList newInstance(String title, String classId) {
        StudentMarksSubList frag = new StudentMarksSubList();
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        // The class id is stored as a String because it goes into the request parameters
        // unchanged.
        bundle.putString("class_id", classId);
        frag.setArguments(bundle);
        return frag;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        setHasOptionsMenu(true);
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the host's items first so only the actions from csv_download are shown.
        menu.clear();
        inflater.inflate(R.menu.csv_download, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.download){
            // Write and read storage are both checked. If either is missing, both are requested
            // with request code 24, and this tap starts no download, so the user has to tap again
            // after granting.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        24);
                // Returning true marks the tap as handled, so it goes no further.
                return true;
            }
            else {
                // Covers both a tap made before the list loaded and a reply that has no download
                // URL.
                if (classDTO != null && classDTO.getDownload_url() != null) {
                    downloadDialog(classDTO.getDownload_url());
                } else {
                    Toast.makeText(getActivity(), "File does not exist.", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Reached after a download attempt and for any other item, which get the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void downloadDialog(String fileURL) {
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(classTitle + " marks csv Download");
        // An indeterminate horizontal bar keeps animating because no progress value is set here.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        final CsvDownloadTask csvDownloadTask = new CsvDownloadTask(getActivity(), mProgressDialog, classTitle, "csv");
        csvDownloadTask.execute(fileURL);
        // The cancel listener is attached after execute. Since the dialog is cancelable, the back
        // key cancels it, and that calls cancel(true), which may interrupt the task's running
        // thread.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // take action if the dialog is canceled.
                csvDownloadTask.cancel(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is sent on every resume, including each return from the graph activity.
        mTracker.setScreenName("Student Mark Class List");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_marks_student_class_list, container, false);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        classList = new ArrayList<>();
        classes = (RecyclerView) view.findViewById(R.id.rv_tutor);
        add_class = (FloatingActionButton) view.findViewById(R.id.add_class);
        // Without arguments classTitle and classId stay null, and the request below is still sent
        // with a null class_id.
        if (getArguments() != null) {
            classTitle = getArguments().getString("Title");
            classId = getArguments().getString("class_id");
            // getView() returns the same view passed in here, since onCreateView already returned
            // it.
            TextView title = (TextView) getView().findViewById(R.id.title);
            title.setText(classTitle + " - Test Results");
        }
        getStudentClass();

    }


    private void getStudentClass() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "test_list_student");
            params.put("student_id", String.valueOf(userDTO.getId()));
            // The adapter later gets this same id so it can pass it on to the graph screen.
            params.put("class_id", classId);

            new RequestCall(activity, params, null, this, 1);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (requestCode == 1) {
            System.out.println("TUTOR_CLASS" + response);
            if (response != null && response.length() != 0) {
                // Kept in a field, not a local, so onOptionsItemSelected can reach the download
                // URL after loading.
                classDTO = CommonUtil.getGson().fromJson(response, SubjectClassDto.class);
                if (classDTO.isStatus()) {
                    // getData supplies the subject rows, and classId goes along for each row's
                    // click.
                    adapter = new StudentMarksSubListAdapter(activity, classDTO.getData(), classId);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
