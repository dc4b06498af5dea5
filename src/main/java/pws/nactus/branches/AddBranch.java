/*
 * Lets a logged-in institute register a new branch through a form. On creation it loads the stored
 * user from the session and, when online, asks the server for states, cities and id-proof types in
 * a single call; onTaskComplete fills the three spinners from that reply. Picking a state rebuilds
 * the city list from the cached cities. Picking a city resolves the state and city ids by name and
 * asks for area suggestions for the autocomplete field. Submit runs the field checks in a fixed
 * order and posts the form, as a multipart upload when a proof file was picked; a successful reply
 * flags the session as having a branch and closes the screen.
 */
package pws.nactus.branches;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.CustomRequest;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.AreaAdapter;
import pws.nactus.dto.AreaDTO;
import pws.nactus.dto.CityDTO;
import pws.nactus.dto.DocTypeDTO;
import pws.nactus.dto.StateDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fileChooser.utils.FileUtils;
import pws.nactus.interfaces.ProfileInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.MyFileUtils;
import pws.nactus.util.SessionManager;

/**
 * Acts both as the click listener for its views and as the completion listener for every
 * RequestCall it starts; the request code passed with each call comes back in onTaskComplete and
 * decides how the reply is parsed.
 */
public class AddBranch extends AppCompatActivity implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    SessionManager sessionManager;
    private EditText email, branch, office_buid_no, pin_code, landmark, mobile;
    private Spinner s_state, s_city, spr_doc_type;
    private Button submit;
    private ArrayList<String> statelist,city_list,proofs;
    private ImageView id_proof;
    /**
     * state_id and city_id are resolved in the city listener and sent on submit; pos and pos_city
     * hold the last selected spinner positions.
     */
    int state_id,city_id,pos,pos_city;
    String stateName,cityName,city;
    TextView et_id_proof;
    /**
     * Request codes sent with each RequestCall and echoed back to onTaskComplete; 1, 2 and 4 must
     * stay distinct so replies are not parsed as the wrong kind.
     */
    final int STATE_CITY_RESPONSE=1;
    final int GET_AREA_RESPONSE=4;
    private final int ADD_BRANCH_RESPONSE=2;
    /**
     * Full path of the picked proof file, or null when nothing was picked or the pick was
     * rejected; a non-null value switches submit to a multipart request.
     */
    private String idProof;
    /**
     * Code for the file chooser started in showChooser and matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 63841;
    private UserDTO userDTO;
    /**
     * Results arriving with this code are accepted and ignored.
     */
    private static final int REQUEST_CODE1 = 63412;
    private GoogleApiClient client;
    private AutoCompleteTextView acet_area;
    private Tracker mTracker;
    /**
     * Id of the tapped area suggestion; the form itself sends the typed area text.
     */
    int areaId;
    /**
     * Suggestions from the latest area reply; stays null until the first reply arrives.
     */
    ArrayList<AreaDTO> areas;
    /**
     * The city, state and document-type holders are created empty in init, so the listeners can
     * query them before the server reply fills them.
     */
    CityDTO cityDTO;
    StateDTO stateDTO;
    DocTypeDTO docTypeDTO;
    /**
     * Size of the picked file in whole KB, compared with 5*1024 on submit; for example 6,000,000
     * bytes gives 5859 KB, which is over 5120 and is refused.
     */
    int file_size;

    /**
     * Sets up the action bar with the logo and an up arrow, takes the analytics tracker from the
     * application, builds a client with the App Indexing API, then wires the form in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_branch);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.drawable.top_logo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        /*google analytics*/
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        init();
    }

    /**
     * Binds the views, attaches listeners, loads the session user and starts the state and city
     * request. The spinner listeners only act once adapters are set in onTaskComplete.
     */
    private void init(){
        stateDTO = new StateDTO();
        cityDTO = new CityDTO();
        docTypeDTO = new DocTypeDTO();
        email=(EditText)findViewById(R.id.et_email);
        branch=(EditText)findViewById(R.id.et_branch_name);
        acet_area = (AutoCompleteTextView)findViewById(R.id.ac_et_area);
        mobile=(EditText)findViewById(R.id.et_alternate);
        office_buid_no=(EditText)findViewById(R.id.et_office_no);
        pin_code=(EditText)findViewById(R.id.et_pincode);
        landmark=(EditText)findViewById(R.id.et_nrst_landmark);
        submit=(Button)findViewById(R.id.btn_submit);
        s_state=(Spinner)findViewById(R.id.spr_state);
        s_city=(Spinner)findViewById(R.id.spr_city);
        spr_doc_type=(Spinner)findViewById(R.id.spr_doc_type);
        et_id_proof=(TextView)findViewById(R.id.et_id_proof);
        id_proof=(ImageView)findViewById(R.id.iv_qid_proof);
        submit.setOnClickListener(this);
        et_id_proof.setOnClickListener(this);
        id_proof.setOnClickListener(this);
        sessionManager=new SessionManager(this);
        // The user is stored as JSON in the session; its id becomes the parent institute on
        // submit, and its proof flag decides whether a file is uploaded.
        userDTO= CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        // When offline the request is skipped and the spinners get no adapter.
        if (CommonUtil.isNetworkConnected(this)) {
            callServiceForStaeCityDate();
        }
        // Position 0 is the "Select State" placeholder, so it only resets the city list to its own
        // placeholder; any other position also refills the list with that state's cities through
        // resetCity.
        s_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                pos = i;
                if (i == 0) {
                    city_list.clear();
                    city_list.add("Select City");
                    s_city.setSelection(0);
                } else {
                    stateName = s_state.getItemAtPosition(i).toString();
                    city_list.clear();
                    city_list.add("Select City");
                    s_city.setSelection(0);
                    resetCity(stateName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Keeps the id of the tapped suggestion and its name in the view tag, so both are
        // available apart from whatever text the user types.
        acet_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                areaId = ((AreaDTO) (adapterView.getItemAtPosition(i))).getId();
                acet_area.setTag(((AreaDTO) (adapterView.getItemAtPosition(i))).getName());
            }
        });
        // Looks up both ids by matching display names against the full lists. When names repeat,
        // the last match wins. When nothing matches, as with the "Select City" placeholder, the
        // ids keep their previous values. Areas are requested on every selection.
        s_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                pos_city = i;
                cityName = s_city.getItemAtPosition(i).toString();
                // Skips the lookup until the state list has arrived.
                if(stateDTO!=null && stateDTO.getState()!=null && stateDTO.getState().size()>0){
                    for(int j = 0;j<stateDTO.getState().size();j++){
                        if(stateDTO.getState().get(j).getName().equals(stateName)){
                            state_id = stateDTO.getState().get(j).getId();
                        }
                    }
                    for(int j = 0;j<cityDTO.getCity().size();j++){
                        if(cityDTO.getCity().get(j).getName().equals(cityName)){
                            city_id = cityDTO.getCity().get(j).getId();
                        }
                    }
                }
                getAreaSuggestion(city_id, state_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Reports a screen view each time the screen comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("AddBranch");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * The up arrow in the action bar just closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps a GET_CONTENT intent in a chooser; if no app can handle it, the exception is swallowed
     * and nothing happens.
     */
    private void showChooser(int requestCode) {
        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        // Create the chooser Intent
        Intent intent = Intent.createChooser(target, getString(R.string.chooser_title));
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Every click, including the proof-list dialog, is ignored while offline.
        if (!CommonUtil.isNetworkConnected(this))
            return;
        switch (view.getId()) {

            case R.id.et_id_proof:
                // Opens the chooser only when both read and write storage permissions are granted
                // (0 equals PERMISSION_GRANTED). Otherwise it requests read access with code 22,
                // and the user has to tap again after granting.
                if((ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)==0)&&(ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)==0)){
                    showChooser(REQUEST_CODE);
                }else {
                    ActivityCompat.requestPermissions(this,new String[]
                            {android.Manifest.permission.READ_EXTERNAL_STORAGE},22);
                }

                break;
            // Shows a dialog listing the accepted kinds of id proof.
            case R.id.iv_qid_proof:
                CommonUtil.showOkDialog(this,getResources().getString(R.string.app_name),
                        getResources().getString(R.string.id_proof_list));
                break;
            // Checks run top-down and stop at the first failure with an alert, so their order
            // decides which message the user sees. Mobile is never checked, and the id proof is
            // optional unless a file was picked.
            case R.id.btn_submit:
                if (branch.getText().toString().length()==0){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.enter_branch));
                    return;
                } else  if (email.getText().toString().length()==0){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.enter_email));
                    return;
                } else if (email.getText().toString().length()!=0&&!(CommonUtil.isValidEmail(email.getText().toString()))) {
                    CommonUtil.errorAleart(this, getResources().getString(R.string.app_name),
                            getResources().getString(R.string.invalid_email));
                    return;
                } else if (office_buid_no.getText().toString().length()==0){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.enter_office_build_no));
                    return;
                }else if (s_state.getSelectedItemPosition()==0){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.enter_state_name));
                    return;
                }else if (s_city.getSelectedItemPosition()==0){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.enter_city_name));
                    return;
                }else if(acet_area.getText().toString().length()==0){
                    CommonUtil.errorAleart(this, getResources().getString(R.string.app_name),
                            getResources().getString(R.string.enter_area));
                    return;
                }else if(landmark.getText().toString().length()==0){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.enter_landmark));
                    return;
                }else if(pin_code.getText().toString().length()==0){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.enter_pincode_no));
                    return;
                } else if (pin_code.getText().toString().length()>6){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.valid_pincode_no));
                    return;
                } else if (acet_area.getText().toString().length()==0){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.enter_correct_area));
                    return;
                } else if (file_size > 5*1024) {
                    CommonUtil.errorAleart(this, getResources().getString(R.string.app_name),
                            "Max. file size is 5 mb allowed only.");
                    return;
                } else if (idProof != null && userDTO.getIs_id_proff() == 0 && spr_doc_type.getSelectedItemPosition() <= 0) {
                    CommonUtil.errorAleart(this, getResources().getString(R.string.app_name),
                            "Please select id proof type.");
                    return;
                }

                if (CommonUtil.isNetworkConnected(this)) {
                    callServiceForSaveData();
                }
                break;
        }
    }



    /**
     * Handles only the chooser result; a cancelled pick or null data leaves the earlier selection
     * as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE1) {
        }
        else if(requestCode == REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                if(data!=null) {
                    // Get the Uri of the selected file
                    final Uri uri = data.getData();
                    Log.i("UPLOAD_TAG", "Uri = " + uri.toString());
                    try {
                        // Get the file path from the URI
                        idProof = MyFileUtils.getPath(this, uri);
                        long fileSizeInBytes = new File(idProof).length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        file_size = Integer.parseInt(String.valueOf(fileSizeInKB));
                        // Accepted files show only their name after the last slash; rejected ones
                        // clear idProof so submit sends no file.
                        if(getMimeType(idProof)) {
                            et_id_proof.setText(idProof.substring(idProof.lastIndexOf("/") + 1, idProof.length()));
                        } else {
                            CommonUtil.errorAleart(this, "", "Only images and pdf allowed for selection.");
                            idProof = null;
                            et_id_proof.setText("");
                        }
                    } catch (Exception e) {
                        Log.e("FileSelectorTestActivi", "File select error", e);
                    }
                }
            }
        }
    }

    /**
     * Builds the form under the keys the server expects. State and city ids come from the last
     * city selection, and the area is the typed text.
     */
    private void callServiceForSaveData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "add_branch");
        params.put("parent_institute", String.valueOf(userDTO.getId()));
        if(email.getText().toString().length() >= 0){
            params.put("email", email.getText().toString());
        }
        params.put("branch_mobile", mobile.getText().toString());
        params.put("first_name", branch.getText().toString());
        params.put("off_address", office_buid_no.getText().toString());
        params.put("area", acet_area.getText().toString());
        params.put("pincode", pin_code.getText().toString());
        params.put("landmark", landmark.getText().toString());
        params.put("state_id", String.valueOf(state_id));
        params.put("city_id", String.valueOf(city_id));
        if(idProof!=null) {
            ArrayList<File> fileList = new ArrayList<>();
            if(userDTO.getIs_id_proff()==0){
                fileList.add(new File(idProof));
                // Spinner positions are offset by the placeholder, so position 2 maps to document
                // type index 1.
                params.put("document_type", String.valueOf(docTypeDTO.getDocument_type().get(spr_doc_type.getSelectedItemPosition()-1).getId()));
            }
            if (CommonUtil.isNetworkConnected(this)) {
                // The part name is set statically on CustomRequest before the multipart call is
                // built.
                CustomRequest.setFILE_PART_NAME("id_proff");
                // When the user already has a proof on record, the file list stays empty and no
                // document type is sent. Both branches report back under ADD_BRANCH_RESPONSE.
                new RequestCall(this, params, null, this, ADD_BRANCH_RESPONSE, fileList);
            }
        } else {
            if (CommonUtil.isNetworkConnected(this)) {
                new RequestCall(this, params, null, this, ADD_BRANCH_RESPONSE);
            }
        }

    }
    /**
     * Finds the state by calling indexOf with a StateDTO built from the name, so the match depends
     * on StateDTO's equality. It then appends every cached city with that state id and installs a
     * fresh adapter on the city spinner.
     */
    public void resetCity(String stateName){
        if(stateDTO.getState()!=null){
            int pos = stateDTO.getState().indexOf(new StateDTO(stateName));

            int stateId = stateDTO.getState().get(pos).getId();
            for(int j = 0;j<cityDTO.getCity().size();j++){
                if(cityDTO.getCity().get(j).getState_id()==stateId){
                    city_list.add(cityDTO.getCity().get(j).getName());
                }
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item_selected,city_list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        s_city.setAdapter(dataAdapter);
        // Records the name of the user's saved city; the stored city id is parsed as an integer,
        // so a non-numeric value throws NumberFormatException.
        if (userDTO!=null&&userDTO.getCity_id()!=null){
            for(int j = 0;j<cityDTO.getCity().size();j++){
                if(cityDTO.getCity().get(j).getId()==Integer.parseInt(userDTO.getCity_id())){
                    city = cityDTO.getCity().get(j).getName();
                }
            }
        }
    }

    /**
     * Clears the previous suggestions and the typed area before asking for new ones, so areas of
     * the old city are not offered. On the first call areas is null and nothing is cleared. The
     * reply is handled under GET_AREA_RESPONSE.
     */
    public void getAreaSuggestion(int cityId, int stateId) {
        if (areas != null) {
            areas.clear();
            areas = new ArrayList<>();
            acet_area.setAdapter(new AreaAdapter(this, R.layout.auto_list_item, areas));
            acet_area.setText("");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "area");
        params.put("city_id", String.valueOf(cityId));
        params.put("state_id", String.valueOf(stateId));
        new RequestCall(this, params, "area", this, GET_AREA_RESPONSE);
    }


    /*get State and City Data*/
    private void callServiceForStaeCityDate(){
        // A single request returns states, cities and document types together; its reply is parsed
        // under STATE_CITY_RESPONSE.
        HashMap<String, String> params = new HashMap<>();
        params.put("action","tutorprofiledata4");
        new RequestCall(this,params,"tutorprofiledata4",this,STATE_CITY_RESPONSE);
    }

    /**
     * Dispatches each reply by the request code it was sent with.
     */
    @Override
    public void onTaskComplete(String result, int responseCode) {
        switch (responseCode) {
            case STATE_CITY_RESPONSE:
                System.out.println("STATE_CITY_RESPONSE:-"+result);
                try {
                    // Expects an object holding the arrays "state", "city" and "document_type". A
                    // missing key throws JSONException, which is only printed, and the spinners
                    // stay empty.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray_stet = jsonObject.getJSONArray("state");
                    JSONArray jsonArray_city = jsonObject.getJSONArray("city");
                    JSONArray jsonArray_doc = jsonObject.getJSONArray("document_type");
                    Type list = new TypeToken<ArrayList<StateDTO>>() {
                    }.getType();
                    Type list_istk = new TypeToken<ArrayList<CityDTO>>() {
                    }.getType();
                    Type list_doc = new TypeToken<ArrayList<DocTypeDTO>>() {
                    }.getType();
                    stateDTO.setState((ArrayList) CommonUtil.getGson().fromJson(jsonArray_stet.toString(), list));
                    cityDTO.setCity((ArrayList) CommonUtil.getGson().fromJson(jsonArray_city.toString(), list_istk));
                    docTypeDTO.setDocument_type((ArrayList) CommonUtil.getGson().fromJson(jsonArray_doc.toString(), list_doc));
                    // The placeholder is added first, so spinner position i+1 shows state i. The
                    // city spinner starts with only its placeholder until a state is picked.
                    if (jsonArray_stet.length() > 0) {
                        statelist = new ArrayList<String>();
                        statelist.add("Select State");
                        for (int i = 0; i < stateDTO.getState().size(); i++) {
                            statelist.add(stateDTO.getState().get(i).getName());
                        }
                        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this, R.layout.spinner_item_selected, statelist);
                        // Drop down layout style - list view with radio button
                        dataAdapter_country.setDropDownViewResource(R.layout.spinner_item);
                        // attaching data adapter to spinner
                        s_state.setAdapter(dataAdapter_country);

                        city_list = new ArrayList<>();
                        city_list.add("Select City");
                        ArrayAdapter<String> dataAdapter_city = new ArrayAdapter<String>(this, R.layout.spinner_item_selected, city_list);
                        // Drop down layout style - list view with radio button
                        dataAdapter_city.setDropDownViewResource(R.layout.spinner_item);
                        // attaching data adapter to spinner
                        s_city.setAdapter(dataAdapter_city);
                        setValueinfield();
                    }
                    // Same placeholder offset as the state list; callServiceForSaveData relies on
                    // it when it subtracts 1.
                    if (jsonArray_doc.length()>0){
                        proofs = new ArrayList<>();
                        proofs.add("Select id proof type");
                        for(int i = 0;i<docTypeDTO.getDocument_type().size();i++){
                            proofs.add(docTypeDTO.getDocument_type().get(i).getName());
                        }
                        ArrayAdapter<String> dataAdapter_city = new ArrayAdapter<String>(this, R.layout.spinner_item_selected, proofs);
                        // Drop down layout style - list view with radio button
                        dataAdapter_city.setDropDownViewResource(R.layout.spinner_item);
                        // attaching data adapter to spinner
                        spr_doc_type.setAdapter(dataAdapter_city);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // On status true it marks the in-memory user and the session as having a branch, shows
            // the server message and closes. On false it shows the message and keeps the form
            // open.
            case ADD_BRANCH_RESPONSE:
                if(result!=null&&result.toString().length()!=0) {
                    System.out.println("ADD_BRANCH_RESPONSE:-" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("status")) {
                            userDTO.setTotal_branch(1);
                            sessionManager.setBranchn(true);
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.invalid_response));
                }
                break;

            // Saves the reply's "data" object as the session user, then casts the base context to
            // ProfileInterface to switch tab and update progress.
            case 3:
                if(result!=null&&result.toString().length()!=0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        sessionManager.saveUserInfo(jsonObject.getJSONObject("data").toString());
                        ((ProfileInterface) getBaseContext()).changeTab(1);
                        ((ProfileInterface) getBaseContext()).setProgress();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.invalid_response));
                }
                break;

            // Replaces the suggestions only when status is true; otherwise the list emptied by
            // getAreaSuggestion stays.
            case GET_AREA_RESPONSE:
                if(result!=null&&result.toString().length()!=0) {
                    try {
                        Type list = new TypeToken<ArrayList<AreaDTO>>() {
                        }.getType();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("status")) {
                            areas = (ArrayList<AreaDTO>) CommonUtil.getGson().fromJson(jsonObject.getJSONArray("area").toString(), list);
                            acet_area.setAdapter(new AreaAdapter(this, R.layout.auto_list_item, areas));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.errorAleart(this, getResources().getString(R.string.app_name),
                            getResources().getString(R.string.invalid_response));
                }
                break;
        }
    }

    private void setValueinfield() {
    }
    /**
     * Takes the text after the last dot as the extension and asks MimeTypeMap for its type. For
     * example "scan.jpg" maps to "image/jpeg", which passes, and "notes.txt" maps to "text/plain",
     * which fails.
     */
    public boolean getMimeType(String path) {

        String type = null;
        String url = path;
        int pos=url.lastIndexOf(".");
        String extension=url.substring(pos+1, url.length());
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // Unknown extensions have no MIME type and are rejected
        if(type != null && (type.contains("image") || type.contains("pdf"))){
            return true;
        } else {
            return false;
        }
    }
}
