/*
 * Runs the student home screen: a grid of tiles, badge counters and a greeting, all filled from
 * the user record cached as JSON in SessionManager. onCreate parses that record into userDTO.
 * onCreateView reads it without a null check, so onCreate must run first. The tiles open other
 * screens through the host activity. Entries in the permission list hide tiles. getUserData then
 * refreshes the record from the server, and the reply comes back through onTaskComplete with
 * request code 1. A sibling switch runs as a chain of requests: a logout (code 245), then a login
 * for the chosen sibling (code 2), then a new refresh (code 1). A broadcast receiver bumps the
 * badge counters while the fragment is registered.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.talrivik.onlineprep.activity.MyPaperList;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MarksModule.fragments.StudentMarksClassList;
import pws.nactus.MyApplication;
import pws.nactus.MySpinner;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.TransactionsActivity;
import pws.nactus.attendanceModules.fragments.StudentClassList;
import pws.nactus.dto.ResultDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.homework.HomeworkClassFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.SetVisibilitylistner;
import pws.nactus.service.ChatConnectionFactory;
import pws.nactus.service.MyFirebaseMessagingService;
import pws.nactus.tutorfragments.FragmentNotification;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;
import pws.nactus.util.ObjectFactory;
import pws.nactus.util.SessionManager;

/**
 * Implements a single asynchronous callback, onTaskComplete, for every request it starts. The
 * integer code passed to RequestCall (1, 2 or 245) picks the branch that handles the reply. Many
 * handlers cast the host activity to StudentHomeWithMenu, ActivityInterface and
 * SetVisibilitylistner, so the host must implement all three.
 */
public class StudentDashboardFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    /**
     * Current student record, parsed from the session's user JSON. It is replaced after each
     * successful refresh, login or changeStudent call. Counters changed in it by the receiver or
     * by tile clicks live only in memory until the next refresh overwrites them.
     */
    private UserDTO userDTO;

    /**
     * Cached in onCreate and used for the casts to StudentHomeWithMenu and ActivityInterface. Some
     * handlers call getActivity() instead, which returns the same host while the fragment is
     * attached.
     */
    private Activity activity;

    private SessionManager sessionManager;

    private MySpinner spr_user;
    private TextView class_count, general_msg_count,homework_msg_count,circular_msg_count;

    private TextView profile_count, broadcast_count, my_msg_count, trial_count;

    /**
     * Stays -1 until the user confirms a sibling in the spinner. The logout reply (code 245)
     * starts the sibling login only when this has been set.
     */
    private int selectedUserId = -1;

    private TextView tv_username;

    /**
     * Set by the spinner's touch listener and cleared after a selection is handled. Selections
     * made in code, such as setSelection(0) after "No", arrive with this false and are ignored.
     */
    private boolean isSpinnerTouched = false;
    private Typeface custom_font;
    private LinearLayout llAttnLeave, llFees, llResult, lleLibrary, llHomeworkAssignment, llBroadCast, llHolidayCalendar, llExamTimeTable;
    private View viewAttnLeave, viewFees, viewResults, viewElib, viewBroadcast, viewHomeWork, viewPaper;
    Tracker mTracker;
    boolean arrDataLoaded = false;
    /**
     * Tracks whether activityReceiver is registered right now. onResume registers only when this
     * is false, and onPause unregisters only when it is true, so the receiver is never registered
     * twice.
     */
    private boolean receiverRegistered = false;

    /**
     * Handles only ACTION_NEW_BROADCAST. The other four actions in the filter reach onReceive but
     * change nothing. The "Type" extra picks which of the three badges goes up by one; the
     * homework branch also makes its badge visible. Example: with a general count of 2, the badge
     * shows 3 and the record stores 3. Nothing is written back to the session here.
     */
    public BroadcastReceiver activityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The fixed literal is the receiver of equals, so getAction() must return non-null for
            // this check to work.
            if (intent.getAction().equals("ACTION_NEW_BROADCAST")) {
                String type = intent.getStringExtra("Type");
                // Matching ignores case. A type that matches none of the three branches changes no
                // badge, but the total at the next step is still raised.
                if (type.equalsIgnoreCase("broadcast_general")) {
                    general_msg_count.setVisibility(View.VISIBLE);
                    general_msg_count.setText(String.valueOf(userDTO.getGeneral_notification_count() + 1));
                    userDTO.setGeneral_notification_count(userDTO.getGeneral_notification_count() + 1);
                }else if (type.equalsIgnoreCase("broadcast_circular")) {
                    circular_msg_count.setVisibility(View.VISIBLE);
                    circular_msg_count.setText(String.valueOf(userDTO.getCircular_notification_count() + 1));
                    userDTO.setCircular_notification_count(userDTO.getCircular_notification_count() + 1);
                }else if (type.equalsIgnoreCase("broadcast_homework")) {
                    homework_msg_count.setVisibility(View.VISIBLE);
                    homework_msg_count.setText(String.valueOf(userDTO.getHomework_notification_count() + 1));
                    userDTO.setHomework_notification_count(userDTO.getHomework_notification_count() + 1);
                }
                // The total notification count goes up once for every ACTION_NEW_BROADCAST,
                // whatever its type.
                userDTO.setNotification_count(userDTO.getNotification_count()+1);

            }
        }
    };

    /**
     * Takes no arguments; all state comes from the session in onCreate.
     */
    public static StudentDashboardFragment newInstance() {
        StudentDashboardFragment fragment = new StudentDashboardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Built from the activity's context; it supplies the cached user JSON, tokens and
        // credentials used by every branch below.
        sessionManager = new SessionManager(getActivity());
        setHasOptionsMenu(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NEW_MESSAGE");
        filter.addAction("ACTION_NEW_TRIAL");
        filter.addAction("ACTION_NEW_BROADCAST");
        filter.addAction("ACTION_NEW_MAP");
        filter.addAction("ACTION_NEW_UNMAP");
        // Registered here and flagged, so the first onResume, which sees the flag set, does not
        // register the receiver a second time.
        getActivity().registerReceiver(activityReceiver, filter);
        receiverRegistered = true;
        // Static field on the messaging service, pointed at the current activity here and in
        // onResume, and set to null in onDestroy.
        MyFirebaseMessagingService.appContext = getActivity();
        ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Tracker t = ((MyApplication) activity.getApplication()).getDefaultTracker();
        mTracker = t;
        // Must happen before onCreateView, which reads userDTO's counts and permission list
        // directly.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Same five actions as in onCreate. The receiver is registered again only if onPause took
        // it off.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NEW_MESSAGE");
        filter.addAction("ACTION_NEW_TRIAL");
        filter.addAction("ACTION_NEW_MAP");
        filter.addAction("ACTION_NEW_BROADCAST");
        filter.addAction("ACTION_NEW_UNMAP");
        if (!receiverRegistered) {
            getActivity().registerReceiver(activityReceiver, filter);
            receiverRegistered = true;
        }
        MyFirebaseMessagingService.appContext = getActivity();
        // Sends one screen-view hit to the analytics tracker on every resume, not only the first.
        mTracker.setScreenName("Student Dashboard");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the dashboard layout. The badge TextViews and the tile and divider views kept
        // in fields here are later hidden or updated by the permission loops and the refresh
        // callback.
        View view = inflater.inflate(R.layout.student_dashboard_permissions,
                container, false);

        class_count = (TextView) view
                .findViewById(R.id.class_count);

        general_msg_count = (TextView) view
                .findViewById(R.id.general_msg_count);
        homework_msg_count = (TextView) view
                .findViewById(R.id.homework_msg_count);
        circular_msg_count = (TextView) view.findViewById(R.id.circular_msg_count);

        // Tags crash reports with the current student's id. The same tag is set again after a
        // login or changeStudent.
        Crashlytics.setUserIdentifier(String.valueOf(userDTO.getId()));

        spr_user = (MySpinner) view.findViewById(R.id.spr_user);
        tv_username = (TextView) view.findViewById(R.id.tv_username);

        LinearLayout llClasses = (LinearLayout) view
                .findViewById(R.id.llClasses);
        // Each tile handler follows the same pattern: first changeStatusTab on the host, then
        // changeMainFragmentWithBack with the target fragment, so Back returns to the dashboard.
        llClasses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface) getActivity())
                        .changeMainFragmentWithBack(new TutorClassList(true));

            }
        });
        LinearLayout llDueFess = (LinearLayout) view.findViewById(R.id.llDueFess);
        llDueFess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface) getActivity())
                        .changeMainFragmentWithBack(new StudentDueFeeFragment());
            }
        });

        llResult = (LinearLayout) view.findViewById(R.id.llResult);
        viewResults = (View) view.findViewById(R.id.viewResults);
        llResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface) getActivity())
                        .changeMainFragmentWithBack(new StudentMarksClassList());
            }
        });
        LinearLayout llAttendance = (LinearLayout) view
                .findViewById(R.id.llAttendance);
        llAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {

                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface) getActivity())
                        .changeMainFragmentWithBack(new StudentClassList(true, false, false, false));

            }
        });

        llBroadCast = (LinearLayout) view
                .findViewById(R.id.llBroadCast);
        viewBroadcast = (View) view.findViewById(R.id.viewBroadcast);

        llFees = (LinearLayout) view.findViewById(R.id.llFees);
        viewFees = (View) view.findViewById(R.id.viewFees);
        llExamTimeTable = (LinearLayout) view.findViewById(R.id.llExamTimeTable);
        llExamTimeTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface) getActivity())
                        .changeMainFragmentWithBack(new StudentExamListFragment());
            }
        });

        LinearLayout llTransactionReport = (LinearLayout) view.findViewById(R.id.llTransactionReport);
        llTransactionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts TransactionsActivity directly, without changeStatusTab or a fragment
                // swap.
                startActivity(new Intent(getActivity(), TransactionsActivity.class));
            }
        });

        LinearLayout llGeneralMessage = (LinearLayout) view
                .findViewById(R.id.llGeneralMessage);
        llGeneralMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Only clears the in-memory count. The badge is not touched here; it is redrawn
                // from the record when onCreateView or the refresh callback runs again.
                userDTO.setGeneral_notification_count(0);
                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface) getActivity())
                        .changeMainFragmentWithBack(new FragmentNotification("1","1"));

            }
        });
        viewHomeWork = (View) view.findViewById(R.id.viewHomeWork);
        llHomeworkAssignment = (LinearLayout) view.findViewById(R.id.llHomeworkAssignment);
        llHomeworkAssignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Clears the homework count in memory before opening the homework class list. As
                // with the general tile, the badge is not redrawn here.
                userDTO.setHomework_notification_count(0);
                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface)activity).changeMainFragmentWithBack(HomeworkClassFragment.newInstance(true));
            }
        });
        LinearLayout llCircularNotice = (LinearLayout) view
                .findViewById(R.id.llCircularNotice);
        llCircularNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                userDTO.setCircular_notification_count(0);
                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface) getActivity())
                        .changeMainFragmentWithBack(new FragmentNotification("2","2"));

            }
        });
        viewPaper = (View) view.findViewById(R.id.viewPaper);
        llHolidayCalendar = (LinearLayout) view.findViewById(R.id.llHolidayCalendar);
        llHolidayCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudentHomeWithMenu)activity).changeStatusTab();
                // Opens MyPaperList as a separate activity, after changeStatusTab. This tile is
                // hidden by the "assign_papers" permission, not by a calendar permission.
                Intent intent_paper = new Intent(getActivity(), MyPaperList.class);
                startActivity(intent_paper);


            }
        });
        LinearLayout llLeaveApplication = (LinearLayout) view.findViewById(R.id.llLeaveApplication);
        llLeaveApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface) getActivity())
                        .changeMainFragmentWithBack(new StudentClassList(true, true, false, false));

            }
        });
        llAttnLeave = (LinearLayout) view.findViewById(R.id.llAttnLeave);
        viewAttnLeave = (View) view.findViewById(R.id.viewAttnLeave);
        lleLibrary = (LinearLayout) view.findViewById(R.id.lleLibrary);
        viewElib = (View) view.findViewById(R.id.viewElib);
        lleLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudentHomeWithMenu)activity).changeStatusTab();
                ((ActivityInterface) getActivity())
                        .changeMainFragmentWithBack(new StudyMaterialListFragment());
            }
        });
        // A class count of zero makes the badge INVISIBLE, which keeps its layout space. Any
        // nonzero value, negative ones included, is shown.
        if (userDTO.getClass_count() != 0) {
            class_count.setText(String.valueOf(userDTO.getClass_count()));
            class_count.setVisibility(View.VISIBLE);
        } else {
            class_count.setVisibility(View.INVISIBLE);
        }

        // The three message badges show their count only when it is above zero. Example: a
        // circular count of 4 shows "4"; a count of 0 hides the badge.
        if (userDTO.getGeneral_notification_count() > 0) {
            general_msg_count.setVisibility(View.VISIBLE);
            general_msg_count.setText(String.valueOf(userDTO.getGeneral_notification_count()));
        } else {
            general_msg_count.setVisibility(View.INVISIBLE);
        }
        // The text is set, but visibility stays INVISIBLE in both branches. The only code that
        // makes this badge visible is the receiver.
        if (userDTO.getHomework_notification_count() > 0) {
            homework_msg_count.setVisibility(View.INVISIBLE);
            homework_msg_count.setText(String.valueOf(userDTO.getHomework_notification_count()));
        } else {
            homework_msg_count.setVisibility(View.INVISIBLE);
        }
        if (userDTO.getCircular_notification_count() > 0) {
            circular_msg_count.setVisibility(View.VISIBLE);
            circular_msg_count.setText(String.valueOf(userDTO.getCircular_notification_count()));
        } else {
            circular_msg_count.setVisibility(View.INVISIBLE);
        }



        // Goes through every permission entry and compares its menu_name to fixed keys, ignoring
        // case. A tile and its divider are hidden only when the matching entry's permission is
        // false. Nothing here makes anything visible again. A key that is missing from the list,
        // or a null list, leaves the tile as inflated.
        if (userDTO.getTutorMenuPermission_list() != null) {
            for (int i = 0; i < userDTO.getTutorMenuPermission_list().size(); i++) {


                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("fee_manager")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        llFees.setVisibility(View.GONE);
                        viewFees.setVisibility(View.GONE);
                    }
                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("e_library")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        lleLibrary.setVisibility(View.GONE);
                        viewElib.setVisibility(View.GONE);
                    }
                }

                // A denied "communications" entry hides the broadcast tile, its divider and the
                // homework divider. The homework tile itself has its own "homework" key below.
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("communications")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        llBroadCast.setVisibility(View.GONE);
                        viewBroadcast.setVisibility(View.GONE);
                        viewHomeWork.setVisibility(View.GONE);

                    }
                }
                // Hides only the homework tile. Its divider is hidden solely by the communications
                // rule above.
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("homework")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        llHomeworkAssignment.setVisibility(View.GONE);

                    }
                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("assign_papers")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        llHolidayCalendar.setVisibility(View.GONE);
                        viewPaper.setVisibility(View.GONE);

                    }
                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("result")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        llResult.setVisibility(View.GONE);
                        viewResults.setVisibility(View.GONE);

                    }
                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("attendance")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        llAttnLeave.setVisibility(View.GONE);
                        viewAttnLeave.setVisibility(View.GONE);

                    }
                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("report_card_manager")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        llExamTimeTable.setVisibility(View.GONE);

                    }
                }
                // Gallery and e_course are not tiles here. A denied entry switches off the
                // matching item in the host activity.
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("gallery_manager")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        ((StudentHomeWithMenu)activity).setGalleryVisibilty(false);

                    }
                }

                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("e_course")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                        ((StudentHomeWithMenu)activity).sete_course(false);

                    }
                }


            }

        }


        // Starts the asynchronous refresh, whose reply arrives in case 1. Meanwhile setUserData
        // fills the greeting at once from the cached record.
        getUserData();
        setUserData(view);







        return view;
    }

    /**
     * Returns false and shows an OK-only dialog when the stored news access token is null or empty
     * (TextUtils.isEmpty covers both). The token is written in the refresh callback from the user
     * record's news key.
     */
    private boolean checkForNewsToonSubscription() {
        if (TextUtils.isEmpty(sessionManager.getNewsAccessToken())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Sample Learning Academy")
                    .setMessage(R.string.message_newstoon_subscription)
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((SetVisibilitylistner) getActivity()).setToolbarItemVisibility(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sends the "studentdetail" request for the current user id with request code 1, which routes
     * the reply to the refresh branch. Without a network connection nothing is sent and nothing is
     * reported.
     */
    public void getUserData() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "studentdetail");
            map.put("user_id",
                    String.valueOf(userDTO.getId()));
            // Sends the third dot-separated segment (index 2) of the literal as the package name.
            // The login request below does the same.
            map.put("package_name","pws.nactus.aim178841".split("\\.")[2]);
            if (activity != null) {
                // The final RequestCall flag is false only when the record already has both a
                // sibling list and a news key, and true otherwise.
                if (userDTO.getSibling_users() != null &&
                        userDTO.getNews_toon_key() != null) {
                    new RequestCall(activity, map, null,
                            this, 1,false);
                } else {

                    new RequestCall(activity, map, null,
                            this, 1,true);
                }
            }

        }

    }

    /**
     * Shows "Welcome " plus the name. A name of 15 or more characters is cut to its first 15 and
     * gets "..." added. Example: a 20-character name becomes 15 characters plus "..." (18 in all);
     * a name of exactly 15 also gains "...". A null record or name hides the label instead.
     */
    private void setUserData(View view) {
        if (userDTO == null || userDTO.getName() == null) {
            view.findViewById(R.id.tv_username).setVisibility(View.GONE);
            return;
        }
        String fName = userDTO.getName();
        if (fName.length() >= 15) {
            fName = fName.substring(0, 15) + "...";
        }
        ((TextView) view.findViewById(R.id.tv_username)).setText("Welcome " + fName);
    }

    /**
     * Dispatches on the request code: 1 is the profile refresh, 2 the sibling login and 245 the
     * logout before a switch. Any other code is ignored.
     */
    @Override
    public void onTaskComplete(String result, int from) {
        switch (from) {
            case 1:

                // A null or empty reply shows the invalid-response alert. A reply whose status is
                // false returns silently and leaves the screen unchanged.
                if (result != null && result.toString().length() != 0) {
                    System.out.println("USER_DATa_DASHBOARD:-" + result.length());

                    try {
                        JSONObject jobj = new JSONObject(result);
                        if (!jobj.getBoolean("status")) {
                            return;
                        }
                        // Saves the server's "user" object first and then parses it back from the
                        // session, so userDTO always matches what was stored.
                        sessionManager.saveUserInfo(jobj.getJSONObject("user").toString());
                        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

                        if (userDTO.getTutorMenuPermission_list() != null) {
                            for (int i = 0; i < userDTO.getTutorMenuPermission_list().size(); i++) {

                                // The "newstoon" key is checked only here, not in onCreateView. A
                                // denied entry switches off that item in the host. The other keys
                                // repeat the hiding rules from onCreateView.
                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("newstoon")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        ((StudentHomeWithMenu)activity).setNewsToonVisibilty(false);

                                    }
                                }
                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("fee_manager")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        llFees.setVisibility(View.GONE);
                                        viewFees.setVisibility(View.GONE);
                                    }
                                }
                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("e_library")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        lleLibrary.setVisibility(View.GONE);
                                        viewElib.setVisibility(View.GONE);
                                    }
                                }

                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("communications")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        llBroadCast.setVisibility(View.GONE);
                                        viewBroadcast.setVisibility(View.GONE);
                                        viewHomeWork.setVisibility(View.GONE);

                                    }
                                }
                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("homework")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        llHomeworkAssignment.setVisibility(View.GONE);

                                    }
                                }
                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("assign_papers")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        llHolidayCalendar.setVisibility(View.GONE);
                                        viewPaper.setVisibility(View.GONE);

                                    }
                                }
                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("result")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        llResult.setVisibility(View.GONE);
                                        viewResults.setVisibility(View.GONE);

                                    }
                                }
                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("attendance")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        llAttnLeave.setVisibility(View.GONE);
                                        viewAttnLeave.setVisibility(View.GONE);

                                    }
                                }
                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("report_card_manager")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        llExamTimeTable.setVisibility(View.GONE);

                                    }
                                }
                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("gallery_manager")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        ((StudentHomeWithMenu)activity).setGalleryVisibilty(false);

                                    }
                                }

                                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("e_course")) {
                                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() != true) {
                                        ((StudentHomeWithMenu)activity).sete_course(false);

                                    }
                                }
                            }
                        }

                        if (userDTO.getClass_count() != 0) {
                            class_count.setText(String.valueOf(userDTO.getClass_count()));
                            class_count.setVisibility(View.VISIBLE);
                        } else {
                            class_count.setVisibility(View.INVISIBLE);
                        }
                        // Sends the unread message count as the "msgCount" extra of a local
                        // broadcast named "hasMessageCount", for receivers registered through
                        // LocalBroadcastManager.
                        Intent i = new Intent("hasMessageCount");
                        i.putExtra("msgCount", userDTO.getUnread_msg_count());
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);

                        userDTO.getUnread_msg_count();
                        userDTO.getNotification_count();
                        // Stores the same user JSON again and saves the record's news key as the
                        // news access token. A null key leaves the subscription check above
                        // returning false.
                        sessionManager.saveUserInfo(jobj.getJSONObject("user").toString());
                        sessionManager.setNewsAccessToken(userDTO.getNews_toon_key());

                        // Redraws the three message badges from the fresh server counts. This
                        // replaces any in-memory increments made by the receiver.
                        if (userDTO.getGeneral_notification_count() > 0) {
                            general_msg_count.setVisibility(View.VISIBLE);
                            general_msg_count.setText(String.valueOf(userDTO.getGeneral_notification_count()));
                        } else {
                            general_msg_count.setVisibility(View.INVISIBLE);
                        }
                        if (userDTO.getHomework_notification_count() > 0) {
                            homework_msg_count.setVisibility(View.INVISIBLE);
                            homework_msg_count.setText(String.valueOf(userDTO.getHomework_notification_count()));
                        } else {
                            homework_msg_count.setVisibility(View.INVISIBLE);
                        }
                        if (userDTO.getCircular_notification_count() > 0) {
                            circular_msg_count.setVisibility(View.VISIBLE);
                            circular_msg_count.setText(String.valueOf(userDTO.getCircular_notification_count()));
                        } else {
                            circular_msg_count.setVisibility(View.INVISIBLE);
                        }
                        ((StudentHomeWithMenu)activity).setSiblingData(tv_username.getText().toString(),userDTO);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.errorAleart(activity,
                            "Sample Learning Academy",
                            getResources().getString(
                                    R.string.invalid_response));
                }
                break;

            case 2: {
                // This local userDTO hides the field, so the field is reached as this.userDTO
                // further down.
                UserDTO userDTO = new Gson().fromJson(result, UserDTO.class);
                // On success the same name, role, id, tokens, device id, chat username and user
                // JSON are written to both SessionManager and OnlinePrepSessionManager. Nothing
                // here restores the earlier session when the status is false.
                if (userDTO.isStatus()) {


                    sessionManager = new SessionManager(activity);
                    OnlinePrepSessionManager mOnlinePrepSessionManager = new OnlinePrepSessionManager(activity);

                    sessionManager.createLoginSession(userDTO.getUser().getName(),userDTO.getUser().getRole());
                    mOnlinePrepSessionManager.createLoginSession(userDTO.getUser().getName(),userDTO.getUser().getRole());

                    sessionManager.saveuserId(userDTO.getId());
                    mOnlinePrepSessionManager.saveuserId(userDTO.getId());
                    // Access and refresh tokens are saved only when the result object exists and
                    // carries an access token.
                    if (userDTO.getResult() != null && userDTO.getResult().getAccess_token()!=null) {
                        sessionManager.saveToken(userDTO.getResult().getAccess_token());
                        sessionManager.saveRefreshToken(userDTO.getResult().getRefresh_token());
                        mOnlinePrepSessionManager.saveToken(userDTO.getResult().getAccess_token());
                        mOnlinePrepSessionManager.saveRefreshToken(userDTO.getResult().getRefresh_token());
                    }
                    // Uses the device token that callServicesForLogin put into Constants.GCM_TOKEN
                    // just before the request.
                    sessionManager.saveDeviceId(Constants.GCM_TOKEN);
                    sessionManager.saveChatUserName(userDTO.getUser().getUsername());
                    sessionManager.saveUserInfo(CommonUtil.getGson().toJson(userDTO.getUser()));

                    mOnlinePrepSessionManager.saveDeviceId(Constants.GCM_TOKEN);
                    mOnlinePrepSessionManager.saveChatUserName(userDTO.getUser().getUsername());
                    mOnlinePrepSessionManager.saveUserInfo(CommonUtil.getGson().toJson(userDTO.getUser()));

                    // Logs into the chat service under the new user's chat username, after the
                    // logout branch closed the previous connection.
                    ObjectFactory.getObjectFactory().loginToChatService(getActivity(), sessionManager.getChatUserName());
                    // Loads the new student from the session, tags crash reports with the new id,
                    // then starts a refresh (code 1) and redraws the greeting.
                    this.userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
                    Crashlytics.setUserIdentifier(String.valueOf(this.userDTO.getId()));
                    getUserData();
                    setUserData(getView());

                }
            }
            break;
            case 245:

                // Reply to the logout request sent from the sibling confirmation dialog.
                ResultDTO resultDTO = CommonUtil.getGson().fromJson(result, ResultDTO.class);
                if (resultDTO.isStatus()) {
                    ChatConnectionFactory.getInstance().disconnectConnection();
                    // Mobile and password are read before logoutUserForSwitchingUser and written
                    // back after it, so the sibling login can reuse them.
                    String mobile = sessionManager.getUserMobile();
                    String password = sessionManager.getUserPassword();
                    sessionManager.logoutUserForSwitchingUser();
                    sessionManager.saveUserMobile(mobile);
                    sessionManager.saveUserPassword(password);
                    // Only a confirmed sibling leads to the login call. Otherwise the session
                    // stays logged out with just the credentials kept.
                    if (selectedUserId != -1) {
                        callServicesForLogin(mobile, password, selectedUserId);
                    }
                } else {
                    // A failed logout leaves the current session and chat connection as they were.
                    CommonUtil.errorAleart(getActivity(), "", "Network error . Please try again.");
                }
                break;
        }
    }

    /**
     * Fills the sibling spinner. Index 0 is the "Change Student" placeholder, followed by each
     * sibling's first name. Names are cut with the same 15-character rule as the greeting, and the
     * cut name is written back into the sibling record, so the later name match against the
     * spinner text compares equal strings.
     */
    private void setSiblingData(){
        ArrayList<String> spr_year_arr = new ArrayList<>();
        spr_year_arr.add("Change Student");
        if (userDTO.getSibling_users()!=null && userDTO.getSibling_users().size()>0) {
            for (int i = 0; i < userDTO.getSibling_users().size(); i++) {
                String fName = userDTO.getSibling_users().get(i).getFirst_name();
                if (fName.length() >= 15) {
                    fName = fName.substring(0, 15) + "...";
                    userDTO.getSibling_users().get(i).setFirst_name(fName);
                }

                spr_year_arr.add(fName);
            }
            if (spr_user != null) {
                // The spinner is set GONE here even though its adapter and listeners are still
                // attached.
                spr_user.setVisibility(View.GONE);
                final ArrayAdapter<String> stateAddapter = new ArrayAdapter<String>(
                        activity, R.layout.spinner_item_selected, spr_year_arr);
                stateAddapter
                        .setDropDownViewResource(R.layout.spinner_item);
                spr_user.setAdapter(stateAddapter);
                // Returning false lets the spinner handle the touch normally. The listener only
                // marks that the next selection came from the user.
                spr_user.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        isSpinnerTouched = true;
                        return false;
                    }
                });
                spr_user
                        .setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(
                                    AdapterView<?> parent, View view,
                                    int position, long id) {
                                // A selection whose text equals the greeting label's text is
                                // ignored. Any other selection needs isSpinnerTouched before the
                                // code looks for a matching sibling.
                                if (!spr_user.getSelectedItem().toString().equalsIgnoreCase(tv_username.getText().toString())) {
                                    if (isSpinnerTouched) {
                                        if (userDTO.getSibling_users() != null && userDTO.getSibling_users().size() > 0) {
                                            for (int i = 0; i < userDTO.getSibling_users().size(); i++) {
                                                // Siblings are matched by first name, ignoring case,
                                                // and the loop stops at the first match. With
                                                // duplicate names the earliest sibling in the list
                                                // is chosen.
                                                if (spr_user.getSelectedItem().toString().equalsIgnoreCase(userDTO.getSibling_users().get(i).getFirst_name())) {
                                                    selectedUserId = userDTO.getSibling_users().get(i).getId();
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                    builder.setMessage("Are you sure to Change Student to " + spr_user.getSelectedItem().toString() + "?")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    HashMap<String, String> map = new HashMap<String, String>();

                                                                    // Logs out the current session user with request
                                                                    // code 245. The switch continues in onTaskComplete:
                                                                    // logout, then login as selectedUserId, then
                                                                    // refresh.
                                                                    map.put("action", "logout");
                                                                    map.put("user_id", String.valueOf(sessionManager.getUser().getId()));
                                                                    new RequestCall(getActivity(), map,
                                                                            null, StudentDashboardFragment.this, 245);
                                                                }
                                                            })
                                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    // Going back to the placeholder triggers the
                                                                    // selection listener again. By then isSpinnerTouched
                                                                    // has already been cleared below, so that selection
                                                                    // does nothing.
                                                                    spr_user.setSelection(0);
                                                                    dialog.cancel();
                                                                }
                                                            });
                                                    AlertDialog alert = builder.create();
                                                    alert.show();
                                                    break;
                                                }
                                            }
                                        }
                                        // Runs right after the dialog is shown, before the user
                                        // answers it.
                                        isSpinnerTouched = false;
                                    }
                                } else {
                                    isSpinnerTouched = false;
                                }
                            }

                            @Override
                            public void onNothingSelected(
                                    AdapterView<?> parent) {
                                Log.d("dfhj", "djfhj");
                            }
                        });
            }
        }
    }

    /**
     * Sends a "login" request with the stored mobile and password, the sibling's user_id and a
     * device token, using request code 2. Without a network connection nothing is sent.
     */
    private void callServicesForLogin(String mobile, String password,int userId) {
        sessionManager.getUser();
        if (CommonUtil.isNetworkConnected(activity)) {

            CommonUtil.hideSoftKeyboard(activity);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "login");
            map.put("mobile", mobile);
            map.put("password", password);
            map.put("package_name","pws.nactus.aim178841".split("\\.")[2]);
            // When no token is cached yet, one is fetched from FirebaseInstanceId and stored in
            // Constants.GCM_TOKEN, where the login branch later reads it. The fetched token may
            // still be null.
            if (Constants.GCM_TOKEN != null) {
                map.put("device_id", Constants.GCM_TOKEN);
            } else {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                // Logs only whether a token was obtained, not the token itself.
                System.out.println("FCM refreshedToken" + (refreshedToken != null));
                Constants.GCM_TOKEN = refreshedToken;
                map.put("device_id", Constants.GCM_TOKEN);
            }

            map.put("device", "android");
            map.put("user_id",String.valueOf(userId));

            new RequestCall(activity, map, null,this, 2);
        }

    }

    /**
     * Unregisters only if the receiver is still flagged as registered. After a normal onPause the
     * flag is already false, so this is skipped. The static context is cleared in every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityReceiver != null && receiverRegistered)
            getActivity().unregisterReceiver(activityReceiver);
        MyFirebaseMessagingService.appContext = null;
    }
    /**
     * Public entry point for the host to reload the dashboard after the session user has changed.
     * It re-parses the stored record, retags crash reports, starts a refresh and redraws the
     * greeting from getView().
     */
    public void changeStudent(){
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        Crashlytics.setUserIdentifier(String.valueOf(userDTO.getId()));
        getUserData();
        setUserData(getView());
    }

    @Override
    public void onPause() {
        // Unregistering here, and registering again in onResume, means broadcasts arrive only
        // between onCreate or onResume and the next pause.
        super.onPause();
        if (receiverRegistered) {
            getActivity().unregisterReceiver(activityReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }


}
