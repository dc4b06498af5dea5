/*
 * Shows a student's class schedule in a list, fetched from the server either for the default range
 * (empty From/To, labelled as today's schedule) or for a From–To range the student picks with date
 * dialogs. Each resume re-reads the signed-in user from the session and requests the list with
 * whatever the two date fields currently hold, while the Go button validates the range first.
 * Requests go through RequestCall with this fragment as the listener, and onTaskComplete replaces
 * the list adapter with the returned classes or with an empty one. The date fields share the
 * dd-MM-yyyy text format that both the validation and the picker seeding parse.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.ScheduleAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment;
import pws.nactus.util.SessionManager;

public class FragmentStudentSchedule extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    /**
     * Service code handed to RequestCall and matched in onTaskComplete to recognise the schedule
     * response.
     */
    private final short MY_SCHEDULE_RESPONSE = 1;
    //------------------View Declaration----------------------------//
    private ListView my_scheduleList;
    private Activity activity;
    private ClassDTO classDTO;
    private ScheduleAdapter adapter;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private DatePickerDialog datePickerDialog;
    private EditText from_date;
    private EditText to_date;
    private Button btn_go;
    /**
     * Format of the date fields' text; checkValidation parses with it and showDatePickerDialog
     * splits on its dashes, so both depend on it.
     */
    private String pattern = "dd-MM-yyyy";
    private Tracker mTracker;
    private TextView h_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
        // Needed for onCreateOptionsMenu to be called, where the host's menu items are cleared for
        // this screen.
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
        // Only a StudentHomeWithMenu host gets the toolbar title; other hosts are skipped here.
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).setToolbarTile("My Schedule");
        }
        mTracker.setScreenName("Student Schedule");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Runs on every resume, so returning to the screen re-fetches the schedule for the current
        // field values; it relies on the views bound in onViewCreated.
        init();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_schedule, null, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        from_date = (EditText) getView().findViewById(R.id.et_from_date);
        to_date = (EditText) getView().findViewById(R.id.et_to_date);
        btn_go = (Button) getView().findViewById(R.id.btn_go);
        h_text = (TextView) getView().findViewById(R.id.header_text);
        // The date fields open pickers on click rather than being typed into.
        from_date.setOnClickListener(this);
        to_date.setOnClickListener(this);
        btn_go.setOnClickListener(this);
    }

    /*
     * Initialize the fields...
     */
    private void init() {
        if (null != activity) {
            my_scheduleList = (ListView) getView().findViewById(R.id.listView);
            sessionManager = new SessionManager(activity);
            // The signed-in user is stored as JSON in the session; its id becomes student_id in
            // the request.
            userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
            h_text = (TextView) getView().findViewById(R.id.header_text);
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
            default:
                break;
        }

    }

    private void checkValidation() {
        if (null != activity) {
            // Exactly one filled field is rejected with a message naming the missing end; both
            // empty or both filled fall through to parsing.
            if (from_date.getText().toString().length() == 0 && to_date.getText().toString().length() != 0){
                CommonUtil.errorAleart(activity, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.from_date_valid));
            }else if (to_date.getText().toString().length() == 0 && from_date.getText().toString().length() != 0) {
                CommonUtil.errorAleart(activity, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.end_date_valid));
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                try {
                    // With both fields empty, parse throws ParseException, the catch prints it,
                    // and no request is sent.
                    Date date1 = dateFormat.parse(from_date.getText().toString());
                    Date date2 = dateFormat.parse(to_date.getText().toString());
                    long diff = date2.getTime() - date1.getTime();
                    // Dates at midnight in this format differ by whole days: a To date five days
                    // before From gives -5 and shows the ordering error, while equal dates give 0
                    // and are accepted.
                    long noOfDaysBetween = TimeUnit.MILLISECONDS.toDays(diff);
                    if (noOfDaysBetween < 0) {
                        CommonUtil.errorAleart(activity, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.compare_from_to_validation));
                    } else {
                        callServiceForTutorclassList(from_date.getText().toString(), to_date.getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /*
     * Call server for get data...
     */
    private void callServiceForTutorclassList(String from_date, String to_date) {
        if (activity != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "student_schedules");
            params.put("student_id", String.valueOf(userDTO.getId()));

            // Both empty sends empty from/to and the header reads as today's schedule; otherwise
            // the values go as shown in dd-MM-yyyy.
            if(from_date.length() == 0 && to_date.length() == 0){
                params.put("from", "");
                params.put("to", "");
                h_text.setText("Today Schedule");
            }else {
                params.put("from", from_date);
                params.put("to", to_date);
                h_text.setText("Schedule Between " + from_date + " To " + to_date);
            }

            // Without a network connection no request is made; the header above has already
            // changed while the list keeps its previous adapter.
            if (CommonUtil.isNetworkConnected(activity)) {
                new RequestCall(activity, params, null, this, MY_SCHEDULE_RESPONSE);
            }
        }
    }

    /*
     * Show Date picker dialog...
     */
    private void showDatePickerDialog(EditText editText) {
        if (null != activity) {
            int year;
            int month;
            int day;
            // An empty field seeds the picker with today; otherwise the dd-MM-yyyy text is split
            // on dashes, so index 2 is the year, index 1 the month and index 0 the day.
            if (editText.getText().toString().equals("")) {
                // Use the current date as the default date in the picker
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } else {
                year = Integer.parseInt(editText.getText().toString().split("-")[2]);
                // DatePickerDialog counts months from zero, so a month part of 04 becomes 3.
                month = Integer.parseInt(editText.getText().toString().split("-")[1]) - 1;
                day = Integer.parseInt(editText.getText().toString().split("-")[0]);
            }
            // Create a new instance of DatePickerDialog
            DatePickerFragment dueDateFragment = new DatePickerFragment(true, true);
            // DatePickerFragment serves as the dialog's date-set listener and is handed the field
            // this dialog was opened for.
            dueDateFragment.setContext(activity);
            dueDateFragment.setEdittext(editText);
            datePickerDialog = new DatePickerDialog(activity, dueDateFragment, year, month, day);
            // Keeps the picker's inner fields from taking focus, so the soft keyboard does not
            // open for them.
            datePickerDialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            datePickerDialog.show();
        }
    }

    @Override
    public void onTaskComplete(String result, int serviceCode) {
        switch (serviceCode) {
            case MY_SCHEDULE_RESPONSE:
                if (null != activity) {
                    System.out.println("MY_SCHEDULE_RESPONSE:-" + result);
                    Gson gson = new Gson();
                    // A fresh Gson maps the whole response onto ClassDTO; its status chooses
                    // between showing the classes and clearing the list.
                    classDTO = gson.fromJson(result, ClassDTO.class);
                    if (classDTO.isStatus()) {
                        adapter = new ScheduleAdapter(activity, classDTO.getStudentclass());
                        // Marks the adapter as showing a student's schedule.
                        adapter.setStudent(true);
                        my_scheduleList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty adapter clears rows from an earlier response before the
                        // server's message is shown.
                        adapter = new ScheduleAdapter(activity, new ArrayList<>());
                        my_scheduleList.setAdapter(adapter);
                        Toast.makeText(activity, classDTO.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

    }
    @Override
    public void onStop() {
        super.onStop();

        ((StudentHomeWithMenu) activity).refreshToolbar();
    }
}
