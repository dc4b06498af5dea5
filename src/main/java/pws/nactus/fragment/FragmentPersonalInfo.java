/*
 * Runs the personal or contact step of a profile form for a tutor or an institute, working from
 * the user JSON held in SessionManager. After the views are wired, one request loads the state,
 * city and document-type lists, and setValueinfield runs only once those lists have arrived,
 * because it picks spinner positions by index into them. Choosing a state rebuilds the city list,
 * and choosing a city requests area suggestions; state_id and city_id are resolved along the way
 * and sent on save. Every server reply comes back through onTaskComplete and is routed by its
 * request code. The ID-proof file picked through the chooser reaches onActivityResult, which sets
 * idProof and file_size for the submit checks.
 */
package pws.nactus.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.CustomRequest;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.CustomChangeUserNameDialog;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.AreaAdapter;
import pws.nactus.dto.AreaDTO;
import pws.nactus.dto.CityDTO;
import pws.nactus.dto.DocTypeDTO;
import pws.nactus.dto.ResultDTO;
import pws.nactus.dto.StateDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fileChooser.utils.FileUtils;
import pws.nactus.interfaces.OnUuidChangeInterface;
import pws.nactus.interfaces.ProfileInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment;
import pws.nactus.util.DatePickerFragment1;
import pws.nactus.util.MyFileUtils;
import pws.nactus.util.SessionManager;

/**
 * Acts as the click listener for the form's own buttons, as the completion callback for every
 * RequestCall it starts, and as the target that CustomChangeUserNameDialog notifies when the user
 * name changes.
 */
public class FragmentPersonalInfo extends Fragment implements View.OnClickListener ,AsyncTaskCompleteListener<String>,OnUuidChangeInterface {
    private Activity activity;
    private EditText dob, email,mobile,office_buid_no,landmark,pin_code,name,et_website_url;
    private TextView tvChangeUserName,tvUserName;
    private Spinner s_state,s_city,spr_doc_type;
    RadioButton selected_r_button,r_male,r_femaile;
    /**
     * Set from the area the user taps in the autocomplete or from the stored user's area; the save
     * request sends the area text, not this id.
     */
    int areaId;
    View view;
    private Button submit;
    DocTypeDTO docTypeDTO;
    RadioGroup rg;
    /**
     * stateName and cityName hold the spinner texts used to look up state_id and city_id by name.
     * radiovalue is the checked gender button's text, or empty if none is checked. city is the
     * stored user's city name, found in resetCity.
     */
    String cityName,stateName,radiovalue,city;
    /**
     * Filesystem path of the picked ID-proof file; null until a file is picked and reset to null
     * when the file type is rejected.
     */
    private String idProof;
    CityDTO cityDTO;
    /**
     * file_size is in kilobytes (bytes / 1024), and the submit checks compare it against 5120.
     * city_id and state_id start at 0 and keep the last ids resolved from the spinners.
     */
    int file_size,city_id,state_id,pos_city,pos;
    TextView  et_id_proof;
    StateDTO stateDTO;
    private UserDTO userDTO;
    /**
     * When flag is true, tapping the date field opens the DatePickerFragment1 picker instead of
     * the DatePickerFragment one.
     */
    boolean flag,flag1;
    SessionManager session;
    private LinearLayout branch_l;
    private ImageView id_proof;
    /**
     * Request codes passed to RequestCall and matched in onTaskComplete; that switch also has a
     * case for the literal 3.
     */
    final int STATE_CITY_RESPONSE = 1,SAVE_DATA_RESPONSE = 2,GET_AREA_RESPONSE =4,EMAIL_VERIFY_RESPONSE = 5;
    private AutoCompleteTextView acet_area;
    LinearLayout instite_L;
    private static final int REQUEST_CODE = 63841;
    private static final int REQUEST_CODE1 = 63412;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Each list starts with a placeholder at index 0, so spinner position p maps to entry p-1 of
     * the matching DTO list. This holds for statelist and proofs, but not for city_list, which
     * holds only the cities of one state.
     */
    private ArrayList<String> statelist,city_list,proofs;
    ArrayList<AreaDTO> areas;
    /**
     * True when the session role type is missing, empty or "4". Otherwise the form shows institute
     * wording and skips the gender and ID-proof requirements.
     */
    boolean isIndividualTutor = false;
    /**
     * Looks up the same R.id.branch_l view as branch_l; setValueinfield attaches the branch
     * support dialog to it.
     */
    LinearLayout cb_branch_institute;
    DatePickerDialog datePickerDialog;
    /**
     * Analytics tracker from the application object, taken in onCreate and used in onResume.
     */
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the host activity for later view, dialog and request calls, and takes the
        // application's default tracker so onResume can use it.
        activity = this.getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.content_personal_info, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen-view hit each time the fragment resumes, not only on first display.
        mTracker.setScreenName("Tutor Personal Information");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds the form: reads the stored user, chooses between tutor and institute layout,
        // wires the click and spinner listeners, and then starts the state/city/doc-type request,
        // but only when the device is online.
        super.onViewCreated(view, savedInstanceState);
        session = new SessionManager(activity);
        // Every later step reads userDTO, so the session must already hold the user JSON when this
        // view is created.
        userDTO = CommonUtil.getGson().fromJson(session.getUserIngo(), UserDTO.class);
        stateDTO = new StateDTO();
        cityDTO = new CityDTO();
        docTypeDTO = new DocTypeDTO();
        spr_doc_type=(Spinner)view.findViewById(R.id.spr_doc_type);
        tvChangeUserName = (TextView) view.findViewById(R.id.tvChangeUserName);
        tvChangeUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomChangeUserNameDialog(getActivity(),R.style.Theme_Dialog,FragmentPersonalInfo.this).show();
            }
        });
        // Role type decides the layout. A null, empty or "4" role means an individual tutor; any
        // other value switches to institute wording, hides the gender group and relabels the date
        // field.
        if (session.getRoleUserType() != null) {
            if (session.getRoleUserType().equalsIgnoreCase("4") || session.getRoleUserType().isEmpty()) {
                isIndividualTutor = true;
            }
        }else{
            isIndividualTutor = true;
        }
        TextView tvHeading = (TextView) view.findViewById(R.id.tvHeading);
        TextView tvResendEmail = (TextView) view.findViewById(R.id.tvResendEmail);
        LinearLayout llEmailVerify = (LinearLayout) view.findViewById(R.id.llEmailVerify);
        dob=(EditText)view.findViewById(R.id.et_dob);
        et_website_url = (EditText)view.findViewById(R.id.et_website_url);

        // A uuid whose first character is a letter hides the change-username link; onUuidChange
        // repeats the same test after the dialog changes the name.
        if (userDTO.getUuid()!=null && (userDTO.getUuid().charAt(0)+"").matches("^[a-zA-Z]")) {
            tvChangeUserName.setVisibility(View.GONE);
        }

        // The verify-email banner appears only for a non-empty email that is not yet verified; a
        // null or empty email hides it.
        if (userDTO.getEmail()!=null){
            if(!userDTO.isEmail_verified() && !userDTO.getEmail().isEmpty()){
                llEmailVerify.setVisibility(View.VISIBLE);
            }else{
                llEmailVerify.setVisibility(View.GONE);
            }
        }else{
            llEmailVerify.setVisibility(View.GONE);
        }

        TextView tvDocTypeHeading = (TextView)view.findViewById(R.id.tvDocTypeHeading);
        if (!isIndividualTutor){
            tvHeading.setText("Contact Information");
            tvDocTypeHeading.setVisibility(View.VISIBLE);
        }
        et_id_proof=(TextView)view.findViewById(R.id.et_id_proof);
        id_proof=(ImageView)view.findViewById(R.id.iv_qid_proof);
        dob.setOnClickListener(this);
        id_proof.setOnClickListener(this);
        et_id_proof.setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        simpleDateFormat= new SimpleDateFormat("dd MM yyyy");
        rg = (RadioGroup) view.findViewById(R.id.grp_gender);
        email=(EditText)view.findViewById(R.id.et_email);
        acet_area=(AutoCompleteTextView)view.findViewById(R.id.ac_et_area);
        mobile=(EditText)view.findViewById(R.id.et_alternate);
        office_buid_no=(EditText)view.findViewById(R.id.et_office_no);
        pin_code=(EditText)view.findViewById(R.id.et_pincode);
        landmark=(EditText)view.findViewById(R.id.et_nrst_landmark);
        r_male = (RadioButton)view.findViewById(R.id.rd_male);
        r_femaile = (RadioButton)view.findViewById(R.id.rd_female);
        submit=(Button)view.findViewById(R.id.btn_submit);
        s_state=(Spinner)view.findViewById(R.id.spr_state);
        s_city=(Spinner)view.findViewById(R.id.spr_city);
        branch_l=(LinearLayout) view.findViewById(R.id.branch_l);
        cb_branch_institute=(LinearLayout) view.findViewById(R.id.branch_l);
        instite_L=(LinearLayout)view.findViewById(R.id.instite_L);
        if(!isIndividualTutor){
            rg.setVisibility(View.GONE);
            dob.setHint("Date of Establishment");
        }

        // A non-zero is_id_proff means a proof is already on file, so the doc-type spinner, the
        // picker and their heading are hidden. onClick then skips the proof checks when profile
        // progress is 50 or more.
        if(userDTO.getIs_id_proff() !=0){
            id_proof.setVisibility(View.GONE);
            spr_doc_type.setVisibility(View.GONE);
            et_id_proof.setVisibility(View.GONE);
            tvDocTypeHeading.setVisibility(View.GONE);
        }

        submit.setOnClickListener(this);

        tvResendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the server to resend the verification mail to the stored email; the reply
                // is handled under EMAIL_VERIFY_RESPONSE.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("action", "resend_email_verification");
                map.put("email", userDTO.getEmail());
                new RequestCall(activity, map, null, FragmentPersonalInfo.this, EMAIL_VERIFY_RESPONSE);
            }
        });

        s_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select State" placeholder. Both branches reset city_list to
                // just its placeholder, and only a real state goes on to resetCity, which appends
                // that state's cities and sets a new adapter.
                pos=position;
                if(pos==0){
                    city_list.clear();
                    city_list.add("Select City");
                    s_city.setSelection(0);
                }else{
                    // Example: picking the first real state (position 1) passes statelist's entry
                    // at index 1, which is stateDTO's entry 0, to resetCity by name.
                    stateName = s_state.getItemAtPosition(position).toString();
                    city_list.clear();
                    city_list.add("Select City");
                    s_city.setSelection(0);
                    resetCity(stateName);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }

        });
        acet_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                areaId = ((AreaDTO) adapterView.getItemAtPosition(pos)).getId();
                // keep the chosen area name on the view
                acet_area.setTag(((AreaDTO) adapterView.getItemAtPosition(pos)).getName());

            }
        });
        s_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // This listener also fires when resetCity selects the stored city or when a new
                // adapter is set, so area requests can start without any user tap.
                pos_city=position;
                cityName = s_city.getItemAtPosition(pos_city).toString();
                // Ids are resolved by name with a full scan and no break, so the last entry with a
                // matching name wins. When no state list has loaded, state_id and city_id keep
                // their previous values, which start at 0.
                if(stateDTO != null && stateDTO.getState() != null && stateDTO.getState().size() > 0){
                    for (int i = 0; i < stateDTO.getState().size(); i++)
                    {
                        if(stateDTO.getState().get(i).getName().equals(stateName))
                        {
                            state_id=stateDTO.getState().get(i).getId();
                        }
                    }

                    for (int i = 0; i < cityDTO.getCity().size(); i++)
                    {
                        if(cityDTO.getCity().get(i).getName().equals(cityName))
                        {
                            city_id=cityDTO.getCity().get(i).getId();
                        }
                    }
                }

                // Area suggestions are requested on every city selection, including the "Select
                // City" placeholder, using whatever ids are current.
                getAreaSuggestion(city_id,state_id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }

        });
        // When offline the lists are never requested, so the spinners stay empty and
        // setValueinfield never runs.
        if(CommonUtil.isNetworkConnected(activity))
            callServiceForStaeCityDate();
    }

    /**
     * Requests area suggestions for a city and state; the reply arrives as GET_AREA_RESPONSE.
     */
    public void getAreaSuggestion(int city,int state_id_area) {
        // After the first load, stale suggestions are replaced by an empty adapter and the typed
        // text is cleared while the new request is pending. On the first call areas is still null
        // and this step is skipped.
        if(areas != null){
            areas.clear();
            areas = new ArrayList<>();
            acet_area.setAdapter(new AreaAdapter(activity,R.layout.auto_list_item,areas));
            acet_area.setText("");
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "area");
        map.put("city_id", String.valueOf(city));
        map.put("state_id", String.valueOf(state_id_area));
        new RequestCall(activity, map, "area", this, GET_AREA_RESPONSE);
    }

    /**
     * Fills the form from the stored user after the state and city lists are parsed. Saved address
     * fields are made non-focusable and the state spinner is disabled, and a user with is_branch
     * == 1 gets those controls unlocked again at the end.
     */
    private void setValueinfield(){
        if (userDTO!=null && userDTO.getDob() != null){
            dob.setText(userDTO.getDob());
        }
        if (userDTO!=null && userDTO.getWebsite_url() != null){
            if(userDTO.getWebsite_url().length()>0){
                et_website_url.setText(userDTO.getWebsite_url());
            }
        }
        if (userDTO!=null && userDTO.getEmail() != null) {
            email.setText(userDTO.getEmail());
            email.setFocusableInTouchMode(true);
        }
        if (userDTO!=null && userDTO.getAlternate_contact() != null){
            mobile.setText(userDTO.getAlternate_contact());
        }
        if (userDTO!=null && userDTO.getOff_address() != null) {
                office_buid_no.setText(userDTO.getOff_address());
                office_buid_no.setFocusableInTouchMode(false);
        }
        // An area of 0 means none is stored, so areaId keeps its current value.
        if (userDTO.getArea() != 0){
            areaId = userDTO.getArea();
        }
        if (userDTO.getArea_value() != null){
            acet_area.setText(userDTO.getArea_value());
        }
        if (userDTO!=null && userDTO.getLandmark() != null) {
            landmark.setText(userDTO.getLandmark());
            landmark.setFocusableInTouchMode(false);
        }
        // Spinner position is i+1 because index 0 is the placeholder. Example: a stored state_id
        // equal to the id of stateDTO entry 2 selects position 3. The selection fires the state
        // listener, which in turn loads and reselects the stored city.
        if (userDTO!=null && userDTO.getState_id() != null) {
            for (int i = 0; i < stateDTO.getState().size(); i++)
            {
                if(stateDTO.getState().get(i).getId() ==(Integer.parseInt(userDTO.getState_id()))){
                    s_state.setSelection(i+1);
                }
            }
            s_state.setEnabled(false);
        }

        if (userDTO!=null && userDTO.getPincode() != null) {
            pin_code.setText(userDTO.getPincode());
            pin_code.setFocusableInTouchMode(false);
        }

        // Any gender value other than "male", ignoring case, checks the female button.
        if (userDTO!=null && userDTO.getGender() != null) {
            if(userDTO.getGender().equalsIgnoreCase("male")){
                r_male.setChecked(true);
            }else{
                r_femaile.setChecked(true);
            }
        }

        // For a user with branches, or when the session's branch setting is on, tapping the branch
        // layout shows a dialog asking the user to contact support; without either, that layout
        // gets no listener here.
        if(userDTO.getTotal_branch()>0 || session.isBranchOn()){
            cb_branch_institute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Nactus");
                    builder.setMessage("Please contact to NACTUS support email"+" "+"(help@support.example)"+" "+"for this update.");

                    // The OK button only closes the dialog.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });

                   final AlertDialog dialog = builder.create();

                    // Below API 19 the dialog window background is made transparent before it is
                    // shown.
                    if (Build.VERSION.SDK_INT < 19) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    dialog.show();
                }
            });
        }
        boolean main_institute = false;
        if (userDTO.getHas_faculty()==1){
            main_institute = true;
        }
        // A user with is_branch == 1 can edit the address fields and the state again. The date
        // field becomes read-only with a different text colour, and tapping the institute layout
        // shows the support dialog.
        if(userDTO.getIs_branch()==1){
            pin_code.setFocusableInTouchMode(true);
            s_state.setEnabled(true);
            pin_code.setEnabled(true);
            s_state.setFocusableInTouchMode(true);
            landmark.setFocusableInTouchMode(true);
            office_buid_no.setFocusableInTouchMode(true);
            mobile.setFocusableInTouchMode(true);
            email.setFocusableInTouchMode(true);
            dob.setFocusableInTouchMode(false);
            // Removing the click listener stops the date field from opening a picker.
            dob.setOnClickListener(null);
            et_website_url.setFocusableInTouchMode(true);
            dob.setTextColor(getResources().getColor(R.color.branch_text_color));
            instite_L.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Nactus");
                    builder.setMessage("Please contact to NACTUS support email"+" "+"(help@support.example)"+" "+"for this update.");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    final AlertDialog dialog = builder.create();

                    if (Build.VERSION.SDK_INT < 19) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    dialog.show();
                }
            });
        }
    }




    /**
     * Appends the given state's cities to city_list, which the state listener has already reset to
     * its placeholder, and then reselects the stored city if that state contains it.
     */
    public void resetCity(String states){
        if(stateDTO.getState() != null){
            // The state is found with indexOf on a StateDTO built from the name alone, so the
            // match depends on how StateDTO's equals compares instances. The found entry's id is
            // then compared with each city's state_id.
            int pos=stateDTO.getState().indexOf(new StateDTO(states));
            int state_position = stateDTO.getState().get(pos).getId();
            for (int i = 0; i < cityDTO.getCity().size(); i++)
            {
                if(cityDTO.getCity().get(i).getState_id() ==(state_position))
                    city_list.add(cityDTO.getCity().get(i).getName());
            }

        }

        // A new adapter is set each time so the spinner shows the rebuilt list; setting it can
        // itself trigger the city listener.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, city_list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        s_city.setAdapter(dataAdapter);
        // Converts the stored city id into a name, since city_list holds names. Example: a stored
        // city_id of "12" is parsed to 12 and matched against each CityDTO id.
        if(userDTO!=null && userDTO.getCity_id() != null) {
            for (int i = 0; i < cityDTO.getCity().size(); i++)
            {
                if(cityDTO.getCity().get(i).getId() ==(Integer.parseInt(userDTO.getCity_id())))
                    city=cityDTO.getCity().get(i).getName();
            }
        }

        // The stored city is selected only when it belongs to the chosen state. It is then locked,
        // unless the user is a branch.
        if (city_list.contains(city)) {
            s_city.setSelection(city_list.indexOf(city));
            if(userDTO.getIs_branch()==1){
            s_city.setEnabled(true);
            }else{
                s_city.setEnabled(false);
            }
        }
    }

    /**
     * Requests the state, city and document-type lists together under one action; the reply
     * arrives as STATE_CITY_RESPONSE.
     */
    private void callServiceForStaeCityDate() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "tutorprofiledata4");

        new RequestCall(activity, map, "tutorprofiledata4", this, STATE_CITY_RESPONSE);
    }

    /**
     * Opens a system chooser for local files only. The activity is started from the parent
     * fragment, so the result goes to the parent first, and onActivityResult here sees
     * REQUEST_CODE only when it is passed on to this fragment.
     */
    private void showChooser(int req_code) {
        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        target.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // Create the chooser Intent
        Intent intent = Intent.createChooser(target, getString(R.string.chooser_title));
        try {
            // If no app can handle the intent, the exception is caught and nothing is shown.
            getParentFragment().startActivityForResult(intent, req_code);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored while offline, including the date picker and the proof picker.
        if (!CommonUtil.isNetworkConnected(activity))
            return;
        switch (view.getId()) {
            // Checks the fields in a fixed order and stops at the first failure with an alert:
            // date, email presence, email format, office address, state, city, area, landmark,
            // then pincode (1 to 6 characters). Only then come the ID-proof rules and the save.
            case R.id.btn_submit:
                if (dob.getText().toString().length() == 0){
                    if (isIndividualTutor){
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.dob_required));
                    }else {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Date of establishment required.");
                    }
                    return;
                }
                if (email.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.enter_email));
                    return;
                }
                if (email.getText().toString().length() != 0 && !CommonUtil.isValidEmail(email.getText().toString())) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_email));
                    return;
                }
                if (office_buid_no.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.enter_office_build_no));
                    return;
                }
                if (s_state.getSelectedItemPosition() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.enter_state_name));
                    return;
                }
                if (s_city.getSelectedItemPosition() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.enter_city_name));
                    return;
                }
                if (acet_area.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.enter_area));
                    return;
                }
                if (landmark.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.enter_landmark));
                    return;
                }
                if (pin_code.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.enter_pincode_no));
                    return;
                }else if(pin_code.getText().toString().length() > 6){
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name),getResources().getString(R.string.valid_pincode_no));
                    return;
                }

                if(acet_area.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.enter_correct_area));
                    return;
                }
                // Below 50% profile progress, an individual tutor must choose a doc type and a
                // file of at most 5120 KB. Example: a 6 MB file gives 6144 KB and is rejected.
                // Institutes skip these checks.
                if(userDTO.getProfile_progress()<50){
                    if(spr_doc_type.getSelectedItemPosition()==0 && isIndividualTutor){
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Please select id proof type.");
                        return;
                    }
                    else if(idProof==null && isIndividualTutor){
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Please select your id proof.");
                        return;
                    }
                    else if (file_size>5120 && isIndividualTutor){
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Max. file size is 5 mb allowed only.");
                        return;
                    }
                    // Reads the checked gender button's text. If no button is checked,
                    // findViewById finds no RadioButton and an empty string is sent.
                    int selectedId = rg.getCheckedRadioButtonId();
                    selected_r_button = (RadioButton)this.view.findViewById(selectedId);
                    radiovalue=selected_r_button!=null?selected_r_button.getText().toString():"";
                    if(CommonUtil.isNetworkConnected(activity))
                        callServiceForSaveData();
                }
                else{
                    // With progress of 50 or more, the proof checks apply only while no proof is
                    // on file (is_id_proff == 0). Otherwise the form saves straight away.
                    if(userDTO.getIs_id_proff()==0){
                        if(spr_doc_type.getSelectedItemPosition()==0 && isIndividualTutor){
                            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Please select id proof type.");
                            return;
                        }
                        else if(idProof==null && isIndividualTutor){
                            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Please select your id proof.");
                            return;
                        }
                        else if (file_size>5120 && isIndividualTutor){
                            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Max. file size is 5 mb allowed only.");
                            return;
                        }
                        int selectedId = rg.getCheckedRadioButtonId();
                        selected_r_button = (RadioButton)this.view.findViewById(selectedId);
                        radiovalue=selected_r_button!=null?selected_r_button.getText().toString():"";
                        if(CommonUtil.isNetworkConnected(activity))
                            callServiceForSaveData();
                    }else{
                        int selectedId = rg.getCheckedRadioButtonId();
                        selected_r_button = (RadioButton)this.view.findViewById(selectedId);
                        radiovalue=selected_r_button!=null?selected_r_button.getText().toString():"";
                        if(CommonUtil.isNetworkConnected(activity))
                            callServiceForSaveData();
                    }

                }
                break;
            case R.id.et_dob:
                if (flag){
                    showDatePickerDialog1();
                }else{
                    showDatePickerDialog();
                }
                break;

            case R.id.iv_qid_proof:
                CommonUtil.showOkDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.id_proof_list));
                break;
            case R.id.et_id_proof:
                // The chooser opens only when both storage permissions are already granted.
                // Otherwise they are requested with code 22 on the activity, and the user has to
                // tap again after granting them.
                if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    showChooser(REQUEST_CODE);
                }else {
                    ActivityCompat.requestPermissions(activity,new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 22);
                }
                break;
        }
    }

    /**
     * Opens a date picker starting at the current field value, or at the same day 18 years ago
     * when the field is empty. DatePickerFragment1 receives the field and writes the chosen date
     * into it.
     */
    private void showDatePickerDialog1() {
        int year, month, day;

        if (dob.getText().toString().equals("")) {
            Calendar calendar = Calendar.getInstance();
            year = (calendar.get(Calendar.YEAR) - 18);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String startDte = dob.getText().toString();
            // The field text is split on '-' as day-month-year. Example: "05-03-1990" gives day 5,
            // month 2 (the picker's months start at 0) and year 1990.
            String[] elements = startDte.split("-");
            year = Integer.parseInt(elements[2]);
            month = Integer.parseInt(elements[1]) - 1;
            day = Integer.parseInt(elements[0]);
        }
        DatePickerFragment1 datePickerFragment1 = new DatePickerFragment1(false);
        datePickerFragment1.setContext(activity);
        datePickerFragment1.setEdittext(dob);

        datePickerDialog=new DatePickerDialog(activity, datePickerFragment1, year, month, day);
        // Blocking descendant focus stops the picker's fields from taking typed input, so dates
        // are chosen only by scrolling.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
    }

    /**
     * Works like showDatePickerDialog1, but uses DatePickerFragment and tells it whether the user
     * is an individual tutor, so the tutor and institute dates can be handled differently.
     */
    private void showDatePickerDialog() {
        int year, month, day;

        if (dob.getText().toString().equals("")) {
            Calendar calendar = Calendar.getInstance();
            year = (calendar.get(Calendar.YEAR) - 18);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String startDte = dob.getText().toString();
            String[] elements = startDte.split("-");
            year = Integer.parseInt(elements[2]);
            month = Integer.parseInt(elements[1]) - 1;
            day = Integer.parseInt(elements[0]);
        }
        DatePickerFragment datePickerFragment = new DatePickerFragment(false,isIndividualTutor);
        datePickerFragment.setContext(activity);
        datePickerFragment.setEdittext(dob);


        datePickerDialog=new DatePickerDialog(activity, datePickerFragment, year, month, day);
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
    }


    /**
     * Sends the step-1 profile update as a multipart request, attaching the ID-proof file only
     * when one is needed and picked. The reply arrives as SAVE_DATA_RESPONSE.
     */
    private void callServiceForSaveData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "tutorprofile");
        map.put("step","1");
        map.put("user_id", String.valueOf(userDTO.getId()));
        map.put("dob", dob.getText().toString());
        map.put("gender", radiovalue);

        // email goes into the map only when it differs from the stored one, ignoring case, or when
        // none is stored. email_old is always sent, as an empty string when there is no stored
        // email.
        if (userDTO!=null && userDTO.getEmail() != null) {
            if (!userDTO.getEmail().equalsIgnoreCase(email.getText().toString()))
                map.put("email", email.getText().toString());
        }else {
            map.put("email", email.getText().toString());
        }

        if (userDTO!=null && userDTO.getEmail() != null){
            map.put("email_old",userDTO.getEmail());
        }else {
            map.put("email_old", "");
        }
        // A length is never negative, so website_url is always included, even when empty.
        if (et_website_url.getText().toString().length()>=0){
            map.put("website_url",et_website_url.getText().toString());
        }
        map.put("alternate_contact", mobile.getText().toString());
        map.put("off_address", office_buid_no.getText().toString());
        map.put("area", acet_area.getText().toString());
        map.put("pincode", pin_code.getText().toString());
        map.put("landmark", landmark.getText().toString());
        // state_id and city_id come from the spinner listeners, not from the stored user, so they
        // reflect the last resolved selection.
        map.put("state_id", String.valueOf(state_id));
        map.put("city_id", String.valueOf(city_id));
        map.put("role_user_type", session.getRoleUserType());

        ArrayList<File> docFile = new ArrayList<>();
        // The file is attached only while no proof is on file and a doc type is chosen. The
        // doc-type id uses position-1 because of the placeholder, so position 2 sends the id of
        // document_type entry 1.
        if (idProof != null && userDTO.getIs_id_proff()==0 && spr_doc_type.getSelectedItemPosition() > 0) {
            docFile.add(new File(idProof));
            map.put("document_type", String.valueOf(docTypeDTO.getDocument_type().get(spr_doc_type.getSelectedItemPosition()-1).getId()));
        }
        if(CommonUtil.isNetworkConnected(activity)) {
            // The file part name is set through a static setter right before the request, so it
            // has to be set again for every upload.
            CustomRequest.setFILE_PART_NAME("id_proff");
            new RequestCall(activity,map,null, this, SAVE_DATA_RESPONSE,docFile);
        }
    }

    @Override
    public void onTaskComplete(String response, int task) {
        // Routes each server reply by the request code given when the request started.
        switch (task) {
            case STATE_CITY_RESPONSE:
                System.out.println("STATE_CITY_RESPONSE:-" + response);
                try {
                    // getJSONArray throws when any of the three keys is missing, and the catch
                    // only prints the error, so the spinners stay unfilled.
                    JSONObject jObject = new JSONObject(response);
                    JSONArray jArray1 = jObject.getJSONArray("state");
                    JSONArray jArray2 = jObject.getJSONArray("city");
                    JSONArray jArray3 = jObject.getJSONArray("document_type");
                    Type type1 = new TypeToken<ArrayList<StateDTO>>() {
                    }.getType();
                    Type type2 = new TypeToken<ArrayList<CityDTO>>() {
                    }.getType();
                    Type type3 = new TypeToken<ArrayList<DocTypeDTO>>() {
                    }.getType();
                    stateDTO.setState((ArrayList<StateDTO>) CommonUtil.getGson().fromJson(jArray1.toString(), type1));
                    cityDTO.setCity((ArrayList<CityDTO>) CommonUtil.getGson().fromJson(jArray2.toString(), type2));
                    docTypeDTO.setDocument_type((ArrayList<DocTypeDTO>) CommonUtil.getGson().fromJson(jArray3.toString(), type3));
                    // Spinners and stored values are filled only when at least one state arrives.
                    // The city adapter is set before setValueinfield because resetCity appends to
                    // city_list.
                    if(jArray1.length()>0) {
                        statelist = new ArrayList<String>();
                        statelist.add("Select State");
                        for (int i = 0; i < stateDTO.getState().size(); i++) {
                            statelist.add(stateDTO.getState().get(i).getName());
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, statelist);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                        s_state.setAdapter(dataAdapter);

                        city_list = new ArrayList<String>();
                        city_list.add("Select City");
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, city_list);
                        dataAdapter1.setDropDownViewResource(R.layout.spinner_item);
                        s_city.setAdapter(dataAdapter1);
                        setValueinfield();
                    }
                    // The doc-type spinner gets a placeholder at index 0, which
                    // callServiceForSaveData relies on when it subtracts 1.
                    if(jArray3.length()>0){
                        proofs = new ArrayList<String>();
                        proofs.add("Select id proof type");
                        for (int i = 0; i < docTypeDTO.getDocument_type().size(); i++) {
                            proofs.add(docTypeDTO.getDocument_type().get(i).getName());
                        }
                        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, proofs);
                        dataAdapter3.setDropDownViewResource(R.layout.spinner_item);
                        spr_doc_type.setAdapter(dataAdapter3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SAVE_DATA_RESPONSE:
                if (response != null && response.toString().length() != 0) {
                    System.out.println("SAVE_DATA_RESPONSE:-"+response);
                    try {
                        ResultDTO resultDTO = CommonUtil.getGson().fromJson(response, ResultDTO.class);
                        // On success the reply's "data" object replaces the session user, and the
                        // parent fragment, which must implement ProfileInterface, moves to tab 1
                        // and refreshes progress. On failure the server message is shown.
                        if (resultDTO.isStatus()){
                            JSONObject jObject = new JSONObject(response);
                            session.saveUserInfo(jObject.getJSONObject("data").toString());
                            ((ProfileInterface)getParentFragment()).changeTab(1);
                            ((ProfileInterface)getParentFragment()).setProgress();
                        }else {
                            CommonUtil.errorAleart(activity,getResources().getString(R.string.app_name),resultDTO.getMessage());
                        }
                    } catch (JSONException e) {
                        // A reply that parses as a ResultDTO but has no "data" object lands here
                        // and shows a network error.
                        CommonUtil.errorAleart(activity,getResources().getString(R.string.app_name),"Network Error. Please try again.");
                    }

                } else {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
                }
                break;
            // Handles code 3 like a successful save but without checking any status flag.
            case 3:
                if (response != null && response.toString().length() != 0) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        session.saveUserInfo(jObject.getJSONObject("data").toString());
                        ((ProfileInterface)getParentFragment()).changeTab(1);
                        ((ProfileInterface)getParentFragment()).setProgress();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
                }
                break;
            case GET_AREA_RESPONSE:
                if (response != null && response.toString().length() != 0) {
                    try {
                        Type type = new TypeToken<ArrayList<AreaDTO>>() {}.getType();
                        JSONObject jObject = new JSONObject(response);
                        // Suggestions are replaced only when status is true. The field is then
                        // reset to the stored area value and locked when one exists, unless the
                        // user is a branch.
                        if (jObject.getBoolean("status")){
                            areas = (ArrayList<AreaDTO>) CommonUtil.getGson().fromJson(jObject.getJSONArray("area").toString(),type);
                            acet_area.setAdapter(new AreaAdapter(activity,R.layout.auto_list_item,areas));
                            acet_area.setText(userDTO.getArea_value());
                            if (userDTO.getArea_value() !=null && userDTO.getArea_value().length()!=0){
                                if (userDTO.getIs_branch()==1){
                                    acet_area.setEnabled(true);
                                }else {
                                    acet_area.setEnabled(false);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
                }
                break;
            case EMAIL_VERIFY_RESPONSE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a successful resend shows the server message; a false status gives the
                    // user no feedback.
                    if (jsonObject.getBoolean("status")){
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                // The document selected by the user won't be returned in the intent.
                // Instead, a URI to that document will be contained in the return intent
                // provided to this method as a parameter.
                    if (data != null) {
                    Uri uri = data.getData();

                    Log.i("UPLOAD_TAG", "Uri = "+ uri.toString());
                    try {
                    // Get the file path from the URI
                    idProof = MyFileUtils.getPath(getActivity(),uri);
                    // Size in whole kilobytes by integer division. Example: 3,500,000 bytes gives
                    // 3417 KB, which passes the 5120 KB limit.
                    file_size = Integer.parseInt(String.valueOf(new File(idProof).length()/1024));

                    boolean isGoodFileType = getMimeType(idProof);
                    if(!isGoodFileType){
                        CommonUtil.errorAleart(activity,"","Only images and pdf allowed for selection.");
                        idProof = null;
                        et_id_proof.setText("");
                    }else {
                        // Shows only the file name, the part after the last '/'.
                        et_id_proof.setText(idProof.substring(idProof.lastIndexOf("/")+1,idProof.length()));
                    }

                    } catch (Exception e) {
                    // Any failure here, such as an unresolvable path, is logged and no alert is
                    // shown.
                    Log.e("FileSelectorTestActivity", "File select error", e);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true when the file's extension maps to a MIME type containing "image" or "pdf".
     * Example: "photo.jpg" maps to image/jpeg and passes, "notes.txt" maps to text/plain and
     * fails. A path with no '.' uses the whole path as the extension, which usually has no
     * mapping.
     */
    public boolean getMimeType(String path) {
        String extension = path.substring(path.lastIndexOf(".")+1, path.length());
        String type = null;
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        if (type != null && (type.contains("image") || type.contains("pdf"))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onUuidChange() {
        // Parses the session user again into a local variable; the userDTO field keeps its older
        // copy. The link is only ever hidden here, never shown again.
        UserDTO userDTO = new Gson().fromJson(session.getUserIngo(),UserDTO.class);
        if (userDTO.getUuid()!=null && (userDTO.getUuid().charAt(0)+"").matches("^[a-zA-Z]" )) {
            tvChangeUserName.setVisibility(View.GONE);
        }
    }
}
