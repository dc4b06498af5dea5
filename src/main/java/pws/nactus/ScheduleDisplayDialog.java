/*
 * Shows, in a dialog, the schedule entries for one class id fetched from the server. onCreate
 * builds the list view around an initially empty arrList and immediately calls getSchedule, which
 * posts a NewClassSchedules request with request code 1. When the reply arrives, onTaskComplete
 * hides the progress bar. It then either appends the returned entries and refreshes the adapter,
 * or shows the server's message in an error alert.
 */
package pws.nactus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.adapter.ScheduleDisplayNewAdapter;
import pws.nactus.dto.SchduleListBean;
import pws.nactus.dto.ScheduleDisplayNewDTO;
import pws.nactus.util.CommonUtil;

public class ScheduleDisplayDialog extends Dialog implements AsyncTaskCompleteListener<String> {


    private String class_id;
    private RecyclerView rv_schedule;
    ArrayList<SchduleListBean> arrList;
    private ScheduleDisplayNewAdapter scheduleDisplayNewAdapter;
    public Activity activity;
    public Dialog d;
    public Button yes, no;
    private TextView tvTime, tvSubject, tvFaculty;
    private LinearLayout llTop;
    private ProgressBar pb;
    /**
     * Keeps the host activity, which serves as context for the adapter, the network check, the
     * request and error alerts. class_id is the only value getSchedule sends besides the action.
     */
    public ScheduleDisplayDialog(Activity a,String class_id,int themeResId) {
        super(a, themeResId);
        this.activity = a;
        this.class_id=class_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_schedule_new);
        rv_schedule = (RecyclerView) findViewById(R.id.rv_schedule);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        pb = (ProgressBar) findViewById(R.id.pb);

        // arrList starts empty and is the list handed to the adapter; onTaskComplete fills it
        // later and then calls notifyDataSetChanged.
        arrList = new ArrayList<>();

        scheduleDisplayNewAdapter = new ScheduleDisplayNewAdapter(activity, arrList);
        rv_schedule.setAdapter(scheduleDisplayNewAdapter);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(activity);
        rv_schedule.setLayoutManager(horizontalLayoutManagaer);
        getSchedule();

    }

    private void getSchedule() {
        // Without a network connection nothing is sent, onTaskComplete never runs, and the
        // progress bar stays visible.
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> getSubjectMap = new HashMap<>();
            getSubjectMap.put("action", "NewClassSchedules");
            getSubjectMap.put("class_id", class_id);
            RequestCall mRequestCall = new RequestCall(activity, getSubjectMap, null, (AsyncTaskCompleteListener<String>)this, 1, false);
        }
    }


    @Override
    public void onTaskComplete(String result, int RequestCode) {
        if (RequestCode == 1) {
            System.out.println("TUTOR_CLASS" + result);
            // The progress bar is hidden for every code-1 reply, including a null or empty one,
            // which otherwise changes nothing.
            pb.setVisibility(View.GONE);
            if (result != null && result.length() != 0) {
                ScheduleDisplayNewDTO scheduleDisplayNewDTO = CommonUtil.getGson().fromJson(result, ScheduleDisplayNewDTO.class);
                // Both a true status and a non-null list are needed to show the header row and
                // entries. Otherwise the server message is shown, even when status is true but the
                // list is missing.
                if (scheduleDisplayNewDTO.isStatus() && scheduleDisplayNewDTO.getSchduleList() != null) {
                    llTop.setVisibility(View.VISIBLE);
                    // addAll appends rather than replaces, so a second reply would duplicate
                    // entries; onCreate requests only once.
                    arrList.addAll(scheduleDisplayNewDTO.getSchduleList());
                    scheduleDisplayNewAdapter.notifyDataSetChanged();
                    Log.d("dkj", "" + arrList.size());
                } else {
                    CommonUtil.errorAleart(activity, "", scheduleDisplayNewDTO.getMessage());
                }
            }
        }
    }
}
