/*
 * Shows a class's virtual sessions in three tabs (today's schedule, running and completed) and
 * drives starting, joining and ending live sessions through server requests. Each request is
 * passed to RequestCall with this fragment as listener and a service code, and onTaskComplete
 * routes the reply by that code: 1 rebuilds the lists, 3 opens the join link of a newly started
 * class, 4 reports an ended class and reloads, and 15 opens a stored link once the server accepts
 * it. The three btnClicked flags record the visible tab, and the tab buttons and the list reply
 * both read them to choose what the single RecyclerView shows. Students load a student-specific
 * list and are moved to the running tab on resume; any other role loads the tutor list.
 */
package pws.nactus.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyTextView;
import pws.nactus.R;
import pws.nactus.adapter.TodayVirtualClassListAdapter;
import pws.nactus.adapter.VirtualClassListAdapter;
import pws.nactus.dto.SubjectItem;
import pws.nactus.dto.SubjectListDTO;
import pws.nactus.dto.TodayClassScheduleItem;
import pws.nactus.dto.UserDTO;
import pws.nactus.dto.VirtualClassCItem;
import pws.nactus.dto.VirtualClassListDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * Also acts as the AsyncTaskCompleteListener for every request it starts, so all replies arrive in
 * onTaskComplete.
 */
public class VirtualClassTabFragment extends Fragment implements AsyncTaskCompleteListener<String> {
    /**
     * Dialog built by joinClass; kept as a field so the start button's listener can dismiss it.
     */
    private Dialog dialog;
    /**
     * Captured in onCreate; each request method checks it for null before building a request.
     */
    private FragmentActivity activity;
    /**
     * Logged-in user parsed from the session JSON in onCreate; its role picks student or tutor
     * behaviour and its id is sent as tutor_id or student_id.
     */
    private UserDTO userDTO;
    private SessionManager sessionManager;
    private MyTextView tvLicencedStudent, tvNoData, tvNoData1, tvClassName,tvRemainingMintues;
    String class_id;
    private String class_name;
    private SubjectListDTO subjectListDTO;
    private String subject_id = "-1";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True when the last list reply had no running class; passed to the today adapter.
     */
    boolean startLiveClass = false;

    /**
     * The three lists below stay null until the first successful list reply, and the tab buttons
     * ignore clicks while their list is null.
     */
    private ArrayList<VirtualClassCItem> completedArray;
    private ArrayList<VirtualClassCItem> runningArray;
    private ArrayList<TodayClassScheduleItem> todayArray;
    private VirtualClassListDTO virtualClassListDTO;
    private ArrayAdapter<SubjectItem> adapter;
    private RecyclerView recyclerView;
    VirtualClassListAdapter completedAdapter;
    TodayVirtualClassListAdapter todayAdapter;
    VirtualClassListAdapter runningAdapter;
    private View viewRunning, viewCompleted, viewToday;
    /**
     * Tab state: every assignment in this class sets exactly one flag true. Today is the default
     * tab before any click.
     */
    boolean btnClickedToday = true, btnClickedRunning = false, btnClickedCompleted = false;
    private LinearLayout llLiveClass;
    /**
     * Kept as the server's string because it is forwarded as-is to the today adapter; it is parsed
     * only to build the remaining-time label.
     */
    String remaining_minutes = "0";
    /**
     * Set true once a reply's licence info has been read and shown without error.
     */
    boolean isLicenceInfo = false;
    /**
     * License id sent with start_live_class; the default "0" means it is left out of the request.
     */
    String vcLicenceId = "0";

    /**
     * Packs the three values into the fragment's arguments so onCreate can read them back when the
     * fragment is created or recreated.
     */
    public static VirtualClassTabFragment newInstance(String class_id,
                                                      String class_name, String tutorId) {
        VirtualClassTabFragment b = new VirtualClassTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("class_id", class_id);
        bundle.putString("class_name", class_name);
        bundle.putString("tutorId", tutorId);
        b.setArguments(bundle);
        return b;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() assumes the fragment was built through newInstance; tutorId is needed
        // later by the student list request.
        class_id = getArguments().getString("class_id");
        class_name = getArguments().getString("class_name");
        tutorId = getArguments().getString("tutorId");
        sessionManager = new SessionManager(getActivity());
        activity = getActivity();
        // The session's user JSON is mapped onto UserDTO with the shared Gson instance.
        userDTO = CommonUtil.getGson().fromJson(
                sessionManager.getUserIngo(), UserDTO.class);
        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment manager adds the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_virtual_class_fragment, null,
                false);

        llLiveClass = (LinearLayout) v.findViewById(R.id.llLiveClass);
        tvClassName = (MyTextView) v.findViewById(R.id.tvClassName);
        tvRemainingMintues = (MyTextView) v.findViewById(R.id.tvRemainingMintues);
        tvClassName.setText("Class name : " + class_name);
        Button btnRunning = (Button) v.findViewById(R.id.btnRunning);
        Button btnCompleted = (Button) v.findViewById(R.id.btnCompleted);

        Button btnToday = (Button) v.findViewById(R.id.btnToday);
        tvLicencedStudent = (MyTextView) v.findViewById(R.id.tvLicencedStudent);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // Pull-to-refresh hides the spinner at once and reloads the list for the user's role; the
        // reply redraws the current tab.
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeRefreshLayout
                                .setRefreshing(false);
                        // Role names are compared case-insensitively here and everywhere else in
                        // this class.
                        if (userDTO.getRole().equalsIgnoreCase("Student")) {
                            getVirtualClassListForStudent();
                        } else {
                            getVirtualClassList();
                        }

                    }
                });
        ImageView btnAddNew = (ImageView) v.findViewById(R.id.btn_add_new);
        viewRunning = (View) v.findViewById(R.id.viewRunning);
        viewCompleted = (View) v.findViewById(R.id.viewCompleted);
        viewToday = (View) v.findViewById(R.id.viewToday);
        tvNoData = (MyTextView) v.findViewById(R.id.tvNoData);
        tvNoData1 = (MyTextView) v.findViewById(R.id.tvNoData1);

        btnAddNew.setVisibility(View.GONE);
        // Students get a different empty-state message for the running tab.
        if (userDTO.getRole().equalsIgnoreCase("Student")) {
            tvNoData1.setText("No running class at this moment");
        }

        // Switches to today's schedule: the underline views mark the chosen tab, the live-class
        // panel is hidden, and an empty list shows tvNoData with no adapter instead of the rows.
        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (todayArray != null) {
                    btnClickedToday = true;
                    btnClickedRunning = false;
                    btnClickedCompleted = false;
                    viewToday.setVisibility(View.VISIBLE);
                    viewRunning.setVisibility(View.INVISIBLE);
                    viewCompleted.setVisibility(View.INVISIBLE);
                    llLiveClass.setVisibility(View.GONE);
                    if (todayArray.size() == 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(null);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                        recyclerView.setAdapter(todayAdapter);
                    }
                }
            }
        });

        // The running tab never shows tvNoData; when nothing is running it shows the llLiveClass
        // panel instead of a list.
        btnRunning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runningArray != null) {
                    btnClickedToday = false;
                    btnClickedRunning = true;
                    btnClickedCompleted = false;
                    viewToday.setVisibility(View.INVISIBLE);
                    viewRunning.setVisibility(View.VISIBLE);
                    viewCompleted.setVisibility(View.INVISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    if (runningArray.size() == 0) {
                        llLiveClass.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(null);
                    } else {
                        llLiveClass.setVisibility(View.GONE);
                        recyclerView.setAdapter(runningAdapter);
                    }
                }
            }
        });
        // Same pattern as the today tab, using the completed list and its adapter.
        btnCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completedArray != null) {
                    btnClickedToday = false;
                    btnClickedRunning = false;
                    btnClickedCompleted = true;
                    viewToday.setVisibility(View.INVISIBLE);
                    viewRunning.setVisibility(View.INVISIBLE);
                    viewCompleted.setVisibility(View.VISIBLE);
                    llLiveClass.setVisibility(View.GONE);
                    if (completedArray.size() == 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(null);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                        recyclerView.setAdapter(completedAdapter);
                    }

                }
            }
        });

        // Vertical linear list; the adapter is set later by a tab click or by the list reply.
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return v;
    }

    /**
     * Requests the student's view of the class (action st_virtual_classes) as service code 1, so
     * its reply is handled by the same branch as the tutor list. Nothing is sent when offline.
     */
    private void getVirtualClassListForStudent() {
        if (activity != null && CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("action", "st_virtual_classes");
            requestParams.put("tutor_id", tutorId);
            requestParams.put("student_id", String.valueOf(userDTO.getId()));
            requestParams.put("class_id", class_id);
            RequestCall requestCall = new RequestCall(activity, requestParams,
                    null, this, 1, true);
        }
    }

    /**
     * Starts a live class (service code 3). Recording is requested only when the box was ticked
     * and recording is allowed: isRecorded true with allow_vc_recording "1" gives allow_recording
     * 1, any other mix gives 0.
     */
    private void saveApiCall(String subj_id, boolean allowedOthers, boolean isRecorded, String allowed_time,String allow_vc_recording) {
        int allowd_reding = 0;
        if (isRecorded) {
            if (allow_vc_recording.equalsIgnoreCase("1")) {
                allowd_reding = 1;

            }
        }
        // Unlike the other request methods, the activity and network checks are split, so the
        // parameters are built before connectivity is tested.
        if (activity != null) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("action", "start_live_class");
            requestParams.put("tutor_id", String.valueOf(userDTO.getId()));
            requestParams.put("subject_id", subj_id);
            requestParams.put("class_id", class_id);
            // The license id is sent only when it is present, non-empty and not "0", which leaves
            // it out for the default value.
            if (vcLicenceId != null && !vcLicenceId.isEmpty() && !vcLicenceId.equalsIgnoreCase("0")) {
                requestParams.put("vc_license_id", vcLicenceId);
            }
            // An empty or null duration is left out instead of sent blank.
            if (allowed_time != null && !allowed_time.isEmpty()) {
                requestParams.put("duration", allowed_time);
            }

            // Flags are sent as "1" or "0" strings.
            requestParams.put("allow_multiple_join", String.valueOf(allowedOthers ? 1 : 0));
            requestParams.put("allow_recording", String.valueOf(allowd_reding));

            if (CommonUtil.isNetworkConnected(activity)) {
                RequestCall requestCall = new RequestCall(activity, requestParams,
                        null, this, 3, true);
            }
        }

    }

    /**
     * Reloads on every resume so the lists match the server after returning from the class link
     * opened in another app.
     */
    @Override
    public void onResume() {
        super.onResume();
        // userDTO is null only if onCreate did not run its parsing, so nothing is loaded in that
        // case.
        if (userDTO != null) {
            if (userDTO.getRole().equalsIgnoreCase("Student")) {
                // Students are always put on the running tab before their list loads, overriding
                // the default today tab.
                btnClickedToday = false;
                btnClickedRunning = true;
                btnClickedCompleted = false;
                viewToday.setVisibility(View.INVISIBLE);
                viewRunning.setVisibility(View.VISIBLE);
                viewCompleted.setVisibility(View.INVISIBLE);
                tvNoData.setVisibility(View.GONE);
                getVirtualClassListForStudent();
            } else {
                getVirtualClassList();
            }
        }

    }

    /**
     * Loads the tutor's view of the class (action virtual_classes) as service code 1. Also called
     * after a class is ended; nothing is sent when offline.
     */
    public void getVirtualClassList() {
        if (activity != null && CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("action", "virtual_classes");
            requestParams.put("tutor_id", String.valueOf(userDTO.getId()));
            requestParams.put("class_id", class_id);

            RequestCall requestCall = new RequestCall(activity, requestParams,
                    null, this, 1, true);
        }
    }

    /**
     * tutorId comes from the arguments; validateUrl keeps the link given to validateUrl() until
     * its check reply (code 15) arrives and opens it.
     */
    String tutorId, validateUrl;

    /**
     * Saves the link first, then asks the server (check_vc_class, code 15) whether this student
     * may join the meeting; the link is opened only if the reply's status is true.
     */
    public void validateUrl(String url, String serverID, String meetingID) {
        this.validateUrl = url;
        if (activity != null && CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("action", "check_vc_class");
            requestParams.put("meeting_id", meetingID);
            requestParams.put("server_id", serverID);
            requestParams.put("student_id", String.valueOf(userDTO.getId()));

            RequestCall requestCall = new RequestCall(activity, requestParams,
                    null, this, 15, true);
        }
    }

    /**
     * Asks the server to end a meeting for this class (code 4); the reply handler reloads the
     * tutor list whether or not it succeeded.
     */
    public void endClass(String serverID, String meetingID) {
        if (activity != null && CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("action", "end_live_class");
            requestParams.put("meeting_id", meetingID);
            requestParams.put("server_id", serverID);
            requestParams.put("class_id", class_id);

            RequestCall requestCall = new RequestCall(activity, requestParams,
                    null, this, 4, true);
        }
    }

    @Override
    public void onTaskComplete(String response, int serviceCode) {
        // List reply: the adapter is cleared first, so if the status is false or parsing fails the
        // list stays empty rather than showing stale rows.
        if (serviceCode == 1) {
            // Skipped once the fragment is detached, since the views and activity may no longer be
            // usable.
            if (activity != null && isAdded()) {
                try {
                    recyclerView.setAdapter(null);
                    // The reply is parsed twice: as a JSONObject for the status flag and by Gson
                    // into the DTO for the data.
                    JSONObject jObject = new JSONObject(response);
                    virtualClassListDTO = new Gson().fromJson(response,
                            VirtualClassListDTO.class);
                    boolean status = jObject.getBoolean("status");
                    if (status) {
                        completedArray = virtualClassListDTO.getData()
                                .getCompleted_arr();
                        runningArray = virtualClassListDTO.getData()
                                .getRunning_arr();
                        // Licence info is optional; if it is missing or not a number the exception
                        // is swallowed, the label keeps its previous state and isLicenceInfo is
                        // not set.
                        try {
                            remaining_minutes = virtualClassListDTO.getData()
                                    .getLicense_info().getRemaining_minutes();

                            int remainingTime = Integer
                                    .parseInt(remaining_minutes);
                            // Splits minutes into hours and minutes: "135" gives 135/60 = 2 and
                            // 135%60 = 15, shown as "Remaining Time 2h  15m".
                            int hour = remainingTime / 60;
                            int minute = remainingTime % 60;

                            // Java keeps the sign on division and remainder, so "-5" would give 0h
                            // and -5m; zero or negative time is shown as 0h 0m instead.
                            if (remainingTime < 1) {
                                hour = 0;
                                minute = 0;
                            }
                            tvRemainingMintues.setVisibility(View.VISIBLE);
                            tvRemainingMintues.setText("Remaining Time " + hour
                                    + "h  " + minute + "m");

                            isLicenceInfo = true;

                        } catch (Exception e) {
                        }

                        // The license id is read in its own guard so a failure here does not stop
                        // the lists from being shown.
                        try {
                            vcLicenceId = virtualClassListDTO.getData()
                                    .getVc_license_id();
                        } catch (Exception e) {
                        }
                        todayArray = virtualClassListDTO.getData()
                                .getToday_schedules();

                        // The boolean marks which list an adapter serves: true for completed,
                        // false for running.
                        completedAdapter = new VirtualClassListAdapter(
                                activity, completedArray, this, true,
                                userDTO.getRole());
                        runningAdapter = new VirtualClassListAdapter(activity,
                                runningArray, this, false, userDTO.getRole());

                        // Only tutors see the licensed-student count.
                        if (userDTO.getRole().equalsIgnoreCase("Tutor")) {
                            tvLicencedStudent.setVisibility(View.VISIBLE);
                            tvLicencedStudent.setText("Licensed Students: #"
                                    + virtualClassListDTO.getData()
                                    .getVc_ilcensed_count());
                        } else {
                            tvLicencedStudent.setVisibility(View.GONE);
                        }

                        // A live class may be started only when nothing is running; the today
                        // adapter receives this flag.
                        if (runningArray.size() > 0) {
                            startLiveClass = false;
                        } else {
                            startLiveClass = true;
                        }

                        // The today adapter also receives the licence count, remaining minutes,
                        // licence flag and recording permission from this reply.
                        todayAdapter = new TodayVirtualClassListAdapter(
                                activity, todayArray, this, true,
                                userDTO.getRole(), startLiveClass, virtualClassListDTO
                                .getData().getVc_ilcensed_count(), remaining_minutes, isLicenceInfo,virtualClassListDTO
                                .getData().isAllow_vc_recording());
                        // Redraws whichever tab is current, with the same rules as the tab
                        // buttons; an empty list keeps the adapter cleared at the top of this
                        // branch.
                        if (btnClickedToday) {
                            llLiveClass.setVisibility(View.GONE);
                            if (todayArray.size() == 0) {
                                tvNoData.setVisibility(View.VISIBLE);
                            } else {
                                tvNoData.setVisibility(View.GONE);
                                recyclerView.setAdapter(todayAdapter);
                            }
                        } else if (btnClickedRunning) {
                            tvNoData.setVisibility(View.GONE);
                            if (runningArray.size() == 0) {
                                llLiveClass.setVisibility(View.VISIBLE);
                            } else {
                                llLiveClass.setVisibility(View.GONE);
                                recyclerView.setAdapter(runningAdapter);
                            }
                        } else if (btnClickedCompleted) {
                            llLiveClass.setVisibility(View.GONE);
                            if (completedArray.size() == 0) {
                                tvNoData.setVisibility(View.VISIBLE);
                            } else {
                                tvNoData.setVisibility(View.GONE);
                                recyclerView.setAdapter(completedAdapter);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (serviceCode == 3) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getBoolean("status")) {
                    // Backslashes are removed from the link, so an escaped form such as "a\/b"
                    // becomes "a/b" before it is parsed.
                    String joinUrl = jsonObject.getString("join_url").replace("\\", "");
                    Uri uri = Uri.parse(joinUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The NEW_TASK flag makes the link open in its own task, separate from this
                    // app's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                        // The running tab is selected only after the link has launched, so the
                        // list shown on return has the new class in it.
                        btnClickedToday = false;
                        btnClickedRunning = true;
                        btnClickedCompleted = false;
                        viewToday.setVisibility(View.INVISIBLE);
                        viewRunning.setVisibility(View.VISIBLE);
                        viewCompleted.setVisibility(View.INVISIBLE);
                        llLiveClass.setVisibility(View.GONE);
                    } catch (ActivityNotFoundException ex) {
                        try {
                            Intent viewIntent =
                                    new Intent("android.intent.action.VIEW",
                                            Uri.parse("market://details?id=" + "com.android.chrome"));
                            activity.startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {//if GooglePlay app is not installed
                            activity.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.android.chrome")));
                        }
                    }
                } else {
                    Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (serviceCode == 4) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getBoolean("status")) {

                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    btnClickedToday = true;
                    btnClickedRunning = false;
                    btnClickedCompleted = false;
                    viewToday.setVisibility(View.VISIBLE);
                    viewRunning.setVisibility(View.INVISIBLE);
                    viewCompleted.setVisibility(View.INVISIBLE);
                    llLiveClass.setVisibility(View.GONE);
                    getVirtualClassList();
                } else {
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    btnClickedToday = true;
                    btnClickedRunning = false;
                    btnClickedCompleted = false;
                    viewToday.setVisibility(View.VISIBLE);
                    viewRunning.setVisibility(View.INVISIBLE);
                    viewCompleted.setVisibility(View.INVISIBLE);
                    llLiveClass.setVisibility(View.GONE);
                    getVirtualClassList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (serviceCode == 15) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getBoolean("status")) {
                    Uri uri = Uri.parse(validateUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                        btnClickedToday = false;
                        btnClickedRunning = true;
                        btnClickedCompleted = false;
                        viewToday.setVisibility(View.INVISIBLE);
                        viewRunning.setVisibility(View.VISIBLE);
                        viewCompleted.setVisibility(View.INVISIBLE);
                        llLiveClass.setVisibility(View.GONE);
                    } catch (ActivityNotFoundException ex) {
                        try {
                            Intent viewIntent =
                                    new Intent("android.intent.action.VIEW",
                                            Uri.parse("market://details?id=" + "com.android.chrome"));
                            activity.startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {//if GooglePlay app is not installed
                            activity.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.android.chrome")));
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits a duration into wrapped fields: 3,723,000 ms gives 3 s, 62%60 = 2 min and 1 h, shown
     * as "01 : 02 : 03". Hours wrap at 24, so 25 hours shows as 01.
     */
    private String formatMilliSecondsToTime(long milliseconds) {

        // Convert total duration into time
        int seconds = (int) (milliseconds / 1000) % 60;
        int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);

        return twoDigitString(hours) + " : "
                + twoDigitString(minutes) + " : "
                + twoDigitString(seconds);
    }

    /**
     * Pads to two digits: 0 gives "00", 7 gives "07", and 12 stays "12".
     */
    private String twoDigitString(long number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }


    /**
     * Opens a dialog to confirm starting a live class for one subject; the record box is shown
     * only when allow_vc_recording is "1". Confirming dismisses the dialog and passes the subject,
     * both boxes and the duration to saveApiCall.
     */
    public void joinClass(String subjectID, String subjectName, String duration, String allow_vc_recording) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_start_live_class);

        CheckBox cbAllowOther = (CheckBox) dialog
                .findViewById(R.id.cbAllowOther);
        CheckBox cbRecord = (CheckBox) dialog
                .findViewById(R.id.cbRecord);
        if (allow_vc_recording.equalsIgnoreCase("1")) {
            cbRecord.setVisibility(View.VISIBLE);
        } else {
            cbRecord.setVisibility(View.GONE);
        }
        MyTextView tvDialogClasName = (MyTextView) dialog
                .findViewById(R.id.tvClassName);
        MyTextView tvDialogSubjectName = (MyTextView) dialog
                .findViewById(R.id.tvSubjectName);
        tvDialogClasName.setText(class_name);
        tvDialogSubjectName.setText(subjectName);
        Button btnSave = (Button) dialog.findViewById(R.id.btnStartLiveClass);
        // if button is clicked, close the custom dialog and start the live class
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener reads the boxes at click time, so the choices made in the dialog
                // are what get sent.
                saveApiCall(subjectID, cbAllowOther.isChecked(), cbRecord.isChecked(), duration,allow_vc_recording);
            }
        });
        dialog.show();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items added to the menu before this point, so this fragment's screen shows no
        // options items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

}
