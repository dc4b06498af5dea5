/*
 * Runs the second step of creating a class. The user picks a period count from a spinner, which
 * locks the spinner and fills a RecyclerView with one empty schedule row per period. Save collects
 * the week items from every row and posts them, with the class and tutor ids, through RequestCall
 * under service code 10. A response with a true status shows its message and opens step 3 with the
 * same class id and name. The class id and name are kept in the fragment arguments so they are
 * restored when the system recreates the fragment.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import pws.nactus.adapter.ScheduleDisplayCreateAdapter;
import pws.nactus.dto.AcademicYearDTO;
import pws.nactus.dto.SchduleListBean;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class AddClassStep2Fragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    private Spinner sp_period;
    private View view;
    private UserDTO userDTO;
    private SessionManager sessionManager;
    private Button btn_save;
    /**
     * Set only when a real period is chosen, and sent as total_period by saveRecord.
     */
    private String periodCount;

    private RecyclerView recyclerView;
    /**
     * Index 0 is a placeholder with id "-1" that the click and selection handlers ignore; the real
     * choices carry ids "1" to "15".
     */
    private ArrayList<AcademicYearDTO> list = new ArrayList<>();
    private ArrayList<SchduleListBean> arrList;
    private ScheduleDisplayCreateAdapter scheduleDisplayNewAdapter;

    public String classId;
    public String className;

    public AddClassStep2Fragment() {
    }

    /**
     * The values go into the arguments bundle as well as the fields because a recreated fragment
     * is built with the empty constructor, and only onCreate's read of the arguments brings them
     * back.
     */
    public AddClassStep2Fragment(String get_class_id, String title) {
        classId = get_class_id;
        className = title;
        Log.d("my_class_id",get_class_id);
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
            // The current field value is the default, so a missing key leaves the field as it was.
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

        view = inflater.inflate(R.layout.fragment_create_class_step2, null, false);
        // The list is a field, so without clearing it a recreated view would add a second set of
        // sixteen entries.
        list.clear();
        AcademicYearDTO academicYearDTO = new AcademicYearDTO();
        academicYearDTO.setId("-1");
        academicYearDTO.setName("Select Period");
        list.add(academicYearDTO);
        // The loop runs for i from 1 to 15, which gives 15 choices plus the placeholder, 16
        // entries in all.
        for(int i=1;i<16;i++){
            AcademicYearDTO academicYearDTO1 = new AcademicYearDTO();
            academicYearDTO1.setId(String.valueOf(i));
            academicYearDTO1.setName(String.valueOf(i));
            list.add(academicYearDTO1);
        }
        sp_period = view.findViewById(R.id.sp_period);
        TextView tvClassName = view.findViewById(R.id.tvClassName);
        tvClassName.setText(className);
        btn_save = view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcademicYearDTO selectedAcademicYear = (AcademicYearDTO) sp_period.getSelectedItem();
                if (selectedAcademicYear.getId().equalsIgnoreCase("-1")) {
                    Toast.makeText(getActivity(), "Please select period!", Toast.LENGTH_SHORT).show();
                } else { //calling save webservice
                    saveRecord();
                }
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);

        ArrayAdapter<AcademicYearDTO> aa = new ArrayAdapter<AcademicYearDTO>(getActivity(), R.layout.spinner_item_selected, list);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_period.setAdapter(aa);

        sp_period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                AcademicYearDTO selectedClassCat = (AcademicYearDTO) sp_period.getSelectedItem();
                // The placeholder's selection also reaches this check and is skipped. Picking "3"
                // disables the spinner so the count cannot change again in this view, stores "3"
                // and builds three rows.
                if (!selectedClassCat.getId().equalsIgnoreCase("-1")) {
                    sp_period.setEnabled(false);
                    periodCount = selectedClassCat.getId();
                    setData(selectedClassCat.getId());
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // setData clears and refills this same list and then notifies the adapter it was given to.
        arrList = new ArrayList<>();
        scheduleDisplayNewAdapter = new ScheduleDisplayCreateAdapter(getActivity(), arrList);
        recyclerView.setAdapter(scheduleDisplayNewAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        return view;
    }

    /**
     * The save button has its own anonymous listener, so this one does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    private void saveRecord() {
        // This flattens the week items of all periods into one list; rows with no items add
        // nothing.
        ArrayList weekItems = new ArrayList<>();
        // Reading the adapter's list means the edits the user made through the rows are what gets
        // sent.
        ArrayList<SchduleListBean> mainArray = scheduleDisplayNewAdapter.getList();
        for (int i = 0; i < mainArray.size(); i++) {
            if (mainArray.get(i).getScheduleWeekItems().size() > 0) {
                weekItems.addAll(mainArray.get(i).getScheduleWeekItems());
            }
        }
        // When offline nothing is sent and no message is shown.
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "addnewclass_step2");
            params.put("class_id", classId);
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            params.put("total_period", periodCount);
            params.put("schedule_version", "1");
            params.put("active", "1");
            // Gson serialises the flat item list into a single JSON array string.
            params.put("period_data", new Gson().toJson(weekItems));
            // Code 10 here is the code that onTaskComplete checks for.
            new RequestCall(getActivity(), params, null, this, 10, true);
        }
    }

    @Override
    public void onTaskComplete(String response, int serviceCode) {

        if (serviceCode == 10) {
            // The response can arrive after the fragment is detached, and then getActivity is null
            // and the result is dropped.
            if (getActivity() != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false status does nothing, and malformed JSON is only logged, so the user
                    // stays on this step either way.
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new AddClassStep3Fragment(classId, className));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The count arrives as a string id. For "4", the rows are "Period 1" to "Period 4", each with
     * an empty week-item list.
     */
    public void setData(String length) {
        arrList.clear();
        int lengths = Integer.parseInt(length);
        for (int i = 0; i < lengths; i++) {
            SchduleListBean obj = new SchduleListBean();
            obj.setPeriod_name("Period " + (i + 1));
            obj.setScheduleWeekItems(new ArrayList<>());
            arrList.add(obj);
        }
        scheduleDisplayNewAdapter.notifyDataSetChanged();

    }

}
