/*
 * First step of class creation. It collects a title, a description, an academic year and a class
 * category, checks them, and posts them to the server. onCreateView reads the logged-in user from
 * the session, fills the year spinner from that user and starts the category request. Each spinner
 * starts with a placeholder entry whose id is "-1". onTaskComplete tells the replies apart by
 * service code: 20 fills the category spinner and 10 is the save result. A successful save takes
 * the new class id from the reply and opens AddClassStep2Fragment with that id and the typed
 * title.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.adapter.SpinnerAdapter;
import pws.nactus.dto.AcademicYearDTO;
import pws.nactus.dto.ClassCatDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class AddClassStep1Fragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    private Spinner sp_ay_type, sp_clscat_type;
    private EditText  edTitle, et_Desc ;
    private Button btn_save;
    private View view;
    private UserDTO userDTO;
    /**
     * Entries of the category spinner, rebuilt on each code-20 reply, with the "-1" placeholder
     * first.
     */
    ArrayList<TeacherProfile> arrListClassCat = new ArrayList<>();
    /**
     * Entries of the year spinner: the "-1" placeholder, then the user's academic years.
     */
    ArrayList<AcademicYearDTO> academicYear_list=new ArrayList<>();
    private ClassCatDTO classCatDTO;
    private SessionManager sessionManager;
    private FragmentActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for the academic-year ArrayAdapter built in onCreateView.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The fragment can build its view again while keeping this field. Without the clear, the
        // placeholder and the years would be appended a second time.
        academicYear_list.clear();
        sessionManager = new SessionManager(getActivity());
        String user = sessionManager.getUserIngo();
        // The session holds the user as JSON. Its id is sent as tutor_id and its academic years
        // fill sp_ay_type.
        userDTO = CommonUtil.getGson().fromJson(user, UserDTO.class);

        view = inflater.inflate(R.layout.fragment_create_class_step1, null, false);
        edTitle = view.findViewById(R.id.edTitle);
        et_Desc = view.findViewById(R.id.et_Desc);

        sp_clscat_type = view.findViewById(R.id.sp_clscat_type);
        sp_ay_type = view.findViewById(R.id.sp_ay_type);
        btn_save = view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        // If the user has no year list, sp_ay_type gets no adapter here.
        if (userDTO.getAcademicYear_list()!=null)
        {
            AcademicYearDTO academicYearDTO=new AcademicYearDTO();
            academicYearDTO.setId("-1");
            academicYearDTO.setName("Select Academic Year");
            academicYear_list.add(academicYearDTO);
            academicYear_list.addAll(userDTO.getAcademicYear_list());
            ArrayAdapter<AcademicYearDTO> aa = new ArrayAdapter<AcademicYearDTO>(activity, R.layout.spinner_item_selected, academicYear_list);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_ay_type.setAdapter(aa);
        }

        // The category spinner has no adapter until the code-20 reply arrives.
        getClassCat();
        return view;






    }
    /**
     * Sends only when a network is connected; offline, the category spinner stays empty. Service
     * code 20 routes the reply back to onTaskComplete.
     */
    public void getClassCat() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "class_category_list");
            new RequestCall(getActivity(), params, null, this, 20, false);
        }
    }

    @Override
    public void onClick(View v) {

    // The checks run in order (year, category, title, description) and stop at the first failure,
    // so only one toast shows. Because of trim, text made only of spaces counts as empty.
    AcademicYearDTO selectedAcademicYear = (AcademicYearDTO) sp_ay_type.getSelectedItem();
    TeacherProfile selectedSubject = (TeacherProfile) sp_clscat_type.getSelectedItem();

        if (selectedAcademicYear.getId().equalsIgnoreCase("-1")) {
            Toast.makeText(getActivity(), "Please select academic year!", Toast.LENGTH_SHORT).show();
        }else if (selectedSubject == null || selectedSubject.getId().equalsIgnoreCase("-1")) {
            Toast.makeText(getActivity(), "Please select class category!", Toast.LENGTH_SHORT).show();
        } else if (edTitle.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter title!", Toast.LENGTH_SHORT).show();
        }
        else if (et_Desc.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter description!", Toast.LENGTH_SHORT).show();
        }
        else {
            saveRecord();
        }
    }

    /**
     * Runs only after onClick has passed every check, and reads both selections again. Title and
     * description are sent untrimmed. Service code 10 marks this as the save request.
     */
    private void saveRecord() {
        TeacherProfile selectedClassCat = (TeacherProfile) sp_clscat_type.getSelectedItem();
        String class_cate_id=selectedClassCat.getId();
        AcademicYearDTO selectedAcademicYear = (AcademicYearDTO) sp_ay_type.getSelectedItem();
        Log.d("hi",selectedAcademicYear.getId());
        String academic_year_id=selectedAcademicYear.getId();

        boolean isValidatedTiming=selectedAcademicYear.getId().equalsIgnoreCase("-1")?false:true;

        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "addnewclass");
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            params.put("title", edTitle.getText().toString());
            params.put("description", et_Desc.getText().toString());
            params.put("academic_year_id",academic_year_id);
            params.put("class_category_id", class_cate_id);

            new RequestCall(getActivity(), params, null, this, 10, true);
        }
    }

    @Override
    public void onTaskComplete(String response, int serviceCode) {

        // Code 10 is the addnewclass reply. With status false nothing happens and the form stays
        // open. A missing key throws JSONException, which is caught and printed.
        if (serviceCode == 10) {
            if (getActivity() != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        JSONObject data_object = jsonObject.getJSONObject("data");
                        String get_class_id = data_object.getString("class_id");
                        ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new AddClassStep2Fragment(get_class_id, edTitle.getText().toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }     else if(serviceCode==20){
            // A null or empty reply is ignored and leaves the category spinner as it was.
            if (getActivity() != null&& response!=null && response.length() != 0) {
                classCatDTO = new Gson().fromJson(response, ClassCatDTO.class);
                if (classCatDTO.isStatus()) {
                    // Clearing before rebuilding keeps a single placeholder if the list is fetched
                    // again.
                    arrListClassCat.clear();
                    TeacherProfile teacherProfile = new TeacherProfile();
                    teacherProfile.setId("-1");
                    teacherProfile.setName("Select Class Category");
                    arrListClassCat.add(teacherProfile);
                    arrListClassCat.addAll(classCatDTO.getClsCatLists());
                    SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), arrListClassCat);
                    sp_clscat_type.setAdapter(spinnerAdapter);
                    Bundle bundle = getArguments();
                }

            }
        }


    }
}
