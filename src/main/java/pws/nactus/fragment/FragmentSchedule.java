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

import pws.nactus.Home;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.branches.adapters.BranchScheduleAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment;
import pws.nactus.util.SessionManager;

/**
 * The tutor's own class schedule (drawer "Schedule"): today's classes, or the classes between
 * two dates; each occurrence can be rescheduled or cancelled from the list.
 */
public class FragmentSchedule extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private final short MY_SCHEDULE_RESPONSE = 1;
    private Activity activity;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private ClassDTO classDTO;
    private ListView my_scheduleList;
    private BranchScheduleAdapter scheduleAdapter;
    private EditText from_date, to_date;
    private Button btn_go;
    private TextView h_text;
    private DatePickerDialog datePickerDialog;
    private String pattern = "dd-MM-yyyy";
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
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
        if (activity instanceof Home) {
            ((Home) activity).setToolbarTile("My Schedule");
        }
        mTracker.setScreenName("Tutor Schedule");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        from_date = (EditText) view.findViewById(R.id.et_from_date);
        to_date = (EditText) view.findViewById(R.id.et_to_date);
        btn_go = (Button) view.findViewById(R.id.btn_go);
        h_text = (TextView) view.findViewById(R.id.header_text);
        my_scheduleList = (ListView) view.findViewById(R.id.listView);

        from_date.setOnClickListener(this);
        to_date.setOnClickListener(this);
        btn_go.setOnClickListener(this);

        sessionManager = new SessionManager(activity);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        callServiceForTutorclassList(from_date.getText().toString(), to_date.getText().toString());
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
        if (activity == null) {
            return;
        }
        String from = from_date.getText().toString();
        String to = to_date.getText().toString();
        if (from.length() == 0 && to.length() != 0) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.from_date_valid));
        } else if (to.length() == 0 && from.length() != 0) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.end_date_valid));
        } else if (from.length() == 0) {
            callServiceForTutorclassList(from, to);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                Date startDate = sdf.parse(from);
                Date endDate = sdf.parse(to);
                long diff = endDate.getTime() - startDate.getTime();
                if (TimeUnit.MILLISECONDS.toDays(diff) < 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.compare_from_to_validation));
                } else {
                    callServiceForTutorclassList(from, to);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void callServiceForTutorclassList(String from, String to) {
        if (activity == null || userDTO == null) {
            return;
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("action", "calsslist_by_date");
        paramMap.put("tutor_id", String.valueOf(userDTO.getId()));
        if (from.length() == 0 && to.length() == 0) {
            paramMap.put("from", "");
            paramMap.put("to", "");
            h_text.setText("Today Schedule");
        } else {
            paramMap.put("from", from);
            paramMap.put("to", to);
            h_text.setText("Schedule Between " + from + " To " + to);
        }
        if (CommonUtil.isNetworkConnected(activity)) {
            new RequestCall(activity, paramMap, null, this, MY_SCHEDULE_RESPONSE);
        }
    }

    private void showDatePickerDialog(final EditText editText) {
        if (activity == null) {
            return;
        }
        int y, m, d;
        if (editText.getText().toString().equals("")) {
            Calendar c = Calendar.getInstance();
            y = c.get(Calendar.YEAR);
            m = c.get(Calendar.MONTH);
            d = c.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] date = editText.getText().toString().split("-");
            y = Integer.parseInt(date[2]);
            m = Integer.parseInt(date[1]) - 1;
            d = Integer.parseInt(date[0]);
        }
        DatePickerFragment dp = new DatePickerFragment(true, true);
        dp.setContext(activity);
        dp.setEdittext(editText);
        datePickerDialog = new DatePickerDialog(activity, dp, y, m, d);
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (requestCode != MY_SCHEDULE_RESPONSE || activity == null) {
            return;
        }
        if (response == null || response.length() == 0) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
            return;
        }
        classDTO = new Gson().fromJson(response, ClassDTO.class);
        if (classDTO.isStatus()) {
            scheduleAdapter = new BranchScheduleAdapter(activity, classDTO.getTutorclass());
            scheduleAdapter.setStudent(false);
            my_scheduleList.setAdapter(scheduleAdapter);
            scheduleAdapter.notifyDataSetChanged();
        } else {
            scheduleAdapter = new BranchScheduleAdapter(activity, new ArrayList<ClassDTO>());
            my_scheduleList.setAdapter(scheduleAdapter);
            Toast.makeText(activity, classDTO.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activity instanceof Home) {
            ((Home) activity).refreshToolbar();
        }
    }
}
