/*
 * Drives a RecyclerView of students for taking one class's attendance on one date. Each row's
 * checkbox reflects the student's license, disabled, disconnected and leave state, and swiping a
 * row reveals a button that cancels an approved leave. The constructor fetches leave reason titles
 * for the logged-in tutor, and setStudentList later supplies the rows and the date. A tap either
 * toggles present/absent and hands the whole list to the SelectListner, or opens dialogs to accept
 * or reject an unapproved leave. Server calls go through RequestCall with a request code, and
 * onTaskComplete dispatches on that code to show the reply and refresh the list or its hosting
 * fragment.
 */
package pws.nactus.attendanceModules.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.attendanceModules.dto.StudentDTO;
import pws.nactus.attendanceModules.fragments.FragmentStudentList;
import pws.nactus.attendanceModules.listner.SelectListner;
import pws.nactus.dto.LeaveReasonDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * The adapter is the listener for every RequestCall it starts, so onTaskComplete must handle each
 * request code defined below.
 */
public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> implements AsyncTaskCompleteListener<String> {

    List<StudentDTO> stList;
    /**
     * Request codes handed to RequestCall and matched in onTaskComplete; they must stay distinct
     * so each reply reaches its own case.
     */
    private final int LEAVE_REASON = 200;
    private final int APPLY_LEAVE = 201;
    private final int LEAVE_RECORD_SAVE = 400;
    private final int CANCEL_LEAVE = 600;

    /**
     * Row whose leave is being cancelled: set by the swipe button just before cancelLeave, and
     * read when the CANCEL_LEAVE reply succeeds.
     */
    StudentDTO selectedItem;

    /**
     * Date of the attendance being taken; setStudentList can replace it, and
     * callSubmitLeaveApiCall sends it as both the start and end date of a leave.
     */
    private String mSelectedDate;
    private String classId;
    private Context context;
    private SelectListner selectListner;
    public Fragment mFragment;
    private LeaveReasonDTO leaveReasonDTO;
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private final UserDTO userDTO;
    private Spinner spr_leave;
    /**
     * Spinner entries filled by the LEAVE_REASON reply, with the "Select Leave Type" prompt first;
     * they stay empty if that request is not made or returns nothing.
     */
    ArrayList<String> listLeaveType = new ArrayList<>();

    public StudentListAdapter(Context context, Fragment mFragment, SelectListner selectListner, String item, String mSelectedDate) {
        this.mSelectedDate = mSelectedDate;
        this.classId = item;
        this.context = context;
        this.selectListner = selectListner;
        this.mFragment = mFragment;

        // Opening one row's swipe menu closes any other open row.
        binderHelper.setOpenOnlyOne(true);
        SessionManager sessionManager = new SessionManager(context);
        Gson gson = CommonUtil.getGson();
        // The session's user JSON is parsed once; its id is sent as tutor_id, submitted_by and
        // approved_by in the requests below.
        userDTO = gson.fromJson(sessionManager.getUserIngo(), UserDTO.class);

        // Leave reasons are requested only when online; offline, listLeaveType stays empty and
        // leaveReasonDTO stays null.
        if (CommonUtil.isNetworkConnected(context)) {
            HashMap<String, String> request = new HashMap<>();
            request.put("action", "get_leave_reason_list");
            request.put("tutor_id", String.valueOf(userDTO.getId()));
            new RequestCall(context, request, null, this, LEAVE_REASON, true);
        }
    }

    /**
     * Replaces the list reference and the attendance date, then rebinds every row.
     */
    public void setStudentList(List<StudentDTO> list, String mSelectedDate) {
        this.mSelectedDate = mSelectedDate;
        this.stList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row, null);
        ViewHolder ItemRowHolder = new ViewHolder(v);
        return ItemRowHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
        if (stList != null && pos >= 0 && pos < stList.size()) {
            StudentDTO sectionItem = stList.get(pos);
            // Binding by student id lets ViewBinderHelper keep each row's swipe open/closed state
            // when row views are recycled.
            binderHelper.bind(viewHolder.swipeLayout, String.valueOf(sectionItem.getId()));

        }
        viewHolder.tvName.setText(stList.get(pos).getName());
        if (stList.get(pos).getRoll_no() != null && !stList.get(pos).getRoll_no().isEmpty()) {
            viewHolder.tvRollNo.setText("Roll No. - " + stList.get(pos).getRoll_no());
        } else {
            viewHolder.tvRollNo.setText("Roll No. - " + "N/A");
        }
        // The swipe cancel button is shown only for an approved leave (status 1).
        if (stList.get(pos).getLeave_status() == 1) {
            viewHolder.llLeaveRemove.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llLeaveRemove.setVisibility(View.GONE);
        }

        /** Check student licensed or not**/
        if (stList.get(pos).isLicense_status()) {
            /** Check student disabled or not**/
            if (stList.get(pos).getIs_disabled() == 1) {
                // Disabled, disconnected and unlicensed students are forced to absent in the data
                // itself, so the list handed to SelectListner marks them absent.
                stList.get(pos).setSelected(0);

                viewHolder.chkSelected.setChecked(false);
                viewHolder.chkSelected.setEnabled(false);
                viewHolder.chkSelected.setText("NA");
            } else if (stList.get(pos).getLeave_status() == 5 || stList.get(pos).getLeave_status() == 2 ) {
                viewHolder.chkSelected.setEnabled(true);
                if (stList.get(pos).isSelected() == 1){
                    viewHolder.chkSelected.setChecked(true);
                    viewHolder.chkSelected.setText("Present");
                }else if (stList.get(pos).isSelected() == 0){
                    viewHolder.chkSelected.setChecked(false);
                    viewHolder.chkSelected.setText("Absent");
                }

            } else if (stList.get(pos).getLeave_status() == 0) {
                // Status 0 is an unapproved leave: the box stays enabled but unchecked, so a tap
                // opens the accept/reject dialog instead of marking attendance.
                viewHolder.chkSelected.setEnabled(true);
                viewHolder.chkSelected.setChecked(false);
                viewHolder.chkSelected.setText("Un-approved leave");

            }  else if (stList.get(pos).getLeave_status() == 1) {
                /** Check whether the approved leave was cancelled or not**/
                if (stList.get(pos).getIs_cancel() == 0) {
                    // An approved, uncancelled leave is locked as Leave; once cancelled, the row
                    // toggles like status 5/2, and selected 2 is also shown as Present.
                    viewHolder.chkSelected.setEnabled(false);
                    viewHolder.chkSelected.setChecked(false);
                    viewHolder.chkSelected.setText("Leave");
                }else {
                    if (stList.get(pos).isSelected() == 1) {
                            viewHolder.chkSelected.setChecked(true);
                            viewHolder.chkSelected.setText("Present");
                            viewHolder.chkSelected.setEnabled(true);
                    } else if (stList.get(pos).isSelected() == 0) {

                            viewHolder.chkSelected.setChecked(false);
                            viewHolder.chkSelected.setText("Absent");
                            viewHolder.chkSelected.setEnabled(true);
                    }else if (stList.get(pos).isSelected() == 2 ) {
                        viewHolder.chkSelected.setChecked(true);
                        viewHolder.chkSelected.setText("Present");
                        viewHolder.chkSelected.setEnabled(true);
                    }
                }

            }
        } else if (stList.get(pos).isDisconnected_status()) {
            stList.get(pos).setSelected(0);
            viewHolder.chkSelected.setText("Disconnected");
            viewHolder.chkSelected.setChecked(false);
            viewHolder.chkSelected.setEnabled(false);
        } else {
            stList.get(pos).setSelected(0);
            viewHolder.chkSelected.setText("Unlicensed");
            viewHolder.chkSelected.setChecked(false);
            viewHolder.chkSelected.setEnabled(false);
        }


        // The tag carries the bound StudentDTO so the click handler reads the student this view
        // currently shows.
        viewHolder.chkSelected.setTag(stList.get(pos));
        viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckBox chk = (CheckBox) view;
                StudentDTO student = (StudentDTO) chk.getTag();

                // is_cancel 1 is included so rows with a cancelled approved leave can be toggled;
                // disabled boxes receive no clicks.
                if (student.getLeave_status() == 5 || student.getLeave_status() == 2  || student.getIs_cancel() == 1) {
                    if (chk.isChecked()) {
                        student.setSelected(1);
                        // pos is the position captured at bind time; both the tagged object and
                        // the list entry at pos are updated.
                        stList.get(pos).setSelected(1);
                    } else {
                        student.setSelected(0);
                        stList.get(pos).setSelected(0);
                    }
                    // The full list goes to the listener after each toggle, and every row is
                    // rebound so its label matches the new selection.
                    selectListner.onClick(stList);
                    notifyDataSetChanged();
                }else if (student.getLeave_status() == 0){
                    // The tap's own check is undone, because accepting or rejecting the leave
                    // decides the row's state, not the checkbox.
                    chk.setChecked(false);
                    String title;
                    String leaveType = student.getLeave_reason_title();
                    // For the "other" reason the student's free-text detail is shown instead of
                    // the title.
                    if (student.getLeave_reason_title().equalsIgnoreCase("other")){
                        leaveType = student.getOther_reason_detail();
                    }
                    // The first and last leave dates are the range ends; each is converted from
                    // yyyy-MM-dd to dd-MMM-yyyy, and if parsing fails the raw string is passed on
                    // unchanged.
                    String dateStr = student.getLeave_date().get(0);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = sdf.parse(dateStr);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                        dateStr = sdf1.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String endDateStr = student.getLeave_date().get(student.getLeave_date().size() - 1);
                    SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = endDateFormat.parse(endDateStr);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                        endDateStr = sdf1.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    title = dateStr  + " | " + endDateStr;
                    // The dates are passed in dd-MMM-yyyy, the format daysDiff parses for the day
                    // count.
                    showUnApprovedLeaveDialog(student.getPast_attendance(), student.getLeave_request_unique_id(), student.getName(), leaveType, dateStr, endDateStr);

                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return stList.size();
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case LEAVE_REASON:

                // An empty reply leaves the spinner list empty.
                if (result == null || result.length() == 0) {
                    return;
                }
                leaveReasonDTO = CommonUtil.getGson().fromJson(result, LeaveReasonDTO.class);
                if (leaveReasonDTO.isStatus()) {
                    if (leaveReasonDTO.getData() != null && leaveReasonDTO.getData().size() > 0) {
                        // The prompt goes first, so the placeholder entry is the one
                        // callSubmitLeaveApiCall rejects.
                        listLeaveType.add("Select Leave Type");
                        for (int i = 0; i < leaveReasonDTO.getData().size(); i++) {
                            listLeaveType.add(leaveReasonDTO.getData().get(i).getReason_title());
                        }
                    }
                }

                break;

            case APPLY_LEAVE:
                // The server message is shown on success and failure alike; the host fragment is
                // reloaded only on success and only when it is a FragmentStudentList.
                System.out.println("CLASS_NOTIFICATION:-" + result);
                try {
                    JSONObject jObj = new JSONObject(result);
                    boolean status = jObj.getBoolean("status");
                    if (status) {
                        Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_LONG).show();
                        if (mFragment instanceof FragmentStudentList) {
                            ((FragmentStudentList) mFragment).refreshList();
                        }
                    } else {
                        Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case LEAVE_RECORD_SAVE:
                // Replies to accept/reject requests: on success the message is shown and the host
                // fragment reloads; a failure status shows nothing.
                try {
                    JSONObject jObj = new JSONObject(result);
                    boolean status = jObj.getBoolean("status");

                    if (status) {
                        Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_LONG).show();
                        if (mFragment instanceof FragmentStudentList) {
                            ((FragmentStudentList) mFragment).refreshList();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case CANCEL_LEAVE:

                try {
                    // On success only the local row changes: leave status 5 and present, so the
                    // row becomes a toggleable Present without a reload.
                    JSONObject jObj = new JSONObject(result);
                    boolean status = jObj.getBoolean("status");

                    if (status) {

                        Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_LONG).show();
                        selectedItem.setLeave_status(5);
                        selectedItem.setSelected(1);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Validates the spinner choice, finds the reason id by matching its title case-insensitively,
     * and submits a leave for studentId; if no title matches, reason_type is sent as an empty
     * string.
     */
    public void callSubmitLeaveApiCall(EditText tvReason, Spinner spr_leave, String studentId) {

        if (spr_leave.getSelectedItem().toString().equalsIgnoreCase("Select Leave Type")) {
            Toast.makeText(context, "Please enter leave type!", Toast.LENGTH_SHORT).show();
        } else if (spr_leave.getSelectedItem().toString().equalsIgnoreCase("other") && tvReason.getText().toString().isEmpty()) {
            Toast.makeText(context, "Please enter leave reason!", Toast.LENGTH_SHORT).show();
        } else {

            String leaveId = "";
            for (int i = 0; i < leaveReasonDTO.getData().size(); i++) {
                if (spr_leave.getSelectedItem().toString().equalsIgnoreCase(leaveReasonDTO.getData().get(i).getReason_title())) {
                    leaveId = leaveReasonDTO.getData().get(i).getId();
                    break;
                }
            }

            if (CommonUtil.isNetworkConnected(context)) {
                HashMap<String, String> request = new HashMap<>();
                request.put("action", "leave_request");
                request.put("st_id", studentId);
                request.put("class_id", classId);
                request.put("reason_type", leaveId);
                request.put("other_reason_detail", tvReason.getText().toString());
                request.put("start_date", mSelectedDate);
                // Start and end are both the selected date with session "1", so the request covers
                // one session of that single day.
                request.put("start_leave_session", "1");
                request.put("end_date", mSelectedDate);
                request.put("end_leave_session", "1");
                request.put("submitted_by", String.valueOf(userDTO.getId()));
                new RequestCall(context, request, null, this, APPLY_LEAVE, true);
            }
        }
    }

    public List<StudentDTO> getStudentist() {
        return stList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvRollNo, tvEmailId;
        public LinearLayout llLeaveRemove;
        public CheckBox chkSelected;
        private SwipeRevealLayout swipeLayout;

        public ViewHolder(View view) {
            super(view);
            llLeaveRemove = (LinearLayout) view.findViewById(R.id.llLeaveRemove);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvRollNo = (TextView) view.findViewById(R.id.tvRollNo);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            tvEmailId = (TextView) view.findViewById(R.id.tvMobileId);
            chkSelected = (CheckBox) view.findViewById(R.id.chkSelected);

            llLeaveRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the row currently at this
                    // position is used; its swipe menu is closed and it is stored before the
                    // cancel request goes out.
                    binderHelper.closeLayout(String.valueOf(stList.get(getAdapterPosition()).getId()));
                    selectedItem = stList.get(getAdapterPosition());
                    cancelLeave(stList.get(getAdapterPosition()).getLeave_request_id());
                }
            });
        }

    }

    /**
     * Shows the leave's student, reason, range and day count. Accept sends status 1 directly when
     * pastAttendance is 0, or asks for confirmation and sends is_attendance 1 when it is 1; Reject
     * sends status 2 with is_attendance 0 in both cases. Any other pastAttendance value sends
     * nothing.
     */
    public void showUnApprovedLeaveDialog(final int pastAttendance, final String leaveId, String studentName, String leaveType, String dateStr, String endDateStr) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_leave_action, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView tvStudentName = view.findViewById(R.id.tvStudentName);
        TextView tvLeaveReason = view.findViewById(R.id.tvLeaveReason);
        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvTotalDays = view.findViewById(R.id.tvTotalDays);
        tvStudentName.setText(studentName);
        tvLeaveReason.setText("Reason : "+leaveType);
        tvDate.setText("From:- "+dateStr + " To:- " +endDateStr);
        tvTotalDays.setText("Number of Leaves:- "+daysDiff(dateStr, endDateStr));

        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (pastAttendance == 0){
                    acceptOrRejectLeave(leaveId, "1", "0");
                }else if (pastAttendance == 1){
                    showPreviousAttendanceDialog(leaveId, "1", "1");
                }
            }
        });
        builder.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (pastAttendance == 0){
                    acceptOrRejectLeave(leaveId, "2", "0");
                }else if (pastAttendance == 1){
                    acceptOrRejectLeave(leaveId, "2", "0");
                }
            }
        });
        builder.setView(view);
        builder.show();
    }


    public void showPreviousAttendanceDialog(final String leaveId, final String leaveStatus, final String isAttendance){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through Yes or No; Yes proceeds only when
        // online.
        builder.setMessage("Alert! Are you sure to make changes in previous attendance record of this student?" )
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (CommonUtil.isNetworkConnected(context)) {
                            acceptOrRejectLeave(leaveId, leaveStatus, isAttendance);
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * This function call Accept or Reject Leave Api Call.
     *
     * @param leaveStatus - passed 1 for accept, 2 for reject.
     * **/
    public void acceptOrRejectLeave(String leaveRequestUniqueId, String leaveStatus, String isAttendance) {
        // Offline, nothing is sent and no message is shown.
        if (CommonUtil.isNetworkConnected(context)) {
            final HashMap<String, String> request = new HashMap<>();
            request.put("action", "update_leave_status");
            request.put("leave_request_unique_id", leaveRequestUniqueId);
            request.put("approved_by", String.valueOf(userDTO.getId()));
            request.put("approved_status", leaveStatus);
            request.put("is_attendance", isAttendance);

            // The reply is handled under LEAVE_RECORD_SAVE, which reloads the host fragment on
            // success.
            new RequestCall(context, request, null, this, LEAVE_RECORD_SAVE, true);
        }
    }

    public void cancelLeave(String leaveId){

        // Sends the leave's leave_request_id, not the unique id used for accept/reject; the reply
        // is handled under CANCEL_LEAVE, which relies on selectedItem.
        if (CommonUtil.isNetworkConnected(context)) {
            HashMap<String, String> request = new HashMap<>();
            request.put("action", "cancel_leave_request");
            request.put("leave_request_id", leaveId);
            new RequestCall(context, request, null, this, CANCEL_LEAVE, true);
        }
    }

    /**
     * Counts the days in a dd-MMM-yyyy range, both ends included: the same date gives 0 days plus
     * 1, which is 1; an end two days after the start gives 3. The millisecond gap is truncated to
     * whole days, so a gap a little short of a full day, as across a daylight-saving change,
     * counts one fewer. If either date fails to parse, the result is 0.
     */
    public long daysDiff(String dateStart, String dateEnd)
    {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        long diff = 0;
        try {
           Date d1 = format.parse(dateStart);
            Date d2 = format.parse(dateEnd);
            diff = d2.getTime() - d1.getTime();
            long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            return diffDays + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }
}
