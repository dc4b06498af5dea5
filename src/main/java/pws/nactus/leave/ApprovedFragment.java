/*
 * Shows the approved leave requests of one class, for a tutor or a student. On view creation it
 * reads the signed-in user from the session, binds the shared list to a LeaveRecordAdapter and
 * asks the server for the class's leave list; onTaskComplete filters the reply into that list,
 * reports its size to the tab callback and sorts it newest first. A sort icon opens a two-item
 * menu that re-sorts the same list in place, and status updates sent through acceptOrRejectLeave
 * reload the list when the server reports success.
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

public class ApprovedFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private LeaveRecordDTO leaveRecordDTO;
    /**
     * Backing list shared with the adapter; it is refilled and sorted in place, so the adapter has
     * to be notified after each change.
     */
    ArrayList<LeaveRecordBean> listLeaveRecord;
    LeaveRecordAdapter adapter;
    private UserDTO userDTO;
    private ImageView ivSort;
    private String class_id,tutor_id;
    private RecyclerView recyclerView;
    private ListView listView;
    private boolean licenseDropdown;
    RelativeLayout st_class;
    private TextView tvNote;
    /**
     * Request codes that tell onTaskComplete which call a response belongs to.
     */
    private final int LEAVE_RECORD = 200;
    private final int LEAVE_RECORD_SAVE = 400;
    OnTabTitleChange onTabTitleChange;
    /**
     * Used when the framework re-creates the fragment; the tab callback is then looked up on the
     * activity in onCreate.
     */
    public ApprovedFragment() {
    }

    public ApprovedFragment(OnTabTitleChange onTabTitleChange) {
        this.onTabTitleChange = onTabTitleChange;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLeaveRecord = new ArrayList<>();
        // A callback given through the constructor wins; otherwise the hosting activity is used if
        // it implements OnTabTitleChange, and with neither the tab count is just not reported.
        if (onTabTitleChange == null && getActivity() instanceof OnTabTitleChange) {
            onTabTitleChange = (OnTabTitleChange) getActivity();
        }

        // Without arguments class_id and tutor_id stay null and go into the list request map as
        // null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            class_id = bundle.getString("class_id");
            tutor_id = bundle.getString("tutor_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_unapproved, container, false);

        recyclerView=v.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        RelativeLayout relativeLayout = v.findViewById(R.id.rlTop);
        tvNote = v.findViewById(R.id.tvNote);
        st_class = v.findViewById(R.id.class_l);
        // The sort menu starts hidden, and the swipe note is set but kept hidden in this tab.
        st_class.setVisibility(View.GONE);

        listView = v.findViewById(R.id.mobile_list);
        ivSort =  v.findViewById(R.id.ivSort);

        tvNote.setText("Note*:- Swipe row for reject leave");
        tvNote.setVisibility(View.GONE);

        // The user is decoded from the session's stored JSON; its role and id drive both the
        // request and the filtering in onTaskComplete.
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(getActivity()).getUserIngo(), UserDTO.class);

        adapter = new LeaveRecordAdapter(getActivity(),this,listLeaveRecord);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // First load; later loads come from setUserVisibleHint and after a successful status
        // update.
        getLeavesRecord();

        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles the menu, so a second tap hides it without sorting.
                if(st_class.getVisibility()==View.VISIBLE){
                    st_class.setVisibility(View.GONE);
                    licenseDropdown = false;
                }else {

                    licenseDropdown = true;
                    ArrayList<String> listDue = new ArrayList<>();
                    listDue.add("Sort by name");
                    listDue.add("Sort by date");

                    ArrayAdapter<String> listAdapterDue = new ArrayAdapter<String>(getActivity(), R.layout.activity_listview, listDue);
                    listView.setAdapter(listAdapterDue);
                    st_class.setVisibility(View.VISIBLE);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is matched by its text, so any row other than "Sort by name" sorts by
                // date.
                if(((String)listView.getItemAtPosition(position)).equalsIgnoreCase("sort by name")){

                    sortByName();

                }else {

                   sortByDate();
                }
                st_class.setVisibility(View.GONE);
            }
        });

        // Students get no sort bar; their list still arrives sorted by date.
        if(userDTO.getRole().equalsIgnoreCase("Student")){
            relativeLayout.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Orders records A to Z by student name ignoring case, so "ann" and "Ann" tie; a null name
     * makes the comparator throw.
     */
    private void sortByName(){
        Collections.sort(listLeaveRecord, new Comparator<LeaveRecordBean>() {
            @Override
            public int compare(LeaveRecordBean lhs, LeaveRecordBean rhs) {
                return lhs.getStudent_name().compareToIgnoreCase(rhs.getStudent_name());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Orders records newest first: comparing obj2's created time to obj1's reverses the natural
     * order, so for a record created later than another compare returns a negative value and moves
     * it ahead. Created values must match yyyy-MM-dd HH:mm:ss, or the sort stops with
     * IllegalArgumentException.
     */
    private void sortByDate(){
        Collections.sort(listLeaveRecord, new Comparator<LeaveRecordBean>() {

            // One formatter per comparator, reused across all comparisons of a single sort.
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
        // Reloads only when the tab becomes visible after the fragment has resumed, so calls
        // arriving before onCreateView has set userDTO are skipped.
        if (isVisibleToUser && this.isResumed()) {
            getLeavesRecord();
        }
    }

    private void getLeavesRecord(){
        // Without a connection nothing is requested and the current list stays as it is.
        if(CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "request_leave_list");
            // A tutor lists leaves under their own id; any other role uses the tutor_id from the
            // arguments.
            if(userDTO.getRole().equalsIgnoreCase("Tutor")){
                map.put("tutor_id", String.valueOf(userDTO.getId()));
            }else {
                map.put("tutor_id", tutor_id);
            }

            map.put("class_id", class_id);
            // The response is handled in onTaskComplete under LEAVE_RECORD.
            RequestCall requestCall = new RequestCall(getActivity(), map, null, this, LEAVE_RECORD, true);
        }
    }

    /**
     * Sends a new approval status for one leave request, recording the signed-in user as approver;
     * the reply is handled under LEAVE_RECORD_SAVE, which reloads the list on success.
     */
    public void acceptOrRejectLeave(int position, String leaveRequestId, String remark, String approvedStatus) {
        if (CommonUtil.isNetworkConnected(getActivity())) {

            HashMap<String, String> map = new HashMap<>();
            map.put("action", "update_leave_status");
            map.put("leave_request_unique_id", leaveRequestId);
            map.put("approved_by", String.valueOf(userDTO.getId()));
            map.put("approved_status", approvedStatus);

            RequestCall requestCall = new RequestCall(getActivity(), map, null, this, LEAVE_RECORD_SAVE, true);
        }

    }

    @Override
    public void onTaskComplete(String result, int requestCode) {

        switch (requestCode) {

            case LEAVE_RECORD:
                // A null or empty reply leaves the current list untouched.
                if (result != null && result.length() != 0) {

                   leaveRecordDTO = CommonUtil.getGson().fromJson(result, LeaveRecordDTO.class);

                    if (leaveRecordDTO.isStatus()) {
                        // The list is cleared only after a successful status, so a failed reply
                        // keeps the previous records.
                        listLeaveRecord.clear();
                        if (leaveRecordDTO.getData() != null) {
                            if (leaveRecordDTO.getData().size() > 0) {

                                for (LeaveRecordBean bean : leaveRecordDTO.getData()) {

                                    // Only records whose approved_status is "1" are kept; a tutor
                                    // gets all of them, anyone else only those whose student_id
                                    // equals their own id. student_id is parsed as an int, so a
                                    // non-numeric value throws NumberFormatException.
                                    if(userDTO.getRole().equalsIgnoreCase("Tutor")){
                                        if(bean.isApproved_status().equalsIgnoreCase("1")){
                                            listLeaveRecord.add(bean);
                                        }
                                    }else {
                                        if (userDTO.getId() == Integer.parseInt(bean.getStudent_id())){
                                            if(bean.isApproved_status().equalsIgnoreCase("1")){
                                                listLeaveRecord.add(bean);
                                            }
                                        }
                                    }
                                }
                                // Reports the count for tab position 1; for example 3 approved
                                // records out of 5 returned gives onTextChange(1, 3).
                                if (onTabTitleChange != null) {
                                    onTabTitleChange.onTextChange(1,listLeaveRecord.size());
                                }
                                // Sorting also notifies the adapter, which is what redraws the
                                // refilled list.
                                sortByDate();
                            }
                        }
                    }
                }
                break;

            case LEAVE_RECORD_SAVE:

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // getBoolean throws JSONException when status is missing, caught below; a
                    // false status shows nothing and skips the reload.
                    boolean status = jsonObject.getBoolean("status");
                    if(status){
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        // Reloads so the list reflects the new status.
                        getLeavesRecord();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
