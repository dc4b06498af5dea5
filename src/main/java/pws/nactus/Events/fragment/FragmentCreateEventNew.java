/*
 * Builds and submits a form that creates an event for one or more of the user's classes,
 * optionally prefilled from a ClassDTO passed as the "class" argument. When the view is created it
 * binds widgets, sets a 15-minute-step duration display, and fires two RequestCall requests; their
 * results come back through onTaskComplete, keyed by request code. Code 1 fills the choices of the
 * class multi-select dialog. Code 2 fills the faculty spinner and then prefills the form. Submit
 * checks the fields in a fixed order, joins the chosen weekday indexes into a comma list and sends
 * an add_event request (code 3); a reply with is_clash "2" opens a dialog whose CONTINUE resends
 * it with force_schedule.
 */
package pws.nactus.Events.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Events.models.EventClassDTO;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.AddTutorDto;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.TutorCategoryDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.DashboardFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment;
import pws.nactus.util.SessionManager;

/**
 * The fragment is its own click listener, spinner-selection listener and RequestCall result
 * listener, so every callback lands on this one object and is told apart by view id or by request
 * code.
 */
public class FragmentCreateEventNew extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, AsyncTaskCompleteListener<String> {
    private static String TAG = FragmentCreateEventNew.class.getSimpleName();
    /**
     * Request code for both add_event calls, matched in onTaskComplete; the class-list and
     * tutor-details requests use the literal codes 1 and 2.
     */
    private final int CREATE_EVENT_RESPONSE = 3;
    private UserDTO userDTO;
    private View view;
    private Activity activity;
    private TextView tv_time, tv_plus, tv_minus, sunday, monday, tuesday, wednesday, thrusday, friday,
            saturday;
    private EditText et_startdate, et_enddate, et_event_name, et_starttime, et_className, et_other_event;
    /**
     * Comma-joined ids of the classes picked in the class dialog; null until at least one is
     * picked, and submit refuses to send while it is null.
     */
    private String class_id;
    private DatePickerDialog datePickerDialog;
    private SessionManager sessionManager;
    /**
     * Holds the event duration as hour-of-day and minute, with the date part ignored; the plus and
     * minus buttons step it and df renders it as HH:mm into tv_time.
     */
    private Calendar c;
    private SimpleDateFormat df;
    private ViewFlipper viewFlipper;

    private Spinner sp_event_type, sp_tutor;

    private ArrayAdapter ad_tutor, ad_event_type;
    /**
     * Parallel to tutor_list_ids: index 0 of each is a placeholder, so spinner position i names
     * the tutor whose member id is tutor_list_ids.get(i).
     */
    private ArrayList<String> tutor_list;
    /**
     * Parallel to class_list_id; both get one entry per unexpired class in the same step, so index
     * i in the dialog maps to class_list.get(i).
     */
    private ArrayList<EventClassDTO> class_list;
    private ArrayList<String> class_list_id;
    private ArrayList<String> tutor_list_ids;
    private ClassDTO classDTO;
    private TutorCategoryDTO categoryDTO;
    /**
     * Parsed from the tutor-details response only when it reports user_tutors_cnt above zero; the
     * create requests read member ids from it at spinner position minus one.
     */
    AddTutorDto addTutorDto;

    /**
     * Position 0 is the prompt that submit rejects; positions 1, 2 and 3 become types extra, test
     * and other, and the last one also reveals the free-text field.
     */
    private String[] Event_Type = {"Select Event Type", "Extra Class", "Test", "Other"};


    /**
     * Count of weekday views currently marked selected, raised and lowered together with each
     * day's tag.
     */
    private int getTagCount = 0;

    /**
     * Checked state and item titles for the class dialog, both rebuilt from the class-list
     * response so their lengths match.
     */
    boolean[] is_checked;
    CharSequence[] dialogList;
    /**
     * AM or PM suffix last chosen by showTime.
     */
    private String format = "";
    /**
     * Weekday indexes for the request, rebuilt on each valid submit and reused as-is by the forced
     * resend.
     */
    private StringBuilder sb_selected_day;
    CheckBox cb_notification;
    String[] classList1;
    Tracker mTracker;

    /**
     * Keeps the host activity and its analytics tracker; init and the request methods check this
     * activity reference before doing work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
    }

    @Override
    public void onResume() {
        // Reports a "Manage Event" screen view every time the fragment resumes, not just on first
        // display.
        super.onResume();
        mTracker.setScreenName("Manage Event");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Order matters here: views and userDTO must exist before the requests go out, and the
     * placeholders must sit at index 0 before any tutor is appended.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_fragment_create_event, container, false);
        // An optional "class" argument switches the form into prefill mode; without it classDTO
        // stays null and every prefill step is skipped.
        if (getArguments() != null) {
            classDTO = (ClassDTO) getArguments().getSerializable("class");
        }
        // Binds views and loads userDTO from the session; the request methods below read
        // userDTO.getId(), so this call must come first.
        init();
        tutor_list = new ArrayList<>();
        class_list = new ArrayList<>();
        class_list_id = new ArrayList<>();
        tutor_list_ids = new ArrayList<>();
        // Placeholders at index 0 of both tutor lists keep spinner positions aligned with member
        // ids once real tutors are appended.
        tutor_list_ids.add("Select Faculty_id");
        tutor_list.add("Select Faculty (Optional)");
        // The DTO duration is read as "H:mm" parts, so "1:15" puts 1 and 15 into c and shows
        // "01:15"; it needs at least two integer parts separated by a colon.
        if (classDTO != null) {
            tv_time.setText(classDTO.getDuration());
            String[] splitTme = tv_time.getText().toString().split(":");
            df = new SimpleDateFormat("HH:mm");
            c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitTme[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(splitTme[1]));
            tv_time.setText(df.format(c.getTime()));
        } else {
            // Without a class the duration starts at 00:30, which is also the lowest value the
            // minus button allows.
            df = new SimpleDateFormat("HH:mm");
            c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 30);
            tv_time.setText(df.format(c.getTime()));
        }
        // Both requests are asynchronous; their results arrive later through onTaskComplete, after
        // the adapters below are already attached.
        getTutorDetails();
        getTutorList();


        ad_event_type = new ArrayAdapter(activity, R.layout.spinner_item_selected, Event_Type);
        ad_event_type.setDropDownViewResource(R.layout.spinner_item);
        sp_event_type.setAdapter(ad_event_type);

        // Shows the placeholder only at first; the tutor-details response swaps in a new adapter
        // over the same list.
        ad_tutor = new ArrayAdapter(activity, R.layout.spinner_item_selected, tutor_list);
        ad_tutor.setDropDownViewResource(R.layout.spinner_item);
        sp_tutor.setAdapter(ad_tutor);

        // Registered after the adapter is set so the first selection callback sees the event-type
        // items.
        sp_event_type.setOnItemSelectedListener(this);

        return view;
    }

    /**
     * Runs only from the tutor-details result, after the faculty spinner has its tutors, so the
     * tutor lookup below can find a matching position.
     */
    private void fillValueFromDto() {
        if (classDTO != null) {
            et_event_name.setText(classDTO.getTitle());
            // Subjects come as a comma list; blank entries are skipped, so "3, 7," yields [3, 7],
            // while any non-numeric entry makes parseInt throw.
            String[] subjectIds = classDTO.getSubjects().split(",");
            ArrayList<Integer> selectedSubjects = new ArrayList<Integer>();
            for (int i = 0; i < subjectIds.length; i++) {
                if (subjectIds[i].trim().length() > 0) {
                    selectedSubjects.add(Integer.parseInt(subjectIds[i].trim()));
                }
            }
            if (userDTO != null) {
                userDTO.setSelectedSubjectIds(selectedSubjects);
            }
            //set tutor
            if (classDTO.getUser_member_id() != null) {
                // Defaults to the placeholder at 0; when several ids match, the last matching
                // index wins.
                int position = 0;
                for (int i = 0; i < tutor_list_ids.size(); i++) {
                    if (classDTO.getUser_member_id().length() > 0) {
                        if (tutor_list_ids.get(i).equals(classDTO.getUser_member_id())) {
                            position = i;
                        }
                    }
                }
                sp_tutor.setSelection(position);
            }

            // Each entry is a weekday index from 0 (Sunday) to 6 (Saturday) and must parse as an
            // integer; numbers outside that range match no case and are ignored.
            String[] selectedDays = classDTO.getDay_for_class().split(",");
            for (int i = 0; i < selectedDays.length; i++) {
                switch (Integer.parseInt(selectedDays[i])) {
                    case 0:
                        getTagCount++;
                        // A true tag is what submit reads as selected, and the check image and
                        // green text mirror it on screen.
                        sunday.setTag(true);
                        getView().findViewById(R.id.imageView10).setVisibility(View.VISIBLE);
                        sunday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case 1:
                        getTagCount++;
                        monday.setTag(true);
                        getView().findViewById(R.id.imageView11).setVisibility(View.VISIBLE);
                        monday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case 2:
                        getTagCount++;
                        tuesday.setTag(true);
                        getView().findViewById(R.id.imageView12).setVisibility(View.VISIBLE);
                        tuesday.setTextColor(Color.parseColor("#3b793b"));
                        break;

                    case 3:
                        getTagCount++;
                        wednesday.setTag(true);
                        getView().findViewById(R.id.imageView13).setVisibility(View.VISIBLE);
                        wednesday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case 4:
                        getTagCount++;
                        thrusday.setTag(true);
                        getView().findViewById(R.id.imageView14).setVisibility(View.VISIBLE);
                        thrusday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case 5:
                        getTagCount++;
                        friday.setTag(true);
                        getView().findViewById(R.id.imageView15).setVisibility(View.VISIBLE);
                        friday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case 6:
                        getTagCount++;
                        saturday.setTag(true);
                        getView().findViewById(R.id.imageView16).setVisibility(View.VISIBLE);
                        saturday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                }
            }
            et_startdate.setText(classDTO.getStart_date());
            et_enddate.setText(classDTO.getEnd_date());
            // Shows the duration text from the DTO; c still holds the value parsed in
            // onCreateView, so the next plus or minus step re-renders from that.
            tv_time.setText(classDTO.getDuration());
            et_starttime.setText(classDTO.getSubjects_name());
            et_starttime.setText(classDTO.getStart_time());

            // Only the value 1 ticks the notification box; any other value leaves it unticked.
            if (classDTO.getNotification() == 1) {
                cb_notification.setChecked(true);
            } else {
                cb_notification.setChecked(false);
            }
        }
    }

    /**
     * Does nothing when the activity is missing; otherwise it parses the stored user JSON with
     * Gson and binds every widget this fragment uses.
     */
    private void init() {
        if (activity != null) {
            sessionManager = new SessionManager(activity);
            userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
            cb_notification = (CheckBox) view.findViewById(R.id.cb_notification);

            viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.findViewById(R.id.btn_submit).setOnClickListener(this);

            sp_tutor = (Spinner) view.findViewById(R.id.spr_tutor);
            et_startdate = (EditText) view.findViewById(R.id.et_start_date);
            et_enddate = (EditText) view.findViewById(R.id.et_enddate);
            et_event_name = (EditText) view.findViewById(R.id.et_event_name);
            et_starttime = (EditText) view.findViewById(R.id.et_start_time);
            et_className = (EditText) view.findViewById(R.id.et_class_name);
            et_other_event = (EditText) view.findViewById(R.id.et_other_event);

            tv_plus = (TextView) view.findViewById(R.id.add_more);
            tv_minus = (TextView) view.findViewById(R.id.reduce_time);
            sunday = (TextView) view.findViewById(R.id.tv_sunday);
            monday = (TextView) view.findViewById(R.id.tv_monday);
            tuesday = (TextView) view.findViewById(R.id.tv_tuesday);
            wednesday = (TextView) view.findViewById(R.id.tv_wednesday);
            thrusday = (TextView) view.findViewById(R.id.tv_thrusday);
            friday = (TextView) view.findViewById(R.id.tv_friday);
            saturday = (TextView) view.findViewById(R.id.tv_saturday);

            sp_event_type = (Spinner) view.findViewById(R.id.spr_eveTyp);

            et_startdate.setOnClickListener(this);
            et_enddate.setOnClickListener(this);
            et_starttime.setOnClickListener(this);
            et_className.setOnClickListener(this);

            tv_plus.setOnClickListener(this);
            tv_minus.setOnClickListener(this);

            sunday.setOnClickListener(this);
            monday.setOnClickListener(this);
            tuesday.setOnClickListener(this);
            wednesday.setOnClickListener(this);
            thrusday.setOnClickListener(this);
            friday.setOnClickListener(this);
            saturday.setOnClickListener(this);

            // The faculty spinner shows only for institute users; the create requests send a
            // member id only for them as well.
            if (userDTO.getIs_institute() == 1) {
                sp_tutor.setVisibility(View.VISIBLE);
            } else {
                sp_tutor.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks for "classdata" with request code 2; when offline no request goes out, so neither the
     * faculty list nor the prefill runs.
     */
    private void getTutorDetails() {
        if (activity != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "classdata");
            params.put("user_id", String.valueOf(userDTO.getId()));
            if (CommonUtil.isNetworkConnected(activity)) {
                new RequestCall(getContext(), params, null, this, 2);

            }
        }
    }

    /**
     * Asks for the user's class list with request code 1; without a network nothing is sent and
     * the class dialog keeps no items.
     */
    public void getTutorList() {
        if (CommonUtil.isNetworkConnected(activity)) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "classlist");
            params.put("tutor", "1");
            // The stored academic year holds several fields joined by ":;", and only the first
            // field is sent as the id.
            if (sessionManager.getAcademicYear() != null) {
                params.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
            }
            params.put("user_id", String.valueOf(userDTO.getId()));
            new RequestCall(activity, params, null, this, 1);
        }
    }

    /**
     * One handler for every bound view; the switch on view id picks the action.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_submit:
                if (activity != null) {
                    tv_time.getText().toString().split(":");
                    // Dates are typed by the picker as dd-MM-yyyy; a parse failure is only
                    // printed, and the date stays null.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date date1 = null, date2 = null;
                    try {
                        date1 = sdf.parse(et_startdate.getText().toString());
                        if (et_enddate.getText().toString().length() > 0) {
                            date2 = sdf.parse(et_enddate.getText().toString());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Checks run in this order and stop at the first failure: title, event type,
                    // start date, end not before start, start time, then at least one class.
                    if (et_event_name.getText().toString().length() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.event_title_validation));
                        return;
                    } else if (sp_event_type.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_event_type_validation));
                        return;
                    } else if (et_startdate.getText().toString().length() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_start_date__validation));
                        return;
                    } else if (et_enddate.getText().toString().length() > 0 && date2.compareTo(date1) < 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_end_date__validation));
                        return;
                    } else if (et_starttime.getText().toString().length() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_start_time__validation));
                        return;

                    } else if (class_id == null) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_validation));
                        return;
                    } else {
                        // Weekdays are appended in ascending order with commas only between them,
                        // so Monday plus Wednesday gives "1,3" and no selected day gives an empty
                        // string.
                        sb_selected_day = new StringBuilder();
                        if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                            if (sb_selected_day.length() == 0) {
                                sb_selected_day.append("0");
                            } else {
                                sb_selected_day.append(",0");
                            }
                        }
                        if (monday.getTag() != null && (Boolean) monday.getTag()) {
                            if (sb_selected_day.length() == 0) {
                                sb_selected_day.append("1");
                            } else {
                                sb_selected_day.append(",1");
                            }
                        }
                        if (tuesday.getTag() != null && (Boolean) tuesday.getTag()) {
                            if (sb_selected_day.length() == 0) {
                                sb_selected_day.append("2");
                            } else {
                                sb_selected_day.append(",2");
                            }
                        }
                        if (wednesday.getTag() != null && (Boolean) wednesday.getTag()) {
                            if (sb_selected_day.length() == 0) {
                                sb_selected_day.append("3");
                            } else {
                                sb_selected_day.append(",3");
                            }
                        }
                        if (thrusday.getTag() != null && (Boolean) thrusday.getTag()) {
                            if (sb_selected_day.length() == 0) {
                                sb_selected_day.append("4");
                            } else {
                                sb_selected_day.append(",4");
                            }
                        }
                        if (friday.getTag() != null && (Boolean) friday.getTag()) {
                            if (sb_selected_day.length() == 0) {
                                sb_selected_day.append("5");
                            } else {
                                sb_selected_day.append(",5");
                            }
                        }
                        if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                            if (sb_selected_day.length() == 0) {
                                sb_selected_day.append("6");
                            } else {
                                sb_selected_day.append(",6");
                            }
                        }
                        // Reached only after every check passes, with sb_selected_day freshly
                        // built for this submit.
                        callServiceForCreateEvent();
                    }
                }
                break;
            case R.id.et_enddate:
                // If opening the picker throws, the end field is cleared and the picker reopens,
                // which then starts from today's date.
                try {
                    showDatePickerDialog(et_enddate);
                } catch (Exception e) {
                    et_enddate.setText("");
                    showDatePickerDialog(et_enddate);
                }
                break;

            case R.id.et_start_date:
                showDatePickerDialog(et_startdate);
                break;
            case R.id.et_start_time:
                TimePicker(et_starttime);
                break;
            // The multi-choice dialog uses dialogList and is_checked from the class-list response;
            // the picks are read back from its ListView when OK is pressed.
            case R.id.et_class_name:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Select CLass");
                builder.setMultiChoiceItems(dialogList, is_checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            // indexSelected contains the index of item (of which checkbox checked)
                            @Override
                            public void onClick(DialogInterface dialog, int indexSelected,
                                                boolean isChecked) {

                            }
                        });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView lw = ((AlertDialog) dialog).getListView();
                        StringBuilder className = new StringBuilder();
                        StringBuilder classId = new StringBuilder();

                        // Walks every row of the dialog list; row i matches class_list.get(i)
                        // because both were filled in step from the same response.
                        for (int i = 0; i < lw.getCount(); i++) {

                            boolean checked = lw.isItemChecked(i);

                            if (checked) {
                                if (className.length() > 0) {
                                    className.append(",");
                                }
                                className.append(lw.getItemAtPosition(i));
                                // Only checked rows reach this point; their titles and ids are
                                // joined with commas, and class_id is updated after each checked
                                // row.
                                if (class_list.get(i).getClass_title().equals(lw.getItemAtPosition(i)) && classId.length() > 0) {
                                    classId.append(",");
                                }
                                classId.append(class_list.get(i).getClass_id());
                                class_id = classId.toString();
                            }
                        }
                        // When nothing was checked, the field is reset to its prompt and class_id
                        // goes back to null, so submit will ask for a class again.
                        if (className.toString().trim().equals("")) {
                            et_className.setText("Select Class");
                            className.setLength(0);
                            class_id = null;
                        } else {
                            et_className.setText(className);
                        }
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;

            // Adds 15 minutes, so 00:30 becomes 00:45; Calendar rolls past 23:45 into the next
            // day, so the display wraps to 00:00.
            case R.id.add_more:
                c.add(Calendar.MINUTE, 15);
                tv_time.setText(df.format(c.getTime()));
                break;

            case R.id.reduce_time:
                // Steps down only while the hour is at least 1 or the minute is above 30, so 01:00
                // goes to 00:45 and 00:45 to 00:30, but 00:30 stays put.
                if (c.get(Calendar.HOUR_OF_DAY) >= 1 || c.get(Calendar.MINUTE) > 30) {
                    c.add(Calendar.MINUTE, -15);
                    tv_time.setText(df.format(c.getTime()));
                }
                break;
            // Each day view toggles its Boolean tag, its check image and the count together; a
            // null tag counts as unselected, so the first tap selects.
            case R.id.tv_sunday:
                if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                    getTagCount--;
                    sunday.setTag(false);
                    getView().findViewById(R.id.imageView10).setVisibility(View.GONE);
                    sunday.setTextColor(Color.parseColor("#f10707"));
                } else {
                    getTagCount++;
                    getView().findViewById(R.id.imageView10).setVisibility(View.VISIBLE);
                    sunday.setTag(true);
                    sunday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.tv_monday:
                if (monday.getTag() != null && (Boolean) monday.getTag()) {
                    getTagCount--;
                    monday.setTag(false);
                    getView().findViewById(R.id.imageView11).setVisibility(View.GONE);
                    monday.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    getTagCount++;
                    monday.setTag(true);
                    getView().findViewById(R.id.imageView11).setVisibility(View.VISIBLE);
                    monday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.tv_tuesday:
                if (tuesday.getTag() != null && (Boolean) tuesday.getTag()) {
                    getTagCount--;
                    tuesday.setTag(false);
                    getView().findViewById(R.id.imageView12).setVisibility(View.GONE);
                    tuesday.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    getTagCount++;
                    tuesday.setTag(true);
                    getView().findViewById(R.id.imageView12).setVisibility(View.VISIBLE);
                    tuesday.setTextColor(Color.parseColor("#3b793b"));

                }
                break;
            case R.id.tv_wednesday:
                if (wednesday.getTag() != null && (Boolean) wednesday.getTag()) {
                    getTagCount--;
                    wednesday.setTag(false);
                    getView().findViewById(R.id.imageView13).setVisibility(View.GONE);
                    wednesday.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    getTagCount++;
                    wednesday.setTag(true);
                    getView().findViewById(R.id.imageView13).setVisibility(View.VISIBLE);
                    wednesday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.tv_thrusday:
                if (thrusday.getTag() != null && (Boolean) thrusday.getTag()) {
                    getTagCount--;
                    thrusday.setTag(false);
                    getView().findViewById(R.id.imageView14).setVisibility(View.GONE);
                    thrusday.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    getTagCount++;
                    thrusday.setTag(true);
                    getView().findViewById(R.id.imageView14).setVisibility(View.VISIBLE);
                    thrusday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.tv_friday:
                if (friday.getTag() != null && (Boolean) friday.getTag()) {
                    getTagCount--;
                    friday.setTag(false);
                    getView().findViewById(R.id.imageView15).setVisibility(View.GONE);
                    friday.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    getTagCount++;
                    friday.setTag(true);
                    getView().findViewById(R.id.imageView15).setVisibility(View.VISIBLE);
                    friday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.tv_saturday:
                if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                    getTagCount--;
                    saturday.setTag(false);
                    getView().findViewById(R.id.imageView16).setVisibility(View.GONE);
                    saturday.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    getTagCount++;
                    saturday.setTag(true);
                    getView().findViewById(R.id.imageView16).setVisibility(View.VISIBLE);
                    saturday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.spr_eveTyp:
                sp_event_type.setOnItemSelectedListener(this);
                break;

        }

    }

    /**
     * Sends add_event with the validated form values; the reply returns to onTaskComplete under
     * CREATE_EVENT_RESPONSE.
     */
    private void callServiceForCreateEvent() {
        if (activity != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "add_event");
            params.put("user_id", String.valueOf(userDTO.getId()));
            params.put("class_id", class_id);
            params.put("user_id", String.valueOf(userDTO.getId()));
            params.put("title", et_event_name.getText().toString());
            // Maps spinner positions to API type names; only "other" also sends the free text from
            // et_other_event.
            if (sp_event_type.getSelectedItemPosition() == 1) {
                params.put("type", "extra");
            } else if (sp_event_type.getSelectedItemPosition() == 2) {
                params.put("type", "test");
            } else if (sp_event_type.getSelectedItemPosition() == 3) {
                params.put("type", "other");
                params.put("type_other", et_other_event.getText().toString());
            }

            if (cb_notification.isChecked()) {
                params.put("notification", "1");
            } else {
                params.put("notification", "0");
            }
            // Spinner index 0 is the placeholder, so position 2 reads user_tutors entry 1 from
            // addTutorDto.
            if (sp_tutor.getSelectedItemPosition() != 0) {
                if (userDTO.getIs_institute() == 1) {
                    params.put("user_member_id", String.valueOf(addTutorDto.getUser_tutors().get(sp_tutor.getSelectedItemPosition() - 1).getMember_id()));
                }
            }
            // Dates go as typed, dd-MM-yyyy; start_time is the hh:mm AM/PM text from showTime, and
            // duration is the HH:mm text from tv_time.
            params.put("date", et_startdate.getText().toString());
            params.put("end_date", et_enddate.getText().toString());
            params.put("day_for_class", sb_selected_day.toString());
            params.put("start_time", et_starttime.getText().toString());
            params.put("duration", tv_time.getText().toString());
            // With no network nothing is sent and no message is shown.
            if (CommonUtil.isNetworkConnected(activity)) {
                new RequestCall(activity, params, null, this, CREATE_EVENT_RESPONSE);
            }


        }

    }

    /**
     * Opens a date picker that starts from the field's current value, or from today when the field
     * is empty.
     */
    private void showDatePickerDialog(EditText et_date) {
        Calendar c = Calendar.getInstance();
        c.get(Calendar.DATE);

        if (activity != null) {
            int year, month, day;
            // Use the current date as the default date in the picker
            if (et_date.getText().toString().equals("")) {
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } else {
                // Reads dd-MM-yyyy by position: part 0 is the day, part 1 the month made
                // zero-based for Calendar (so 11 becomes 10), and part 2 the year.
                String[] dateValue = et_date.getText().toString().split("-");
                year = Integer.parseInt(dateValue[2]);
                month = Integer.parseInt(dateValue[1]) - 1;
                day = Integer.parseInt(dateValue[0]);
            }

            // DatePickerFragment gets the target field and is passed to the dialog as its date-set
            // listener.
            DatePickerFragment date = new DatePickerFragment(true, true);
            date.setContext(activity);
            date.setEdittext(et_date);


            datePickerDialog = new DatePickerDialog(activity, date, year, month, day);

            // Setting the minimum to one second before now keeps today selectable while blocking
            // earlier days.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            datePickerDialog.show();

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (position == Event_Type.length - 1) {
            et_other_event.setVisibility(View.VISIBLE);
        } else {

            et_other_event.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles the three request codes: 1 is the class list, 2 is tutor details followed by
     * prefill, and CREATE_EVENT_RESPONSE is the add_event reply.
     */
    @Override
    public void onTaskComplete(String result, int method_type) {

        switch (method_type) {
            case 1:
                System.out.println("TUTOR_CLASS" + result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONArray jsonArray = jobj.getJSONArray("tutorclass");
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    EventClassDTO eventClassDTO = new EventClassDTO();
                                    eventClassDTO.setClass_title(jsonArray.getJSONObject(i).getString("title"));
                                    eventClassDTO.setClass_id(jsonArray.getJSONObject(i).getString("class_id"));
                                    // Only classes whose is_expired is "0" are offered; an entry
                                    // that fails to parse is skipped, and the rest still load.
                                    if (jsonArray.getJSONObject(i).getString("is_expired").equalsIgnoreCase("0")) {
                                        class_list.add(eventClassDTO);
                                        class_list_id.add(jsonArray.getJSONObject(i).getString("title"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Rebuilds the dialog items from the kept titles and a fresh all-false
                        // checked array of the same length.
                        dialogList = class_list_id.toArray(new CharSequence[class_list_id.size()]);
                        is_checked = new boolean[dialogList.length];
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                if (method_type == 2) {
                    System.out.println("CreateClass_Response:-" + result);
                    JSONArray jsonArray = null;
                    try {
                        JSONObject jobj = new JSONObject(result);
                        // A missing "student_strengths" array throws here and skips the tutor
                        // section, but the category parse and the prefill below still run.
                        jobj.getJSONArray("student_strengths");
                        // Tutors are read only when the count is positive; otherwise the spinner
                        // keeps just the placeholder.
                        if (jobj.getInt("user_tutors_cnt") > 0) {
                            Gson gson = new Gson();
                            addTutorDto = gson.fromJson(result, AddTutorDto.class);
                            jsonArray = jobj.getJSONArray("user_tutors");

                        }
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    try {
                                        tutor_list_ids.add(jsonArray.getJSONObject(i).getString("member_id"));
                                        tutor_list.add(jsonArray.getJSONObject(i).getString("name"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                            }
                        }
                        // A new adapter over the updated list replaces the one from onCreateView
                        // so the added tutors show.
                        ad_tutor = new ArrayAdapter(activity, R.layout.spinner_item_selected, tutor_list);
                        ad_tutor.setDropDownViewResource(R.layout.spinner_item);
                        sp_tutor.setAdapter(ad_tutor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        categoryDTO = CommonUtil.getGson().fromJson(result, TutorCategoryDTO.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Prefill waits until now so the tutor spinner is populated when
                    // fillValueFromDto looks up the class's member id.
                    fillValueFromDto();
                }
                break;
            case CREATE_EVENT_RESPONSE:
                if (activity != null) {
                    // Every add_event reply is sent to analytics, whether it succeeded or not.
                    mTracker.send(new HitBuilders.EventBuilder().setLabel("Create Event").setCategory("Create Event").setAction("Create Event").build());

                    JSONObject createEventResponse = null;
                    try {
                        createEventResponse = new JSONObject(result);

                        System.out.println("Create_event_Response:-" + result);
                        // On success it shows the server message and replaces the main fragment
                        // with the dashboard through the host's ActivityInterface.
                        if (createEventResponse.getBoolean("status")) {
                            Toast.makeText(activity, createEventResponse.getString("message"), Toast.LENGTH_LONG).show();
                            ((ActivityInterface) getActivity()).changeMainFragmentWithClear(new DashboardFragment());
                        } else {
                            // When status is false, an is_clash of "2" asks the user whether to
                            // force the event; any other value just shows the message.
                            if (createEventResponse.getString("is_clash").equals("2")) {
                                showAlert(createEventResponse.getString("message"));
                            } else {
                                Toast.makeText(activity, createEventResponse.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If a field such as is_clash was missing, the server message is still
                        // shown when the reply itself parsed.
                        try {
                            if (createEventResponse != null) {
                                Toast.makeText(activity, createEventResponse.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
                break;
        }
    }

    /**
     * Resends add_event with force_schedule "1", reading the form as it is when CONTINUE is
     * pressed and reusing sb_selected_day from the last submit.
     */
    private void callServiceForCreateEvent1() {
        if (activity != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "add_event");
            params.put("user_id", String.valueOf(userDTO.getId()));
            params.put("class_id", class_id);
            params.put("force_schedule", "1");
            params.put("user_id", String.valueOf(userDTO.getId()));
            params.put("title", et_event_name.getText().toString());
            if (sp_event_type.getSelectedItemPosition() == 1) {
                params.put("type", "extra");
            } else if (sp_event_type.getSelectedItemPosition() == 2) {
                params.put("type", "test");
            } else if (sp_event_type.getSelectedItemPosition() == 3) {
                params.put("type", "other");
                params.put("type_other", et_other_event.getText().toString());
            }

            if (cb_notification.isChecked()) {
                params.put("notification", "1");
            } else {
                params.put("notification", "0");
            }
            if (userDTO.getIs_institute() == 1) {
                if (sp_tutor.getSelectedItemPosition() != 0) {
                    params.put("user_member_id", String.valueOf(addTutorDto.getUser_tutors().get(sp_tutor.getSelectedItemPosition() - 1).getMember_id()));
                }
            }
            params.put("date", et_startdate.getText().toString());
            params.put("end_date", et_enddate.getText().toString());
            params.put("day_for_class", sb_selected_day.toString());
            params.put("start_time", et_starttime.getText().toString());
            params.put("duration", tv_time.getText().toString());
            if (CommonUtil.isNetworkConnected(activity)) {
                new RequestCall(activity, params, null, this, CREATE_EVENT_RESPONSE);
            }


        }

    }

    /**
     * CONTINUE triggers the forced resend; CANCEL only closes the dialog and leaves the form as it
     * is.
     */
    private void showAlert(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Nactus");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callServiceForCreateEvent1();
            }
        });
        alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = alertDialog.create();
        // Below API 19 the dialog window gets a transparent background before it is shown.
        if (Build.VERSION.SDK_INT < 19) {
            alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Display it!
        alert.show();
    }

    /**
     * Returns true when the flipper already shows its first child; otherwise it steps back one
     * child and returns false.
     */
    public boolean performBackOperation() {
        if (viewFlipper.getDisplayedChild() == 0) {

            return true;
        } else {
            viewFlipper.showPrevious();
            return false;
        }

    }

    /**
     * Shows a custom time dialog; OK passes the chosen hour and minute to showTime, which writes
     * them into editText.
     */
    public void TimePicker(final EditText editText) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_dialog_box_time);

        dialog.setTitle("Select Time");
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
        // In prefill mode the picker starts from the field's "hh:mm aa" text, so "02:30 PM" sets
        // 14:30; text that fails to parse leaves the picker's default time.
        if (classDTO != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            Date date = null;
            try {
                date = sdf.parse(editText.getText().toString());
            } catch (ParseException e) {

            }
            if (date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
            }
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // The cast requires the picker's parent in the dialog layout to be a LinearLayout; the
        // picker is sized to 75% of the screen width and height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timePicker.getLayoutParams();
        layoutParams.width = (int) (width * 0.75f);


        layoutParams.height = (int) (height * 0.75f);

        timePicker.setLayoutParams(layoutParams);
        final Button registerbutton = (Button) dialog.findViewById(R.id.button_ok);
        registerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timePicker.clearFocus();
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                showTime(hour, minute, editText);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Converts 24-hour time to the 12-hour form that TimePicker parses: 0 becomes 12 AM, 12 stays
     * PM, 13 to 23 drop 12 and become PM, and 1 to 11 are AM.
     */
    public void showTime(int hour, int min, EditText editText) {
        if (hour == 0) {
            hour += 12;
            format = "AM";
        } else if (hour == 12) {
            format = "PM";
        } else if (hour > 12) {
            hour -= 12;
            format = "PM";
        } else {
            format = "AM";
        }


        // Both parts are zero-padded to two digits, so hour 14 and minute 5 give "02:05 PM".
        editText.setText(new StringBuilder().append(String.format("%02d", hour)).append(":").append(String.format("%02d", min)).append(" ").append(format));
    }


    /**
     * Hides the soft keyboard as the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtil.hideSoftKeyboard(getActivity());
    }

}
