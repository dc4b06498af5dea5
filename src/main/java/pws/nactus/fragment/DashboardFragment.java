package pws.nactus.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.onlineprep.database.DatabaseHandler;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.CustomAcademicYearDialog;
import pws.nactus.Events.fragment.FragmentEventListTab;
import pws.nactus.HolidayCalendarActivity;
import pws.nactus.Home;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.StackedBarActivityNegative;
import pws.nactus.attendanceModules.fragments.FragmentsAttendance;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.homework.HomeworkClassFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.service.MyFirebaseMessagingService;
import pws.nactus.tutorfragments.FragmentClassListTab;
import pws.nactus.tutorfragments.FragmentMyStudents;
import pws.nactus.tutorfragments.FragmentNotification;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class DashboardFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    public UserDTO userDTO;

    private TextView tvAcademicYear;
    private LinearLayout llAcademicYear;
    private SessionManager sessionManager;
    private Activity activity;
    View view;
    private LinearLayout rev_text_layout;
    Tracker mTracker;

    public BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("ACTION_NEW_TRIAL")) {
                userDTO.getTrial_count();
                userDTO.getUnmap_student_count();
            }else  if (intent.getAction().equals("ACTION_NEW_MAP")) {
                userDTO.getUnmap_student_count();
                userDTO.getTrial_count();
            }else if (intent.getAction().equals("ACTION_NEW_MESSAGE")) {
                userDTO.setUnread_msg_count(userDTO.getUnread_msg_count()+1);
                Intent in = new Intent("hasMessageCountTutor");
                in.putExtra("msgCount", userDTO.getUnread_msg_count());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(in);
            }
        }
    };

    ImageView verify_img;
    boolean arrDataLoaded;
    private boolean receiverRegistered;

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    public static Fragment newInstance(int branch_id) {
        Bundle args = new Bundle();
        args.putInt("branch_id", branch_id);
        Fragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NEW_MESSAGE");
        intentFilter.addAction("ACTION_NEW_TRIAL");
        intentFilter.addAction("ACTION_NEW_MAP");
        getActivity().registerReceiver(activityReceiver, intentFilter);
        receiverRegistered = true;
        MyFirebaseMessagingService.appContext = getActivity();

        ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tutor_dashboard_permissions, container, false);
        return view;
    }

    private boolean IsReviewShowing=true;
    @Override
    public void onResume() {

        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NEW_MESSAGE");
        intentFilter.addAction("ACTION_NEW_TRIAL");
        intentFilter.addAction("ACTION_NEW_MAP");
        if (!receiverRegistered) {
            getActivity().registerReceiver(activityReceiver, intentFilter);
            receiverRegistered = true;
        }
        MyFirebaseMessagingService.appContext = getActivity();
        mTracker.setScreenName("Tutor Dashboard");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        sessionManager = new SessionManager(activity);
        DatabaseHandler db = new DatabaseHandler(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = new SessionManager(activity);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        if (getArguments() != null) {
            userDTO.setId(getArguments().getInt("branch_id"));
        }
        Crashlytics.setUserIdentifier(String.valueOf(userDTO.getId()));
        if (userDTO.getTutorMenuPermission_list() != null) {
            for (int i = 0; i < userDTO.getTutorMenuPermission_list().size(); i++) {

                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("fee_manager")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() == false) {
                        view.findViewById(R.id.llDueFess).setVisibility(View.GONE);
                        view.findViewById(R.id.viewDueFees).setVisibility(View.GONE);

                    }
                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("e_library")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() == false) {
                        view.findViewById(R.id.lleLibrary).setVisibility(View.GONE);
                        view.findViewById(R.id.viewElib).setVisibility(View.GONE);

                    }
                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("communications")) {
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission() == false) {
                        view.findViewById(R.id.llBroadCast).setVisibility(View.GONE);
                        view.findViewById(R.id.viewBroadcast).setVisibility(View.GONE);


                    }
                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("homework")) {
                    if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                        view.findViewById(R.id.llHomeworkAssignment).setVisibility(View.GONE);
                        view.findViewById(R.id.viewHomework).setVisibility(View.GONE);
                    }

                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("enquiry_manager")) {
                    if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                        view.findViewById(R.id.llEnquiryManager).setVisibility(View.GONE);
                        view.findViewById(R.id.viewEnquiryManager).setVisibility(View.GONE);
                    }

                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("events")) {
                    if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                        view.findViewById(R.id.llManageEvents).setVisibility(View.GONE);
                        view.findViewById(R.id.viewManageEvents).setVisibility(View.GONE);
                    }

                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("attendance")) {
                    if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                        view.findViewById(R.id.llAtnLeavHol).setVisibility(View.GONE);
                        view.findViewById(R.id.viewAttnLeave).setVisibility(View.GONE);
                    }

                }
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("gallery_manager")) {
                    if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                        ((Home) activity).setGalleryVisibilty(false);

                    }

                }

            }
        }


        setUserData(view);

        getUserData();
        llAcademicYear = (LinearLayout) view.findViewById(R.id.llAcademicYear);
        tvAcademicYear = (TextView) view.findViewById(R.id.tvAcademicYear);
        view.findViewById(R.id.ivStatics).setOnClickListener(this);
        view.findViewById(R.id.llStudents).setOnClickListener(this);
        view.findViewById(R.id.lleLibrary).setOnClickListener(this);
        view.findViewById(R.id.llAttendance).setOnClickListener(this);
        view.findViewById(R.id.llLeaveApplication).setOnClickListener(this);
        view.findViewById(R.id.llHolidayCalendar).setOnClickListener(this);
        view.findViewById(R.id.llEnquiryManager).setOnClickListener(this);
        view.findViewById(R.id.llMyClasses).setOnClickListener(this);
        view.findViewById(R.id.llManageEvents).setOnClickListener(this);
        view.findViewById(R.id.llDueFess).setOnClickListener(this);

        llAcademicYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDTO.getAcademicYear_list() != null && userDTO.getAcademicYear_list().size() > 0 && !getActivity().isFinishing()) {
                    try {
                        new CustomAcademicYearDialog(getActivity(), R.style.Theme_Dialog, userDTO.getAcademicYear_list()).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }


            }
        });
        LinearLayout llGeneralMessage = (LinearLayout) view.findViewById(R.id.llGeneralMessage);
        llGeneralMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Home) activity).changeStatusTab();
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentNotification("1", "1"));
            }
        });
        ((LinearLayout) view.findViewById(R.id.llHomeworkAssignment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityInterface) activity).changeMainFragmentWithBack(HomeworkClassFragment.newInstance(false));
            }
        });


        LinearLayout llCircularNotice = (LinearLayout) view.findViewById(R.id.llCircularNotice);
        llCircularNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Home) activity).changeStatusTab();
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentNotification("2", "2"));
            }
        });
        changeAcademicYear();

    }

    private void setUserData(View view) {
        if (userDTO != null && userDTO.getName() != null) {
            TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_username.setText(userDTO.getName());
        } else {
            if (view != null)
                view.findViewById(R.id.tv_username).setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityReceiver != null)
            getActivity().unregisterReceiver(activityReceiver);
        MyFirebaseMessagingService.appContext = null;
    }

    @Override
    public void onClick(View view) {
        ((Home) activity).changeStatusTab();
        switch (view.getId()) {
            case R.id.ivStatics:
                startActivity(new Intent(getActivity(), StackedBarActivityNegative.class));
                break;

            case R.id.llStudents:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentMyStudents());
                break;

            case R.id.lleLibrary:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new StudyMaterialListFragment());

                break;
            case R.id.llAttendance:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentsAttendance(false));

                break;
            case R.id.llLeaveApplication:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentsAttendance(true));

                break;
            case R.id.llHolidayCalendar:
                startActivity(new Intent(getActivity(), HolidayCalendarActivity.class));
                break;
            case R.id.llEnquiryManager:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new EnquiryListFragment());
                break;
            case R.id.llManageEvents:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentEventListTab());
                break;
            case R.id.llMyClasses:
                FragmentClassListTab fragmentClassListTab = new FragmentClassListTab();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack("classTab");
                fragmentTransaction.replace(R.id.frame_home, fragmentClassListTab, "classTab");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.llDueFess:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentTutorDueFeeList());

                break;
        }
    }


    public void getUserData() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> postParam = new HashMap<>();
            postParam.put("action", "tutordetail");
            if (sessionManager.getAcademicYear() != null)
                postParam.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
            postParam.put("user_id", String.valueOf(userDTO.getId()));
            if (activity != null) {
                if (sessionManager.getRoleUserType() != null && sessionManager.getAcademicYear()!=null)
                    new RequestCall(activity, postParam, null, this, 1, false);
                else
                    new RequestCall(activity, postParam, null, this, 1, true);
            }
        }
    }


    @Override
    public void onTaskComplete(String serviceResponse, int responseCode) {
        if (getActivity() == null) return; // answer of a dashboard already replaced: its views are gone
        if (serviceResponse == null || serviceResponse.length() == 0) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
        } else {
            System.out.println("USER_DATa_DASHBOARD:-" + serviceResponse);
            try {
                JSONObject jsonObject = new JSONObject(serviceResponse);
                sessionManager.saveUserInfo(jsonObject.getJSONObject("tutor").toString());
                userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

                if (userDTO.getTutorMenuPermission_list() != null) {
                    for (int i = 0; i < userDTO.getTutorMenuPermission_list().size(); i++) {

                        if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("fee_manager")) {
                            if (userDTO.getTutorMenuPermission_list().get(i).isPermission() == false) {
                                view.findViewById(R.id.llDueFess).setVisibility(View.GONE);
                                view.findViewById(R.id.viewDueFees).setVisibility(View.GONE);

                            }
                        }
                        if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("e_library")) {
                            if (userDTO.getTutorMenuPermission_list().get(i).isPermission() == false) {
                                view.findViewById(R.id.lleLibrary).setVisibility(View.GONE);
                                view.findViewById(R.id.viewElib).setVisibility(View.GONE);

                            }
                        }
                        if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("communications")) {
                            if (userDTO.getTutorMenuPermission_list().get(i).isPermission() == false) {
                                view.findViewById(R.id.llBroadCast).setVisibility(View.GONE);
                                view.findViewById(R.id.viewBroadcast).setVisibility(View.GONE);


                            }
                        }
                        if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("homework")) {
                            if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                                view.findViewById(R.id.llHomeworkAssignment).setVisibility(View.GONE);
                                view.findViewById(R.id.viewHomework).setVisibility(View.GONE);

                            }
                        }
                        if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("enquiry_manager")) {
                            if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                                view.findViewById(R.id.llEnquiryManager).setVisibility(View.GONE);
                                view.findViewById(R.id.viewEnquiryManager).setVisibility(View.GONE);

                            }
                        }
                        if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("events")) {
                            if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                                view.findViewById(R.id.llManageEvents).setVisibility(View.GONE);
                                view.findViewById(R.id.viewManageEvents).setVisibility(View.GONE);

                            }
                        }
                        if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("attendance")) {
                            if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                                view.findViewById(R.id.llAtnLeavHol).setVisibility(View.GONE);
                                view.findViewById(R.id.viewAttnLeave).setVisibility(View.GONE);

                            }
                        }
                        if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("gallery_manager")) {
                            if (!userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                                ((Home) activity).setGalleryVisibilty(false);

                            }
                        }
                    }
                }

                if (userDTO != null && userDTO.getName() != null) {
                    TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
                    tv_username.setText(userDTO.getName());
                } else {
                    if (view != null)
                        view.findViewById(R.id.tv_username).setVisibility(View.GONE);
                }
                if (userDTO.getRole_user_type() != null) {
                    sessionManager.saveRoleUserType(userDTO.getRole_user_type());
                    if (sessionManager.getRoleUserType().equalsIgnoreCase("1") || sessionManager.getRoleUserType().equalsIgnoreCase("2")) {
                        ((Home) activity).settrailRequestVisibilty(false);

                    } else {
                        ((Home) activity).settrailRequestVisibilty(false);

                    }
                }
                ((Home) activity).setAddTutorVisiblity(true);
                if (userDTO.getHave_branch() == 1) {
                    ((Home) activity).setAddBaranchesVisiblity(true);

                }
                if (sessionManager.getParentBranchId() != null) {
                    ((Home) activity).setAddBaranchesVisiblity(true);
                    ((Home) activity).setAddBaranchesName();

                }
                Intent in = new Intent("hasMessageCountTutor");
                in.putExtra("msgCount", userDTO.getUnread_msg_count());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(in);
                sessionManager.saveUserInfo(jsonObject.getJSONObject("tutor").toString());
                ((Home) activity).setUserData(userDTO);
                if (userDTO.getAcademicYear_list() != null) {
                    ((Home) activity).setAcademicYear(userDTO.getAcademicYear_list());
                }
                if (sessionManager.getUserMobile() != null && sessionManager.getAcademicYear() == null && userDTO.getAcademicYear_list() != null && userDTO.getAcademicYear_list().size() > 0 && !getActivity().isFinishing()) {
                    try {
                        new CustomAcademicYearDialog(getActivity(), R.style.Theme_Dialog, userDTO.getAcademicYear_list()).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void changeAcademicYear() {
        if (sessionManager.getAcademicYear() != null) {
            llAcademicYear.setVisibility(View.VISIBLE);
            String[] acd = sessionManager.getAcademicYear().split(":;");
            tvAcademicYear.setText(acd[1]);
        }
    }

}
