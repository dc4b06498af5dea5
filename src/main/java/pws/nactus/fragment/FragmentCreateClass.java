/*
 * Collects the details of a tutoring class over a two-page form and sends them to the server,
 * either as a new class or as an edit of the ClassDTO passed in under the "class" argument.
 * onCreateView binds the views and, when the device is online, sends a "classdata" request. Its
 * reply (service code 2) fills the faculty and student-strength spinners and the subject
 * categories, and only then does fillValueFromDto copy an existing class into the form. The Next
 * button checks the first page before the ViewFlipper advances, and Submit checks the second page,
 * builds the shared request map pair through createRequest or updateRequest and posts it with code
 * 3 or 4. A class_id other than zero marks edit mode throughout, and onTaskComplete routes each
 * reply by its service code before moving on to the faculty dialog or the dashboard.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.AddTutorDto;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.MultipleFaculty;
import pws.nactus.dto.TutorCategoryDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.tutorfragments.FragmentClassListTab;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment;
import pws.nactus.util.SessionManager;

/**
 * The fragment is its own click, network-completion and spinner-selection listener, so the form's
 * buttons, date and time fields, day labels and the faculty spinner all report back to this one
 * object.
 */
public class FragmentCreateClass extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, AdapterView.OnItemSelectedListener {
    private static String TAG = FragmentCreateClass.class.getSimpleName();
    /**
     * Service codes handed to RequestCall and returned to onTaskComplete to tell a create reply
     * from an update reply; the class-data request uses the literal 2 instead.
     */
    private final int CREATE_CLASS_RESPONSE = 3;
    private final int UPDATE_CLASS_RESPONSE = 4;
    /**
     * Analytics tracker taken from the application in onCreate; used for the screen view in
     * onResume and for the event after a create reply.
     */
    Tracker mTracker;
    private View view;
    private Activity activity;
    private EditText et_subject_name;
    private EditText et_startdate;
    private EditText et_enddate;
    private EditText et_fees;
    private EditText et_class_title;
    private EditText et_starttime;
    private EditText et_description;
    private TextView tv_plus;
    private TextView tv_time;
    private TextView tv_minus;
    private TextView sunday;
    private TextView monday;
    private TextView tuesday;
    private TextView wednesday;
    private TextView thrusday;
    private TextView friday;
    private TextView saturday;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    /**
     * Each spinner list keeps a prompt at index 0, and the checks in onClick treat position 0 as
     * nothing chosen; the fee term goes out as its text, so "Hourly" is sent as is.
     */
    private String[] feeterm = {"Select Fee Terms", "Hourly", "Monthly", "Yearly", "Full Course"};
    private String[] frequency = {"Select Frequency", "Daily", "Weekly", "Monthly"};
    private String[] reg_status = {"Select Registration Status", "Open", "Closed"};
    private ViewFlipper viewFlipper;
    private Spinner sp_fee_trm;
    private Spinner sp_reg_status;
    private Spinner sp_maximum_strength;
    private Spinner sp_frequesncy;
    private DatePickerDialog datePickerDialog;
    /**
     * Number of weekday labels currently marked selected; the day toggles and fillValueFromDto
     * raise and lower it, and submitClassData refuses to send while it is zero.
     */
    private int getTagCount = 0;
    private ArrayAdapter adStdn_strngth;
    private ArrayAdapter ad_reg_status;
    private ArrayAdapter ad_fee_terms;
    /**
     * sb_selected_day and subject_ids are rebuilt in submitClassData just before the request map
     * is filled, so createRequest and updateRequest must only run after that step.
     */
    private StringBuilder sb_selected_day;
    private StringBuilder subject_ids;
    /**
     * Student strength names with a prompt at index 0; the selected position itself is sent as
     * max_strength and restored as a position, so position n stands for the n-th entry the server
     * listed.
     */
    private ArrayList<String> stdnt_strngth;
    private FragmentMultilevelSubjects fragmentMultilevelSubjects;
    private TutorCategoryDTO categoryDTO;

    /**
     * The class being edited, or an empty one for a new class; its class_id chooses between edit
     * and create everywhere, and a successful create stores the new id here.
     */
    private ClassDTO classDTO;
    /**
     * df and c hold the class duration as a time of day in "HH:mm"; the plus and minus buttons
     * step c by 15 minutes and write it back into tv_time.
     */
    private SimpleDateFormat df;
    private Calendar c;
    /**
     * AM or PM marker written by showTime.
     */
    private String format = "";
    /**
     * Request parameters built by createRequest or updateRequest and read by the two call methods;
     * a new map replaces it on each submit.
     */
    HashMap<String, String> pair;
    /**
     * Set to 1 when the user agrees to manage faculties in showAlertDialog, which only runs after
     * a save reply.
     */
    int allow_multiple_faculty;
    /**
     * tutor_list and tutor_list_ids run in parallel: index 0 holds prompts and index i+1 holds the
     * name and member id of the i-th entry of the reply's user_tutors array, which is why a
     * spinner position minus one indexes the tutor list in addTutorDto.
     */
    private ArrayList<String> tutor_list;
    private ArrayList<String> tutor_list_ids;
    private Spinner sp_tutor;
    private ArrayAdapter ad_tutor;
    private LinearLayout layoutPermission;
    private CheckBox checkAttendance, checkMessage, checkMarks;
    CheckBox cb_notification;
    /**
     * The whole class-data reply parsed by Gson, set only when user_tutors_cnt is above zero;
     * createRequest, updateRequest and onItemSelected read its tutor list.
     */
    AddTutorDto addTutorDto;

    /**
     * Takes the shared Tracker from the application object, so the host activity's application
     * must be a MyApplication or the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * Sends a "Create Class" screen view each time the fragment resumes, for new and edited
     * classes alike.
     */
    @Override
    public void onResume() {
        super.onResume();

        mTracker.setScreenName("Create Class");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Inflates the form, picks edit or create mode from the arguments, sets the starting duration
     * and the spinner adapters, and starts the class-data request whose reply completes the form.
     * init has to run first because it binds the views used by the rest of this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.fragment_create_class, container, false);

        if (getArguments() != null) {
            classDTO = (ClassDTO) getArguments().getSerializable("class");
        } else {
            classDTO = new ClassDTO();
        }
        init();

        // These prompts take index 0 of each list before the class-data reply appends the server's
        // entries after them.
        stdnt_strngth = new ArrayList<>();
        tutor_list = new ArrayList<>();
        tutor_list_ids = new ArrayList<>();
        tutor_list_ids.add("Select Faculty_id");
        tutor_list.add("Select Faculty");
        stdnt_strngth.add("Select Student Strength");


        // In edit mode the stored duration is split on the colon and loaded into c, so "1:15"
        // shows as "01:15" and later steps start from 1 h 15 min; create mode starts at 00:30, the
        // floor the minus button keeps.
        if (classDTO.getClass_id() != 0) {
            tv_time.setText(classDTO.getDuration());
            String startTime = tv_time.getText().toString();
            String[] arr = startTime.split(":");
            df = new SimpleDateFormat("HH:mm");
            c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arr[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(arr[1]));
            tv_time.setText(df.format(c.getTime()));
        } else {
            df = new SimpleDateFormat("HH:mm");
            c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 30);
            tv_time.setText(df.format(c.getTime()));
        }

        // Sent before the adapters below are set; the reply comes back later through
        // onTaskComplete, which replaces the faculty adapter.
        getTutorDetails();

        ad_fee_terms = new ArrayAdapter(activity, R.layout.spinner_item_selected, feeterm);
        ad_fee_terms.setDropDownViewResource(R.layout.spinner_item);
        sp_fee_trm.setAdapter(ad_fee_terms);


        ad_reg_status = new ArrayAdapter(activity, R.layout.spinner_item_selected, reg_status);
        ad_reg_status.setDropDownViewResource(R.layout.spinner_item);
        sp_reg_status.setAdapter(ad_reg_status);


        ArrayAdapter ad_frequnecy = new ArrayAdapter(activity, R.layout.spinner_item_selected, frequency);
        ad_frequnecy.setDropDownViewResource(R.layout.spinner_item);
        sp_frequesncy.setAdapter(ad_frequnecy);


        // The faculty adapter starts with only the prompt; onTaskComplete builds a new adapter
        // once the list has grown.
        ad_tutor = new ArrayAdapter(activity, R.layout.spinner_item_selected, tutor_list);
        ad_tutor.setDropDownViewResource(R.layout.spinner_item);
        sp_tutor.setAdapter(ad_tutor);

        // Only the faculty spinner is listened to; choosing a faculty may show the permission
        // panel or a username prompt.
        sp_tutor.setOnItemSelectedListener(this);


        return view;
    }

    /**
     * Copies an existing class into both pages of the form and does nothing in create mode. It is
     * called from the class-data reply after the faculty and strength lists are filled, because
     * the selections made below are positions in those lists.
     */
    private void fillValueFromDto() {
        if (classDTO.getClass_id() != 0) {
            et_class_title.setText(classDTO.getTitle());
            // Subjects arrive as comma-separated ids; blank pieces are dropped, so " 4, ,9" gives
            // [4, 9], and these become the user's selected subject ids that submitClassData joins
            // back into the request.
            String subjects[] = classDTO.getSubjects().split(",");
            ArrayList<Integer> ints = new ArrayList<>();
            for (int i = 0; i < subjects.length; i++) {
                if (subjects[i].trim().length() > 0) {
                    ints.add(Integer.parseInt(subjects[i].trim()));
                }
            }

            // Without a session user the saved subject ids are not restored.
            if (userDTO != null)
                userDTO.setSelectedSubjectIds(ints);

            // Falls back to the prompt at position 0 when no member id matches, and the last
            // matching index wins if ids repeat; the permission boxes are restored only when a
            // member id is present.
            if (classDTO.getUser_member_id() != null) {
                int position = 0;
                for (int i = 0; i < tutor_list_ids.size(); i++) {
                    if (classDTO.getUser_member_id().length() > 0) {
                        if (tutor_list_ids.get(i).equals(classDTO.getUser_member_id())) {
                            position = i;

                        }
                    }
                }
                sp_tutor.setSelection(position);
                checkAttendance.setChecked(classDTO.isIs_attendance());
                checkMessage.setChecked(classDTO.isIs_message());
                checkMarks.setChecked(classDTO.isIs_mark());
            }


            if(classDTO.getFee_term() != null) {
                // The stored fee term is found by its text in the feeterm adapter, the same text
                // createRequest sends.
                int pos = ad_fee_terms.getPosition(classDTO.getFee_term());
                sp_fee_trm.setSelection(pos);
            }

            // max_strength is used directly as a spinner position, matching how the request
            // methods send the position; zero leaves the prompt selected.
            if (classDTO.getMax_strength() != 0)
                sp_maximum_strength.setSelection(classDTO.getMax_strength());

            // A fee holding that message shows as an empty field; otherwise only the text before
            // the first space is kept, so "500 Monthly" shows "500".
            if((classDTO.getFee().contains("Please contact to Tutor for Fee Information"))){
                et_fees.setText("");
            }else {
                String feeinttotwo[] = classDTO.getFee().split(" ");
                et_fees.setText(feeinttotwo[0]);
            }

            et_subject_name.setText(classDTO.getSubjects_name());


            if(classDTO.getReg_status() != null) {
                String notification_value;
                // Registration status "1" maps to Open and any other value to Closed, the reverse
                // of the mapping in the request methods.
                if(classDTO.getReg_status().equalsIgnoreCase("1")) {

                    notification_value = "Open";
                } else {
                    notification_value = "Closed";
                }

                int pos1 = ad_reg_status.getPosition(notification_value);
                sp_reg_status.setSelection(pos1);
            }

            et_startdate.setText(classDTO.getStart_date());

            // The end date is parsed and re-formatted with the same "dd-MM-yyyy" pattern, and a
            // value that fails to parse leaves the field as it was. SimpleDateFormat is lenient by
            // default, so "31-02-2024" would show as "02-03-2024".
            if(classDTO.getEnd_date() != null) {
                String endval = classDTO.getEnd_date();
                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");;
                Date date = null;
                try {
                    date = input.parse(endval);
                    SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
                    String s = output.format(date);
                    System.out.println(s);
                    et_enddate.setText(s);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // Overwrites the "HH:mm" text set in onCreateView with the stored duration as it is,
            // while c keeps the parsed value for the plus and minus buttons.
            tv_time.setText(classDTO.getDuration());

            et_starttime.setText(classDTO.getSubjects_name());
            et_starttime.setText(classDTO.getStart_time());
            // Days arrive as "0" (Sunday) to "6" (Saturday), separated by commas; each match marks
            // the label selected, shows its check image, turns it green and adds one to
            // getTagCount, and values outside 0 to 6 are ignored.
            String dayarray[] = classDTO.getDay_for_class().split(",");

            for (int i = 0; i < dayarray.length; i++) {
                switch (dayarray[i]) {
                    case "0":

                        getTagCount++;
                        sunday.setTag(true);
                        getView().findViewById(R.id.imageView10).setVisibility(View.VISIBLE);
                        sunday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case "1":

                        getTagCount++;
                        monday.setTag(true);
                        getView().findViewById(R.id.imageView11).setVisibility(View.VISIBLE);
                        monday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case "2":

                        getTagCount++;
                        tuesday.setTag(true);
                        getView().findViewById(R.id.imageView12).setVisibility(View.VISIBLE);
                        tuesday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case "3":

                        getTagCount++;
                        wednesday.setTag(true);
                        getView().findViewById(R.id.imageView13).setVisibility(View.VISIBLE);
                        wednesday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case "4":

                        getTagCount++;
                        thrusday.setTag(true);
                        getView().findViewById(R.id.imageView14).setVisibility(View.VISIBLE);
                        thrusday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case "5":

                        getTagCount++;
                        friday.setTag(true);
                        getView().findViewById(R.id.imageView15).setVisibility(View.VISIBLE);
                        friday.setTextColor(Color.parseColor("#3b793b"));
                        break;
                    case "6":

                        getTagCount++;
                        saturday.setTag(true);
                        getView().findViewById(R.id.imageView16).setVisibility(View.VISIBLE);
                        saturday.setTextColor(Color.parseColor("#3b793b"));
                        break;


                }
            }

            et_description.setText(classDTO.getDescription());


            // A notification flag of 1 ticks the box, and any other value clears it.
            if(classDTO.getNotification() == 1){
                cb_notification.setChecked(true);
            }else{
                cb_notification.setChecked(false);
            }


        }
    }

    /**
     * Binds the form views and click listeners and reads the logged-in user from the session JSON.
     * Institute accounts (is_institute 1) see the faculty spinner; other accounts hide it and the
     * permission panel, which also turns off the faculty check on page one and leaves the faculty
     * fields out of the requests.
     */
    private void init() {
        if (activity != null) {
            sessionManager = new SessionManager(activity);
            userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
            cb_notification = (CheckBox) view.findViewById(R.id.cb_notification);
            viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.findViewById(R.id.btn_next).setOnClickListener(this);
            view.findViewById(R.id.btn_submit).setOnClickListener(this);
            sp_maximum_strength = (Spinner) view.findViewById(R.id.spr_max_strngth);
            sp_frequesncy = (Spinner) view.findViewById(R.id.spr_frequency);
            sp_reg_status = (Spinner) view.findViewById(R.id.spr_reg_status);
            sp_tutor = (Spinner) view.findViewById(R.id.spr_tutor);

            et_startdate = (EditText) view.findViewById(R.id.et_start_date);
            et_enddate = (EditText) view.findViewById(R.id.et_end_date);
            et_class_title = (EditText) view.findViewById(R.id.et_class_name);
            et_subject_name = (EditText) view.findViewById(R.id.et_subject);
            et_fees = (EditText) view.findViewById(R.id.et_fee);
            et_starttime = (EditText) view.findViewById(R.id.et_start_time);
            et_description = (EditText) view.findViewById(R.id.et_desc);
            tv_plus = (TextView) view.findViewById(R.id.add_more);
            tv_minus = (TextView) view.findViewById(R.id.reduce_time);
            sunday = (TextView) view.findViewById(R.id.tv_sunday);
            monday = (TextView) view.findViewById(R.id.tv_monday);
            tuesday = (TextView) view.findViewById(R.id.tv_tuesday);
            wednesday = (TextView) view.findViewById(R.id.tv_wednesday);
            thrusday = (TextView) view.findViewById(R.id.tv_thrusday);
            friday = (TextView) view.findViewById(R.id.tv_friday);
            saturday = (TextView) view.findViewById(R.id.tv_saturday);
            layoutPermission = (LinearLayout) view.findViewById(R.id.layout_permission);
            checkAttendance = (CheckBox) view.findViewById(R.id.check_t_attendance);
            checkMessage = (CheckBox) view.findViewById(R.id.check_t_message);
            checkMarks = (CheckBox) view.findViewById(R.id.check_t_marks);
            et_subject_name.setOnClickListener(this);
            et_startdate.setOnClickListener(this);
            et_enddate.setOnClickListener(this);
            et_starttime.setOnClickListener(this);
            tv_plus.setOnClickListener(this);
            tv_minus.setOnClickListener(this);

            sunday.setOnClickListener(this);
            monday.setOnClickListener(this);
            tuesday.setOnClickListener(this);
            wednesday.setOnClickListener(this);
            thrusday.setOnClickListener(this);
            friday.setOnClickListener(this);
            saturday.setOnClickListener(this);

            sp_fee_trm = (Spinner) view.findViewById(R.id.spr_fee_terms);


            if (userDTO.getIs_institute() == 1) {
                sp_tutor.setVisibility(View.VISIBLE);

            } else {
                sp_tutor.setVisibility(View.GONE);
                layoutPermission.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Asks for the "classdata" action for the current user with service code 2. Offline, nothing
     * is sent and the reply handler never runs: the strength and faculty spinners keep only their
     * prompts, the subject picker has no categories, and an edited class is not filled in.
     */
    private void getTutorDetails() {
        if (activity != null) {

            HashMap<String, String> pair = new HashMap<>();
            pair.put("action", "classdata");
            pair.put("user_id", String.valueOf(userDTO.getId()));


            if (CommonUtil.isNetworkConnected(activity)) {
                // The constructor is given this fragment as listener, and the RequestCall object
                // is not kept.
                RequestCall requestCall = new RequestCall(getContext(), pair, null, this, 2);
            }
        }
    }
    /**
     * Dispatches on view id. Next checks page one in this order: title, subject, faculty
     * (institute accounts only), fee term, registration status and maximum strength; it stops with
     * an alert at the first failure. Submit hands over to submitClassData.
     */
    @Override
    public void onClick(View v) {
        Boolean unselected = false;
        Boolean selected = true;
        switch (v.getId()) {
            case R.id.btn_next:
                if (activity != null) {
                    if (et_class_title.getText().toString().length() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_title_validation));
                        return;
                    }

                    if (et_subject_name.getText().toString().length() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_subject_validation));

                        return;
                    }
                    //faculty selection is required in case of Institute account
                    if (sp_tutor.getVisibility() == View.VISIBLE) {
                        if (sp_tutor.getSelectedItemPosition() == 0) {
                            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Please Select faculty");
                            return;
                        }

                    }

                    if (sp_fee_trm.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_fee_term_validation));
                        return;
                    }

                    if (sp_reg_status.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_registration_status__validation));
                        return;
                    }

                    if (sp_maximum_strength.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_max_strngth__validation));
                        return;
                    }


                    viewFlipper.showNext();
                }
                break;
            case R.id.btn_submit:
                submitClassData();


                break;
            case R.id.add_more:

                // Each plus step adds 15 minutes to the duration, e.g. 00:30 becomes 00:45.
                c.add(Calendar.MINUTE, 15);
                tv_time.setText(df.format(c.getTime()));
                break;
            case R.id.reduce_time:
                // Minus is refused when the hour is zero and the minutes are 30 or fewer, so 00:45
                // goes to 00:30 but 00:30 stays, while 01:00 goes to 00:45.
                if (c.get(Calendar.HOUR_OF_DAY) < 1 && c.get(Calendar.MINUTE) <= 30) {
                    // duration does not go below 30 minutes
                } else {
                    c.add(Calendar.MINUTE, -15);
                    tv_time.setText(df.format(c.getTime()));
                }
                break;


            case R.id.et_start_date:

                showDatePickerDialog(et_startdate);
                break;
            case R.id.et_end_date:
                // If the end date text cannot be split into numbers, the picker setup throws; the
                // field is then cleared and the picker reopens on today's date.
                try {
                    showDatePickerDialog(et_enddate);
                } catch (Exception e) {
                    et_enddate.setText("");
                    showDatePickerDialog(et_enddate);
                }
                break;
            case R.id.et_start_time:
                TimePicker(et_starttime);
                break;

            case R.id.et_subject:
                // The subject picker needs the categories from the class-data reply, so a tap does
                // nothing until they arrive. The dialog is built once with userDTO and the subject
                // field and reused on later taps.
                if (categoryDTO != null && categoryDTO.getCategory() != null) {
                    if (userDTO.getSelectedSubjectNames() == null) {
                        userDTO.setSelectedSubjectNames(new ArrayList<String>());
                        userDTO.setSelectedSubjectIds(new ArrayList<Integer>());
                    }
                    if (fragmentMultilevelSubjects == null) {
                        fragmentMultilevelSubjects = new FragmentMultilevelSubjects(categoryDTO.getCategory(), userDTO, et_subject_name);
                    }


                    fragmentMultilevelSubjects.show(activity.getFragmentManager(), "Select Subjects");
                }
                break;

            // Each day label toggles a Boolean tag: selected labels show a check image, turn green
            // and add to getTagCount, and a second tap reverses this. submitClassData reads the
            // same tags to build the day list.
            case R.id.tv_sunday:
                if (sunday.getTag() != null && (boolean) sunday.getTag() == true) {
                    getTagCount--;
                    sunday.setTag(unselected);
                    getView().findViewById(R.id.imageView10).setVisibility(View.GONE);
                    sunday.setTextColor(Color.parseColor("#f10707"));
                } else {

                    getTagCount++;
                    getView().findViewById(R.id.imageView10).setVisibility(View.VISIBLE);
                    sunday.setTag(selected);
                    sunday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;

            case R.id.tv_monday:
                if (monday.getTag() != null && (boolean) monday.getTag() == true) {
                    getTagCount--;
                    monday.setTag(unselected);
                    getView().findViewById(R.id.imageView11).setVisibility(View.GONE);
                    monday.setTextColor(Color.parseColor("#ffffff"));
                } else {

                    getTagCount++;
                    monday.setTag(selected);
                    getView().findViewById(R.id.imageView11).setVisibility(View.VISIBLE);
                    monday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.tv_wednesday:
                if (wednesday.getTag() != null && (boolean) wednesday.getTag() == true) {
                    getTagCount--;
                    wednesday.setTag(unselected);
                    getView().findViewById(R.id.imageView13).setVisibility(View.GONE);
                    wednesday.setTextColor(Color.parseColor("#ffffff"));
                } else {

                    getTagCount++;
                    wednesday.setTag(selected);
                    getView().findViewById(R.id.imageView13).setVisibility(View.VISIBLE);
                    wednesday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.tv_thrusday:
                if (thrusday.getTag() != null && (boolean) thrusday.getTag() == true) {
                    getTagCount--;
                    thrusday.setTag(unselected);
                    getView().findViewById(R.id.imageView14).setVisibility(View.GONE);
                    thrusday.setTextColor(Color.parseColor("#ffffff"));
                } else {

                    getTagCount++;
                    thrusday.setTag(selected);
                    getView().findViewById(R.id.imageView14).setVisibility(View.VISIBLE);
                    thrusday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.tv_friday:
                if (friday.getTag() != null && (boolean) friday.getTag() == true) {
                    getTagCount--;
                    friday.setTag(unselected);
                    getView().findViewById(R.id.imageView15).setVisibility(View.GONE);
                    friday.setTextColor(Color.parseColor("#ffffff"));
                } else {

                    getTagCount++;
                    friday.setTag(selected);
                    getView().findViewById(R.id.imageView15).setVisibility(View.VISIBLE);
                    friday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;


            case R.id.tv_tuesday:
                if (tuesday.getTag() != null && (boolean) tuesday.getTag() == true) {
                    getTagCount--;
                    tuesday.setTag(unselected);
                    getView().findViewById(R.id.imageView12).setVisibility(View.GONE);
                    tuesday.setTextColor(Color.parseColor("#ffffff"));
                } else {

                    getTagCount++;
                    tuesday.setTag(selected);
                    getView().findViewById(R.id.imageView12).setVisibility(View.VISIBLE);
                    tuesday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
            case R.id.tv_saturday:

                if (saturday.getTag() != null && (boolean) saturday.getTag() == true) {
                    getTagCount--;
                    saturday.setTag(unselected);
                    getView().findViewById(R.id.imageView16).setVisibility(View.GONE);
                    saturday.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    getTagCount++;
                    saturday.setTag(selected);
                    getView().findViewById(R.id.imageView16).setVisibility(View.VISIBLE);
                    saturday.setTextColor(Color.parseColor("#3b793b"));
                }
                break;
        }
    }

    /**
     * Fills pair for a new class from the form; subject_ids and sb_selected_day must already be
     * built by submitClassData. Nothing is sent here.
     */
    private void createRequest() {

        if (activity != null) {
            pair = new HashMap<>();
            pair.put("action", "addclass");
            pair.put("user_id", String.valueOf(userDTO.getId()));
            pair.put("title", et_class_title.getText().toString());
            classDTO.setTitle(et_class_title.getText().toString());
            pair.put("subjects", subject_ids.toString());
            pair.put("subjects_name", et_subject_name.getText().toString());
            pair.put("fee_term", sp_fee_trm.getSelectedItem().toString());
            // This entry is replaced at the end of the method, because a HashMap keeps only the
            // last value for a key, so the create request carries "0".
            pair.put("multiple_faculty_allow", String.valueOf(allow_multiple_faculty));
            if(cb_notification.isChecked()){
                pair.put("notification","1");
            }else{
                pair.put("notification","0");
            }

            // An empty fee field leaves the fee key out, whereas updateRequest sends "0".
            if (et_fees.getText().toString().length() > 0) {
                pair.put("fee", et_fees.getText().toString());
            }
            if (sp_reg_status.getSelectedItem().toString().equalsIgnoreCase("open")) {
                pair.put("reg_status", "1");
            } else if (sp_reg_status.getSelectedItem().toString().equalsIgnoreCase("closed")){
                pair.put("reg_status", "0");
            }
            // Sends the spinner position, not the label text; fillValueFromDto restores the
            // selection by the same position.
            pair.put("max_strength", String.valueOf(sp_maximum_strength.getSelectedItemPosition()));

            //multiple faculty selecting in case of Institute acount
            if (userDTO.getIs_institute() == 1) {
                // Position minus one skips the prompt at index 0, and page one has already
                // rejected position 0 for institute accounts. The same member id becomes the
                // single MultipleFaculty entry on classDTO, which the faculty screen receives
                // next.
                pair.put("user_member_id", String.valueOf(addTutorDto.getUser_tutors().get(sp_tutor.getSelectedItemPosition() - 1).getMember_id()));
                pair.put("is_attendance", checkAttendance.isChecked() ? "1" : "0");
                pair.put("is_message", checkMessage.isChecked() ? "1" : "0");
                pair.put("is_mark", checkMarks.isChecked() ? "1" : "0");

                ArrayList<MultipleFaculty> facultyList = new ArrayList<>();
                facultyList.add(new MultipleFaculty(String.valueOf(addTutorDto.getUser_tutors().get(sp_tutor.getSelectedItemPosition() - 1).getMember_id()), sp_tutor.getSelectedItem().toString(), checkMarks.isChecked(), checkAttendance.isChecked(), checkMessage.isChecked()));
                classDTO.setMultipleFaculty(facultyList);
            }
            pair.put("start_date", et_startdate.getText().toString());
            pair.put("end_date", et_enddate.getText().toString());
            pair.put("start_time", et_starttime.getText().toString());
            pair.put("duration", tv_time.getText().toString());
            pair.put("day_for_class", sb_selected_day.toString());
            pair.put("description", et_description.getText().toString());
            pair.put("multiple_faculty_allow", "0");
        }
    }

    /**
     * Builds the same fields as createRequest plus class_id, still under the "addclass" action. An
     * empty or "N/A" fee becomes "0", and multiple_faculty_allow ends up as the value classDTO
     * already holds.
     */
    private void updateRequest() {

        pair = new HashMap<>();
        pair.put("action", "addclass");
        pair.put("user_id", String.valueOf(userDTO.getId()));
        pair.put("class_id", String.valueOf(classDTO.getClass_id()));
        pair.put("title", et_class_title.getText().toString());

        classDTO.setTitle(et_class_title.getText().toString());

        pair.put("subjects", subject_ids.toString());
        pair.put("subjects_name", et_subject_name.getText().toString());
        pair.put("fee_term", sp_fee_trm.getSelectedItem().toString());
        pair.put("multiple_faculty_allow", allow_multiple_faculty + "");
        if(cb_notification.isChecked()){
            pair.put("notification","1");
        }else{
            pair.put("notification","0");
        }


        // Fee rules: "" gives "0", "N/A" in any letter case gives "0", and "750" stays "750".
        if (et_fees.getText().toString().length() > 0) {

            if( et_fees.getText().toString().equalsIgnoreCase("N/A")){
                pair.put("fee", "0");
            }else{
                pair.put("fee", et_fees.getText().toString());
            }

        }else{
            pair.put("fee", "0");
        }

        if (sp_reg_status.getSelectedItem().toString().equalsIgnoreCase("open")) {
            pair.put("reg_status", "1");
        } else if (sp_reg_status.getSelectedItem().toString().equalsIgnoreCase("closed")){
            pair.put("reg_status", "0");
        }

        pair.put("max_strength", String.valueOf(sp_maximum_strength.getSelectedItemPosition()));
        if (userDTO.getIs_institute() == 1) {
            pair.put("user_member_id", String.valueOf(addTutorDto.getUser_tutors().get(sp_tutor.getSelectedItemPosition() - 1).getMember_id()));
            pair.put("is_attendance", checkAttendance.isChecked() ? "1" : "0");
            pair.put("is_message", checkMessage.isChecked() ? "1" : "0");
            pair.put("is_mark", checkMarks.isChecked() ? "1" : "0");
            ArrayList<MultipleFaculty> facultyList;
            MultipleFaculty mainFaculty = new MultipleFaculty(String.valueOf(addTutorDto.getUser_tutors().get(sp_tutor.getSelectedItemPosition() - 1).getMember_id()), sp_tutor.getSelectedItem().toString(), checkMarks.isChecked(), checkAttendance.isChecked(), checkMessage.isChecked());

            // The chosen faculty replaces the first entry of an existing faculty list and leaves
            // any further faculties in place; with no list, a one-entry list is made.
            if (classDTO.getMultipleFaculty() == null || classDTO.getMultipleFaculty().size() == 0) {
                facultyList = new ArrayList<>();
                facultyList.add(mainFaculty);

            } else {
                facultyList=classDTO.getMultipleFaculty();
                facultyList.set(0,mainFaculty);
            }
            classDTO.setMultipleFaculty(facultyList);
        }

        pair.put("start_date", et_startdate.getText().toString());
        pair.put("end_date", et_enddate.getText().toString());
        pair.put("start_time", et_starttime.getText().toString());
        pair.put("duration", tv_time.getText().toString());
        pair.put("day_for_class", sb_selected_day.toString());
        pair.put("description", et_description.getText().toString());
        // Replaces the value put earlier from allow_multiple_faculty.
        pair.put("multiple_faculty_allow", classDTO.getMultiple_faculty_allow());
    }

    /**
     * Checks page two and sends the request. Both dates are parsed first and a parse failure is
     * only printed, so an empty start date leaves start_date null and is then stopped by the
     * empty-field check below.
     */
    private void submitClassData() {
        if (activity != null) {
            String duration[] = tv_time.getText().toString().split(":");

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");

            Date start_date = null;
            Date end_date = null;


            try {
                start_date = sdf1.parse(et_startdate.getText().toString());

                if (et_enddate.getText().toString().length() > 0)
                    end_date = sdf1.parse(et_enddate.getText().toString());

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Each check shows an alert and stops at the first failure: start date, end date, date
            // order, start time, at least one day, then description.
            if (et_startdate.getText().toString().length() == 0) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_start_date__validation));
                return;
            }


            if (et_enddate.getText().toString().length() == 0) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_end_req_date__validation));

                return;
            }


            if (et_enddate.getText().toString().length() > 0) {
                // An end date before the start date is rejected; the same day is accepted because
                // compareTo returns 0.
                if (end_date.compareTo(start_date) < 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_end_date__validation));
                    return;
                }
            }


            if (et_starttime.getText().toString().length() == 0) {

                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_start_time__validation));

                return;
            }

            if (getTagCount == 0) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_day__validation));
                return;
            }

            if (et_description.getText().toString().length() == 0) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.class_description__validation));

                return;
            }

            // Builds the day list in Sunday-to-Saturday order whatever the tap order was; Monday
            // and Wednesday give "1,3". Only the first day appended has no leading comma.
            sb_selected_day = new StringBuilder();

            if (sunday.getTag() != null && (boolean) sunday.getTag() == true) {

                if (sb_selected_day.length() == 0) {
                    sb_selected_day.append("0");
                } else {
                    sb_selected_day.append(",0");
                }

            }

            if (monday.getTag() != null && (boolean) monday.getTag() == true) {
                if (sb_selected_day.length() == 0) {
                    sb_selected_day.append("1");
                } else {
                    sb_selected_day.append(",1");
                }

            }
            if (tuesday.getTag() != null && (boolean) tuesday.getTag() == true) {
                if (sb_selected_day.length() == 0) {
                    sb_selected_day.append("2");
                } else {
                    sb_selected_day.append(",2");
                }
            }

            if (wednesday.getTag() != null && (boolean) wednesday.getTag() == true) {
                if (sb_selected_day.length() == 0) {
                    sb_selected_day.append("3");
                } else {
                    sb_selected_day.append(",3");
                }

            }

            if (thrusday.getTag() != null && (boolean) thrusday.getTag() == true) {
                if (sb_selected_day.length() == 0) {
                    sb_selected_day.append("4");
                } else {
                    sb_selected_day.append(",4");
                }

            }
            if (friday.getTag() != null && (boolean) friday.getTag() == true) {
                if (sb_selected_day.length() == 0) {
                    sb_selected_day.append("5");
                } else {
                    sb_selected_day.append(",5");
                }

            }
            if (saturday.getTag() != null && (boolean) saturday.getTag() == true) {
                if (sb_selected_day.length() == 0) {
                    sb_selected_day.append("6");
                } else {
                    sb_selected_day.append(",6");
                }

            }


            // Joins the selected subject ids, e.g. [4, 9] gives "4,9"; with no selection the text
            // is empty.
            subject_ids = new StringBuilder();
            if (userDTO != null && userDTO.getSelectedSubjectIds() != null) {
                for (int i = 0; i < userDTO.getSelectedSubjectIds().size(); i++) {
                    if (i == 0) {
                        subject_ids.append(userDTO.getSelectedSubjectIds().get(i));
                    } else {
                        subject_ids.append("," + userDTO.getSelectedSubjectIds().get(i));
                    }
                }
            }

            // The request map must be built before the call, because both call methods send the
            // shared pair field.
            if (classDTO.getClass_id() != 0) {
                updateRequest();
            } else {
                createRequest();
            }

            if (classDTO.getClass_id() != 0) {
                callServiceForUpdateClass();
            } else {
                callServiceForCreateClass();

            }
        }
    }



    /**
     * Asks an institute account whether to manage faculties after a save. Yes opens
     * MultipleFacultiesFragment with classDTO under "classData" and passes the class list to the
     * host as a second fragment; No goes to the class list. The host activity must implement
     * ActivityInterface.
     */
    private void showAlertDialog() {
        CommonUtil.showConfirmationDialog(getContext(), getString(R.string.app_name), "Do you want to manage faculties to this class?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // This runs after the save reply, so it does not change the request
                        // already sent.
                        allow_multiple_faculty = 1;
                        Fragment fragment = new MultipleFacultiesFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("classData", classDTO);
                        fragment.setArguments(args);
                        ((ActivityInterface) getActivity()).changeMainWithBackStack(fragment, new FragmentClassListTab());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        ((ActivityInterface) getActivity()).changeMainWithBackStack(new FragmentClassListTab());
                        break;
                }
            }
        });
    }

    /**
     * Posts pair with the update code; offline, the submit ends here with no message.
     */
    private void callServiceForUpdateClass() {
        if (CommonUtil.isNetworkConnected(activity)) {
            RequestCall requestCall = new RequestCall(activity, pair, null, this, UPDATE_CLASS_RESPONSE);
        }
    }

    /**
     * Posts pair with the create code; offline, the submit ends here with no message.
     */
    private void callServiceForCreateClass() {
        if (CommonUtil.isNetworkConnected(activity)) {
            RequestCall requestCall = new RequestCall(activity, pair, null, this, CREATE_CLASS_RESPONSE);
        }
    }

    /**
     * Opens a date picker preset from the field text, or from today when the field is empty. The
     * text is read as day-month-year split on "-": "15-08-2024" gives year 2024, month 7 (Calendar
     * months start at zero) and day 15. DatePickerFragment, given the field, receives the chosen
     * date.
     */
    private void showDatePickerDialog(final EditText editText) {
        if (activity != null) {

            int year = 0;
            int month = 0;
            int day = 0;
            if (editText.getText().toString().equals("")) {
                final Calendar cldr = Calendar.getInstance();
                year = cldr.get(Calendar.YEAR);
                month = cldr.get(Calendar.MONTH);
                day = cldr.get(Calendar.DAY_OF_MONTH);
            } else {
                String date[] = editText.getText().toString().split("-");
                year = Integer.parseInt(date[2]);
                month = Integer.parseInt(date[1]) - 1;
                day = Integer.parseInt(date[0]);
            }

            DatePickerFragment datePickerFragment = new DatePickerFragment(true, true);
            datePickerFragment.setContext(activity);
            datePickerFragment.setEdittext(editText);
            datePickerDialog = new DatePickerDialog(activity, datePickerFragment, year, month, day);

            // Blocking descendant focus stops the picker's number fields from taking keyboard
            // focus, so dates are picked by scrolling.
            datePickerDialog.getDatePicker().setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            datePickerDialog.show();

        }
    }

    /**
     * Handles replies by service code: 2 for class data, CREATE_CLASS_RESPONSE and
     * UPDATE_CLASS_RESPONSE for saves.
     */
    @Override
    public void onTaskComplete(String result, int serviceCode) {
        switch (serviceCode) {

            case 2:


                System.out.println("CreateClass_Response:-" + result);
                JSONArray jsonArray_strngth = null;
                JSONObject object = null;
                JSONArray jsonArrayTutor = null;
                try {
                    // If student_strengths is missing, getJSONArray throws and the rest of this
                    // try block, including the faculty list, is skipped; the strength block below
                    // then sees null and does nothing.
                    object = new JSONObject(result);
                    jsonArray_strngth = object.getJSONArray("student_strengths");

                    // The same reply is read twice, by Gson into AddTutorDto for member details
                    // and as JSON for names and ids in array order, which keeps tutor_list,
                    // tutor_list_ids and the DTO's tutor list in step.
                    int count = object.getInt("user_tutors_cnt");
                    if (count > 0) {
                        addTutorDto = new Gson().fromJson(result, AddTutorDto.class);
                        jsonArrayTutor = object.getJSONArray("user_tutors");
                    }

                    if (jsonArrayTutor != null && jsonArrayTutor.length() > 0) {
                        for (int i = 0; i < jsonArrayTutor.length(); i++) {
                            try {
                                tutor_list_ids.add(jsonArrayTutor.getJSONObject(i).getString("member_id"));
                                tutor_list.add(jsonArrayTutor.getJSONObject(i).getString("name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A new adapter is set because the list has grown since the first adapter was
                    // made.
                    ad_tutor = new ArrayAdapter(activity, R.layout.spinner_item_selected, tutor_list);
                    ad_tutor.setDropDownViewResource(R.layout.spinner_item);
                    sp_tutor.setAdapter(ad_tutor);
                    sp_tutor.setOnItemSelectedListener(this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The strength adapter is set only when the reply lists strengths.
                if (jsonArray_strngth != null && jsonArray_strngth.length() > 0) {

                    for (int i = 0; i < jsonArray_strngth.length(); i++) {
                        try {
                            stdnt_strngth.add(jsonArray_strngth.getJSONObject(i).getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adStdn_strngth = new ArrayAdapter(activity, R.layout.spinner_item_selected, stdnt_strngth);
                    adStdn_strngth.setDropDownViewResource(R.layout.spinner_item);
                    sp_maximum_strength.setAdapter(adStdn_strngth);
                }

                try {
                    // Categories come from the same reply; a failure leaves categoryDTO null,
                    // which keeps the subject picker from opening.
                    categoryDTO = CommonUtil.getGson().fromJson(result, TutorCategoryDTO.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called last so the lists above exist when the saved selections are applied.
                fillValueFromDto();
                break;

            case CREATE_CLASS_RESPONSE:

                // The analytics event is sent for every create reply, successful or not; the
                // update branch sends none.
                mTracker.send(new HitBuilders.EventBuilder().setLabel("Create/Update Class").setCategory("Create/Update Class").setAction("Create/Update Class").build());
                if (activity != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);

                        if (jsonObject.getBoolean("status")) {

                            // The new class id is kept on classDTO so the faculty screen opened
                            // next works with the saved class.
                            classDTO.setClass_id(Integer.parseInt(jsonObject.getJSONObject("data").getString("class_id")));
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            checkForAddMultipleFaculty();
                        } else {
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        // If the reply is not JSON at all, jsonObject stays null and nothing is
                        // shown; if it parsed but lacked a field, the message is tried once more.
                        e.printStackTrace();
                        try {
                            if (jsonObject != null)
                                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                break;

            case UPDATE_CLASS_RESPONSE:
                if (activity != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);

                        // A false status shows the server's message and leaves the user on the
                        // form.
                        if (jsonObject.getBoolean("status")) {

                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            checkForAddMultipleFaculty();
                        } else {
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            if (jsonObject != null)
                                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                break;
        }

    }

    /**
     * After a successful save, institute accounts are offered faculty management and other
     * accounts go to DashboardFragment, with the host clearing earlier fragments. Nothing happens
     * when userDTO is null.
     */
    void checkForAddMultipleFaculty() {
        if (userDTO != null) {
            if (userDTO.getIs_institute() == 1) {
                showAlertDialog();
            } else {
                ((ActivityInterface) getActivity()).changeMainFragmentWithClear( new DashboardFragment());
            }
        }
    }

    /**
     * Returns true on the first page so the caller can handle Back itself; on the second page it
     * flips back to the first page and returns false.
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
     * Opens a custom dialog whose TimePicker is sized to three quarters of the screen and writes
     * the chosen time to tv through showTime. In edit mode the field's "hh:mm aa" text presets the
     * picker, so "02:30 PM" gives 14:30; unparseable text leaves the picker's own default.
     */
    public void TimePicker(final EditText tv) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_dialog_box_time);
        dialog.setTitle("Select Time");
        final TimePicker timePick = (TimePicker) dialog.findViewById(R.id.timePicker1);
        if (classDTO.getClass_id() != 0) {

            // Locale.US keeps AM/PM parsing the same whatever the device language is.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            Date date = null;
            try {
                date = sdf.parse(tv.getText().toString());
            } catch (ParseException e) {
            }

            if (date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                timePick.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePick.setCurrentMinute(cal.get(Calendar.MINUTE));
            }

        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The cast requires the picker's parent in the dialog layout to be a LinearLayout.
        LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) timePick.getLayoutParams();
        laParams.width = (int) (width * 0.75f);
        laParams.height = (int) (height * 0.75f);
        timePick.setLayoutParams(laParams);

        Button dialogButton = (Button) dialog.findViewById(R.id.button_ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing focus commits a value typed into the picker's fields before it is read.
                timePick.clearFocus();
                int hour = timePick.getCurrentHour();
                int minute = timePick.getCurrentMinute();
                showTime(hour, minute, tv);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Converts a 24-hour value to 12-hour text with AM/PM: 0 becomes 12 AM, 12 stays 12 PM, 14:05
     * becomes "02:05 PM" and 9:07 becomes "09:07 AM"; the marker is kept in the format field.
     */
    public void showTime(int hour, int min, final EditText tv) {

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

        StringBuilder mTime = new StringBuilder().append(String.format("%02d", hour)).append(
                ":").append(String.format("%02d", min)).append(" ").append(format);
        tv.setText(mTime);

    }

    /**
     * Hides the soft keyboard as the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtil.hideSoftKeyboard(getActivity());
    }


    /**
     * Runs for the faculty spinner, including selections made by setSelection in fillValueFromDto.
     * The prompt hides the permission panel; a faculty without a username hides it and prompts
     * through checkUsername; one with a username shows the permission checkboxes. With no
     * faculties, addTutorDto stays null but only the prompt can be chosen.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spr_tutor) {
            if (position == 0) {
                layoutPermission.setVisibility(View.GONE);
            } else {
                if (checkUsername(addTutorDto.getUser_tutors().get(sp_tutor.getSelectedItemPosition() - 1))) {
                    layoutPermission.setVisibility(View.GONE);
                } else {
                    layoutPermission.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Returns true when the faculty has no username and then asks whether to continue: Yes keeps
     * the permission panel hidden, No leads to setUsername. The return value is known before the
     * dialog is answered.
     */
    private boolean checkUsername(final AddTutorDto addTutorDto) {
        boolean isPermission;
        isPermission = TextUtils.isEmpty(addTutorDto.getUsername());
        if (isPermission) {
            CommonUtil.showConfirmationDialog(getContext(), getString(R.string.app_name), "You have not assigned Username and Password to selected Faculty.\nHe/She will not able to access the Faculty App of Nactus.\nDo you want to Continue?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            layoutPermission.setVisibility(View.GONE);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            setUsername(addTutorDto);
                            break;
                    }
                }
            });
        }
        return isPermission;
    }

    /**
     * Tells the user to give the faculty credentials and, when the dialog is answered, opens the
     * faculty editor through editFaculty.
     */
    public void setUsername(final AddTutorDto addTutorDto) {
        CommonUtil.showDialog(getContext(), getString(R.string.app_name), "Please edit the selected faculty and assign him/her Username and Password to give access.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editFaculty(addTutorDto);
            }
        });

    }

    /**
     * Opens AddTutorFragment for the faculty's member id with back navigation, then hides the
     * keyboard.
     */
    private void editFaculty(AddTutorDto addTutorDto) {
        AddTutorFragment addTutorFragment= new AddTutorFragment();
        addTutorFragment.setTutorMemberId(addTutorDto.getMember_id());
        ((ActivityInterface) getActivity()).changeMainFragmentWithBack(addTutorFragment);
        CommonUtil.hideSoftKeyboard(getActivity());
    }
}
