/*
 * Shows a branch's dashboard. It fetches the branch's details with a tutordetail request, fills
 * the count badges, the verification icon, the contact fields, the rating and the photo from the
 * parsed UserDTO, and sends each tile tap to another screen, most of them built for the same
 * branch. The branch id comes from the "branch_id" argument read in onCreate. A broadcast
 * receiver, registered in onCreate or onResume and unregistered in onDestroy, raises the trial and
 * message badges live from the last loaded UserDTO. While the fragment exists it also publishes
 * its activity through the static MyFirebaseMessagingService.appContext, which onDestroy clears.
 */
package pws.nactus.branches.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Home;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.FragmentCreateClass;
import pws.nactus.fragment.FragmentNotes;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.service.MyFirebaseMessagingService;
import pws.nactus.util.CircularImageView;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class BranchDashboardFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private TextView class_count;
    private TextView profile_count;
    private TextView my_msg_count;
    private TextView trial_count;
    private LinearLayout rev_text_layout;
    ImageView verify_img;
    private Activity activity;
    private SessionManager sessionManager;
    /**
     * Stays null until the first tutordetail reply is parsed in onTaskComplete, and both the
     * receiver and setUserData read their counts from it.
     */
    public UserDTO userDTO;
    Tracker mTracker;
    View view;
    String branchId;

    /**
     * Reacts to the three custom actions registered below, each time adding one to a single
     * counter and showing the badge again.
     */
    public BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new trial shows trial count plus one plus unmapped count. For example, 2 trials
            // and 3 unmapped show 6. Only the badge changes, and userDTO keeps its stored counts.
            if (intent.getAction().equals("ACTION_NEW_TRIAL")) {
                int totaltrial;
                int trial = userDTO.getTrial_count();
                int unmapped = userDTO.getUnmap_student_count();
                trial++;
                totaltrial = trial + unmapped;
                trial_count.setText(String.valueOf(totaltrial));
                trial_count.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("ACTION_NEW_MAP")) {
                int totaltrial;
                int trial = userDTO.getTrial_count();
                int unmapped = userDTO.getUnmap_student_count();
                unmapped++;
                totaltrial = trial + unmapped;
                trial_count.setText(String.valueOf(totaltrial));
                trial_count.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("ACTION_NEW_MESSAGE")) {
                int mymsg = userDTO.getUnread_msg_count();
                mymsg++;
                userDTO.setUnread_msg_count(mymsg);
                my_msg_count.setText(String.valueOf(userDTO.getUnread_msg_count()));
                my_msg_count.setVisibility(View.VISIBLE);
                ((Home) activity).setMenuCounter(userDTO.getUnread_msg_count());
            }
        }
    };
    private boolean IsReviewShowing = true;
    /**
     * Set once the receiver is registered in onCreate, so that onResume does not register it a
     * second time.
     */
    private boolean receiverRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NEW_MESSAGE");
        filter.addAction("ACTION_NEW_TRIAL");
        filter.addAction("ACTION_NEW_MAP");
        getActivity().registerReceiver(activityReceiver, filter);
        receiverRegistered = true;
        // Static hook shared with the messaging service. It is set again in onResume and cleared
        // in onDestroy.
        MyFirebaseMessagingService.appContext = getActivity();
        ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
        // Must be created with an arguments Bundle holding "branch_id". getUserData and every
        // branch-scoped tile use this value.
        branchId = getArguments().getString("branch_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_branch_dashboard, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NEW_MESSAGE");
        filter.addAction("ACTION_NEW_TRIAL");
        filter.addAction("ACTION_NEW_MAP");
        if (!receiverRegistered) {
            getActivity().registerReceiver(activityReceiver, filter);
            receiverRegistered = true;
        }
        // Restores the static hook after returning to this screen, since another screen may have
        // replaced it meanwhile.
        MyFirebaseMessagingService.appContext = getActivity();
        mTracker.setScreenName("Tutor Dashboard");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Recreated on every resume, although onViewCreated already builds one for the first
        // display.
        sessionManager = new SessionManager(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        class_count = (TextView) view.findViewById(R.id.class_count);
        profile_count = (TextView) view.findViewById(R.id.profile_count);
        rev_text_layout = (LinearLayout) view.findViewById(R.id.main_layout_text);
        my_msg_count = (TextView) view.findViewById(R.id.my_msg_count);
        verify_img = (ImageView) view.findViewById(R.id.imageView17);
        trial_count = (TextView) view.findViewById(R.id.my_trial_count);
        sessionManager = new SessionManager(activity);
        // Called only after the badge and icon views are looked up, because the reply handler
        // writes straight into them.
        getUserData();
        view.findViewById(R.id.rl_my_students).setOnClickListener(this);
        view.findViewById(R.id.rl_my_class).setOnClickListener(this);
        view.findViewById(R.id.rl_my_message).setOnClickListener(this);
        view.findViewById(R.id.rl_joining_request).setOnClickListener(this);
        view.findViewById(R.id.rl_my_schedule).setOnClickListener(this);
        view.findViewById(R.id.rl_my_notes).setOnClickListener(this);
        view.findViewById(R.id.rl_my_profile).setOnClickListener(this);
        view.findViewById(R.id.rl_my_create_class).setOnClickListener(this);
        rev_text_layout.setOnClickListener(this);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layer 2 of a RatingBar's LayerDrawable is the filled-star layer, so only the earned
        // stars take the primary colour.
        stars.getDrawable(2).setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Copies the loaded UserDTO into the header. Each text field is hidden when its value is
     * absent. The photo loads only when an image URL exists, resized to a square of
     * R.dimen.load_big_image pixels. The tile listeners are then attached again.
     */
    private void setUserData(View view) {
        if (userDTO != null && userDTO.getEmail() != null) {
            ((TextView) view.findViewById(R.id.tv_email)).setText(userDTO.getEmail());
        } else {
            view.findViewById(R.id.tv_email).setVisibility(View.GONE);
        }
        if (userDTO != null && userDTO.getMobile() != null) {
            ((TextView) view.findViewById(R.id.tv_mobile)).setText(userDTO.getMobile());
        } else {
            view.findViewById(R.id.tv_mobile).setVisibility(View.GONE);
        }
        if (userDTO != null && userDTO.getName() != null) {
            ((TextView) view.findViewById(R.id.tv_username)).setText(userDTO.getName());
        } else {
            view.findViewById(R.id.tv_username).setVisibility(View.GONE);
        }
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        ratingBar.setRating(userDTO.getRating());
        ((TextView) view.findViewById(R.id.tv_reviews)).setText("(" + userDTO.getReviewCount() + ")");
        if (userDTO != null && userDTO.getImage() != null) {
            Picasso.with(activity)
                    .load(userDTO.getImage())
                    .resize((int) getResources().getDimension(R.dimen.load_big_image), (int) getResources().getDimension(R.dimen.load_big_image))
                    .into(((CircularImageView) getView().findViewById(R.id.iv_user)));
        }
        view.findViewById(R.id.rl_my_students).setOnClickListener(this);
        view.findViewById(R.id.rl_my_class).setOnClickListener(this);
        view.findViewById(R.id.rl_my_message).setOnClickListener(this);
        view.findViewById(R.id.rl_joining_request).setOnClickListener(this);
        view.findViewById(R.id.rl_my_schedule).setOnClickListener(this);
        view.findViewById(R.id.rl_my_notes).setOnClickListener(this);
        view.findViewById(R.id.rl_my_profile).setOnClickListener(this);
        view.findViewById(R.id.rl_my_create_class).setOnClickListener(this);
        activity.getSharedPreferences("AndroidHivePref", 0);
    }

    /**
     * Unregisters the receiver and drops the static hook, so the messaging service stops holding
     * this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityReceiver != null) {
            getActivity().unregisterReceiver(activityReceiver);
        }
        MyFirebaseMessagingService.appContext = null;
    }

    @Override
    public void onClick(View v) {
        // Each tile replaces the main fragment and keeps the dashboard on the back stack. Seven
        // targets receive the title "Nactus" and this branch id, while the notes and create-class
        // screens are built without arguments.
        switch (v.getId()) {
            case R.id.rl_my_students:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(FragmentBranchMyStudents.newInstance("Nactus",branchId));
                break;
            case R.id.rl_my_class:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(FragmentBranchClassListTab.newInstance("Nactus",branchId));
                break;
            case R.id.rl_my_message:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(BranchFragmentTutorMessageTab.newInstance("Nactus",branchId));
                break;
            case R.id.rl_joining_request:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(FragmentBranchNotificationTab.newInstance("Nactus",branchId));
                break;
            case R.id.main_layout_text:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(BranchReviewsFragment.newInstance("Nactus",branchId));
                break;
            case R.id.rl_my_schedule:

                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(FragmentBranchStudentSchedule.newInstance("Nactus",branchId));
                break;
            case R.id.rl_my_notes:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentNotes());
                break;
            case R.id.rl_my_profile:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(BranchFaculityFragment.newInstance("Nactus",branchId));
                break;
            case R.id.rl_my_create_class:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new FragmentCreateClass());
        }
    }


    /**
     * Sends the detail request only when a network connection is available. Offline, nothing is
     * sent and the badges keep their layout defaults.
     */
    public void getUserData() {
        boolean intConnected = CommonUtil.isNetworkConnected(activity);
        if (intConnected) {
            HashMap<String, String> parames = new HashMap<>();
            parames.put("action", "tutordetail");
            parames.put("user_id", branchId);
            if (activity != null) {
                // The tag 1 is echoed back as methodName, but the handler here does not check it.
                new RequestCall(activity, parames, null, this, 1, true);
            }
        }
    }

    @Override
    public void onTaskComplete(String result, int methodName) {
        // A null or empty body shows an error alert and leaves userDTO unchanged.
        if (result == null || result.toString().length() == 0) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
        } else {
            JSONObject jsonObject = null;
            System.out.println("USER_DATa_DASHBOARD:-" + result);
            try {
                jsonObject = new JSONObject(result);
                // Only the nested "tutor" object is mapped to UserDTO. A reply without that key
                // throws JSONException, which is only printed.
                userDTO = CommonUtil.getGson().fromJson(jsonObject.getJSONObject("tutor").toString(), UserDTO.class);
                if (userDTO.getClass_count() != 0) {
                    class_count.setText(String.valueOf(userDTO.getClass_count()));
                    class_count.setVisibility(View.VISIBLE);
                } else {
                    class_count.setVisibility(View.GONE);
                }
                // The badge hides only when both counts are zero. Otherwise it shows their sum,
                // for example 1 trial and 4 unmapped show 5.
                if (userDTO.getTrial_count() == 0 && userDTO.getUnmap_student_count() == 0) {
                    trial_count.setVisibility(View.GONE);
                } else {
                    int totaltrial = userDTO.getTrial_count() + userDTO.getUnmap_student_count();
                    trial_count.setText("" + totaltrial);
                    trial_count.setVisibility(View.VISIBLE);
                }
                if (userDTO.getUnread_msg_count() != 0) {
                    my_msg_count.setText(String.valueOf(userDTO.getUnread_msg_count()));
                    my_msg_count.setVisibility(View.VISIBLE);
                } else {
                    my_msg_count.setVisibility(View.GONE);
                }
                if (userDTO.getProfile_progress() != 0) {
                    // The percent sign is appended to the number, for example 40 becomes "40%".
                    profile_count.setText(String.valueOf(userDTO.getProfile_progress() + "%"));
                    profile_count.setVisibility(View.GONE);
                } else {
                    profile_count.setVisibility(View.GONE);
                }
                // A tutor_verify value of 0 picks the unverified icon, and any other value picks
                // the verified one.
                if (userDTO.getTutor_verify() == 0) {
                    verify_img.setImageResource(R.drawable.unverified_user_new);
                } else {
                    verify_img.setImageResource(R.drawable.verified_user_new);
                }
                // Runs last, so the header fields are filled only after all badges are set from
                // the same UserDTO.
                setUserData(getView());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
