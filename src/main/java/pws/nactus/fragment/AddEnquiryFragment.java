/*
 * A form that creates a new enquiry or edits an existing one. onCreateView fills the fixed
 * spinners (gender, priority, status) and starts two server requests: one for the state and city
 * lists, one for class categories. If the arguments carry an "enquiryData" item, it also fills the
 * text fields from that item. Responses come back through onTaskComplete, keyed by request code,
 * and fill the server-backed spinners; in edit mode they reselect the saved values. Picking a
 * state rebuilds the city list through resetCity. Picking a city resolves state_id and city_id by
 * name. The save menu item checks the required fields, then addEnquiryApi sends an add or edit
 * request; on success a toast is shown and the back stack is popped.
 */
package pws.nactus.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

import mabbas007.tagsedittext.TagsEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Home;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.SpinnerAdapter;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.dto.CityDTO;
import pws.nactus.dto.ClassCatDTO;
import pws.nactus.dto.EnquiryListItem;
import pws.nactus.dto.StateDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.AdapterListner;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment2;
import pws.nactus.util.SessionManager;

/**
 * Passed as the listener for its own RequestCall objects, which route to onTaskComplete. Also
 * passed as the DateOnClick target of the date picker. The tag, adapter, click and date callbacks
 * below have empty bodies.
 */
public class AddEnquiryFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, TagsEditText.TagsEditListener, AdapterListner<String>, DateOnClick<String> {
    private EditText et_first_name, et_last_name, et_st_mobile, et_date_of_birth,
            et_status_reason, et_remarks, et_address, et_last_class_attended, et_pincode,
            et_landmark, et_last_class_institute, et_last_institute_address;
    private Spinner sp_class_course_instersted_in, sp_gender, sp_state, sp_city, sp_priority, sp_enqiury_status;
    private Button btn_save;
    private View view;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    /**
     * Backing list for the class/course spinner, rebuilt on each code-20 response. Index 0 is
     * always a placeholder with id "-1", which validation rejects.
     */
    ArrayList<TeacherProfile> arrListClassCat = new ArrayList<>();
    private ClassCatDTO classCatDTO;
    private DatePickerDialog datePickerDialog;
    /**
     * A value of -1 means nothing was resolved, and addEnquiryApi then leaves out state_id or
     * city_id. The city listener sets both ids, and the code-30 response sets state_id in edit
     * mode.
     */
    private int state_id = -1, city_id = -1;
    /**
     * Holders for the full state and city lists from the code-30 response; the name and id lookups
     * scan these.
     */
    StateDTO stateDTO;
    CityDTO cityDTO;
    /**
     * Both lists start with a placeholder at index 0, so spinner position i+1 maps to stateDTO
     * index i. Both are created only when a code-30 response contains at least one state.
     */
    private ArrayList<String> statelist;
    private ArrayList<String> city_list;
    /**
     * Name of the saved city in edit mode; resetCity uses it to reselect that city once the city
     * list is built.
     */
    private String city;
    String cityName, stateName;
    private FragmentActivity activity;
    int pos, pos_city;
    /**
     * Set only when arguments exist; the later edit-mode branches test getArguments() before
     * reading it.
     */
    private EnquiryListItem enquiryListItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateDTO = new StateDTO();
        cityDTO = new CityDTO();
        // Cached activity, used for the state/city request, the adapters built from its response,
        // and the toolbar calls.
        activity = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so the save action in the options menu reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        // The logged-in user is read from the session JSON; its id is sent as tutor_id.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_add_enquiry, null, false);
        et_first_name = (EditText) view.findViewById(R.id.et_first_name);
        et_last_name = (EditText) view.findViewById(R.id.et_last_name);
        et_st_mobile = (EditText) view.findViewById(R.id.et_st_mobile);
        et_date_of_birth = (EditText) view.findViewById(R.id.et_date_of_birth);
        et_address = (EditText) view.findViewById(R.id.et_address);
        et_pincode = (EditText) view.findViewById(R.id.et_pincode);
        et_landmark = (EditText) view.findViewById(R.id.et_landmark);

        et_remarks = (EditText) view.findViewById(R.id.et_remarks);
        et_last_class_attended = (EditText) view.findViewById(R.id.et_last_class_attended);
        et_last_class_institute = (EditText) view.findViewById(R.id.et_last_class_institute);
        et_last_institute_address = (EditText) view.findViewById(R.id.et_last_institute_address);
        et_status_reason = (EditText) view.findViewById(R.id.et_status_reason);

        //spinner state
        sp_state = (Spinner) view.findViewById(R.id.sp_state);
        //spinner city
        sp_city = (Spinner) view.findViewById(R.id.sp_city);

        sp_priority = (Spinner) view.findViewById(R.id.sp_priority);
        sp_gender = (Spinner) view.findViewById(R.id.sp_gender);
        sp_priority = (Spinner) view.findViewById(R.id.sp_priority);
        sp_enqiury_status = (Spinner) view.findViewById(R.id.sp_enqiury_status);

        sp_class_course_instersted_in = (Spinner) view.findViewById(R.id.sp_class_course_instersted_in);
        // Gender placeholder has id "-1". The request sends the lowercased name of the selected
        // entry, not its id.
        ArrayList<TeacherProfile> arr_Grnder = new ArrayList<>();
        TeacherProfile teacherProfile = new TeacherProfile();
        teacherProfile.setId("-1");
        teacherProfile.setName("Select Gender");
        arr_Grnder.add(teacherProfile);
        TeacherProfile p = new TeacherProfile();
        p.setId("0");
        p.setName("Male");
        arr_Grnder.add(p);
        TeacherProfile profile = new TeacherProfile();
        profile.setId("1");
        profile.setName("Female");
        arr_Grnder.add(profile);
        SpinnerAdapter genderAdapter = new SpinnerAdapter(getActivity(), arr_Grnder);
        sp_gender.setAdapter(genderAdapter);

        // Priority ids 1 to 3 equal their spinner positions, so edit mode can select a position
        // straight from the parsed rating: "2" selects position 2, "Hot".
        ArrayList<TeacherProfile> arrPriority = new ArrayList<>();
        TeacherProfile profile11 = new TeacherProfile();
        profile11.setId("-1");
        profile11.setName("Select Priority");
        arrPriority.add(profile11);
        TeacherProfile p1 = new TeacherProfile();
        p1.setId("1");
        p1.setName("Cold");
        arrPriority.add(p1);
        TeacherProfile p2 = new TeacherProfile();
        p2.setId("2");
        p2.setName("Hot");
        arrPriority.add(p2);
        TeacherProfile p3 = new TeacherProfile();
        p3.setId("3");
        p3.setName("Warm");
        arrPriority.add(p3);
        SpinnerAdapter priorityAdapter = new SpinnerAdapter(getActivity(), arrPriority);
        sp_priority.setAdapter(priorityAdapter);


        // Status ids -1 to 2 sit at positions 0 to 3, so position = id + 1. Edit mode relies on
        // this: status "1" selects position 2, "In-Progress".
        ArrayList<TeacherProfile> arrenquiryStatus = new ArrayList<>();
        TeacherProfile sel_status = new TeacherProfile();
        sel_status.setId("-1");
        sel_status.setName("Enquiry Status");
        arrenquiryStatus.add(sel_status);

        TeacherProfile s1 = new TeacherProfile();
        s1.setId("0");
        s1.setName("Open");
        arrenquiryStatus.add(s1);
        TeacherProfile s2 = new TeacherProfile();
        s2.setId("1");
        s2.setName("In-Progress");
        arrenquiryStatus.add(s2);
        TeacherProfile s3 = new TeacherProfile();
        s3.setId("2");
        s3.setName("Closed");
        arrenquiryStatus.add(s3);

        SpinnerAdapter enquiryStatusAdapter = new SpinnerAdapter(getActivity(), arrenquiryStatus);
        sp_enqiury_status.setAdapter(enquiryStatusAdapter);
        // Any state change clears city_id and resets the city list to its placeholder. A real
        // state then gets its cities appended by resetCity, matched by the state's displayed name.
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                city_id = -1;
                if(position==0){
                    city_list.clear();
                    city_list.add("Select City");
                    sp_state.setSelection(0);

                }else {
                    stateName = sp_state.getItemAtPosition(pos).toString();

                    city_list.clear();
                    city_list.add("Select City");
                    sp_city.setSelection(0);
                    resetCity(stateName);
                }

            }

            @Override
            public void onNothingSelected(AdapterView < ? > parent){

            }



        });
        // Resolves both ids by comparing names against the loaded lists. The loops don't break, so
        // if a name appears twice the last match wins. The placeholder "Select City" matches no
        // city by its own name, so city_id stays -1.
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pos_city = position;
                cityName=sp_city.getItemAtPosition(pos_city).toString();
                city_id = -1;
                // The lookups run only after the code-30 response has filled the state list.
                if ((stateDTO!=null)&&(stateDTO.getState()!=null)&&(stateDTO.getState().size()>0)){
                    for (int j = 0; j < stateDTO.getState().size(); j++) {
                        if (stateDTO.getState().get(j).getName().equals(stateName)) {
                            state_id = stateDTO.getState().get(j).getId();
                        }
                    }
                    for (int n = 0; n < cityDTO.getCity().size(); n++) {

                        if(cityDTO.getCity().get(n).getName().equals(cityName)){
                            city_id=cityDTO.getCity().get(n).getId();
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping the date field opens the picker, which is seeded from the field's current text.
        et_date_of_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        // Both requests are started here and may complete in either order. Each response branch
        // does its own edit-mode reselection, so neither depends on the other.
        callServiceForStaeCityDate();


        getClassCat();


        // Edit mode. Only the text fields and the fixed spinners can be set now; class, state and
        // city are reselected after their lists arrive.
        if (getArguments() != null) {
            enquiryListItem = (EnquiryListItem) getArguments().getSerializable("enquiryData");
            et_first_name.setText(enquiryListItem.getFirst_name());
            et_last_name.setText(enquiryListItem.getLast_name());
            et_st_mobile.setText(enquiryListItem.getMobile());
            et_date_of_birth.setText(enquiryListItem.getDate_of_birth());
            et_address.setText(enquiryListItem.getAddress());
            et_pincode.setText(enquiryListItem.getPincode());
            et_landmark.setText(enquiryListItem.getLand_mark());
            et_remarks.setText(enquiryListItem.getRemarks());
            et_last_class_attended.setText(enquiryListItem.getLast_class_attended());
            et_last_class_institute.setText(enquiryListItem.getLast_class_attended_institute());
            et_last_institute_address.setText(enquiryListItem.getLast_institute_address());
            et_status_reason.setText(enquiryListItem.getStatus_reason());

            // A non-null gender other than "male" (case-insensitive) selects Female; a null gender
            // leaves the placeholder.
            if(enquiryListItem.getGender()!=null) {
                if (enquiryListItem.getGender().equalsIgnoreCase("male")) {
                    sp_gender.setSelection(1);
                } else {
                    sp_gender.setSelection(2);
                }
            }

            sp_enqiury_status.setSelection(Integer.parseInt(enquiryListItem.getInquiry_status())+1);

            if(enquiryListItem.getRating()!=null) {
                sp_priority.setSelection(Integer.parseInt(enquiryListItem.getRating()));
            }
        }




        return view;
    }


    @Override
    public void onClick(View view) {


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_enquiry, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {
            Object clsCat = sp_class_course_instersted_in.getSelectedItem();
            String cls_catId = clsCat == null ? "-1" : ((TeacherProfile) clsCat).getId();
            String enquiry_status = ((TeacherProfile) sp_enqiury_status.getSelectedItem()).getId();
            // Checks run in order and only the first failure shows a toast. cls_catId is "-1" both
            // when the placeholder is chosen and when the spinner has no item yet, for example
            // before the code-20 response sets its adapter.
            if (et_first_name.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), "Please enter first name!", Toast.LENGTH_SHORT).show();
            } else if (et_last_name.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), "Please enter last name!", Toast.LENGTH_SHORT).show();
            } else if (et_st_mobile.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), "Please enter mobile!", Toast.LENGTH_SHORT).show();
            } else if (et_remarks.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), "Please enter remarks!", Toast.LENGTH_SHORT).show();
            } else if (cls_catId.equalsIgnoreCase("-1")) {
                Toast.makeText(getActivity(), "Please select class/course interested in!", Toast.LENGTH_SHORT).show();
            } else if (enquiry_status.equalsIgnoreCase("-1")) {
                Toast.makeText(getActivity(), "Please select enquiry status!", Toast.LENGTH_SHORT).show();
            } else {
                addEnquiryApi();
            }
            // The save item is consumed even when validation fails.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rereads every spinner at send time. When there is no network, no request is made and nothing
     * is shown.
     */
    private void addEnquiryApi() {
        String cls_catId = ((TeacherProfile) sp_class_course_instersted_in.getSelectedItem()).getId();
        String enquiry_status = ((TeacherProfile) sp_enqiury_status.getSelectedItem()).getId();
        TeacherProfile profile = (TeacherProfile) sp_gender.getSelectedItem();
        String genderName = profile.getName();
        String priority = ((TeacherProfile) sp_priority.getSelectedItem()).getId();
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap< String,String> params = new HashMap<>();


            // The presence of arguments picks the edit action, which also needs the enquiry's id;
            // otherwise the add action is used.
            if(getArguments()!=null){
                params.put("action", "edit_userinquiry");
                params.put("user_inquiry_id", enquiryListItem.getId());
            }else{
                params.put("action", "adduserinquiry");
            }
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            params.put("first_name", et_first_name.getText().toString());
            params.put("last_name", et_last_name.getText().toString());
            params.put("inquiry_user_mobile", et_st_mobile.getText().toString());
            params.put("remarks", et_remarks.getText().toString());
            params.put("class_category_id", cls_catId);


            // Gender is sent only when a real entry is chosen, for example "Female" becomes
            // "female".
            if(!profile.getId().equalsIgnoreCase("-1")){
                params.put("gender",genderName.toLowerCase());
            }
            params.put("dob", et_date_of_birth.getText().toString());
            params.put("address", et_address.getText().toString());
            params.put("pincode", et_pincode.getText().toString());
            // state_id and city_id are sent only when they were resolved to something other than
            // -1.
            if (state_id != -1) {
                params.put("state_id", String.valueOf(state_id));
            }
            if (city_id != -1) {
                params.put("city_id", String.valueOf(city_id));
            }
            params.put("land_mark", et_landmark.getText().toString());
            params.put("rating", priority);
            params.put("last_class_attended", et_last_class_attended.getText().toString());
            params.put("last_class_attended_institute", et_last_class_institute.getText().toString());
            params.put("last_institute_address", et_last_institute_address.getText().toString());
            params.put("inquiry_status", enquiry_status);
            params.put("status_reason", et_status_reason.getText().toString());


            // Request code 10 is handled by the first branch of onTaskComplete.
            new RequestCall(getActivity(), params, null, this, 10, true);
        }
    }

    /**
     * Request code 30, the state/city data. Unlike the other two requests, it is not preceded by a
     * network check.
     */
    private void callServiceForStaeCityDate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "tutorprofiledata4");
        new RequestCall(activity, params, "tutorprofiledata4", this, 30);
    }

    /**
     * Request code 20, the class category list.
     */
    public void getClassCat() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "class_category_list");

            new RequestCall(getActivity(), params, null, this, 20, false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is set only for the two known host types; onStop calls refreshToolbar
        // on the same hosts.
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).setToolbarTile("Enquiry");
        } else if(activity instanceof Home) {
            ((Home) activity).setToolbarTile("Enquiry");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).refreshToolbar();
        } else if(activity instanceof Home) {
            ((Home) activity).refreshToolbar();
        }
    }

    @Override
    public void onTaskComplete(String data, int requestCode) {
        // Save result. When status is true, the server message is shown and the form is popped,
        // returning to the previous screen. When status is false, nothing is shown. The null check
        // skips the response if the fragment is no longer attached.
        if (requestCode == 10) {
            if (getActivity() != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                        getActivity().getSupportFragmentManager().popBackStackImmediate();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 20) {

            if (getActivity() != null) {
                // Empty or null data is ignored. The placeholder goes first so the "-1" check in
                // onOptionsItemSelected works.
                if (data != null && data.length() != 0) {

                    classCatDTO = new Gson().fromJson(data, ClassCatDTO.class);
                    if (classCatDTO.isStatus()) {
                        arrListClassCat.clear();
                        TeacherProfile profile = new TeacherProfile();
                        profile.setId("-1");
                        profile.setName("Class/course interested in");
                        arrListClassCat.add(profile);
                        arrListClassCat.addAll(classCatDTO.getClsCatLists());
                        SpinnerAdapter classCatAdapter = new SpinnerAdapter(getActivity(), arrListClassCat);
                        sp_class_course_instersted_in.setAdapter(classCatAdapter);

                        // In edit mode, selects the first entry whose id matches the saved
                        // class_category_id, ignoring case. With no match the spinner stays on the
                        // placeholder.
                        if(getArguments()!=null) {
                            for (int i = 0; i < arrListClassCat.size(); i++) {
                                if (enquiryListItem.getClass_category_id().equalsIgnoreCase(arrListClassCat.get(i).getId())) {
                                    sp_class_course_instersted_in.setSelection(i);
                                    break;
                                }
                            }
                        }

                    }

                }
            }
        } else if (requestCode == 30) {
            System.out.println("STATE_CITY_RESPONSE:-" + data);
            try {


                JSONObject mainObj = new JSONObject(data);
                // getJSONArray throws JSONException if either key is missing; the catch below then
                // leaves both spinners unchanged.
                JSONArray stateArray = mainObj.getJSONArray("state");
                JSONArray cityArray = mainObj.getJSONArray("city");

                Type type = new TypeToken<ArrayList<StateDTO>>() {
                }.getType();
                Type type1 = new TypeToken<ArrayList<CityDTO>>() {
                }.getType();
                // The parsed lists replace whatever the holders held before.
                stateDTO.setState((ArrayList<StateDTO>) CommonUtil.getGson().fromJson(stateArray.toString(), type));
                cityDTO.setCity((ArrayList<CityDTO>) CommonUtil.getGson().fromJson(cityArray.toString(), type1));


                // With an empty state array, the spinners and backing lists are left as they were.
                if (stateArray.length() > 0) {
                    statelist = new ArrayList<String>();
                    statelist.add("Select State");


                    for (int i = 0; i < stateDTO.getState().size(); i++) {
                        statelist.add(stateDTO.getState().get(i).getName());

                    }
                    final int layoutToInflate = R.layout.spinner_item_selected;
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, layoutToInflate, statelist);
                    adapter.setDropDownViewResource(R.layout.spinner_item);
                    sp_state.setAdapter(adapter);

                    city_list = new ArrayList<String>();
                    city_list.add("Select City");
                    final int l = R.layout.spinner_item_selected;
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<>(activity, l, city_list);
                    adapter2.setDropDownViewResource(R.layout.spinner_item);
                    sp_city.setAdapter(adapter2);


                }
                // Converts the saved state id to a spinner position, using i + 1 because of the
                // placeholder. That selection fires the state listener, which calls resetCity and
                // so reselects the saved city.
                if(getArguments()!=null) {
                    if (enquiryListItem.getState_id() != null) {
                        state_id = Integer.parseInt(enquiryListItem.getState_id());
                        for (int i = 0; i < stateDTO.getState().size(); i++) {

                            if (state_id == stateDTO.getState().get(i).getId()) {

                                sp_state.setSelection(i + 1);
                                break;
                            }


                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the chosen state with indexOf on a StateDTO built from the name, so the match depends
     * on how StateDTO defines equality. It then appends every city whose state_id equals that
     * state's id, after the placeholder the caller already added.
     */
    public void resetCity(String stateName) {
        if (null != stateDTO.getState()) {
            int n = stateDTO.getState().indexOf(new StateDTO(stateName));
            int state_id = stateDTO.getState().get(n).getId();
            for (int i = 0; i < cityDTO.getCity().size(); i++) {

                //check state with city
                if (cityDTO.getCity().get(i).getState_id() == state_id) {
                    city_list.add(cityDTO.getCity().get(i).getName());
                }
            }

        }
        // A new adapter is set every time, so the spinner shows the rebuilt city_list.
        ArrayAdapter<String> cityDataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item_selected, city_list);
        cityDataAdapter.setDropDownViewResource(R.layout.spinner_item);
        sp_city.setAdapter(cityDataAdapter);
        // In edit mode, finds the saved city's name from its id; the loop keeps the last match.
        if (getArguments() != null && enquiryListItem.getCity_id() != null) {

            for (int k = 0; k < cityDTO.getCity().size(); k++) {

                if (cityDTO.getCity().get(k).getId() == Integer.parseInt(enquiryListItem.getCity_id())) {
                    city = cityDTO.getCity().get(k).getName();

                }

            }
        }
        // The saved city is selected only if it belongs to the chosen state's cities; otherwise
        // the spinner stays on "Select City". Outside edit mode city stays null, so nothing is
        // selected.
        if (city_list.contains(city)) {
            int pos = city_list.indexOf(city);
            sp_city.setSelection(pos);

        }
    }
    @Override
    public void setValue(String value) {

    }

    @Override
    public void setsubject(String msg) {

    }

    @Override
    public void onTagsChanged(Collection<String> tags) {

    }

    @Override
    public void onEditingFinished() {

    }

    @Override
    public void DateOnClicked(String date) {

    }
    /**
     * An empty field seeds the picker with today's date. Otherwise the text is split on "-" as
     * day-month-year, and one is taken from the month because the picker counts months from zero:
     * "05-08-2010" gives year 2010, month 7, day 5.
     */
    private void showDatePickerDialog() {
        int year;
        int month;
        int day;
        if (et_date_of_birth.getText().toString().equals("")) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            String dataOfBirth = et_date_of_birth.getText().toString();
            String compoents[] = dataOfBirth.split("-");
            year = Integer.parseInt(compoents[2]);
            month = Integer.parseInt(compoents[1]) - 1;
            day = Integer.parseInt(compoents[0]);
        }

        // The picker callback object gets the date field and this fragment as its DateOnClick
        // target.
        DatePickerFragment2 date = new DatePickerFragment2(false, this);
        date.setContext(getActivity());
        date.setEdittext(et_date_of_birth);
        datePickerDialog = new DatePickerDialog(getActivity(), date, year, month, day);
        // Stops the picker's inner fields from taking focus.
        datePickerDialog.getDatePicker().setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The latest date that can be picked is the current time minus a fixed millisecond offset.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 94670856000L);
        datePickerDialog.show();

    }
}
