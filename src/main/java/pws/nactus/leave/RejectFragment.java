/*
 * Shows the current user's rejected leave requests in a RecyclerView and lets them be re-sorted by
 * student name or by creation date. The list loads from onCreateView, and again whenever the tab
 * becomes visible while resumed, through getLeavesRecord posting a request_leave_list call.
 * onTaskComplete parses the reply and keeps only records with approved status "2", and for
 * non-tutors only the user's own records. It then reports the count to the tab host and sorts
 * newest first. acceptOrRejectLeave posts a status update and reloads on success; listLeaveRecord
 * is shared with LeaveRecordAdapter, so it is changed in place and followed by
 * notifyDataSetChanged.
 */
package pws.nactus.leave;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.google.gson.Gson;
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

public class RejectFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    /**
     * Needed so the framework can re-create the fragment; onTabTitleChange then stays null until
     * onCreate takes it from the host activity.
     */
    public RejectFragment() {
    }

    /**
     * The callback passed here is kept only in a field, so it is lost if the framework later
     * re-creates the fragment through the no-arg constructor.
     */
    public RejectFragment(OnTabTitleChange onTabTitleChange ) {
        this.onTabTitleChange = onTabTitleChange;
    }

    private TextView tvNote;
    private UserDTO userDTO;
    /**
     * Created once in onCreate and handed to LeaveRecordAdapter in onCreateView; afterwards it is
     * only cleared, refilled and sorted in place so the adapter keeps seeing the same instance.
     */
    ArrayList<LeaveRecordBean> listLeaveRecord;
    private LeaveRecordDTO leaveRecordDTO;
    /**
     * Request codes given to RequestCall and handed back to onTaskComplete, which uses them to
     * tell the list reply from the status-update reply.
     */
    private final int LEAVE_RECORD = 200;
    private final int LEAVE_RECORD_SAVE = 400;
    OnTabTitleChange onTabTitleChange;

    /**
     * Read from the fragment arguments; class_id goes with every list request, while tutor_id is
     * used only when the user is not a tutor.
     */
    private String class_id, tutor_id;

    private RecyclerView recyclerView;
    LeaveRecordAdapter adapter;
    private ListView listView;
    private ImageView ivSort;
    RelativeLayout st_class;
    private boolean licenseDropdown;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLeaveRecord = new ArrayList<>();
        // Falls back to the host activity as the tab-title callback when none was passed in, for
        // example after re-creation through the no-arg constructor.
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
        // The class picker row (class_l) serves here as the container for the sort menu and starts
        // hidden.
        View view = inflater.inflate(R.layout.fragment_unapproved, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getActivity());
        RelativeLayout rlTop=(RelativeLayout) view.findViewById(R.id.rlTop);
        tvNote = (TextView) view.findViewById(R.id.tvNote);

        st_class = (RelativeLayout) view.findViewById(R.id.class_l);
        st_class.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.mobile_list);
        ivSort = (ImageView) view.findViewById(R.id.ivSort);

        tvNote.setText("Note*:- Swipe row for reject leave");

        // The swipe hint text is set but the view is hidden, so no hint shows on this tab.
        tvNote.setVisibility(View.GONE);


        SessionManager session = new SessionManager(getActivity());
        Gson parseJson = CommonUtil.getGson();
        // The logged-in user is rebuilt from the session JSON; every later role check and id read
        // uses this userDTO, so it must be set before getLeavesRecord runs below.
        userDTO=parseJson.fromJson(session.getUserIngo(), UserDTO.class);
        adapter = new LeaveRecordAdapter(getActivity(), this,listLeaveRecord);

        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(recyclerView.getContext(),
                        recyclerLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);




        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setAdapter(adapter);
        // First load of the list; later reloads come from setUserVisibleHint and from a successful
        // status update.
        getLeavesRecord();


        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the sort menu: a tap while it is open hides it, otherwise the two sort
                // options are rebuilt and shown.
                if (st_class.getVisibility() == View.VISIBLE) {
                    st_class.setVisibility(View.GONE);

                    licenseDropdown = false;
                } else {
                    licenseDropdown = true;
                    ArrayList<String> licenseDropdownList = new ArrayList<>();
                    licenseDropdownList.add("Sort by name");
                    licenseDropdownList.add("Sort by date");

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.activity_listview, licenseDropdownList);
                    listView.setAdapter(adapter);
                    st_class.setVisibility(View.VISIBLE);
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String  selectedFromList = (String) listView.getItemAtPosition(position);
                // Any entry other than the name option sorts by date, and the menu is hidden after
                // either choice.
                if(selectedFromList.equalsIgnoreCase("sort by name")){
                    sortByName();
                }else {
                    sortByDate();
                }
                st_class.setVisibility(View.GONE);


            }
        });

        // The role check ignores case; any role other than Student keeps rlTop visible.
        if (userDTO.getRole().equalsIgnoreCase("Student")) {
           rlTop.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Sorts the shared list in place by student name, ignoring case, then refreshes the adapter; a
     * record whose name is null would make the comparison throw NullPointerException.
     */
    private void sortByName() {
        Collections.sort(listLeaveRecord, new Comparator<LeaveRecordBean>() {
            @Override
            public int compare(LeaveRecordBean userDTO_1, LeaveRecordBean userDTO_2) {
                return userDTO_1.getStudent_name().compareToIgnoreCase(userDTO_2.getStudent_name());
            }
        });

        adapter.notifyDataSetChanged();
    }
    private void sortByDate() {
        // Newest first
        Collections.sort(listLeaveRecord, new Comparator<LeaveRecordBean>() {
            // One formatter per sort, held by the comparator; o2 is compared to o1, so a record
            // created at 18:30:00 sorts above one created at 09:15:00 on the same day. A created
            // value that fails to parse aborts the sort with IllegalArgumentException wrapping the
            // ParseException.
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            @Override
            public int compare(LeaveRecordBean o1, LeaveRecordBean o2) {
                try {
                    return f.parse(o2.getCreated()).compareTo(f.parse(o1.getCreated()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        adapter.notifyDataSetChanged();

    }
    /**
     * Reloads only when the tab becomes visible and the fragment is already resumed; before that,
     * the load in onCreateView covers the first display.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) {
                getLeavesRecord();
            }
        }

    }

    /**
     * Does nothing without a network connection, so the shown list stays as it is. Tutors query by
     * their own id, other roles by the tutor_id argument, and the reply arrives in onTaskComplete
     * with code LEAVE_RECORD.
     */
    private void getLeavesRecord() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "request_leave_list");
            if (userDTO.getRole().equalsIgnoreCase("Tutor")) {
                params.put("tutor_id", String.valueOf(userDTO.getId()));
            } else {
                params.put("tutor_id", tutor_id);
            }
            params.put("class_id", class_id);
            new RequestCall(getActivity(), params, null, this, LEAVE_RECORD, true);
        }
    }

    /**
     * Sends only the leave id, the current user as approver and the new status; a successful reply
     * makes onTaskComplete show the server message and reload the list.
     */
    public void acceptOrRejectLeave(int position,String leaveRequestUniqueId ,String reserved ,String approvedStatus) {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "update_leave_status");
            params.put("leave_request_unique_id", leaveRequestUniqueId);
            params.put("approved_by", String.valueOf(userDTO.getId()));
            params.put("approved_status", approvedStatus);
            new RequestCall(getActivity(), params, null, this, LEAVE_RECORD_SAVE, true);
        }
    }



    @Override
    public void onTaskComplete(String response, int requestCode) {
        switch (requestCode) {
            case LEAVE_RECORD:
                if (response != null && response.length() != 0) {
                    Gson parseJson;
                    parseJson = CommonUtil.getGson();
                    leaveRecordDTO = parseJson.fromJson(response, LeaveRecordDTO.class);
                    // A false status leaves the list, the reported count and the order as they
                    // were; only a successful reply clears and rebuilds them.
                    if (leaveRecordDTO.isStatus()) {
                        listLeaveRecord.clear();
                        if (leaveRecordDTO.getData() != null && leaveRecordDTO.getData().size() > 0) {
                            for (LeaveRecordBean object : leaveRecordDTO.getData()) {

                                // Only rejected leaves (status "2"); students see just their own
                                if (userDTO.getRole().equalsIgnoreCase("Tutor")) {
                                    if (object.isApproved_status().equalsIgnoreCase("2")) {
                                        listLeaveRecord.add(object);
                                    }
                                } else {
                                    // Student ids arrive as strings and are parsed to compare with
                                    // the numeric user id; a non-numeric student_id throws
                                    // NumberFormatException here.
                                    if (userDTO.getId() == Integer.parseInt(object.getStudent_id())) {
                                        if (object.isApproved_status().equalsIgnoreCase("2")) {
                                            listLeaveRecord.add(object);
                                        }
                                    }
                                }
                            }

                        }
                        // Reports the kept count for tab index 2, so three rejected records give
                        // onTextChange(2, 3); an empty result reports 0.
                        if (onTabTitleChange != null) {
                            onTabTitleChange.onTextChange(2, listLeaveRecord.size());
                        }
                        // sortByDate also calls notifyDataSetChanged, which is what redraws the
                        // list after the rebuild.
                        sortByDate();
                    }
                }
                break;
            case LEAVE_RECORD_SAVE:
                try {
                    // A false status shows no message and does not reload; a reply that is not
                    // valid JSON is printed and otherwise ignored.
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("status")) {
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                        getLeavesRecord();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;

        }
    }
}
