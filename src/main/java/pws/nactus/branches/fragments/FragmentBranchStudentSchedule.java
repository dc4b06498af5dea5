/*
 * Lists a branch's class schedule, either for the default with no dates or for a dd-MM-yyyy range
 * chosen by the user. onViewCreated wires the two date fields and the Go button and then calls
 * init, which sends the first request straight away with whatever the fields hold. Tapping a field
 * opens a date picker seeded from that field's text; Go validates the pair and sends a new
 * request. Requests go through RequestCall with this fragment as listener and a fixed request
 * code, and onTaskComplete parses the reply into a ClassDTO and replaces the list adapter. A
 * screen-view hit is sent on every resume.
 */
package pws.nactus.branches.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.branches.adapters.BranchScheduleAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment;
import pws.nactus.util.SessionManager;

public class FragmentBranchStudentSchedule extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    /**
     * Passed to RequestCall and matched in onTaskComplete to tell this reply apart from others.
     */
    private final short MY_SCHEDULE_RESPONSE = 1;
    private Activity activity;
    private SessionManager sessionManager;
    private ClassDTO classDTO;
    private ListView my_scheduleList;
    private BranchScheduleAdapter scheduleAdapter;
    String id;
    private EditText from_date, to_date;
    private Button btn_go;
    private TextView h_text;
    private DatePickerDialog datePickerDialog;
    /**
     * Used to parse in checkValidation; showDatePickerDialog splits the same text on "-" and
     * assumes day, month, year order.
     */
    private String pattern = "dd-MM-yyyy";
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The cast requires the app's Application class to be MyApplication.
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Student Schedule");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, null, false);
    }

    public static FragmentBranchStudentSchedule newInstance(String title, String branchId) {
        FragmentBranchStudentSchedule fragment = new FragmentBranchStudentSchedule();
        Bundle args = new Bundle();
        args.putString("Title", title);
        // The branch id is later sent to the service as the tutor_id parameter.
        args.putString("branch_id", branchId);

        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        from_date = ((EditText) getView().findViewById(R.id.et_from_date));
        to_date = ((EditText) getView().findViewById(R.id.et_to_date));
        btn_go = (Button) getView().findViewById(R.id.btn_go);
        h_text = (TextView) getView().findViewById(R.id.header_text);

        from_date.setOnClickListener(this);
        to_date.setOnClickListener(this);
        btn_go.setOnClickListener(this);


        // Runs after the listeners are set, and it sends a request right away.
        init();

    }

    private void init() {
        if (activity != null) {
            my_scheduleList = (ListView) getView().findViewById(R.id.listView);
            sessionManager = new SessionManager(activity);
            id = getArguments().getString("branch_id");
            h_text = (TextView) getView().findViewById(R.id.header_text);

            // On first display both fields are empty, so this takes the no-date branch and the
            // header reads "Today Schedule".
            callServiceForTutorclassList(from_date.getText().toString(), to_date.getText().toString());


        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.et_from_date:
                showDatePickerDialog(from_date);
                break;

            case R.id.et_to_date:
                showDatePickerDialog(to_date);
                break;

            case R.id.btn_go:
                checkValidation();
                break;


        }
    }

    private void checkValidation() {
        if (activity != null) {

            // Exactly one filled field is rejected with an alert. Both empty falls through to
            // parsing, where the empty text throws a ParseException and no request is sent.
            if (from_date.getText().toString().length() == 0 && to_date.getText().toString().length() != 0) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.from_date_valid));
                return;
            } else if (to_date.getText().toString().length() == 0 && from_date.getText().toString().length() != 0) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.end_date_valid));
                return;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                try {
                    Date startDate = sdf.parse(from_date.getText().toString()),
                            endDate = sdf.parse(to_date.getText().toString());
                    // The day difference is truncated toward zero, so a range is refused only when
                    // the end is at least one whole day before the start. For example, a start of
                    // 10-05 and an end of 09-05 in the same year gives -86400000 ms, which is -1
                    // day, and the alert is shown. Equal dates give 0 and the request goes ahead.
                    long diff = endDate.getTime() - startDate.getTime();
                    if (TimeUnit.MILLISECONDS.toDays(diff) < 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.compare_from_to_validation));
                        return;
                    } else {
                        callServiceForTutorclassList(from_date.getText().toString(), to_date.getText().toString());

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void callServiceForTutorclassList(String from, String to) {
        if (activity != null) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("action", "calsslist_by_date");
            paramMap.put("tutor_id", id);
            // Empty from and to values are sent as empty strings. This branch is reached from
            // init, because checkValidation cannot get here with both fields empty.
            if (from.length() == 0 && to.length() == 0) {
                paramMap.put("from", "");
                paramMap.put("to", "");
                h_text.setText("Today Schedule");

            } else {
                paramMap.put("from", from);
                paramMap.put("to", to);
                h_text.setText("Schedule Between " + from + " To " + to);

            }
            // With no network nothing is sent and no message is shown, so the list keeps whatever
            // it showed before.
            if (CommonUtil.isNetworkConnected(activity))
                new RequestCall(activity, paramMap, null, this, MY_SCHEDULE_RESPONSE);
        }
    }

    private void showDatePickerDialog(final EditText editText) {
        if (activity != null) {

            Calendar c;
            int y = 0, m = 0, d = 0;
            // An empty field opens the picker on today's date from the device calendar.
            if (editText.getText().toString().equals("")) {
                c = Calendar.getInstance();
                y = c.get(Calendar.YEAR);
                m = c.get(Calendar.MONTH);
                d = c.get(Calendar.DAY_OF_MONTH);
            } else {
                // For dd-MM-yyyy text, index 2 is the year and index 0 the day; one is subtracted
                // from index 1 because Calendar and the picker count months from 0, so month text
                // 03 becomes 2.
                String[] dob = editText.getText().toString().split("-");
                y = Integer.parseInt(dob[2]);
                m = Integer.parseInt(dob[1]) - 1;
                d = Integer.parseInt(dob[0]);
            }

            // The field is handed to the DatePickerFragment, which serves as the dialog's date-set
            // listener.
            final DatePickerFragment dp = new DatePickerFragment(true, true);
            dp.setContext(activity);
            dp.setEdittext(editText);
            datePickerDialog = new DatePickerDialog(activity, dp, y, m, d);
            // Blocking focus on the picker's children stops its spinner text from being edited
            // with the keyboard.
            datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            datePickerDialog.show();
        }
    }

    @Override
    public void onTaskComplete(String response, int current_task_request_code) {

        switch (current_task_request_code) {
            case MY_SCHEDULE_RESPONSE:
                if (activity != null) {
                    System.out.println("MY_SCHEDULE_RESPONSE:-" + response);
                    classDTO = new Gson().fromJson(response, ClassDTO.class);
                    // A null result, as Gson gives for an empty reply, leaves the current list
                    // untouched.
                    if (classDTO == null) return;
                    if (classDTO.isStatus()) {
                        // On success a new adapter in student mode is built from the returned
                        // classes, replacing any earlier one.
                        scheduleAdapter = new BranchScheduleAdapter(activity, classDTO.getTutorclass());
                        scheduleAdapter.setStudent(true);
                        my_scheduleList.setAdapter(scheduleAdapter);
                        scheduleAdapter.notifyDataSetChanged();
                    } else {
                        // On failure an empty adapter clears earlier rows before the service
                        // message is shown.
                        scheduleAdapter = new BranchScheduleAdapter(activity, new ArrayList<>());
                        my_scheduleList.setAdapter(scheduleAdapter);
                        Toast.makeText(activity, classDTO.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
                break;
        }
    }
}
