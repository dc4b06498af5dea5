/*
 * Shows and saves the tutoring-details step of a tutor profile. When the view is created it reads
 * the user JSON stored in the session, wires up spinners, multi-select text fields and a distance
 * seek bar, and sends a load request with request code 1. onTaskComplete parses the reply into a
 * TeacherProfile and keeps it in profile. setAdapters then fills the spinner adapters and the
 * parallel name and flag arrays, and getSelectedId checks the user's saved choices. Each
 * multi-select dialog changes a flag array and writes names into its field's text and
 * comma-separated ids into its tag; saving validates those tags and sends them as request 2. The
 * session role type decides whether the individual-tutor fields are shown, checked and sent.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.SpinnerAdapter;
import pws.nactus.dto.ResultDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * Serves as the click listener for the save button and the four picker fields, as the seek-bar
 * listener, and as the callback for every network request, which it tells apart by request code.
 */
public class FragmentTutoringDetails extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AsyncTaskCompleteListener<String> {

    public static String TAG = FragmentTutoringDetails.class.getSimpleName();
    private Activity activity;

    private SeekBar seek_distance;
    private EditText sp_medium;
    private EditText sp_place_of_tution;
    private EditText sp_teaching_style;
    private TextView progressDistance;

    private Spinner sp_demo_class;
    private CheckBox residentialSame;


    private SpinnerAdapter subjectAdapter;
    private SpinnerAdapter strengthAdapter;
    private SpinnerAdapter professionAdapter;
    private SpinnerAdapter parkingAdapter;
    private SpinnerAdapter teachingStyleAdapter;


    /**
     * Index 0 is a prompt row rather than an answer; onViewCreated picks index 0, 1 or 2 from the
     * user's saved progress and demo_class values.
     */
    private String[] demoClassArray = {"Whether Trial Classes Available?", "Yes", "No"};
    private String[] subjectArray;
    private String[] teachingStyleArray;
    private String[] placeOfTutionArray;
    private String[] mediumArray;
    /**
     * These flag arrays run parallel to the name arrays: flag i belongs to name i and to entry i
     * of the matching list in profile. The dialogs toggle the flags, and their listeners read them
     * to rebuild each field's text and tag.
     */
    private boolean[] selectedSubjects;
    private boolean[] teachingStyles;
    private boolean[] placeOfTutions;
    private boolean[] mediums;
    private Spinner s_p_avail;

    private Spinner sp_current_profession;
    private Spinner sp_maximum_strength;
    private EditText sp_subject_to_teach;
    private Button btnSave;

    /**
     * Created on the first subject click and reused afterwards, so later clicks show the same
     * dialog instance.
     */
    private FragmentMultilevelSubjects fragmentMultilevelSubjects;


    private UserDTO userDTO;
    private Tracker mTracker;
    private SessionManager manager;
    private TeacherProfile profile;
    /**
     * Kept after the first inflate, so onCreateView returns the same view tree each time the
     * fragment's view is recreated; onViewCreated then wires it again and reloads the data.
     */
    private View root;
    /**
     * onViewCreated only ever sets this to true. It controls which fields are shown, validated and
     * sent.
     */
    boolean isIndividualTutor = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        // Taken once here; onResume uses it, which is safe because onCreate always runs before
        // onResume.
        mTracker = application.getDefaultTracker();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports one screen view under a fixed screen name.
        mTracker.setScreenName("Tutor Detail");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.content_tutoring_detail, container, false);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        manager = new SessionManager(getContext());
        // A role type that is null, empty or "4" marks an individual tutor. For example, "4" sets
        // the flag, while "2" leaves it false.
        if (manager.getRoleUserType() != null) {
            if (manager.getRoleUserType().equalsIgnoreCase("4") || manager.getRoleUserType().isEmpty()) {
                isIndividualTutor = true;
            }
        } else {
            isIndividualTutor = true;
        }
        // Every later step reads userDTO, so it has to be parsed from the stored session JSON
        // before setSelectedSubjects runs.
        userDTO = CommonUtil.getGson().fromJson(manager.getUserIngo(), UserDTO.class);
        // Builds the selected-subject id and name lists, which validation and saveTutorialDetails
        // read later.
        setSelectedSubjects();
        sp_demo_class = (Spinner) view.findViewById(R.id.sp_demo_class);
        sp_medium = (EditText) view.findViewById(R.id.sp_medium);
        sp_maximum_strength = (Spinner) view.findViewById(R.id.sp_maximum_strength);
        sp_place_of_tution = (EditText) view.findViewById(R.id.sp_place_of_tution);
        sp_place_of_tution.setOnClickListener(this);
        sp_medium.setOnClickListener(this);
        sp_teaching_style = (EditText) view.findViewById(R.id.sp_teaching_style);
        sp_subject_to_teach = (EditText) view.findViewById(R.id.sp_subject_to_teach);
        sp_current_profession = (Spinner) view.findViewById(R.id.sp_current_profession);
        s_p_avail = (Spinner) view.findViewById(R.id.spr_parking_availiablity);
        btnSave = (Button) view.findViewById(R.id.btn_save);
        // A plain ArrayAdapter with one layout for the shown selection and another for the
        // drop-down rows.
        ArrayAdapter<String> demoClassAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item_selected, demoClassArray);
        demoClassAdapter.setDropDownViewResource(R.layout.spinner_item);
        sp_demo_class.setAdapter(demoClassAdapter);
        // Example: progress 80 selects the prompt row 0. Progress 100 with demo_class 1 selects
        // "Yes", and any other demo_class value selects "No".
        if (userDTO.getProfile_progress() < 100) {
            sp_demo_class.setSelection(0);
        } else {
            if (userDTO.getDemo_class() == 1) {
                sp_demo_class.setSelection(1);
            } else
                sp_demo_class.setSelection(2);
        }

        // These three adapters start with empty lists; setAdapters fills them once the load
        // response arrives.
        strengthAdapter = new SpinnerAdapter(activity, new ArrayList<TeacherProfile>());
        sp_maximum_strength.setAdapter(strengthAdapter);
        professionAdapter = new SpinnerAdapter(activity, new ArrayList<TeacherProfile>());
        sp_current_profession.setAdapter(professionAdapter);
        parkingAdapter = new SpinnerAdapter(activity, new ArrayList<TeacherProfile>());
        s_p_avail.setAdapter(parkingAdapter);
        seek_distance = (SeekBar) view.findViewById(R.id.seek_distance);
        setSeekBarColor(seek_distance);
        seek_distance.setOnSeekBarChangeListener(this);
        progressDistance = (TextView) view.findViewById(R.id.tv_distance);
        residentialSame = (CheckBox) view.findViewById(R.id.ch_residential);
        // Tints the checkbox background with the same fixed color that setSeekBarColor uses.
        residentialSame.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#48B9E8"), PorterDuff.Mode.SRC_IN));
        sp_teaching_style.setOnClickListener(this);
        sp_subject_to_teach.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // For users who are not individual tutors, three fields and the residential checkbox are
        // removed from the layout with GONE, and their values are neither validated nor sent.
        if (isIndividualTutor) {
            sp_teaching_style.setVisibility(View.VISIBLE);
            sp_place_of_tution.setVisibility(View.VISIBLE);
            sp_current_profession.setVisibility(View.VISIBLE);
        } else {
            sp_teaching_style.setVisibility(View.GONE);
            sp_place_of_tution.setVisibility(View.GONE);
            sp_current_profession.setVisibility(View.GONE);
            residentialSame.setVisibility(View.GONE);
        }
        // The load request goes out each time the view is created, so returning to this screen
        // fetches the options again.
        getTutorDetails();
    }

    private void getTutorDetails() {
        HashMap<String, String> params = new HashMap<>();
        // Request code 1 sends the reply to the first branch of onTaskComplete.
        params.put("action", "tutorprofiledata3");
        new RequestCall(activity, params, "tutorprofiledata3", this, 1);
    }

    public void setSeekBarColor(SeekBar seekBar) {
        // MULTIPLY mode multiplies the drawable's existing colors by the tint instead of replacing
        // them.
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#48B9E8"), PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Builds the save request mostly from view tags. Those tags hold comma-separated ids written
     * by the dialog listeners or by getSelectedId, not the visible names.
     */
    private void saveTutorialDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "tutorprofile");
        params.put("step", "3");
        params.put("role_user_type", manager.getRoleUserType());
        params.put("user_id", String.valueOf(userDTO.getId()));
        // Medium is always sent; validateProfile3 has already required its tag to be non-empty.
        params.put("medium", (String) sp_medium.getTag());
        // These four values are sent only for individual tutors, which matches the visibility and
        // validation rules.
        if (isIndividualTutor) {
            params.put("place_tuition_id", (String) sp_place_of_tution.getTag());
            params.put("teaching_style", (String) sp_teaching_style.getTag());
            params.put("profession_id", professionAdapter.getID(sp_current_profession.getSelectedItemPosition()));
            params.put("residential_address_same", residentialSame.isChecked() ? "1" : "0");
        }
        // max_students is added only when the selected strength entry's id is not "0".
        if (!strengthAdapter.getID(sp_maximum_strength.getSelectedItemPosition()).equals("0")) {
            params.put("max_students", strengthAdapter.getID(sp_maximum_strength.getSelectedItemPosition()));
        }
        // Joins the subject ids with commas: [3, 7, 12] becomes "3,7,12", and an empty list gives
        // an empty string.
        StringBuilder builder = new StringBuilder();
        for (Integer subId :
                userDTO.getSelectedSubjectIds()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(subId);
        }
        params.put("subject_teach", builder.toString());
        // Request code 2 sends the reply to the save branch of onTaskComplete.
        new RequestCall(activity, params, null, this, 2);
    }

    @Override
    public void onClick(View v) {
        // Without a network connection every click is ignored silently, including the ones that
        // only open local dialogs.
        if (!CommonUtil.isNetworkConnected(activity)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_save:
                if (validateProfile3())
                    saveTutorialDetails();
                break;
            case R.id.sp_medium:
                // mediumArray stays null until setAdapters runs, so clicks made before the load
                // response do nothing.
                if (mediumArray != null) {
                    CommonUtil.showMultiSelectDialog("Medium of teaching", activity, mediumArray, mediums, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // On every toggle the whole text and tag are rebuilt from all the
                            // flags, rather than one item being added or removed. Example: flags
                            // {true, false, true} over entries with ids "5", "6", "9" give the tag
                            // "5,9" and the text name0,name2.
                            StringBuilder builder = new StringBuilder();
                            StringBuilder builder1 = new StringBuilder();
                            for (int i = 0; i < mediums.length; i++) {
                                if (mediums[i]) {
                                    // Checking the text builder's length puts a comma before every
                                    // item except the first, in both builders together.
                                    if (builder.toString().length() != 0) {
                                        builder.append(",");
                                        builder1.append(",");
                                    }
                                    builder.append(mediumArray[i]);
                                    // Position i in the flags is looked up in profile's medium
                                    // list, so the order of that list has to match mediumArray,
                                    // which setAdapters guarantees.
                                    builder1.append(profile.getMedium().get(i).getId());
                                }
                            }
                            sp_medium.setText(builder.toString());
                            sp_medium.setTag(builder1.toString());
                        }
                    });
                }
                break;
            case R.id.sp_place_of_tution:
                if (placeOfTutionArray != null) {
                    CommonUtil.showMultiSelectDialog("Place of tution", activity, placeOfTutionArray, placeOfTutions, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            StringBuilder builder = new StringBuilder();
                            StringBuilder builder1 = new StringBuilder();
                            for (int i = 0; i < placeOfTutions.length; i++) {
                                if (placeOfTutions[i]) {
                                    if (builder.toString().length() != 0) {
                                        builder.append(",");
                                        builder1.append(",");
                                    }
                                    builder.append(placeOfTutionArray[i]);
                                    // Same position mapping as for medium: flag i goes to entry i
                                    // of profile's tuition-place list.
                                    builder1.append(profile.getTuition_place().get(i).getId());
                                }
                            }
                            sp_place_of_tution.setText(builder.toString());
                            sp_place_of_tution.setTag(builder1.toString());
                        }
                    });
                }
                break;
            case R.id.sp_subject_to_teach:
                // Reads the category list from profile, which only the successful load response
                // assigns.
                if (profile.getCategory() != null) {
                    // The dialog is given the categories, userDTO and the subject field, and is
                    // built only once. It is shown through the activity's framework
                    // FragmentManager, not the support one.
                    if (fragmentMultilevelSubjects == null)
                        fragmentMultilevelSubjects = new FragmentMultilevelSubjects(profile.getCategory(), userDTO, sp_subject_to_teach);
                    fragmentMultilevelSubjects.show(activity.getFragmentManager(), "Subjects");
                }
                break;
            case R.id.sp_teaching_style:
                if (teachingStyleArray != null) {
                    CommonUtil.showMultiSelectDialog("Select Teaching Style", activity, teachingStyleArray, teachingStyles, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            StringBuilder builder = new StringBuilder();
                            StringBuilder builder1 = new StringBuilder();
                            for (int i = 0; i < teachingStyles.length; i++) {
                                if (teachingStyles[i]) {
                                    if (builder.toString().length() != 0) {
                                        builder.append(",");
                                        builder1.append(",");
                                    }
                                    builder.append(teachingStyleArray[i]);
                                    // Flag i maps to entry i of profile's teaching-style list, the
                                    // same list setAdapters used to build teachingStyleArray.
                                    builder1.append(profile.getTeaching_style().get(i).getId());
                                }
                            }
                            sp_teaching_style.setText(builder.toString());
                            sp_teaching_style.setTag(builder1.toString());
                        }
                    });
                }
                break;

        }

    }

    /**
     * Turns the user's comma-separated subject fields into lists, and only when a list is still
     * null. Example: subject_teach "3,7" gives ids [3, 7]. Every token must parse as an integer,
     * or Integer.parseInt throws NumberFormatException.
     */
    private void setSelectedSubjects() {
        if (userDTO.getSelectedSubjectIds() == null) {
            if (userDTO.getSubject_teach() != null) {
                String[] selectedSub = userDTO.getSubject_teach().split(",");
                ArrayList<Integer> ids = new ArrayList<>();
                for (int i = 0; i < selectedSub.length; i++) {
                    ids.add(Integer.parseInt(selectedSub[i]));
                }
                userDTO.setSelectedSubjectIds(ids);
            } else {
                userDTO.setSelectedSubjectIds(new ArrayList<Integer>());
            }
        }
        // Names are split the same way but kept as strings, so "Maths,Physics" becomes two entries
        // in the same order.
        if (userDTO.getSelectedSubjectNames() == null) {
            if (userDTO.getSubject_value() != null) {
                String[] selectedSub = userDTO.getSubject_value().split(",");
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < selectedSub.length; i++) {
                    names.add(selectedSub[i]);
                }
                userDTO.setSelectedSubjectNames(names);
            } else {
                userDTO.setSelectedSubjectNames(new ArrayList<String>());
            }
        }
    }

    /**
     * 'sp_medium','sp_place_of_tution','sp_teaching_style' are Comma Separated strings(`id` example "1,2,3,4")
     *
     * @return validity status
     */
    private boolean validateProfile3() {
        // The checks run in a fixed order, and the first one that fails shows an alert and returns
        // false. Medium needs a non-empty tag, while place and style fail only when the tag is
        // null.
        if (sp_medium.getTag() == null || sp_medium.getTag().toString().isEmpty()) {
            CommonUtil.errorAleart(activity, "Nactus!!!", "Please choose medium of teaching.");
            return false;
        }
        if (isIndividualTutor && sp_place_of_tution.getTag() == null) {
            CommonUtil.errorAleart(activity, "Nactus!!!", "Please choose place of tuition.");
            return false;
        }

        if (isIndividualTutor && sp_teaching_style.getTag() == null) {
            CommonUtil.errorAleart(activity, "Nactus!!!", "Please choose preferred teaching style.");
            return false;
        }

        // Reads the id list from userDTO rather than the subject field's tag.
        if (userDTO.getSelectedSubjectIds() == null || userDTO.getSelectedSubjectIds().size() == 0) {
            CommonUtil.errorAleart(activity, "Nactus!!!", "Please choose subject to teach.");
            return false;
        }


        // A profession whose selected entry has id "0" counts as not chosen.
        if (isIndividualTutor && professionAdapter.getID(sp_current_profession.getSelectedItemPosition()).equals("0")) {
            CommonUtil.errorAleart(activity, "Nactus!!!", "Please choose current profession.");
            return false;
        }
        return true;
    }

    /**
     * Called once the load succeeds. It fills the adapters, builds the name and flag arrays,
     * restores the user's saved selections, and locks the fields for branch users.
     */
    public void setAdapters(TeacherProfile response) {

        strengthAdapter.setProfiles(response.getStudent_strengths());
        professionAdapter.setProfiles(response.getProfession());
        parkingAdapter.setProfiles(response.getParking());

        teachingStyleArray = new String[response.getTeaching_style().size()];
        teachingStyles = new boolean[teachingStyleArray.length];
        for (TeacherProfile teachingStyle : response.getTeaching_style()) {
            // Each name is stored at its own position in the response list, so name i, flag i and
            // response entry i always refer to the same option.
            teachingStyleArray[response.getTeaching_style().indexOf(teachingStyle)] = teachingStyle.getName();
        }
        placeOfTutionArray = new String[response.getTuition_place().size()];
        placeOfTutions = new boolean[placeOfTutionArray.length];
        for (TeacherProfile teachingStyle : response.getTuition_place()) {
            placeOfTutionArray[response.getTuition_place().indexOf(teachingStyle)] = teachingStyle.getName();
        }
        mediumArray = new String[response.getMedium().size()];
        mediums = new boolean[mediumArray.length];
        for (TeacherProfile teachingStyle : response.getMedium()) {
            mediumArray[response.getMedium().indexOf(teachingStyle)] = teachingStyle.getName();
        }

        //Subject
        selectedSubjects = new boolean[response.getSubject() != null ? response.getSubject().size() : 0];
        if (userDTO != null && userDTO.getSubject_value() != null) {
            // Splitting and re-joining gives the same comma list as subject_value. getSelectedId
            // with type 1 later overwrites this text whenever subject_teach is not null.
            subjectArray = userDTO.getSubject_value().split(",");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < subjectArray.length; i++) {
                if (i != 0) builder.append(",");
                builder.append(subjectArray[i]);
            }
            sp_subject_to_teach.setText(builder.toString());
        }
        // Spinner positions come from each adapter's getSelectedId, looked up with the user's
        // saved values.
        sp_maximum_strength.setSelection(strengthAdapter.getSelectedId(userDTO.getMax_students()));
        sp_current_profession.setSelection(professionAdapter.getSelectedId(userDTO.getProfession_id()));
        if (userDTO.getMedium() != null && userDTO.getMedium().length() != 0) {
            // The parking selection is restored only when the user's medium is non-empty. The
            // literal "100" is looked up when the parking value is null.
            s_p_avail.setSelection(parkingAdapter.getSelectedId(userDTO.isParking() != null ? userDTO.isParking() : "100"));
        }


        residentialSame.setChecked(userDTO.isResidential_address_same());
        // setProgress calls onProgressChanged only when the value differs from the current
        // progress, and that call updates the km label.
        seek_distance.setProgress(userDTO.getDistance_cater());

        // Type codes: 1 is subjects, 2 is teaching style, 3 is medium and 4 is tuition place. Each
        // call checks flags and fills the matching field's text and tag.
        if (userDTO.getSubject_teach() != null) {
            getSelectedId(response.getSubject(), userDTO.getSubject_teach(), 1);
        }
        if (userDTO.getTeaching_style() != null) {
            getSelectedId(response.getTeaching_style(), userDTO.getTeaching_style(), 2);
        }
        if (userDTO.getMedium() != null) {
            getSelectedId(response.getMedium(), userDTO.getMedium(), 3);
        }
        if (userDTO.getPlace_tuition_id() != null) {
            getSelectedId(response.getTuition_place(), userDTO.getPlace_tuition_id(), 4);
        }
        // For branch users every input is disabled and the checkbox made unclickable, so they see
        // the loaded values without being able to change them.
        if (userDTO.getIs_branch() == 1) {
            sp_medium.setEnabled(false);
            sp_maximum_strength.setEnabled(false);
            sp_current_profession.setEnabled(false);
            sp_demo_class.setEnabled(false);
            sp_place_of_tution.setFocusableInTouchMode(false);
            sp_place_of_tution.setEnabled(false);
            sp_teaching_style.setFocusableInTouchMode(false);
            sp_teaching_style.setEnabled(false);
            sp_subject_to_teach.setFocusableInTouchMode(false);
            sp_subject_to_teach.setEnabled(false);
            seek_distance.setEnabled(false);
            residentialSame.setClickable(false);

        }
    }

    /**
     * Replaces the subject field's text and tag with a single entry's name and id.
     */
    public void setSubject(TeacherProfile response) {
        sp_subject_to_teach.setText(response.getName());
        sp_subject_to_teach.setTag(response.getId());
    }

    /**
     * Replaces the teaching-style field with a single entry, which drops any earlier
     * comma-separated selection.
     */
    public void setTeachingStyle(TeacherProfile response) {
        sp_teaching_style.setText(response.getName());
        sp_teaching_style.setTag(response.getId());
    }

    /**
     * For each entry in profiles, compares its id with every token of ids. Each match sets the
     * flag at the entry's position and adds its name, so the names follow the order of profiles,
     * not of ids. Example: entries "1", "2", "3" named A, B, C with ids "3,1" set flags 0 and 2,
     * give the text "A,C" and the tag "3,1", and return 2, the last matched index.
     */
    public int getSelectedId(ArrayList<TeacherProfile> profiles, String ids, int type) {
        // Returns 0 when either input is null; 0 is also returned when nothing matches.
        if (profiles == null || ids == null) return 0;
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (TeacherProfile profile :
                profiles) {
            String[] idArray = ids.split(",");
            for (String id :
                    idArray) {
                // Ids are compared as exact strings, so a token with surrounding spaces never
                // matches.
                if (profile.getId().equals(id)) {
                    index = profiles.indexOf(profile);
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    if (type == 1) {
                        selectedSubjects[index] = true;
                    } else if (type == 2) {
                        teachingStyles[index] = true;
                    }
                    if (type == 3) {
                        mediums[index] = true;
                    }
                    if (type == 4) {
                        placeOfTutions[index] = true;
                    }
                    builder.append(profile.getName());
                }
            }
        }
        // The tag is set to the raw ids string as given, including ids with no matching entry.
        // Type codes outside 1 to 4 leave every field unchanged.
        switch (type) {
            case 1:
                sp_subject_to_teach.setText(builder.toString());
                sp_subject_to_teach.setTag(ids);
                break;
            case 2:
                sp_teaching_style.setText(builder.toString());
                sp_teaching_style.setTag(ids);
                break;
            case 3:
                sp_medium.setText(builder.toString());
                sp_medium.setTag(ids);
                break;
            case 4:
                sp_place_of_tution.setText(builder.toString());
                sp_place_of_tution.setTag(ids);
                break;

        }

        return index;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the raw progress value with a km suffix.
        progressDistance.setText(progress + " Km");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Chooses the handling by request code: 1 is the option load, 2 is the save, and 3 stores a
     * "tutor" object from the reply.
     */
    @Override
    public void onTaskComplete(String response, int requestCode) {
        Log.d("Data", response);
        if (requestCode == 1) {
            Log.d("Data", response);
            Gson gson = new Gson();
            // If status is false, profile stays null and the fields are not filled.
            TeacherProfile response1 = gson.fromJson(response, TeacherProfile.class);
            if (response1.isStatus()) {
                profile = response1;
                setAdapters(response1);
            }

        } else if (requestCode == 2) {
            Gson gson = new Gson();
            // ResultDTO is used only to read the status and message; the raw reply is parsed a
            // second time below to extract the "data" object.
            ResultDTO response1 = gson.fromJson(response, ResultDTO.class);
            if (response1.isStatus()) {
                if (response != null && response.toString().length() != 0) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // Saves the returned user as the session user info before switching to the
                        // dashboard with a cleared stack. This needs the host activity to
                        // implement ActivityInterface.
                        manager.saveUserInfo(jsonObject.getJSONObject("data").toString());
                        ((ActivityInterface) activity).changeMainFragmentWithClear(new DashboardFragment());
                    } catch (JSONException e) {
                        // When the "data" object is missing or the JSON is malformed, the stack
                        // trace is printed and the screen stays where it is.
                        e.printStackTrace();
                    }
                }
            } else {
                CommonUtil.errorAleart(activity, "Nactus!!!", response1.getMessage());
            }
        } else if (requestCode == 3) {
            // The "tutor" object replaces the session user info. An empty reply shows the
            // invalid-response alert instead.
            if (response != null && response.toString().length() != 0) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    manager.saveUserInfo(jsonObject.getJSONObject("tutor").toString());
                    ((ActivityInterface) activity).changeMainFragmentWithClear(new DashboardFragment());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
            }
        }
    }
}
