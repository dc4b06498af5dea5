/*
 * Loads a tutor's qualification options from the server, shows them in spinners for teaching type,
 * academic and vocational qualification and a teaching-since year, restores the saved profile
 * values, and submits the edited step. onViewCreated binds the views, builds the year list from
 * the stored date of birth and then sends request id 1. In onTaskComplete, case 1 turns the
 * response lists into arrays with a placeholder at index 0, sets the adapters and calls
 * updateUserdata, which selects saved values and adds one extra row for each further saved
 * qualification. Extra rows live in two LinearLayout containers. In every list the last entry
 * shows a free-text field. Submit validates everything, sends request id 2, and on success stores
 * the returned user and asks the parent fragment to move on.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.QualificationInfoDTO;
import pws.nactus.dto.ResultDTO;
import pws.nactus.dto.StateDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ProfileInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FragmentQualification extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, AsyncTaskCompleteListener<String>, View.OnFocusChangeListener {

    /**
     * Server response parsed by Gson. Its list index i always matches spinner position i + 1,
     * because position 0 holds the placeholder; every id lookup subtracts 1.
     */
    private QualificationInfoDTO qualificationInfoDTO;
    /**
     * Read from the request 1 response and 0 until then; when it is 1, submit skips the
     * teaching-type check and the primary academic placeholder check.
     */
    private int is_institute;
    private Spinner qualificationSpinner;
    private Activity activity;
    /**
     * ll_academic and ll_vocational are the sections the teaching-type spinner shows or hides;
     * ll_other_qualification and ll_other_vocational hold the extra rows, each inflated from
     * qualification_item.
     */
    private LinearLayout ll_academic, ll_vocational, ll_other_qualification, ll_other_vocational;
    /**
     * The adapter named qualification is shared by the primary academic spinner and by every extra
     * academic row, so all of them show the same academic array.
     */
    private ArrayAdapter<String> qualification, vocationalAdapter, teachingSinceAdapter, qualificationTypeAdapter;
    /**
     * Null until request 1 succeeds; element 0 is a placeholder and the last element is the entry
     * that needs free text, checked as position length - 1.
     */
    private String[] academicQualificationArray, vocationalQualificationArray, qualificationTypeArray;
    private Spinner qualificationType;
    private Spinner vocationalQualification;
    private Button add, btn_submit, addMore, btn_add_vocational;
    private EditText et_other_qualification, et_other_vocational;
    private Spinner et_teaching_since;
    /**
     * Holds the placeholder at index 0 followed by years from the current year down to the birth
     * year, so a spinner position indexes straight into it at submit.
     */
    private ArrayList<String> teachingSinceArray;
    /**
     * Current user parsed from the JSON kept by SessionManager; it supplies the birth date, id,
     * branch flag and the saved values restored in updateUserdata.
     */
    private UserDTO userDTO;
    private SessionManager sessionManager;
    private ProgressBar progressBar;
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here because onViewCreated, the click handler and the response
        // callback all use it for adapters, inflation and requests, and onCreate runs before any
        // of them.
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is sent on every resume, so returning to this tab records it again.
        mTracker.setScreenName("Tutor Qualification");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds the teaching-since list from the birth year, which is the third dash-separated part
     * of the date of birth. The string must have at least three parts with a numeric third part,
     * or parsing throws. Example: birth year Y and current year Y + 2 give i = 2, the loop adds Y,
     * Y+1, Y+2, the reversal gives Y+2, Y+1, Y, and the placeholder is then put in front.
     */
    private void fillteachingScienceArray() {
        String[] date = userDTO.getDob().split("-");
        int j = Integer.parseInt(date[2]);
        // Number of whole calendar years between birth and now; the loop runs i + 1 times so both
        // end years are included.
        int i = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(date[2]);
        teachingSinceArray = new ArrayList<>();
        System.out.println("i:-" + i);
        for (int k = 0; k <= i; k++) {
            teachingSinceArray.add(String.valueOf(j));
            j++;
        }
        // Newest year first, then the placeholder at index 0, which submit rejects as no
        // selection.
        Collections.reverse(teachingSinceArray);
        teachingSinceArray.add(0, "Teaching Since");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are only inflated here; binding and listeners happen in onViewCreated once the
        // hierarchy exists.
        return inflater.inflate(R.layout.content_qualification, container, false);
    }

    /**
     * Asks the server for the option lists and the institute flag. Request id 1 routes the reply
     * to case 1 of onTaskComplete, where the arrays and adapters are built.
     */
    private void callQualificationService() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "tutorprofiledata2");
        // The user id is read from a fresh SessionManager's stored JSON and is not taken from the
        // userDTO field.
        params.put("user_id", String.valueOf(CommonUtil.getGson().fromJson(new SessionManager(getActivity()).getUserIngo(), UserDTO.class).getId()));
        new RequestCall(activity, params, "tutorprofiledata2", this, 1);
    }

    /**
     * Order matters here. userDTO is parsed before fillteachingScienceArray because the year list
     * needs the birth date. The teaching-since adapter can be set at once, while the other three
     * spinners get adapters only after the server replies, and the request is sent last so the
     * reply finds every view bound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.prg);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        addMore = (Button) view.findViewById(R.id.btn_add);
        btn_submit.setOnClickListener(this);
        addMore.setOnClickListener(this);
        et_other_qualification = (EditText) view.findViewById(R.id.et_other_qualification);
        et_other_vocational = (EditText) view.findViewById(R.id.et_other_vocational);
        ll_academic = (LinearLayout) view.findViewById(R.id.ll_academic);
        ll_vocational = (LinearLayout) view.findViewById(R.id.ll_vocational);
        btn_add_vocational = (Button) view.findViewById(R.id.btn_add_vocational);
        btn_add_vocational.setOnClickListener(this);
        ll_other_qualification = (LinearLayout) view.findViewById(R.id.ll_other_qualification);
        ll_other_vocational = (LinearLayout) view.findViewById(R.id.ll_other_vocational);
        sessionManager = new SessionManager(activity);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        // teachingSinceArray must exist before the adapter below is built over it.
        fillteachingScienceArray();
        qualificationType = (Spinner) view.findViewById(R.id.et_teaching_type);
        qualificationSpinner = (Spinner) view.findViewById(R.id.et_highest_qualification);
        et_teaching_since = (Spinner) view.findViewById(R.id.et_teaching_since);
        vocationalQualification = (Spinner) view.findViewById(R.id.et_highest_vocational);
        qualificationSpinner.setOnItemSelectedListener(this);
        teachingSinceAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, teachingSinceArray);
        teachingSinceAdapter.setDropDownViewResource(R.layout.spinner_item);
        et_teaching_since.setAdapter(teachingSinceAdapter);
        // Maps the teaching-type position to the sections shown: 0 (placeholder) hides both, 1
        // shows academic only, 2 vocational only and 3 both. Positions above 3 leave visibility
        // unchanged, so the meaning follows the order of types in the server list.
        qualificationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        ll_academic.setVisibility(View.GONE);
                        ll_vocational.setVisibility(View.GONE);
                        break;
                    case 1:
                        ll_academic.setVisibility(View.VISIBLE);
                        ll_vocational.setVisibility(View.GONE);
                        break;
                    case 2:
                        ll_academic.setVisibility(View.GONE);
                        ll_vocational.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ll_academic.setVisibility(View.VISIBLE);
                        ll_vocational.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows the vocational free-text field only for the last entry. It fires only after an
        // adapter is set, which happens after vocationalQualificationArray is built.
        vocationalQualification.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == vocationalQualificationArray.length - 1) {
                    et_other_vocational.setVisibility(View.VISIBLE);
                } else {
                    et_other_vocational.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Sent after all listeners are attached so the adapters set in the reply drive the
        // listeners above.
        callQualificationService();

    }

    /**
     * Handles the two add buttons, every row's remove button and submit. When there is no network,
     * every click, including remove, is silently ignored.
     */
    @Override
    public void onClick(View v) {
        if(!CommonUtil.isNetworkConnected(activity)){
            return;
        }
        switch (v.getId()) {
            case R.id.btn_add:
                // isShown is true only when the spinner and all its ancestors are visible, so a
                // hidden academic section skips this check.
                if (qualificationSpinner.isShown()) {
                    if (qualificationSpinner.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_select_academic));
                        return;
                    }
                }
                // A new row may be added only when every existing row has a real selection and, if
                // it chose the last entry, non-empty free text.
                for (int i = 0; i < ll_other_qualification.getChildCount(); i++) {
                    View view = ll_other_qualification.getChildAt(i);
                    Spinner spinner_qualification = (Spinner) view.findViewById(R.id.spinner_qualification);
                    EditText et_qualification = (EditText) view.findViewById(R.id.et_qualification);
                    if (spinner_qualification.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_select_academic));
                        return;
                    } else if (spinner_qualification.getSelectedItemPosition() == academicQualificationArray.length - 1 && et_qualification.getText().toString().length() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_enter_academic));
                        return;
                    }
                }
                // Inflated with no parent; the container supplies the layout params when the row
                // is added.
                final View aca = activity.getLayoutInflater().inflate(R.layout.qualification_item, null);
                Spinner spinner1 = (Spinner) aca.findViewById(R.id.spinner_qualification);
                ArrayAdapter<String> vocationalAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, academicQualificationArray);
                vocationalAdapter.setDropDownViewResource(R.layout.spinner_item);
                // The row uses the shared academic adapter built in onTaskComplete, so it lists
                // the same options as the primary spinner.
                spinner1.setAdapter(qualification);
                ((EditText) aca.findViewById(R.id.et_qualification)).setOnFocusChangeListener(this);
                // Toggles only this row's free-text field, found through par, when its spinner
                // lands on or leaves the last entry.
                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == academicQualificationArray.length - 1) {
                            par.findViewById(R.id.et_qualification).setVisibility(View.VISIBLE);
                        } else {
                            par.findViewById(R.id.et_qualification).setVisibility(View.GONE);
                        }
                    }

                    // par is set when the anonymous listener is created, before it can fire, so it
                    // always refers to the row being added.
                    View par = aca;

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // The remove button reports to this fragment, where the btn_remove case removes
                // the enclosing row.
                aca.findViewById(R.id.btn_remove).setOnClickListener(this);
                ll_other_qualification.addView(aca);
                break;
            case R.id.btn_add_vocational:
                // Same rules as the academic branch, applied to the vocational primary spinner and
                // vocational rows.
                if (vocationalQualification.isShown()) {
                    if (vocationalQualification.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_select_vocational));
                        return;
                    }
                }
                for (int i = 0; i < ll_other_vocational.getChildCount(); i++) {
                    View view = ll_other_vocational.getChildAt(i);
                    Spinner spinner_qualification = (Spinner) view.findViewById(R.id.spinner_qualification);
                    EditText et_qualification = (EditText) view.findViewById(R.id.et_qualification);
                    if (spinner_qualification.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_select_vocational));
                        return;
                    } else if (spinner_qualification.getSelectedItemPosition() == vocationalQualificationArray.length - 1 && et_qualification.getText().toString().length() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_enter_vocational));
                        return;
                    }
                }
                final View vi = activity.getLayoutInflater().inflate(R.layout.qualification_item, null);
                Spinner spinner = (Spinner) vi.findViewById(R.id.spinner_qualification);
                ArrayAdapter<String> academicAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, vocationalQualificationArray);
                academicAdapter.setDropDownViewResource(R.layout.spinner_item);
                // Each vocational row gets its own adapter over the vocational array.
                spinner.setAdapter(academicAdapter);
                ((EditText) vi.findViewById(R.id.et_qualification)).setOnFocusChangeListener(this);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == vocationalQualificationArray.length - 1) {
                            par.findViewById(R.id.et_qualification).setVisibility(View.VISIBLE);
                        } else {
                            par.findViewById(R.id.et_qualification).setVisibility(View.GONE);
                        }
                    }

                    View par = vi;

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                vi.findViewById(R.id.btn_remove).setOnClickListener(this);
                ll_other_vocational.addView(vi);
                break;
            case R.id.btn_remove:
                // The row root is taken as the third ancestor of the remove button, which relies
                // on the nesting in qualification_item. Calling removeView on both containers
                // works because ViewGroup.removeView does nothing for a view that is not one of
                // its children.
                ll_other_qualification.removeView((View) v.getParent().getParent().getParent());
                ll_other_vocational.removeView((View) v.getParent().getParent().getParent());
                break;
            case R.id.btn_submit:
                // Both arrays stay null until request 1 succeeds, so submit does nothing before
                // the options have loaded.
                if (academicQualificationArray == null || vocationalQualificationArray == null) {
                    return;
                }
                // Institute accounts may submit with no teaching type chosen.
                if (is_institute != 1) {
                    if (qualificationType.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.select_qualification_type));
                        return;
                    }
                }
                // Position 0 is the placeholder, so the teaching-since lookup at the end never
                // returns it.
                if (et_teaching_since.getSelectedItemPosition() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.select_experience_info));
                    return;
                }
                if (is_institute != 1) {
                    if (qualificationSpinner.isShown()) {
                        if (qualificationSpinner.getSelectedItemPosition() == 0) {
                            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_select_academic));
                            return;
                        }
                    }
                }
                // This free-text check reads the primary academic spinner's position whether or
                // not its section is visible.
                if (qualificationSpinner.getSelectedItemPosition() == academicQualificationArray.length - 1 && et_other_qualification.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_enter_academic));
                    return;
                }
                // When the vocational section is visible this check guarantees a position above 0,
                // which the id lookup below depends on.
                if (vocationalQualification.isShown()) {
                    if (vocationalQualification.getSelectedItemPosition() == 0) {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_select_vocational));
                        return;
                    }
                }
                if (vocationalQualification.getSelectedItemPosition() == vocationalQualificationArray.length - 1 && et_other_vocational.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_enter_vocational));
                    return;
                }
                // Common fields of the step 2 profile request; the teaching type id is added only
                // for a real selection, position p mapping to type p - 1.
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "tutorprofile");
                params.put("step", "2");
                params.put("role_user_type", sessionManager.getRoleUserType());
                params.put("user_id", String.valueOf(userDTO.getId()));
                if (qualificationType.getSelectedItemPosition() > 0) {
                    params.put("teaching_type_id", String.valueOf(qualificationInfoDTO.getTeaching_type().get(qualificationType.getSelectedItemPosition() - 1).getId()));
                }
                // Each entry is an object with the qualification id and its free text, which may
                // be empty; if the academic section is hidden, an empty array "[]" is sent.
                JSONArray dynamicQualification = new JSONArray();
                if (qualificationSpinner.isShown()) {

                    try {
                        if (qualificationSpinner.getSelectedItemPosition() > 0) {
                            JSONObject qualificationdata = new JSONObject();
                            // The primary row's id is sent as a string, while the extra rows below
                            // send the numeric id.
                            qualificationdata.put("id", String.valueOf(qualificationInfoDTO.getAcademic_qualification().get(qualificationSpinner.getSelectedItemPosition() - 1).getId()));
                            qualificationdata.put("other", et_other_qualification.getText().toString());
                            dynamicQualification.put(qualificationdata);
                        }
                        // Extra rows are validated again because their selections may have changed
                        // since they were added; any failure stops the submit with an alert.
                        for (int i = 0; i < ll_other_qualification.getChildCount(); i++) {
                            View view = ll_other_qualification.getChildAt(i);
                            Spinner spinner_qualification = (Spinner) view.findViewById(R.id.spinner_qualification);
                            if (spinner_qualification.getSelectedItemPosition() == 0) {
                                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_select_academic));
                                return;
                            }
                            EditText et_qualification = (EditText) view.findViewById(R.id.et_qualification);
                            if (spinner_qualification.getSelectedItemPosition() == academicQualificationArray.length - 1 && et_qualification.getText().toString().length() == 0) {
                                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_enter_academic));
                                return;
                            }
                            JSONObject qualificationdata = new JSONObject();
                            qualificationdata.put("id", qualificationInfoDTO.getAcademic_qualification().get(spinner_qualification.getSelectedItemPosition() - 1).getId());
                            qualificationdata.put("other", et_qualification.getText().toString());
                            dynamicQualification.put(qualificationdata);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Parameter names are sent exactly as written; the server reads these keys.
                params.put("acadmic_qualification", dynamicQualification.toString());
                JSONArray dynamicVocationalQualification = new JSONArray();
                // The primary vocational entry is always added when the section is visible, with
                // position p mapping to list index p - 1, then each extra vocational row follows
                // in container order.
                if (vocationalQualification.isShown()) {
                    try {

                        JSONObject qualificationdata = new JSONObject();
                        qualificationdata.put("id", qualificationInfoDTO.getVocational_qualification().get(vocationalQualification.getSelectedItemPosition() - 1).getId());
                        qualificationdata.put("other", et_other_vocational.getText().toString());
                        dynamicVocationalQualification.put(qualificationdata);
                        for (int i = 0; i < ll_other_vocational.getChildCount(); i++) {
                            View view = ll_other_vocational.getChildAt(i);
                            Spinner spinner_qualification = (Spinner) view.findViewById(R.id.spinner_qualification);
                            if (spinner_qualification.getSelectedItemPosition() == 0) {
                                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_select_vocational));
                                return;
                            }
                            EditText et_qualification = (EditText) view.findViewById(R.id.et_qualification);
                            if (spinner_qualification.getSelectedItemPosition() == vocationalQualificationArray.length - 1 && et_qualification.getText().toString().length() == 0) {
                                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.please_enter_vocational));
                                return;
                            }
                            JSONObject qualification = new JSONObject();
                            qualification.put("id", qualificationInfoDTO.getVocational_qualification().get(spinner_qualification.getSelectedItemPosition() - 1).getId());
                            qualification.put("other", et_qualification.getText().toString());
                            dynamicVocationalQualification.put(qualification);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                params.put("vacational_qualification", dynamicVocationalQualification.toString());
                // The year string at the selected position is sent, for example index 1 gives the
                // current year.
                params.put("teaching_since", teachingSinceArray.get(et_teaching_since.getSelectedItemPosition()));
                // Request id 2 routes the reply to case 2, which saves the returned user and moves
                // the parent to the next tab.
                new RequestCall(activity, params, null, this, 2);
                CommonUtil.getGson().toJson(params);
                // Writes the serialized parameters to standard output.
                System.out.print(CommonUtil.getGson().toJson(params));
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Registered only on the primary academic spinner; extra rows and the vocational spinner use
     * their own anonymous listeners.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The last entry is "other" and needs the free-text field
        if (position == academicQualificationArray.length - 1) {
            et_other_qualification.setVisibility(View.VISIBLE);
        } else {
            et_other_qualification.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches replies by request id. An empty or null response shows the invalid-response alert
     * in every case, and a JSONException is printed and leaves the form as it was.
     */
    @Override
    public void onTaskComplete(String response, int requestID) {
        JSONObject jObj;
        switch (requestID) {
            case 1:
                if (response != null && response.toString().length() != 0) {
                    try {
                        jObj = new JSONObject(response);
                        // getInt throws when the key is missing, which skips everything below, so
                        // the arrays stay null and submit stays inert.
                        is_institute = jObj.getInt("is_institute");
                        qualificationInfoDTO = CommonUtil.getGson().fromJson(response, QualificationInfoDTO.class);
                        if (qualificationInfoDTO != null && qualificationInfoDTO.getTeaching_type() != null) {
                            // Each array is one longer than its list so index 0 can hold the
                            // placeholder; for example 4 teaching types give an array of 5.
                            qualificationTypeArray = new String[qualificationInfoDTO.getTeaching_type().size() + 1];
                            qualificationTypeArray[0] = "Select Teaching Type";
                            for (int i = 0; i < qualificationInfoDTO.getTeaching_type().size(); i++) {
                                qualificationTypeArray[i + 1] = qualificationInfoDTO.getTeaching_type().get(i).getName();
                            }
                        }
                        if (qualificationInfoDTO != null && qualificationInfoDTO.getAcademic_qualification() != null) {
                            academicQualificationArray = new String[qualificationInfoDTO.getAcademic_qualification().size() + 1];
                            academicQualificationArray[0] = "Select Academic Qualification";
                            for (int i = 0; i < qualificationInfoDTO.getAcademic_qualification().size(); i++) {
                                academicQualificationArray[i + 1] = qualificationInfoDTO.getAcademic_qualification().get(i).getName();
                            }
                        }

                        // The vocational list is read here without a null check, and the adapters
                        // for all three spinners are set only inside this branch.
                        if (qualificationInfoDTO != null) {
                            vocationalQualificationArray = new String[qualificationInfoDTO.getVocational_qualification().size() + 1];
                            vocationalQualificationArray[0] = "Select Vocational Qualification";
                            for (int i = 0; i < qualificationInfoDTO.getVocational_qualification().size(); i++) {
                                vocationalQualificationArray[i + 1] = qualificationInfoDTO.getVocational_qualification().get(i).getName();
                            }
                            qualificationTypeAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, qualificationTypeArray);
                            qualificationTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
                            qualificationType.setAdapter(qualificationTypeAdapter);

                            qualification = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, academicQualificationArray);
                            qualification.setDropDownViewResource(R.layout.spinner_item);
                            qualificationSpinner.setAdapter(qualification);

                            vocationalAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, vocationalQualificationArray);
                            vocationalAdapter.setDropDownViewResource(R.layout.spinner_item);
                            vocationalQualification.setAdapter(vocationalAdapter);

                            // Runs after the adapters are set because restoring saved values uses
                            // setSelection on these spinners.
                            updateUserdata();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));

                }
                break;
            case 2:
                if (response != null && response.toString().length() != 0) {
                    ResultDTO resultDTO = CommonUtil.getGson().fromJson(response, ResultDTO.class);
                    // Only a true status stores the returned data object as the new session user;
                    // otherwise the server's message is shown.
                    if (resultDTO.isStatus()) {
                        if (response != null && response.toString().length() != 0) {
                            try {
                                jObj = new JSONObject(response);
                                // The parent fragment must implement ProfileInterface or this cast
                                // throws; changeTab(2) is called before setProgress.
                                sessionManager.saveUserInfo(jObj.get("data").toString());
                                ((ProfileInterface) getParentFragment()).changeTab(2);
                                ((ProfileInterface) getParentFragment()).setProgress();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), resultDTO.getMessage());
                    }
                } else {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
                }
                break;
            case 3:

                if (response != null && response.toString().length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Same as case 2 but the user comes from the tutor key and no status is
                        // checked.
                        sessionManager.saveUserInfo(jsonObject.get("tutor").toString());
                        ((ProfileInterface) getParentFragment()).changeTab(2);
                        ((ProfileInterface) getParentFragment()).setProgress();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
                }
                break;

        }
    }

    /**
     * Restores the saved profile into the form. Both row containers are cleared first so a
     * repeated call does not duplicate rows. The saved teaching type id string must be numeric,
     * since it is parsed and compared with each type id, and a match at index i selects position i
     * + 1.
     */
    public void updateUserdata() {
        ll_other_vocational.removeAllViews();
        ll_other_qualification.removeAllViews();
        if (userDTO.getTeaching_type_id()!=null) {
            for (int i = 0; i < qualificationInfoDTO.getTeaching_type().size(); i++) {
                if (Integer.parseInt(userDTO.getTeaching_type_id()) == qualificationInfoDTO.getTeaching_type().get(i).getId()) {
                    qualificationType.setSelection(i + 1);
                }
            }
        }
        // Maps each option id to its list index so saved ids turn into spinner positions. Example:
        // vocational ids 7, 9, 12 give 7→0, 9→1, 12→2, and a saved id 9 selects position 2. Every
        // saved id must be in the option list, since a missing key unboxes null and throws.
        HashMap<Integer, Integer> map = new HashMap<>();
        int i = 0;
        for (StateDTO object : qualificationInfoDTO.getVocational_qualification()) {
            map.put(object.getId(), i);
            i++;
        }
        if (userDTO.getVacational_qualification() != null) {
            for (StateDTO object : userDTO.getVacational_qualification()) {
                // The first saved entry fills the primary spinner; because getSelectedItemPosition
                // reflects setSelection at once, each later entry sees a non-zero position and
                // becomes an extra row.
                if (vocationalQualification.getSelectedItemPosition() == 0) {
                    if (object.getOther() == null || object.getOther().length() == 0) {
                        vocationalQualification.setSelection(map.get(object.getId()) + 1);
                    } else {
                        vocationalQualification.setSelection(map.get(object.getId()) + 1);
                        et_other_vocational.setText(object.getOther());
                        et_other_vocational.setVisibility(View.VISIBLE);
                    }
                } else {
                    addVocational(map.get(object.getId()) + 1, object.getOther());
                }
            }
        }
        // The same map is cleared and reused to index the academic options.
        map.clear();
        i = 0;
        for (StateDTO object : qualificationInfoDTO.getAcademic_qualification()) {
            map.put(object.getId(), i);
            i++;
        }
        if (userDTO.getAcadmic_qualification() != null) {
            for (StateDTO object : userDTO.getAcadmic_qualification()) {
                if (qualificationSpinner.getSelectedItemPosition() == 0) {
                    if (object.getOther() == null || object.getOther().length() == 0) {
                        qualificationSpinner.setSelection(map.get(object.getId()) + 1);
                    } else {
                        qualificationSpinner.setSelection(map.get(object.getId()) + 1);
                        et_other_qualification.setText(object.getOther());
                        et_other_qualification.setVisibility(View.VISIBLE);
                    }
                } else {
                    addAcademic(map.get(object.getId()) + 1, object.getOther());
                }
            }
        }
        // Exact string match against the year list; if nothing matches, the placeholder stays
        // selected and submit will ask for a year.
        for (int j = 0; j < teachingSinceArray.size(); j++) {
            if (userDTO.getTeaching_since() != null && userDTO.getTeaching_since().equals(teachingSinceArray.get(j))) {
                et_teaching_since.setSelection(j);
            }
        }
        // Branch users get a read-only form: the spinners are disabled, the add buttons lose their
        // listeners, and the primary academic text cannot be focused and takes the branch color.
        if (userDTO.getIs_branch() == 1) {
            qualificationType.setEnabled(false);
            et_teaching_since.setEnabled(false);
            qualificationSpinner.setEnabled(false);
            vocationalQualification.setEnabled(false);
            et_other_qualification.setFocusableInTouchMode(false);
            addMore.setOnClickListener(null);
            btn_add_vocational.setOnClickListener(null);
            et_other_qualification.setFocusableInTouchMode(false);
            et_other_qualification.setTextColor(getResources().getColor(R.color.branch_text_color));
        }
    }


    /**
     * Adds one saved vocational row, where position is already the spinner index (list index + 1)
     * and other is its free text. For branch users, when the inflated row is visible, the row is
     * added disabled with no remove action and no selection listener, so only the code after the
     * branch sets its text field visibility.
     */
    public void addVocational(int position, String other) {
        View vi = activity.getLayoutInflater().inflate(R.layout.qualification_item, null);
        Spinner spinner = (Spinner) vi.findViewById(R.id.spinner_qualification);
        ArrayAdapter<String> academicAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, vocationalQualificationArray);
        academicAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(academicAdapter);
        final View par = vi;
        if (userDTO.getIs_branch() == 1 && vi.getVisibility() == View.VISIBLE) {
            spinner.setEnabled(false);
            par.findViewById(R.id.btn_remove).setOnClickListener(null);
            ll_other_vocational.addView(vi);
        } else {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == vocationalQualificationArray.length - 1) {
                        par.findViewById(R.id.et_qualification).setVisibility(View.VISIBLE);
                    } else {
                        par.findViewById(R.id.et_qualification).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            vi.findViewById(R.id.btn_remove).setOnClickListener(this);
            ll_other_vocational.addView(vi);
        }
        // Empty or null text hides the field and clears it; otherwise the field is filled and
        // shown. Either way the row's spinner is set to the given position.
        if (other == null || other.length() == 0) {
            ((EditText) vi.findViewById(R.id.et_qualification)).setText("");
            vi.findViewById(R.id.et_qualification).setVisibility(View.GONE);
            spinner.setSelection(position);
        } else {
            ((EditText) vi.findViewById(R.id.et_qualification)).setText(other);
            vi.findViewById(R.id.et_qualification).setVisibility(View.VISIBLE);
            spinner.setSelection(position);
        }
        // Selects the saved teaching-since year again, ignoring case and stopping at the first
        // match, each time a vocational row is added.
        if (userDTO.getTeaching_since() != null) {
            for (int j = 0; j < teachingSinceArray.size(); j++) {

                if (userDTO.getTeaching_since().equalsIgnoreCase(teachingSinceArray.get(j))) {
                    et_teaching_since.setSelection(j);
                    break;
                }
            }
        }
    }


    /**
     * Academic counterpart of addVocational. It uses the shared academic adapter and follows the
     * same branch-user rule; only the order of the selection and the text fill differs in the
     * non-empty case.
     */
    public void addAcademic(int position, String other) {
        final View aca = activity.getLayoutInflater().inflate(R.layout.qualification_item, null);

        Spinner spinner1 = (Spinner) aca.findViewById(R.id.spinner_qualification);
        ArrayAdapter<String> vocationalAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, academicQualificationArray);
        vocationalAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner1.setAdapter(qualification);
        if (userDTO.getIs_branch() == 1 && aca.getVisibility() == View.VISIBLE) {
            spinner1.setEnabled(false);
            aca.findViewById(R.id.btn_remove).setOnClickListener(null);
            ll_other_qualification.addView(aca);
        } else {
            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == academicQualificationArray.length - 1) {
                        par.findViewById(R.id.et_qualification).setVisibility(View.VISIBLE);
                    } else {
                        par.findViewById(R.id.et_qualification).setVisibility(View.GONE);
                    }
                }

                // par is bound to this row when the listener is created, so the listener only
                // toggles this row's text field.
                View par = aca;

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            aca.findViewById(R.id.btn_remove).setOnClickListener(this);
            ll_other_qualification.addView(aca);
        }
        if (other == null || other.length() == 0) {
            ((EditText) aca.findViewById(R.id.et_qualification)).setText("");
            aca.findViewById(R.id.et_qualification).setVisibility(View.GONE);
            spinner1.setSelection(position);
        } else {
            spinner1.setSelection(position);
            ((EditText) aca.findViewById(R.id.et_qualification)).setText(other);
            aca.findViewById(R.id.et_qualification).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes keyboard actions each time any extra row's text field gains or loses focus. In
     * each container every field gets Next and the last one gets Done; for example three academic
     * rows get Next, Next, Done, and the vocational rows are numbered on their own.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        for (int i = 0; i < ll_other_qualification.getChildCount(); i++) {
            View view = ll_other_qualification.getChildAt(i);
            EditText qualification = (EditText) view.findViewById(R.id.et_qualification);
            qualification.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            if (i == ll_other_qualification.getChildCount() - 1) {
                qualification.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
        for (int i = 0; i < ll_other_vocational.getChildCount(); i++) {
            View view = ll_other_vocational.getChildAt(i);
            EditText qualification = (EditText) view.findViewById(R.id.et_qualification);
            qualification.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            if (i == ll_other_vocational.getChildCount() - 1) {
                qualification.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
    }
}
