package pws.nactus.leave;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.adapter.LeaveRecordAdapter;
import pws.nactus.dto.LeaveRecordBean;
import pws.nactus.dto.LeaveRecordDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

/**
 * First tab of TutorTabLeaveActivity: leave requests still waiting for a decision
 * (approved_status "0"). A tutor accepts or rejects them from the row (LeaveRecordAdapter).
 */
public class UnapprovedFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private LeaveRecordDTO leaveRecordDTO;
    ArrayList<LeaveRecordBean> listLeaveRecord;
    LeaveRecordAdapter adapter;
    private UserDTO userDTO;
    private ImageView ivSort;
    private String class_id, tutor_id;
    private RecyclerView recyclerView;
    private ListView listView;
    RelativeLayout st_class;
    private TextView tvNote;
    private final int LEAVE_RECORD = 200;
    private final int LEAVE_RECORD_SAVE = 400;
    OnTabTitleChange onTabTitleChange;

    public UnapprovedFragment() {
    }

    public UnapprovedFragment(OnTabTitleChange onTabTitleChange) {
        this.onTabTitleChange = onTabTitleChange;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLeaveRecord = new ArrayList<>();
        if (onTabTitleChange == null && getActivity() instanceof OnTabTitleChange) {
            onTabTitleChange = (OnTabTitleChange) getActivity();
        }

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            class_id = bundle.getString("class_id");
            tutor_id = bundle.getString("tutor_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unapproved, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        RelativeLayout rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
        tvNote = (TextView) view.findViewById(R.id.tvNote);
        st_class = (RelativeLayout) view.findViewById(R.id.class_l);
        st_class.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.mobile_list);
        ivSort = (ImageView) view.findViewById(R.id.ivSort);

        userDTO = CommonUtil.getGson().fromJson(new SessionManager(getActivity()).getUserIngo(), UserDTO.class);

        if (userDTO.getRole().equalsIgnoreCase("Tutor")) {
            tvNote.setText("Note*:- Accept or reject a leave request from its row");
            tvNote.setVisibility(View.VISIBLE);
        } else {
            tvNote.setVisibility(View.GONE);
        }

        adapter = new LeaveRecordAdapter(getActivity(), this, listLeaveRecord);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        getLeavesRecord();

        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (st_class.getVisibility() == View.VISIBLE) {
                    st_class.setVisibility(View.GONE);
                } else {
                    ArrayList<String> sortList = new ArrayList<>();
                    sortList.add("Sort by name");
                    sortList.add("Sort by date");
                    ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(getActivity(), R.layout.activity_listview, sortList);
                    listView.setAdapter(sortAdapter);
                    st_class.setVisibility(View.VISIBLE);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (((String) listView.getItemAtPosition(position)).equalsIgnoreCase("sort by name")) {
                    sortByName();
                } else {
                    sortByDate();
                }
                st_class.setVisibility(View.GONE);
            }
        });

        if (userDTO.getRole().equalsIgnoreCase("Student")) {
            rlTop.setVisibility(View.GONE);
        }
        return view;
    }

    private void sortByName() {
        Collections.sort(listLeaveRecord, new Comparator<LeaveRecordBean>() {
            @Override
            public int compare(LeaveRecordBean lhs, LeaveRecordBean rhs) {
                return lhs.getStudent_name().compareToIgnoreCase(rhs.getStudent_name());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void sortByDate() {
        Collections.sort(listLeaveRecord, new Comparator<LeaveRecordBean>() {
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            @Override
            public int compare(LeaveRecordBean obj1, LeaveRecordBean obj2) {
                try {
                    return f.parse(obj2.getCreated()).compareTo(f.parse(obj1.getCreated()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.isResumed()) {
            getLeavesRecord();
        }
    }

    private void getLeavesRecord() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "request_leave_list");
            if (userDTO.getRole().equalsIgnoreCase("Tutor")) {
                map.put("tutor_id", String.valueOf(userDTO.getId()));
            } else {
                map.put("tutor_id", tutor_id);
            }
            map.put("class_id", class_id);
            new RequestCall(getActivity(), map, null, this, LEAVE_RECORD, true);
        }
    }

    /**
     * Accepts ("1") or rejects ("2") a pending leave request. When the leave covers days whose
     * attendance was already taken (pastAttendance 1), accepting asks first and then lets the
     * server change that attendance (is_attendance "1").
     */
    public void acceptOrRejectLeave(int position, final String leaveRequestUniqueId, String approvedBy,
                                    final String approvedStatus, int pastAttendance) {
        if (pastAttendance == 1 && approvedStatus.equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Alert! Are you sure to make changes in previous attendance record of this student?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            updateLeaveStatus(leaveRequestUniqueId, approvedStatus, "1");
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            updateLeaveStatus(leaveRequestUniqueId, approvedStatus, "0");
        }
    }

    private void updateLeaveStatus(String leaveRequestUniqueId, String approvedStatus, String isAttendance) {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "update_leave_status");
            map.put("leave_request_unique_id", leaveRequestUniqueId);
            map.put("approved_by", String.valueOf(userDTO.getId()));
            map.put("approved_status", approvedStatus);
            map.put("is_attendance", isAttendance);
            new RequestCall(getActivity(), map, null, this, LEAVE_RECORD_SAVE, true);
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case LEAVE_RECORD:
                if (result != null && result.length() != 0) {
                    leaveRecordDTO = CommonUtil.getGson().fromJson(result, LeaveRecordDTO.class);
                    if (leaveRecordDTO != null && leaveRecordDTO.isStatus()) {
                        listLeaveRecord.clear();
                        if (leaveRecordDTO.getData() != null) {
                            for (LeaveRecordBean bean : leaveRecordDTO.getData()) {
                                if (!"0".equalsIgnoreCase(bean.isApproved_status())) {
                                    continue;
                                }
                                if (userDTO.getRole().equalsIgnoreCase("Tutor")) {
                                    listLeaveRecord.add(bean);
                                } else if (String.valueOf(userDTO.getId()).equals(bean.getStudent_id())) {
                                    listLeaveRecord.add(bean);
                                }
                            }
                        }
                        if (onTabTitleChange != null) {
                            onTabTitleChange.onTextChange(0, listLeaveRecord.size());
                        }
                        sortByDate();
                    }
                }
                break;

            case LEAVE_RECORD_SAVE:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        getLeavesRecord();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
