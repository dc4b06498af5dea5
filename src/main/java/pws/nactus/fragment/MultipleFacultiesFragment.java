/*
 * Lets a user assign several faculty members to one class and send that list to the server. On
 * view creation it reads the class from the arguments, seeds two parallel lists with a placeholder
 * entry, and requests the user's tutors with task code 2. That reply fills the lists and builds
 * the adapter over the class's own faculty rows. The floating button appends a placeholder row,
 * and submit posts the rows with task code 0 only when none still holds the placeholder id; both
 * replies arrive in onTaskComplete, routed by task code.
 */
package pws.nactus.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.adapter.MultipleFacultyAdapter;
import pws.nactus.dto.AddTutorDto;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.MultipleFaculty;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.tutorfragments.FragmentClassListTab;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class MultipleFacultiesFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {


    RecyclerView recyclerView;
    private UserDTO userDTO;
    private ClassDTO classDTO;
    /**
     * Tutor names offered for selection; index 0 is the "Select Faculty" placeholder and each
     * later index matches the same index in tutor_list_ids.
     */
    private ArrayList<String> tutor_list;
    AddTutorDto addTutorDto;
    /**
     * Member ids parallel to tutor_list; index 0 holds the placeholder id that apiCall treats as
     * "nothing chosen".
     */
    private ArrayList<String> tutor_list_ids;
    /**
     * Null until a tutor reply with a positive count arrives, so the fab and submit do nothing
     * before then.
     */
    MultipleFacultyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.activity_multi_faculty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists are created only here, and initView then reads classDTO and the fetch reply
        // fills the lists, so the fragment expects a "classData" argument.
        if (getArguments() != null) {
            classDTO = (ClassDTO) getArguments().getSerializable("classData");
            tutor_list = new ArrayList<>();
            tutor_list_ids = new ArrayList<>();
            tutor_list_ids.add("Select Faculty_id");
            tutor_list.add("Select Faculty");

        }
        initView(view);
    }

    private void initView(View v) {
        SessionManager sessionManager = new SessionManager(getActivity());
        // The stored user JSON supplies the id sent with the tutor request.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        v.findViewById(R.id.btn_submit).setOnClickListener(this);
        v.findViewById(R.id.fab).setOnClickListener(this);
        recyclerView = v.findViewById(R.id.recyclerview);
        ((TextView) v.findViewById(R.id.tv_class_header)).setText(classDTO.getTitle());
        // Starts the load that creates the adapter; until its reply arrives the list shows no
        // rows.
        getTutorDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                apiCall();
                break;
            case R.id.fab:
                // A new row starts on the placeholder name and id, so it fails validation in
                // apiCall until a tutor is picked for it.
                MultipleFaculty mf = new MultipleFaculty();
                mf.setFaculty_name(tutor_list.get(0));
                mf.setUser_member_id(tutor_list_ids.get(0));
                mf.setFaculty_name("Select Faculty");
                if (classDTO.getMultipleFaculty() != null && adapter != null) {
                    classDTO.getMultipleFaculty().add(mf);
                    // The row was appended, so its position is the new size minus one, e.g. 3
                    // after going from 3 to 4 rows.
                    adapter.notifyItemInserted((classDTO.getMultipleFaculty().size()-1));
                }
                break;
        }
    }

    private void getTutorDetails() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("action", "classdata");
        requestParams.put("user_id", String.valueOf(userDTO.getId()));
        if (CommonUtil.isNetworkConnected(getActivity())) {
            // Task code 2 marks this as the tutor fetch in onTaskComplete; when offline nothing is
            // sent and the adapter stays null.
            new RequestCall(getContext(), requestParams, null, this, 2);
        }
    }

    private void apiCall() {
        if (adapter == null) {
            return;
        }
        Gson gson = new Gson();
        // The rows are serialized before validation, but the request is only sent if every row
        // passes.
        String faculty = gson.toJson(adapter.getMf_array());
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("class_id", String.valueOf(classDTO.getClass_id()));
        requestParams.put("MultipleFaculty", faculty);
        requestParams.put("action", "addmultiplefaculty");
        Log.w("---", "LLL :" + requestParams);
        // Invalid while any row still holds the "Select Faculty" placeholder
        boolean isValid = true;
        // Any row whose id matches the placeholder id, ignoring case, blocks the submit and shows
        // an alert instead.
        for (MultipleFaculty multipleFaculty : adapter.getMf_array()) {
            if (tutor_list_ids.get(0).equalsIgnoreCase(multipleFaculty.getUser_member_id())) {
                isValid = false;
                break;
            }
        }

        if (!isValid) {
            CommonUtil.showAlertDialog(getActivity(), getString(R.string.app_name), "Missing faculty selection", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }
        if (CommonUtil.isNetworkConnected(getActivity())) {
            // Task code 0 sends the reply to the submit branch of onTaskComplete.
            new RequestCall(getActivity(), requestParams, null, this, 0);
        }
    }

    @Override
    public void onTaskComplete(String s, int taskCode) {
        if (taskCode == 2) {
            JSONObject obj = null;
            JSONArray teacherAarry = null;
            try {
                obj = new JSONObject(s);
                // getJSONArray throws when "student_strengths" is missing or not an array, sending
                // the reply straight to the catch with no tutors loaded.
                obj.getJSONArray("student_strengths");
                int tutor_count = obj.getInt("user_tutors_cnt");
                // A count of zero or less leaves the lists holding only their placeholder and
                // creates no adapter.
                if (tutor_count > 0) {
                    Gson gson = new Gson();
                    addTutorDto = gson.fromJson(s, AddTutorDto.class);
                    teacherAarry = obj.getJSONArray("user_tutors");
                    if (teacherAarry != null) {
                        if (teacherAarry.length() > 0) {
                            for (int j = 0; j < teacherAarry.length(); j++) {
                                // The per-entry catch lets the remaining tutors load when one
                                // entry is malformed.
                                try {
                                    tutor_list_ids.add(teacherAarry.getJSONObject(j).getString("member_id"));
                                    tutor_list.add(teacherAarry.getJSONObject(j).getString("name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    if (classDTO.getMultipleFaculty() != null) {
                        // The adapter is built once over the class's own faculty list, so rows
                        // added by the fab reach it; later replies only pass in the new tutor DTO
                        // and redraw.
                        if (recyclerView.getAdapter() == null) {
                            adapter = new MultipleFacultyAdapter(getActivity(), classDTO.getMultipleFaculty(), tutor_list, addTutorDto, tutor_list_ids);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.setTutorDto(addTutorDto);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject obj = null;
            try {
                obj = new JSONObject(s);
                boolean flag = obj.getBoolean("status");
                // On success the host, which must implement ActivityInterface, switches to the
                // class list tab with the dashboard; on failure only the server message is shown.
                if (flag) {
                    Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_LONG).show();
                    ((ActivityInterface) getActivity()).changeMainWithBackStack(new FragmentClassListTab(), new DashboardFragment());
                } else {
                    Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // If the body parsed but "status" was missing, the message is still shown when
                // present.
                if (obj != null) {
                    try {
                        Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
