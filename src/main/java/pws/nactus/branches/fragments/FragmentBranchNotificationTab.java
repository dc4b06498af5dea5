/*
 * Shows a branch's notifications as two swipeable tabs and keeps a pending count in each tab title
 * up to date from broadcasts. onViewCreated reads the branch id from the arguments, loads the
 * session user from stored JSON, builds the two child pages and links the tab strip to the pager
 * through the nested Adapter. A receiver is registered on the host activity in onResume and
 * removed in onPause, so it is active only while the fragment is resumed. Each broadcast changes a
 * counter on userDTO and then rewrites the title of the tab that counter belongs to.
 */
package pws.nactus.branches.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FragmentBranchNotificationTab extends Fragment implements AsyncTaskCompleteListener<String> {

    Activity activity;
    String branchId;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;

    TabLayout tabLayout;
    Adapter adapter;

    ArrayList<UserDTO> users;
    /**
     * Public so a caller can set it before the view is created; onViewCreated only falls back to
     * the session user when it is still null, and the receiver changes its counters in place.
     */
    public UserDTO userDTO;

    private int userID;
    /**
     * Hold the bracketed count suffix last written into each tab title, or an empty string when
     * the count is zero.
     */
    String trail, registration;


    /**
     * The branch_id argument is read back in onViewCreated, so the fragment must be created
     * through this method or given the same argument keys.
     */
    public static FragmentBranchNotificationTab newInstance(String title, String branchId) {
        FragmentBranchNotificationTab fragment = new FragmentBranchNotificationTab();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("branch_id", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached in onCreate because the session lookup and the receiver registration and
        // unregistration all go through this activity.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.tab_layout_fornotification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        branchId = getArguments().getString("branch_id");
        Gson gson = CommonUtil.getGson();
        // The stored session JSON is turned into a UserDTO; only its id is kept here unless
        // userDTO was not set by a caller.
        UserDTO sessionUser = gson.fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        userID = sessionUser.getId();
        if (userDTO == null) {
            userDTO = sessionUser;
        }
        tabLayout = (TabLayout) getView().findViewById(R.id.tablayout);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        fragments = new ArrayList<>();

        // Page order is fixed: index 0 is trials and index 1 is registrations, and the receiver
        // finds tabs by these indexes.
        fragments.add(FragmentBranchMyRequestStudent.newInstance("Trials/ Enquiries ", branchId));
        fragments.add(FragmentBranchMyUnMapRequestStudent.newInstance("Registrations ", branchId));

        // The child fragment manager is used because these pages live inside this fragment.
        adapter = new Adapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // The tab titles come from the adapter's getPageTitle, which reads each page's Title
        // argument.
        tabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NEW_MAPED");
        intentFilter.addAction("ACTION_NEW_TRIAL");
        intentFilter.addAction("ACTION_NEW_MAP");
        // Registered on every resume; the matching unregister in onPause keeps each registration
        // paired with exactly one removal.
        activity.registerReceiver(activityReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balance the registration made in onResume so broadcasts are not delivered twice
        activity.unregisterReceiver(activityReceiver);
    }

    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_NEW_TRIAL")) {

                // A new trial adds one to the trial count; for example, a count of 2 becomes 3 and
                // tab 0 reads "Trials/ Enquiries ( 3 )".
                userDTO.setTrial_count(userDTO.getTrial_count() + 1);
                int trial_C = userDTO.getTrial_count();
                if (trial_C != 0) {
                    trail = "( " + trial_C + " )";
                } else {
                    trail = "";
                }
                tabLayout.getTabAt(0).setText("Trials/ Enquiries " + trail);

            } else if (intent.getAction().equals("ACTION_NEW_MAP")) {

                // A new unmapped student adds one the same way, and tab 1 shows the result.
                userDTO.setUnmap_student_count(userDTO.getUnmap_student_count() + 1);
                int unmap_studnt_count = userDTO.getUnmap_student_count();
                if (unmap_studnt_count != 0) {
                    registration = "( " + unmap_studnt_count + " )";
                } else {
                    registration = "";
                }
                tabLayout.getTabAt(1).setText("Registrations " + registration);

            } else if (intent.getAction().equals("ACTION_NEW_MAPED")) {
                // The "count" extra is subtracted from the unmapped count, defaulting to 0; for
                // example, 5 stored and 2 received gives 3 and "Registrations ( 3 )".
                int studentid = intent.getIntExtra("count", 0);
                int classSize = intent.getIntExtra("class_size", 0);

                // When the stored count is already 0 nothing is subtracted and the suffix is
                // cleared.
                if (userDTO.getUnmap_student_count() != 0) {
                    int count = userDTO.getUnmap_student_count() - studentid;
                    userDTO.setUnmap_student_count(count);
                    if (count != 0) {
                        registration = "( " + count + " )";
                    } else {
                        registration = "";
                    }
                } else {
                    registration = "";
                }

                tabLayout.getTabAt(1).setText("Registrations " + registration);

            }
        }
    };


    /**
     * This fragment starts no requests in the shown code, so the callback has nothing to handle.
     */
    @Override
    public void onTaskComplete(String response, int current_task_request_code) {
    }


    /**
     * Pages come straight from the list it is given; the state-saving base class can destroy
     * off-screen pages and restore their state later.
     */
    private class Adapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments;

        public Adapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each child fragment must carry a Title argument, or this lookup fails.
            return fragments.get(position).getArguments().getString("Title");
        }
    }
}
