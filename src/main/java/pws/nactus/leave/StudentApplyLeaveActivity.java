/*
 * Lets a student pick a date range and a leave reason for one class and submit a leave request.
 * onCreate reads the class and tutor from the intent, requests the tutor's reason list, and wires
 * the range calendar to fill the start and end fields as dd-MM-yyyy. The reason reply fills the
 * spinner behind a "Select Leave Reason" placeholder. The submit button checks license, dates,
 * date order and reason, maps the chosen title back to its id and posts leave_request. Both
 * replies come back through onTaskComplete, told apart by request code, and a successful submit
 * resets the form.
 */
package pws.nactus.leave;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.dto.LeaveReasonDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment4;
import pws.nactus.util.SessionManager;

public class StudentApplyLeaveActivity extends AppCompatActivity implements DateOnClick<String>,
        AsyncTaskCompleteListener<String> {

    //UI Reference to TextView and date,time
    private TextView tvClassTitle, tvFacultyTitle, tvTime;

    /**
     * Hold dd-MM-yyyy text written by the calendar listener; CheckDates and the leave request both
     * read this text as it is.
     */
    private EditText etStartDate, etEndDate;
    private EditText  et_msg;
    private Button btn_submit;



    private UserDTO userDTO;
    /**
     * Set by the reason reply; submit reaches the lookup that reads it only when the spinner has
     * items, and the spinner gets items only after this is set.
     */
    private LeaveReasonDTO leaveReasonDTO;
    private String tutor_id, class_id;


    private DatePickerDialog datePickerDialog;


    private Spinner spr_leave;
    /**
     * Request codes given to RequestCall and handed back to onTaskComplete to tell the reason
     * reply from the submit reply.
     */
    private final int LEAVE_REASON = 200;
    private final int APPLY_LEAVE = 201;


    /**
     * Spinner entries: the placeholder at index 0, then the reason titles in the order the server
     * sent them, so position i+1 holds reason i.
     */
    ArrayList<String> listLeaveType;

    String class_time, class_tutor_name, class_title;
    boolean license_status;
    private DateRangeCalendarView  calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_apply_leave);
        // Keeps the soft keyboard hidden when the screen opens, since the date fields are filled
        // from the calendar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SessionManager session = new SessionManager(this);
        Gson parseJson = CommonUtil.getGson();
        userDTO = parseJson.fromJson(session.getUserIngo(), UserDTO.class);
        listLeaveType = new ArrayList<>();




        etStartDate = (EditText) findViewById(R.id.etStartDate);
        etEndDate = (EditText) findViewById(R.id.etEndDate);
        tvTime = (TextView) findViewById(R.id.tvTime);
        calendar = (DateRangeCalendarView) findViewById(R.id.calendar);

        et_msg = (EditText) findViewById(R.id.et_msg);
        spr_leave = (Spinner) findViewById(R.id.spr_leave);
        tvClassTitle = (TextView) findViewById(R.id.tvClassTitle);
        tvFacultyTitle = (TextView) findViewById(R.id.tvFacultyTitle);


        btn_submit = (Button) findViewById(R.id.btn_submit);

        // class_title is read from the tvClassTitle key; license_status defaults to true when the
        // extra is absent, so only an explicit false blocks submission.
        if (getIntent() !=null){
            tutor_id=getIntent().getStringExtra("tutor_id");
            class_id=getIntent().getStringExtra("class_id");
            class_time=getIntent().getStringExtra("class_time");
            class_tutor_name=getIntent().getStringExtra("class_tutor_name");
            class_title=getIntent().getStringExtra("tvClassTitle");
            license_status=getIntent().getBooleanExtra("license_status",true);
            tvClassTitle.setText(class_title);
        }



        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order and stop at the first failure with a toast; the request
                // is built only when every check passes.
                if (license_status==false){
                    Toast.makeText(StudentApplyLeaveActivity.this,"Un-licence student can n't apply leave !",Toast.LENGTH_SHORT).show();
                }
                else if (etStartDate.getText().toString().isEmpty()){
                    Toast.makeText(StudentApplyLeaveActivity.this,"Please enter start date!",Toast.LENGTH_SHORT).show();
                }
                else if (etEndDate.getText().toString().isEmpty()){
                    Toast.makeText(StudentApplyLeaveActivity.this,"Please enter end date!",Toast.LENGTH_SHORT).show();
                }
                else if (!CheckDates(etStartDate.getText().toString(), etEndDate.getText().toString())){
                    Toast.makeText(StudentApplyLeaveActivity.this,"start date can not after end date!",Toast.LENGTH_SHORT).show();
                }
                else if (spr_leave.getSelectedItem() == null || spr_leave.getSelectedItem().toString().equalsIgnoreCase("Select Leave Reason")){
                    Toast.makeText(StudentApplyLeaveActivity.this,"Please select leave Reason!",Toast.LENGTH_SHORT).show();
                }
                else if (spr_leave.getSelectedItem().toString().equalsIgnoreCase("other") && et_msg.getText().toString().trim().isEmpty()){
                    Toast.makeText(StudentApplyLeaveActivity.this,"Please enter leave reason!",Toast.LENGTH_SHORT).show();
                }
                else {
                    // Look up the id of the selected reason title
                    String reasonId = "";
                    // Matches titles ignoring case and stops at the first hit; if no title
                    // matches, reasonId keeps its initial value and is sent as it is.
                    for (int i = 0; i < leaveReasonDTO.getData().size(); i++) {
                        if (spr_leave.getSelectedItem().toString().equalsIgnoreCase(leaveReasonDTO.getData().get(i).getReason_title())) {
                            reasonId = leaveReasonDTO.getData().get(i).getId();
                            break;
                        }
                    }

                    // Without a network connection the tap ends here with no message.
                    if (CommonUtil.isNetworkConnected(StudentApplyLeaveActivity.this)) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("action", "leave_request");
                        params.put("st_id", String.valueOf(userDTO.getId()));
                        params.put("class_id", String.valueOf(class_id));
                        params.put("reason_type", reasonId);
                        params.put("other_reason_detail", et_msg.getText().toString().trim());
                        params.put("start_date", etStartDate.getText().toString());
                        // Start and end sessions are fixed at 1, and the student's id is sent both
                        // as the leave subject and as the submitter.
                        params.put("start_leave_session", "1");
                        params.put("end_date", etEndDate.getText().toString());
                        params.put("end_leave_session", "1");
                        params.put("submitted_by", String.valueOf(userDTO.getId()));
                        new RequestCall(StudentApplyLeaveActivity.this, params, null, StudentApplyLeaveActivity.this, APPLY_LEAVE, true);
                    }
                }
            }
        });


        // Loads the reason titles for the class's tutor; the spinner has no items until this reply
        // arrives.
        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "get_leave_reason_list");
            params.put("tutor_id", tutor_id);
            new RequestCall(this, params, null, this, LEAVE_REASON, true);
        }

        // Choosing a first date fills both fields with it, so a single tap already makes a valid
        // one-day range; completing a range then overwrites start and end separately.
        calendar.setCalendarListener(new DateRangeCalendarView.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar startDate) {

                // Date.toString output is parsed back with the matching English pattern and
                // re-formatted with ft2, keeping only day, month and year; if parsing fails the
                // trace is printed and both fields keep their old text.
                String  dateStringg = startDate.getTime().toString();

                // Create a formatting object that describes the pattern this date is in
                SimpleDateFormat ft = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

                try {
                    // Convert the string into a Date object
                    Date date = ft.parse(dateStringg);

                    // Create a new formatting object and set the desired output pattern
                    SimpleDateFormat ft2 = new SimpleDateFormat("dd-MM-yyyy");

                    // Format the date object as a string
                    String newDateString = ft2.format(date);
                    System.out.println(newDateString);
                    etStartDate.setText(newDateString);
                    etEndDate.setText(newDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {

                // Start and end are converted in separate try blocks, so a parse failure on one
                // leaves only that field unchanged.
                String  dateStringg_1 = startDate.getTime().toString();

                // Create a formatting object that describes the pattern this date is in
                SimpleDateFormat ft_1 = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

                try {
                    // Convert the string into a Date object
                    Date date = ft_1.parse(dateStringg_1);

                    // Create a new formatting object and set the desired output pattern
                    SimpleDateFormat ft2 = new SimpleDateFormat("dd-MM-yyyy");

                    // Format the date object as a string
                    String newDateString = ft2.format(date);
                    System.out.println(newDateString);
                    etStartDate.setText(newDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                String  dateStringg = endDate.getTime().toString();

                // Create a formatting object that describes the pattern this date is in
                SimpleDateFormat ft = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

                try {
                    // Convert the string into a Date object
                    Date date = ft.parse(dateStringg);

                    // Create a new formatting object and set the desired output pattern
                    SimpleDateFormat ft2 = new SimpleDateFormat("dd-MM-yyyy");

                    // Format the date object as a string
                    String newDateString = ft2.format(date);
                    System.out.println(newDateString);
                    etEndDate.setText(newDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on every resume.
        getSupportActionBar().setTitle("Leave Application");
    }

    /**
     * Seeds the picker from the field's dd-MM-yyyy text, or from today when the field is empty.
     * Text 07-11-YYYY splits to day 7 and month 11, passed as month 10 because Calendar months
     * count from 0. The field is handed to DatePickerFragment4, which is the dialog's date-set
     * listener.
     */
    private void showDatePickerDialog(EditText editText) {
        int day, month, year;
        if (editText.getText().toString().equals("")) {
            final Calendar cldr = Calendar.getInstance();
            year = cldr.get(Calendar.YEAR);
            month = cldr.get(Calendar.MONTH);
            day = cldr.get(Calendar.DAY_OF_MONTH);

        } else {
            String date = editText.getText().toString();
            String mmddyyyy[] = date.split("-");
            year = Integer.parseInt(mmddyyyy[2]);
            month = Integer.parseInt(mmddyyyy[1]) - 1;
            day = Integer.parseInt(mmddyyyy[0]);
        }

        DatePickerFragment4 datePickerFragment = new DatePickerFragment4(false, this);
        datePickerFragment.setContext(this);
        datePickerFragment.setEdittext(editText);
        datePickerDialog = new DatePickerDialog(this, datePickerFragment, year, month, day);
        // Blocking focus on the picker's child views keeps its text inputs from taking focus, so
        // the date is changed by scrolling.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
    }

    @Override
    public void DateOnClicked(String date) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow simply finishes this activity.
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The pattern must match what the calendar listener writes, or CheckDates returns false for
     * every pair.
     */
    SimpleDateFormat dfDate  = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Returns true when d1 is on or before d2: day 3 against day 5 of the same month gives true,
     * equal days give true, and day 5 against day 3 gives false. A parse failure is printed and
     * leaves b false.
     */
    public boolean CheckDates(String d1, String d2) {

        boolean b = false;
        try {
            if (dfDate.parse(d1).before(dfDate.parse(d2)))
            {
                b = true;//If start date is before end date
            }
            else if(dfDate.parse(d1).equals(dfDate.parse(d2)))
            {
                b = true;//If two dates are equal
            }
            else
            {
                b = false; //If start date is after the end date
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }
    @Override
    public void onTaskComplete(String response, int requestCode) {
        switch (requestCode) {
            case LEAVE_REASON:
                if (response != null && response.length() != 0) {
                    Gson parseJson;
                    parseJson = CommonUtil.getGson();
                    // A false status or an empty reason list leaves the spinner without items,
                    // which then keeps submit from passing the reason check.
                    leaveReasonDTO = parseJson.fromJson(response, LeaveReasonDTO.class);
                    if (leaveReasonDTO.isStatus()) {
                        if (leaveReasonDTO.getData() != null && leaveReasonDTO.getData().size() > 0) {
                            // The placeholder goes first so a fresh spinner shows it and
                            // setSelection(0) after a submit returns to it.
                            listLeaveType.add("Select Leave Reason");
                            for (int i = 0; i < leaveReasonDTO.getData().size(); i++) {
                                listLeaveType.add(leaveReasonDTO.getData().get(i).getReason_title());
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                                    R.layout.spinner_item_selected, listLeaveType);
                            dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                            spr_leave.setAdapter(dataAdapter);
                            spr_leave.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Choosing Other, in any case, shows the message field; any
                                    // other choice hides it but keeps its text, which is still
                                    // sent.
                                    if (spr_leave.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                                        et_msg.setVisibility(View.VISIBLE);
                                    } else {
                                        et_msg.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                        }
                    }
                }
                break;
            case APPLY_LEAVE:
                // Prints the raw submit reply before parsing.
                System.out.println("CLASS_NOTIFICATION:-" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Success resets the form: empty dates, the placeholder reason, an empty
                    // message and no calendar selection. A failure shows the server message and
                    // keeps the input for another try.
                    if (object.getBoolean("status")) {
                        Toast.makeText(this, object.getString("message"), Toast.LENGTH_LONG).show();
                        etStartDate.setText("");
                        etEndDate.setText("");
                        spr_leave.setSelection(0);
                        et_msg.setText("");
                        calendar.resetAllSelectedViews();
                    } else {
                        Toast.makeText(this, object.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }


}
