/*
 * Shows a form that registers a student under the logged-in tutor, or adds a class to an existing
 * student found through a sibling lookup. onCreateView reads the user from the session and reveals
 * the optional fields listed in the user's enabled-field list. It then starts three lookups:
 * classes, fee templates and fee categories. Their replies reach onTaskComplete under task codes 1
 * to 3, and each fills a spinner whose first entry is a "-1" placeholder. Typing a mobile number
 * of ten or more characters starts a sibling lookup (code 4). That lookup sets statusCheckMobile
 * and can fill and lock fields from an existing student, setting studentId. The save menu item
 * validates the form, then sends register_single_student (code 10) and pops the back stack on
 * success.
 */
package pws.nactus.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Home;
import pws.nactus.R;
import pws.nactus.adapter.SpinnerAdapter;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.FeeTemplate;
import pws.nactus.dto.FeeTemplateDTO;
import pws.nactus.dto.SiblingDTO;
import pws.nactus.dto.SiblingItem;
import pws.nactus.dto.StEnableFieldDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment2;
import pws.nactus.util.SessionManager;

/**
 * Acts as the click listener, as the RequestCall result listener (every request passes this
 * together with a task code), and as the DateOnClick callback handed to the date picker.
 */
public class RegisterNewStudentFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>,DateOnClick<String> {
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private FragmentActivity activity;
    private ClassDTO classDTO;
    /**
     * Both hold replies parsed as FeeTemplateDTO. categoryDTO holds the fee_category_list reply,
     * because categories share the same id/title list shape.
     */
    private FeeTemplateDTO feeTemplateDTO, categoryDTO;
    private Spinner sp_class, sp_category, sp_fee_template, sp_gender, sp_sibling;
    private String classArray[];
    private boolean classSelectionArray[];
    private DatePickerDialog datePickerDialog;
    /**
     * "-1" means no class is chosen. The class spinner listener replaces it with the selected
     * entry's id, and save refuses to proceed while it is still "-1".
     */
    private String msg, selectedClassId = "-1";
    private ArrayList<ClassDTO> Tutorclass;
    /**
     * Each list backs one spinner and gets a placeholder with id "-1" at index 0. The sibling list
     * is cleared before each rebuild; the other three are only appended to.
     */
    ArrayList<TeacherProfile> arrListClassCat = new ArrayList<TeacherProfile>();
    ArrayList<TeacherProfile> arrListFeeTemplate = new ArrayList<TeacherProfile>();
    ArrayList<TeacherProfile> arrListCategory = new ArrayList<TeacherProfile>();
    ArrayList<TeacherProfile> arrListSibling = new ArrayList<TeacherProfile>();

    private View view;
    private EditText et_student_name, et_st_mobile, et_student_email, et_student_enroll, et_student_rollno, et_date_of_birth,
            et_student_password, et_father_name, et_mother_name,
            et_custom_field1, et_custom_field2, et_custom_field3, et_custom_field4, et_custom_field5, et_custom_field6, et_custom_field7, et_custom_field8, et_custom_field9, et_custom_field10;
    /**
     * Sent as country_id by the mobile-check request.
     */
    String countryCodeId = "1";
    /**
     * All start false and are set in onCreateView from the user's enabled-field names. The same
     * flags then decide which fields are shown, which request parameters registerApi adds, and
     * whether the roll number field comes back when the sibling choice is reset.
     */
    boolean hasEnrollId = false, hasGender = false, hasFatherName = false, hasMotherName = false, hasRollNo = false, hasDOB = false, hasCategory = false,
            hasCustomField1 = false, hasCustomField2 = false, hasCustomField3 = false, hasCustomField4 = false, hasCustomField5 = false, hasCustomField6 = false,
            hasCustomField7 = false, hasCustomField8 = false, hasCustomField9 = false, hasCustomField10 = false;
    private SiblingDTO siblingDTO;
    /**
     * "-1" means a brand-new student. Picking a sibling sets it to that student's id. registerApi
     * then adds student_id, and save no longer requires a password.
     */
    private String studentId = "-1";
    /**
     * Starts true. The sibling lookup and the mobile check overwrite it with the server's status,
     * and while it is false the save action stops with "Mobile no. already exist!".
     */
    private boolean statusCheckMobile = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the network helpers and the toolbar calls in onResume and onStop use
        // this field. onCreate runs before onCreateView, so it is set before the first lookup is
        // made.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the save action would never be reached.
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        // The session stores the user as a JSON string. Its id is sent as user_id or tutor_id in
        // every request, and its enabled-field list and custom-field labels shape the form below.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_register_new_student, null, false);
        sp_class = (Spinner) view.findViewById(R.id.sp_class);
        sp_sibling = (Spinner) view.findViewById(R.id.sp_sibling);
        et_st_mobile = (EditText) view.findViewById(R.id.et_st_mobile);
        et_student_name = (EditText) view.findViewById(R.id.et_student_name);
        et_father_name = (EditText) view.findViewById(R.id.et_father_name);
        et_mother_name = (EditText) view.findViewById(R.id.et_mother_name);
        et_student_password = (EditText) view.findViewById(R.id.et_student_password);
        et_student_email = (EditText) view.findViewById(R.id.et_student_email);
        et_student_enroll = (EditText) view.findViewById(R.id.et_student_enroll);
        et_student_rollno = (EditText) view.findViewById(R.id.et_student_rollno);
        sp_gender = (Spinner) view.findViewById(R.id.sp_gender);
        et_date_of_birth = (EditText) view.findViewById(R.id.et_date_of_birth);

        et_custom_field1 = (EditText) view.findViewById(R.id.et_custom_field1);
        et_custom_field2 = (EditText) view.findViewById(R.id.et_custom_field2);
        et_custom_field3 = (EditText) view.findViewById(R.id.et_custom_field3);
        et_custom_field4 = (EditText) view.findViewById(R.id.et_custom_field4);
        et_custom_field5 = (EditText) view.findViewById(R.id.et_custom_field5);
        et_custom_field6 = (EditText) view.findViewById(R.id.et_custom_field6);
        et_custom_field7 = (EditText) view.findViewById(R.id.et_custom_field7);
        et_custom_field8 = (EditText) view.findViewById(R.id.et_custom_field8);
        et_custom_field9 = (EditText) view.findViewById(R.id.et_custom_field9);
        et_custom_field10 = (EditText) view.findViewById(R.id.et_custom_field10);
        sp_category = (Spinner) view.findViewById(R.id.sp_category);
        sp_fee_template = (Spinner) view.findViewById(R.id.sp_fee_template);

        // Gender choices are built in code, not loaded: "-1" placeholder, "0" Male, "1" Female.
        // The order matters. The sibling handler selects index 1 for male and index 2 otherwise,
        // and registerApi sends the lowercased name rather than the id.
        ArrayList<TeacherProfile> classCatProfileList = new ArrayList<>();
        TeacherProfile profile = new TeacherProfile();
        profile.setId("-1");
        profile.setName("Select Gender");
        classCatProfileList.add(profile);
        profile = new TeacherProfile();
        profile.setId("0");
        profile.setName("Male");
        classCatProfileList.add(profile);
        profile = new TeacherProfile();
        profile.setId("1");
        profile.setName("Female");
        classCatProfileList.add(profile);

        SpinnerAdapter studentClassProfileSpinner = new SpinnerAdapter(getActivity(), classCatProfileList);
        sp_gender.setAdapter(studentClassProfileSpinner);
        // The birth date comes from a picker; the chosen date is written back into this field by
        // the picker's listener.
        et_date_of_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        // Only onTextChanged does work. It runs on every edit, so each change while the text is
        // ten or more characters long sends another sibling lookup.
        et_st_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts raw characters, so any ten characters qualify. For example, typing the
                // tenth digit sends one lookup and typing an eleventh sends a second. Fewer than
                // ten hides the sibling spinner.
                if (s != null && s.toString().length()>=10) {
                   geSiblingDetails(s.toString());
                } else {
                    sp_sibling.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the selected item rather than the position. Choosing the "Select Class"
                // placeholder puts selectedClassId back to "-1", so save again asks for a class.
                TeacherProfile classCat = (TeacherProfile) sp_class.getSelectedItem();
                selectedClassId = classCat.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Names are compared case-insensitively, unknown names are ignored, and repeats just set
        // the same flag again. A null list leaves every flag false, so none of the optional fields
        // are revealed.
        if (userDTO.getStudent_enable_fields() != null) {
            ArrayList<StEnableFieldDTO> studentEnableList = userDTO.getStudent_enable_fields();
            for (int i = 0; i < studentEnableList.size(); i++) {
                if (studentEnableList.get(i).getName().equalsIgnoreCase("enroll_id")) {
                    hasEnrollId = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("gender")) {
                    hasGender = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("dob")) {
                    hasDOB = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("roll_no")) {
                    hasRollNo = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("category")) {
                    hasCategory = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("father_name")) {
                    hasFatherName = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("mother_name")) {
                    hasMotherName = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field1")) {
                    hasCustomField1 = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field2")) {
                    hasCustomField2 = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field3")) {
                    hasCustomField3 = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field4")) {
                    hasCustomField4 = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field5")) {
                    hasCustomField5 = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field6")) {
                    hasCustomField6 = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field7")) {
                    hasCustomField7 = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field8")) {
                    hasCustomField8 = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field9")) {
                    hasCustomField9 = true;
                } else if (studentEnableList.get(i).getName().equalsIgnoreCase("tutor_custom_field10")) {
                    hasCustomField10 = true;
                }
            }
        }
        // Fields are only ever made visible here, never hidden; their starting visibility comes
        // from the layout.
        if (hasEnrollId)
            et_student_enroll.setVisibility(View.VISIBLE);
        if (hasGender)
            sp_gender.setVisibility(View.VISIBLE);
        if (hasDOB)
            et_date_of_birth.setVisibility(View.VISIBLE);
        if (hasRollNo)
            et_student_rollno.setVisibility(View.VISIBLE);
        if (hasCategory)
            sp_category.setVisibility(View.VISIBLE);
        if (hasFatherName)
            et_father_name.setVisibility(View.VISIBLE);
        if (hasMotherName)
            et_mother_name.setVisibility(View.VISIBLE);


        // Each custom field's hint is the label the tutor defined for it, taken from the matching
        // getTutor_custom_fieldN on the user.
        if (hasCustomField1) {
            et_custom_field1.setHint(userDTO.getTutor_custom_field1());
            et_custom_field1.setVisibility(View.VISIBLE);
        }
        if (hasCustomField2) {
            et_custom_field2.setHint(userDTO.getTutor_custom_field2());
            et_custom_field2.setVisibility(View.VISIBLE);
        }
        if (hasCustomField3) {
            et_custom_field3.setHint(userDTO.getTutor_custom_field3());
            et_custom_field3.setVisibility(View.VISIBLE);
        }
        if (hasCustomField4) {
            et_custom_field4.setHint(userDTO.getTutor_custom_field4());
            et_custom_field4.setVisibility(View.VISIBLE);
        }
        if (hasCustomField5) {
            et_custom_field5.setHint(userDTO.getTutor_custom_field5());
            et_custom_field5.setVisibility(View.VISIBLE);
        }
        if (hasCustomField6) {
            et_custom_field6.setHint(userDTO.getTutor_custom_field6());
            et_custom_field6.setVisibility(View.VISIBLE);
        }
        if (hasCustomField7) {
            et_custom_field7.setHint(userDTO.getTutor_custom_field7());
            et_custom_field7.setVisibility(View.VISIBLE);
        }
        if (hasCustomField8) {
            et_custom_field8.setHint(userDTO.getTutor_custom_field8());
            et_custom_field8.setVisibility(View.VISIBLE);
        }
        if (hasCustomField9) {
            et_custom_field9.setHint(userDTO.getTutor_custom_field9());
            et_custom_field9.setVisibility(View.VISIBLE);
        }
        if (hasCustomField10) {
            et_custom_field10.setHint(userDTO.getTutor_custom_field10());
            et_custom_field10.setVisibility(View.VISIBLE);
        }
        // The three lookups are started one after another, each with its own task code, and their
        // replies are handled independently in onTaskComplete. When there is no network, none is
        // sent, the class spinner gets no adapter, selectedClassId stays "-1", and save reports
        // that a class must be chosen.
        getTutorList();
        geFeeTemplateList();
        geCategoryList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home) activity).setToolbarTile("Register New Student");
    }

    @Override
    public void onStop() {
        super.onStop();
        ((Home) activity).refreshToolbar();
    }

    /**
     * Requests the tutor's class list (task code 1). The reply fills the class spinner with
     * classes that are not expired.
     */
    public void getTutorList() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "classlist");
            if (sessionManager.getAcademicYear() != null) {
                // The stored academic year holds its id before a ":;" separator, and only that
                // first part is sent. For example, "5:;Term" sends "5".
                params.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
            }
            params.put("tutor", "1");
            params.put("user_id", String.valueOf(userDTO.getId()));
            new RequestCall(activity, params, null, this, 1);
        }
    }

    /**
     * Requests fee templates for this tutor (task code 2). A failed status hides the template
     * spinner.
     */
    public void geFeeTemplateList() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "fee_template_list");
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            new RequestCall(activity, params, null, this, 2);
        }
    }

    /**
     * Requests fee categories for this tutor (task code 3). The reply is parsed with the same DTO
     * as fee templates.
     */
    public void geCategoryList() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "fee_category_list");
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            new RequestCall(activity, params, null, this, 3);
        }
    }

    /**
     * Looks up existing students registered with this mobile number (task code 4). The reply
     * decides statusCheckMobile and the sibling spinner's contents.
     */
    public void geSiblingDetails(String mobileNo) {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "get_sibling_details");
            params.put("student_mobile", mobileNo);
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            new RequestCall(activity, params, null, this, 4);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items the host has already placed, so only menu_enquiry's items,
        // including action_save, are shown while this fragment is active.
        menu.clear();
        inflater.inflate(R.menu.menu_enquiry, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        switch (view.getId()) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Checks run in a fixed order, and only the first failure is shown as a toast. For
        // example, a class chosen and mobile "98765" passes the empty check but fails the length
        // check with "Please enter valid mobile no!". The password is required only while
        // studentId is "-1". The item counts as handled whether or not the request is sent.
        switch (item.getItemId()) {
            case R.id.action_save:
                if (!statusCheckMobile) {
                    Toast.makeText(getActivity(), "Mobile no. already exist!", Toast.LENGTH_SHORT).show();
                } else if (selectedClassId.equalsIgnoreCase("-1")) {
                    Toast.makeText(getActivity(), "Please select class!", Toast.LENGTH_SHORT).show();
                } else if (et_st_mobile.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter mobile no!", Toast.LENGTH_SHORT).show();
                } else if (et_st_mobile.getText().toString().length() < 10) {
                    Toast.makeText(getActivity(), "Please enter valid mobile no!", Toast.LENGTH_SHORT).show();
                } else if (et_student_name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter student name!", Toast.LENGTH_SHORT).show();
                } else if (studentId.equalsIgnoreCase("-1") && et_student_password.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter password!", Toast.LENGTH_SHORT).show();
                } else {
                    registerApi();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerApi() {
        // The gender spinner always has an adapter from onCreateView, so it always has a selected
        // item. Fee template and category keep "-1" when their spinners were never filled, because
        // getSelectedItem then returns null.
        TeacherProfile gender = (TeacherProfile) sp_gender.getSelectedItem();
        String selectedGender = gender.getName();
        String selectedFeeTemplate = "-1";
        String selectedCategory = "-1";
        if (sp_fee_template.getSelectedItem()!=null) {
            TeacherProfile feeTemplate = (TeacherProfile) sp_fee_template.getSelectedItem();
            selectedFeeTemplate = feeTemplate.getId();
        }
        if (sp_category.getSelectedItem()!=null) {
            TeacherProfile category = (TeacherProfile) sp_category.getSelectedItem();
            selectedCategory = category.getId();
        }

        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "register_single_student");
            // Mobile, class, tutor, name, password and email are always sent, even when blank. For
            // a sibling registration the hidden password field is sent as it stands.
            params.put("student_mobile", et_st_mobile.getText().toString());
            params.put("class_id", selectedClassId);
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            params.put("first_name", et_student_name.getText().toString());
            params.put("password", et_student_password.getText().toString());
            params.put("email", et_student_email.getText().toString());
            // Links the registration to the existing student picked from the sibling spinner
            // instead of creating a new record.
            if (!studentId.equalsIgnoreCase("-1"))
                params.put("student_id", studentId);
            if (hasFatherName) {
                params.put("fname", et_father_name.getText().toString());
            }
            if (hasMotherName) {
                params.put("mname", et_mother_name.getText().toString());
            }
            if (hasEnrollId) {
                params.put("enroll_id", et_student_enroll.getText().toString());
            }
            if (hasDOB) {
                params.put("dob", et_date_of_birth.getText().toString());
            }
            if (hasRollNo) {
                params.put("roll_no", et_student_rollno.getText().toString());
            }
            // Sends the lowercased name, for example "Male" becomes "male". It is sent only when
            // gender is enabled and the placeholder is not selected.
            if (hasGender && !gender.getId().equalsIgnoreCase("-1")) {
                params.put("gender", selectedGender.toLowerCase());
            }
            // The template is sent whenever one is chosen, with no enabled-field flag. The
            // category also requires hasCategory.
            if (!selectedFeeTemplate.equalsIgnoreCase("-1")) {
                params.put("template_id", selectedFeeTemplate);
            }
            if (hasCategory && !selectedCategory.equalsIgnoreCase("-1")) {
                params.put("category_id", selectedCategory);
            }

            if (hasCustomField1) {
                params.put("tutor_custom_field1_value", et_custom_field1.getText().toString());
            }
            if (hasCustomField2) {
                params.put("tutor_custom_field2_value", et_custom_field2.getText().toString());
            }
            if (hasCustomField3) {
                params.put("tutor_custom_field3_value", et_custom_field3.getText().toString());
            }
            if (hasCustomField4) {
                params.put("tutor_custom_field4_value", et_custom_field4.getText().toString());
            }
            if (hasCustomField5) {
                params.put("tutor_custom_field5_value", et_custom_field5.getText().toString());
            }
            if (hasCustomField6) {
                params.put("tutor_custom_field6_value", et_custom_field6.getText().toString());
            }
            if (hasCustomField7) {
                params.put("tutor_custom_field7_value", et_custom_field7.getText().toString());
            }
            if (hasCustomField8) {
                params.put("tutor_custom_field8_value", et_custom_field8.getText().toString());
            }
            if (hasCustomField9) {
                params.put("tutor_custom_field9_value", et_custom_field9.getText().toString());
            }
            if (hasCustomField10) {
                params.put("tutor_custom_field10_value", et_custom_field10.getText().toString());
            }

            // Task code 10. The reply is handled in onTaskComplete, which closes the form on
            // success.
            new RequestCall(getActivity(), params, null, this, 10, true);
        }
    }

    @Override
    public void onTaskComplete(String response, int taskCode) {
        switch (taskCode) {
            case 1:
                if (getActivity() != null && response != null && response.length() != 0) {
                    classDTO = CommonUtil.getGson().fromJson(response, ClassDTO.class);
                    if (classDTO.isStatus()) {
                        // The placeholder goes first so that index 0 maps to "-1" and no class
                        // counts as chosen until the user picks one.
                        TeacherProfile profile = new TeacherProfile();
                        profile.setId("-1");
                        profile.setName("Select Class");
                        arrListClassCat.add(profile);
                        for (int i = 0; i < classDTO.getTutorclass().size(); i++) {
                            // Only classes whose is_expired is 0 are offered; expired ones are
                            // skipped.
                            if (classDTO.getTutorclass().get(i).getIs_expired() == 0) {
                                ClassDTO dto1 = classDTO.getTutorclass().get(i);
                                profile = new TeacherProfile();
                                profile.setId(String.valueOf(dto1.getClass_id()));
                                profile.setName(dto1.getTitle());
                                arrListClassCat.add(profile);

                            }
                        }
                        SpinnerAdapter studentClassProfileSpinner = new SpinnerAdapter(getActivity(), arrListClassCat);
                        sp_class.setAdapter(studentClassProfileSpinner);
                    }
                }
                break;

            case 2:
                if (getActivity() != null && response != null && response.length() != 0) {
                    feeTemplateDTO = CommonUtil.getGson().fromJson(response, FeeTemplateDTO.class);
                    if (feeTemplateDTO.isStatus()) {
                        TeacherProfile profile = new TeacherProfile();
                        profile.setId("-1");
                        profile.setName("Select Fee Template");
                        arrListFeeTemplate.add(profile);
                        for (int i = 0; i < feeTemplateDTO.getList().size(); i++) {
                            FeeTemplate dto1 = feeTemplateDTO.getList().get(i);
                            profile = new TeacherProfile();
                            profile.setId(String.valueOf(dto1.getId()));
                            profile.setName(dto1.getTitle());
                            arrListFeeTemplate.add(profile);
                        }
                        SpinnerAdapter studentClassProfileSpinner = new SpinnerAdapter(getActivity(), arrListFeeTemplate);
                        sp_fee_template.setAdapter(studentClassProfileSpinner);
                    } else {
                        // A failed fee template status hides that spinner. The category case below
                        // leaves its spinner as it is on failure.
                        sp_fee_template.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (getActivity() != null && response != null && response.length() != 0) {
                    categoryDTO = CommonUtil.getGson().fromJson(response, FeeTemplateDTO.class);
                    if (categoryDTO.isStatus()) {
                        TeacherProfile profile = new TeacherProfile();
                        profile.setId("-1");
                        profile.setName("Select Category");
                        arrListCategory.add(profile);
                        for (int i = 0; i < categoryDTO.getList().size(); i++) {
                            FeeTemplate dto1 = categoryDTO.getList().get(i);
                            profile = new TeacherProfile();
                            profile.setId(String.valueOf(dto1.getId()));
                            profile.setName(dto1.getTitle());
                            arrListCategory.add(profile);
                        }
                        SpinnerAdapter studentClassProfileSpinner = new SpinnerAdapter(getActivity(), arrListCategory);
                        sp_category.setAdapter(studentClassProfileSpinner);
                    }
                }
                break;

            case 4:
                if (getActivity() != null && response != null && response.length() != 0) {
                    siblingDTO = CommonUtil.getGson().fromJson(response, SiblingDTO.class);
                    // Copies the lookup status into statusCheckMobile before branching. A false
                    // status blocks save unless the message is "Success", handled in the else
                    // branch below.
                    statusCheckMobile = siblingDTO.isStatus();
                    if (siblingDTO.isStatus()) {
                        // Each lookup rebuilds the sibling list from scratch
                        arrListSibling.clear();
                        TeacherProfile profile = new TeacherProfile();
                        profile.setId("-1");
                        // Index 0 means registering a new student, so the list always holds at
                        // least this entry.
                        profile.setName("Register as new Student");
                        arrListSibling.add(profile);
                        for (int i = 0; i < siblingDTO.getData().size(); i++) {
                            SiblingItem dto1 = siblingDTO.getData().get(i);
                            profile = new TeacherProfile();
                            profile.setId(String.valueOf(dto1.getId()));
                            profile.setName(dto1.getFirst_name());
                            arrListSibling.add(profile);
                        }
                        if (arrListSibling.size() > 0) {
                            sp_sibling.setVisibility(View.VISIBLE);
                            SpinnerAdapter studentClassProfileSpinner = new SpinnerAdapter(getActivity(), arrListSibling);
                            sp_sibling.setAdapter(studentClassProfileSpinner);
                            // The listener is replaced on each successful lookup. It reads the
                            // siblingDTO field, which always holds the latest reply.
                            sp_sibling.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    TeacherProfile selectedSibling = (TeacherProfile) sp_sibling.getSelectedItem();
                                    // Picking a real sibling hides the password and roll number
                                    // fields, copies the name and sets studentId. It then finds
                                    // that sibling's record by id and copies each present value,
                                    // disabling every field it fills.
                                    if (!selectedSibling.getId().equalsIgnoreCase("-1")) {
                                        et_student_password.setVisibility(View.GONE);
                                        et_student_rollno.setVisibility(View.GONE);
                                        et_student_name.setText(selectedSibling.getName());
                                        studentId = selectedSibling.getId();

                                        for (int j = 0; j < siblingDTO.getData().size(); j++) {
                                            if (siblingDTO.getData().get(j).getId()
                                                    .equalsIgnoreCase(studentId)) {
                                                // Parent names, email, date of birth and enroll id
                                                // are copied only when non-null and non-empty. The
                                                // custom fields below are copied whenever non-null,
                                                // so an empty string also clears and locks a field.
                                                if (siblingDTO.getData().get(j).getFather_name() != null && !siblingDTO.getData().get(j).getFather_name().isEmpty()) {
                                                    et_father_name.setText(siblingDTO.getData().get(j).getFather_name());
                                                    et_father_name.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getMother_name() != null && !siblingDTO.getData().get(j).getMother_name().isEmpty()) {
                                                    et_mother_name.setText(siblingDTO.getData().get(j).getMother_name());
                                                    et_mother_name.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getEmail() != null && !siblingDTO.getData().get(j).getEmail().isEmpty()) {
                                                    et_student_email.setText(siblingDTO.getData().get(j).getEmail());
                                                    et_student_email.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getDob() != null && !siblingDTO.getData().get(j).getDob().isEmpty()) {
                                                    et_date_of_birth.setText(siblingDTO.getData().get(j).getDob());
                                                    et_date_of_birth.setEnabled(false);
                                                }

                                                if (siblingDTO.getData().get(j).getEnroll_id() != null && !siblingDTO.getData().get(j).getEnroll_id().isEmpty()) {
                                                    et_student_enroll.setText(siblingDTO.getData().get(j).getEnroll_id());
                                                    et_student_enroll.setEnabled(false);
                                                }

                                                if (siblingDTO.getData().get(j).getTutor_custom_field1_value() != null) {
                                                    et_custom_field1.setText(siblingDTO.getData().get(j).getTutor_custom_field1_value());
                                                    et_custom_field1.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getTutor_custom_field2_value() != null) {
                                                    et_custom_field2.setText(siblingDTO.getData().get(j).getTutor_custom_field2_value());
                                                    et_custom_field2.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getTutor_custom_field3_value() != null) {
                                                    et_custom_field3.setText(siblingDTO.getData().get(j).getTutor_custom_field3_value());
                                                    et_custom_field3.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getTutor_custom_field4_value() != null) {
                                                    et_custom_field4.setText(siblingDTO.getData().get(j).getTutor_custom_field4_value());
                                                    et_custom_field4.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getTutor_custom_field5_value() != null) {
                                                    et_custom_field5.setText(siblingDTO.getData().get(j).getTutor_custom_field5_value());
                                                    et_custom_field5.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getTutor_custom_field6_value() != null) {
                                                    et_custom_field6.setText(siblingDTO.getData().get(j).getTutor_custom_field6_value());
                                                    et_custom_field6.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getTutor_custom_field7_value() != null) {
                                                    et_custom_field7.setText(siblingDTO.getData().get(j).getTutor_custom_field7_value());
                                                    et_custom_field7.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getTutor_custom_field8_value() != null) {
                                                    et_custom_field8.setText(siblingDTO.getData().get(j).getTutor_custom_field8_value());
                                                    et_custom_field8.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getTutor_custom_field9_value() != null) {
                                                    et_custom_field9.setText(siblingDTO.getData().get(j).getTutor_custom_field9_value());
                                                    et_custom_field9.setEnabled(false);
                                                }
                                                if (siblingDTO.getData().get(j).getTutor_custom_field10_value() != null) {
                                                    et_custom_field10.setText(siblingDTO.getData().get(j).getTutor_custom_field10_value());
                                                    et_custom_field10.setEnabled(false);
                                                }

                                                // Any non-empty gender other than "male"
                                                // (case-insensitive) selects index 2, the Female
                                                // entry.
                                                if (siblingDTO.getData().get(j).getGender()!=null &&!siblingDTO.getData().get(j).getGender().isEmpty()){
                                                    if (siblingDTO.getData().get(j).getGender().equalsIgnoreCase("male")) {
                                                        sp_gender.setSelection(1);
                                                        sp_gender.setEnabled(false);
                                                    } else {
                                                        sp_gender.setSelection(2);
                                                        sp_gender.setEnabled(false);
                                                    }
                                                }
                                                // Finds the category by id in the loaded category
                                                // list. If the list is empty or has no such id, the
                                                // selection is left unchanged and the spinner stays
                                                // enabled.
                                                if (siblingDTO.getData().get(j).getCategory_id()!=null&&!siblingDTO.getData().get(j).getCategory_id().isEmpty()){
                                                    for (int k = 0; k < arrListCategory.size(); k++) {
                                                        if (arrListCategory.get(k).getId().equalsIgnoreCase(siblingDTO.getData().get(j).getCategory_id())) {
                                                            sp_category.setSelection(k);
                                                            sp_category.setEnabled(false);
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Stops after the first record whose id matches
                                                // studentId.
                                                break;
                                            }
                                        }
                                    } else {
                                        // Choosing the placeholder returns to new-student mode.
                                        // Every field is enabled again and the password is shown,
                                        // and the roll number is shown only if it is enabled. Text
                                        // copied from a sibling stays in the fields.
                                        studentId = "-1";
                                        et_father_name.setEnabled(true);
                                        et_mother_name.setEnabled(true);
                                        et_student_email.setEnabled(true);
                                        et_date_of_birth.setEnabled(true);
                                        et_student_enroll.setEnabled(true);
                                        et_custom_field1.setEnabled(true);
                                        et_custom_field2.setEnabled(true);
                                        et_custom_field3.setEnabled(true);
                                        et_custom_field4.setEnabled(true);
                                        et_custom_field5.setEnabled(true);
                                        et_custom_field6.setEnabled(true);
                                        et_custom_field7.setEnabled(true);
                                        et_custom_field8.setEnabled(true);
                                        et_custom_field9.setEnabled(true);
                                        et_custom_field10.setEnabled(true);
                                        sp_gender.setEnabled(true);
                                        sp_category.setEnabled(true);
                                        et_student_password.setVisibility(View.VISIBLE);
                                        if (hasRollNo)
                                            et_student_rollno.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    }else{
                        // A false status with any message other than "Success" shows that message
                        // in an alert and leaves statusCheckMobile false, so save stays blocked. A
                        // false status with "Success" re-allows saving. Errors raised while
                        // showing the alert are ignored.
                        if (!siblingDTO.getMessage().equalsIgnoreCase("Success")) {
                            msg = siblingDTO.getMessage();
                            try {
                                CommonUtil.showSweetAlert(getActivity(), getResources().getString(R.string.app_name), msg, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }, 1);
                            } catch (Exception e) {
                            }

                        }else{
                            statusCheckMobile  = true;
                        }

                    }
                }
                break;
            case 10:
                // Only an attached fragment reacts. On success the message is shown and
                // popBackStackImmediate removes this form at once; on failure the message is shown
                // and the form stays open for corrections.
                if (getActivity() != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getBoolean("status")) {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        } else {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 70:
                // Reply to the checkmobile request. Its status becomes statusCheckMobile directly,
                // and a false status also shows the server message in an alert.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    statusCheckMobile = jsonObject.getBoolean("status");
                    msg = jsonObject.getString("message");
                    if (!statusCheckMobile) {
                        try {
                            CommonUtil.showSweetAlert(getActivity(), getResources().getString(R.string.app_name), msg, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }, 1);
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void DateOnClicked(String s) {

    }

    private void showDatePickerDialog() {
        Calendar calendar;
        int year, month, day;

        // An empty field opens the picker on today's date.
        if (et_date_of_birth.getText().toString().equals("")) {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String mNewValue = et_date_of_birth.getText().toString();
            // Otherwise the text is read as day, month and year separated by dashes. The month
            // part has 1 subtracted because DatePickerDialog months are zero-based, so a month
            // part of 3 becomes 2. Text in any other shape throws when parsed.
            String[] parts = mNewValue.split("-");
            year = Integer.parseInt(parts[2]);
            month = Integer.parseInt(parts[1]) - 1;
            day = Integer.parseInt(parts[0]);
        }
        // DatePickerFragment2 is the dialog's date-set listener and is given the field to write
        // into, with this as its DateOnClick callback.
        DatePickerFragment2 dateFragment = new DatePickerFragment2(false, this);
        dateFragment.setContext(getActivity());
        dateFragment.setEdittext(et_date_of_birth);
        datePickerDialog = new DatePickerDialog(getActivity(), dateFragment, year, month, day);
        // Blocks focus for the picker's inner views, so the date can only be chosen through the
        // picker controls and not typed.
        datePickerDialog.getDatePicker().setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Latest selectable birth date lies about three years in the past
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 94670856000L);
        // The upper limit set just above stops a birth date later than that cutoff from being
        // picked.
        datePickerDialog.show();
    }

    /**
     * Sends mobile and country_id with the action checkmobile. The reply arrives as task code 70,
     * which sets statusCheckMobile. The request is sent only when the network is connected.
     */
    private void callServiceForCheckMobileNumber(String et_text) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "checkmobile");
        params.put("mobile", et_text);
        params.put("country_id", countryCodeId);
        if (CommonUtil.isNetworkConnected(activity)) {
            new RequestCall(activity, params, null, this, 70);
        }
    }

}
