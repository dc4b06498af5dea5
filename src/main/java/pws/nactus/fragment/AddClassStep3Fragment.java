/*
 * Third step of class creation. It assigns faculties to the class, each with five yes/no flags,
 * and posts them. The faculty-list reply builds one shared adapter and adds the first row to
 * llTop. Each row has a faculty spinner, five checkboxes and a button that first adds another row
 * and then removes its own row. arrlistSelectedIds stops one faculty from being picked in two
 * rows. Save reads every row and posts with service code 10. Success pops the back stack through
 * the "classTab" entry when that fragment exists.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.dto.FacultiesListDTO;
import pws.nactus.dto.FacultyListItem;
import pws.nactus.dto.SaveFacultyData;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class AddClassStep3Fragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private View view;
    private UserDTO userDTO;
    private SessionManager sessionManager;
    private FacultiesListDTO facultiesListDTO;
    /**
     * Spinner entries for every row, the "-1" placeholder first.
     */
    ArrayList<FacultyListItem> list1 = new ArrayList<>();
    private ArrayAdapter<FacultyListItem> adapter;
    /**
     * Service code of the faculty-list request; the save request uses 10.
     */
    private final int FACULTY_LIST_DATA = 5;
    private LinearLayout llTop;
    public String classId;
    public String className;
    /**
     * Rebuilt from the rows on each press of Save.
     */
    ArrayList<SaveFacultyData> listFacultyData = new ArrayList<>();
    /**
     * Ids locked in the rows now shown. It is used for the duplicate check, and an id is released
     * when its row is removed.
     */
    ArrayList<String> arrlistSelectedIds = new ArrayList<>();
    int index = 0;

    public AddClassStep3Fragment() {
    }

    /**
     * Keeps the id and title in the arguments so onCreate can restore them after the fragment is
     * recreated.
     */
    public AddClassStep3Fragment(String get_class_id, String title) {
        classId = get_class_id;
        className = title;
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("className", className);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            classId = args.getString("classId", classId);
            className = args.getString("className", className);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sessionManager = new SessionManager(getActivity());
        String user = sessionManager.getUserIngo();
        userDTO = CommonUtil.getGson().fromJson(user, UserDTO.class);

        view = inflater.inflate(R.layout.fragment_create_class_step3, null, false);
        TextView tvClassName = view.findViewById(R.id.tvClassName);
        tvClassName.setText(className);
        llTop = view.findViewById(R.id.llTop);

        Button btn_save = view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing stops a second press from sending the rows of the first press again.
                listFacultyData.clear();
                // Every child of llTop is a row inflated by AddView, so the cast and the
                // findViewById lookups match that row layout.
                for (int i = 0; i < llTop.getChildCount(); i++) {
                    LinearLayout ll = (LinearLayout) llTop.getChildAt(i);
                    Spinner spinner = ll.findViewById(R.id.spinner);
                    CheckBox cbAttendance = ll.findViewById(R.id.cbAttendance);
                    CheckBox cdMessage = ll.findViewById(R.id.cdMessage);
                    CheckBox cbMarks = ll.findViewById(R.id.cbMarks);
                    CheckBox cbElibrary = ll.findViewById(R.id.cbElibrary);
                    CheckBox cbVirtualClass = ll.findViewById(R.id.cbVirtualClass);

                    FacultyListItem selectedFaculty = (FacultyListItem) spinner.getSelectedItem();
                    Log.d("faculty_id",selectedFaculty.getId());
                    Log.d("faculty_name",selectedFaculty.getName());
                    // Rows left on the placeholder are skipped. If all are, Gson sends an empty
                    // JSON array as faculties_data.
                    if (!selectedFaculty.getId().equalsIgnoreCase("-1")) {
                        SaveFacultyData obj = new SaveFacultyData();
                        obj.setFaculty_id(selectedFaculty.getId());
                        // Each checkbox becomes "1" when checked and "0" when not.
                        String is_attendance = cbAttendance.isChecked() ? "1" : "0";
                        String is_message = cdMessage.isChecked() ? "1" : "0";
                        String is_mark = cbMarks.isChecked() ? "1" : "0";
                        String is_elibrary = cbElibrary.isChecked() ? "1" : "0";
                        String is_virtual_class = cbVirtualClass.isChecked() ? "1" : "0";
                        obj.setIs_attendance(is_attendance);
                        obj.setIs_message(is_message);
                        obj.setIs_mark(is_mark);
                        obj.setIs_elibrary(is_elibrary);
                        obj.setIs_virtual_class(is_virtual_class);
                        listFacultyData.add(obj);
                    }
                }
                saveDataToApi();
            }
        });

        getFaculties();
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    private void saveDataToApi() {

        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "addnewclass_step3");
            params.put("class_id", classId);
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            params.put("faculties_data", new Gson().toJson(listFacultyData));
            new RequestCall(getActivity(), params, null, this, 10, true);
        }
    }

    /**
     * Skipped when the fragment is detached. The request is sent only when connected, and its
     * reply comes back under FACULTY_LIST_DATA.
     */
    private void getFaculties() {
        if (getActivity() != null) {

            HashMap<String, String> param = new HashMap<>();
            param.put("action", "facultylist");
            param.put("tutor_id", String.valueOf(userDTO.getId()));
            if (CommonUtil.isNetworkConnected(getActivity())) {
                new RequestCall(getActivity(), param, null, this, FACULTY_LIST_DATA);
            }
        }
    }

    /**
     * Inflates one row without attaching it, wires its spinner and button, then appends it at the
     * bottom of llTop. It needs adapter to be set, so it is first called from the faculty-list
     * reply.
     */
    public void AddView() {
        final View facultyView = getLayoutInflater().inflate(R.layout.row_manage_faculty, llTop, false);

        final Spinner spinner = facultyView.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                FacultyListItem selectedSubject = (FacultyListItem) spinner.getSelectedItem();
                // Counts how many locked ids equal the pick. Example: row 1 has locked "7" and row
                // 2 picks "7", so count is 1. Row 2 then resets to the placeholder and shows a
                // toast, and the placeholder pick that follows is ignored.
                if (!selectedSubject.getId().equalsIgnoreCase("-1")) {
                    int count = 0;
                    for (int j = 0; j < arrlistSelectedIds.size(); j++) {
                        if (arrlistSelectedIds.get(j).equalsIgnoreCase(selectedSubject.getId())) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        arrlistSelectedIds.add(selectedSubject.getId());
                        // Locking the spinner after a unique pick means its id in
                        // arrlistSelectedIds always matches what the row shows.
                        spinner.setEnabled(false);

                    } else {
                        spinner.setSelection(0);
                        Toast.makeText(getActivity(), "Please select another faculty!", Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        final ImageButton imgButton = (ImageButton) facultyView.findViewById(R.id.imgButton);
        // The tag holds the button's mode: the Integer 1 gives "1" through toString. After the
        // first press it becomes "0" and the icon turns 45 degrees. Each button therefore adds one
        // row once, and afterwards removes its own row.
        imgButton.setTag(1);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgButton.getTag().toString().equalsIgnoreCase("1")) {
                    imgButton.setTag("0");
                    imgButton.setRotation(45);
                    AddView();
                } else {
                    // The row is found two parents above the button, so this depends on how
                    // row_manage_faculty nests its views.
                    LinearLayout linearLayout = (LinearLayout) imgButton.getParent();
                    LinearLayout child_ll = (LinearLayout) linearLayout.getParent();
                    llTop.removeView(child_ll);
                    // Releases the row's id so another row can choose it. A row still on the
                    // placeholder matches nothing, since "-1" is never stored.
                    FacultyListItem selectedSubject = (FacultyListItem) spinner.getSelectedItem();
                    for (int i = 0; i < arrlistSelectedIds.size(); i++) {
                        if (arrlistSelectedIds.get(i).equalsIgnoreCase(selectedSubject.getId())) {
                            arrlistSelectedIds.remove(i);
                            break;
                        }
                    }
                }
            }
        });
        llTop.addView(facultyView);
    }

    @Override
    public void onTaskComplete(String response, int serviceCode) {
        if (serviceCode == FACULTY_LIST_DATA) {
            if (getActivity() != null && response != null && response.length() != 0) {
                // The placeholder and the faculties are appended to list1, and one adapter is
                // shared by every row, so all rows offer the same choices.
                facultiesListDTO = CommonUtil.getGson().fromJson(response, FacultiesListDTO.class);
                if (facultiesListDTO.isStatus()) {
                    FacultyListItem facultyListItem = new FacultyListItem();
                    facultyListItem.setId("-1");
                    facultyListItem.setName("--Select Faculty--");
                    list1.add(facultyListItem);
                    list1.addAll(facultiesListDTO.getFacultiesList());
                    adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_selected, list1);
                    adapter.setDropDownViewResource(R.layout.spinner_item);
                    // The first row is added only after the list arrives, because each row needs
                    // the adapter.
                    AddView();
                }

            }
        } else if (serviceCode == 10) {
            if (getActivity() != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // If no fragment is tagged "classTab", a successful save shows the message
                        // but leaves this screen open.
                        if(getActivity().getSupportFragmentManager().findFragmentByTag("classTab")!=null){
                            getActivity().getSupportFragmentManager().popBackStackImmediate("classTab", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
