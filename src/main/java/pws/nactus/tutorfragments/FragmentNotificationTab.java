/*
 * Hosts two tabbed pages in a ViewPager: trial or enquiry requests, and student registrations.
 * Each tab title shows a pending count taken from the UserDTO given to the constructor. That user
 * is saved as JSON in the instance state so it can be restored when the fragment is rebuilt
 * through the empty constructor. While the fragment is resumed, a broadcast receiver listens for
 * new-trial, new-registration and mapped-student actions. It adjusts the counts on userDTO and
 * rewrites the tab titles in place.
 */
package pws.nactus.tutorfragments;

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

import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FragmentNotificationTab extends Fragment implements AsyncTaskCompleteListener<String> {

    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    TabLayout tabLayout;
    private int userID;
    Adapter adapter;
    String trail, registration;
    Activity activity;
    ArrayList<UserDTO> users;
    public UserDTO userDTO = null;

    /**
     * Supplies the user whose counts label the tabs; without it, userDTO must come from saved
     * state or onViewCreated fails on null.
     */
    public FragmentNotificationTab(UserDTO userDTO) {
        this.userDTO = userDTO;
    }

    public FragmentNotificationTab() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Restores the user only when none was passed in and a saved Bundle exists, which is the
        // case when the system recreates the fragment.
        if (userDTO == null && savedInstanceState != null)
            userDTO = CommonUtil.getGson().fromJson(savedInstanceState.getString("userDTO"), UserDTO.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a JSON string under "userDTO" so onCreate can parse it back with the same Gson
        // instance.
        outState.putString("userDTO", CommonUtil.getGson().toJson(userDTO));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout_fornotification, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the session user, separately from the userDTO field that drives the tab
        // counts.
        userID = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId();

        tabLayout = (TabLayout) getView().findViewById(R.id.tablayout);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        fragments = new ArrayList<>();

        // A count of 3 gives "( 3 )" and a count of 0 gives an empty suffix, leaving the title
        // with a trailing space.
        if (userDTO.getTrial_count() != 0)
            trail = "( " + userDTO.getTrial_count() + " )";
        else
            trail = "";

        if (userDTO.getUnmap_student_count() != 0)
            registration = "( " + userDTO.getUnmap_student_count() + " )";
        else
            registration = "";

        // The order here fixes tab index 0 as trials and tab index 1 as registrations, and the
        // receiver updates the tabs by those indexes.
        fragments.add(FragmentMyRequestStudent.newInstance("Trials/ Enquiries " + trail));
        fragments.add(FragmentMyUnMapRequestStudent.newInstance("Registrations " + registration));

        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new Adapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onTaskComplete(String result, int url_id) {
    }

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
            // Expects every page fragment's arguments to hold a "Title" string; a page without
            // arguments would throw here.
            Bundle bundle = fragments.get(position).getArguments();
            return bundle.getString("Title");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NEW_MAPED");
        intentFilter.addAction("ACTION_NEW_TRIAL");
        intentFilter.addAction("ACTION_NEW_MAP");
        // Registered only while resumed and unregistered in onPause; these calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        activity.registerReceiver(activityReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(activityReceiver);
    }

    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_NEW_TRIAL")) {
                // Each new-trial broadcast raises the stored count by one before the title is
                // rebuilt, so 2 becomes 3 and tab 0 reads "Trials/ Enquiries ( 3 )".
                userDTO.setTrial_count(userDTO.getTrial_count() + 1);
                int count = userDTO.getTrial_count();
                if (count != 0)
                    trail = "( " + count + " )";
                else
                    trail = "";

                tabLayout.getTabAt(0).setText("Trials/ Enquiries " + trail);
            } else if (intent.getAction().equals("ACTION_NEW_MAP")) {
                int numApples = userDTO.getUnmap_student_count();
                userDTO.setUnmap_student_count(numApples + 1);
                int count = userDTO.getUnmap_student_count();
                if (count != 0)
                    registration = "( " + count + " )";
                else
                    registration = "";
                tabLayout.getTabAt(1).setText("Registrations " + registration);
            } else if (intent.getAction().equals("ACTION_NEW_MAPED")) {
                // The number of students just mapped, defaulting to 0 when the extra is absent.
                int count = intent.getIntExtra("count", 0);
                int class_size = intent.getIntExtra("class_size", 0);
                // Subtracts only when a non-zero count is stored. For example, 5 pending with
                // count 2 leaves 3, shown as "( 3 )"; reaching 0 clears the suffix.
                if (userDTO.getUnmap_student_count() != 0) {
                    int uncount = userDTO.getUnmap_student_count();
                    uncount = uncount - count;
                    userDTO.setUnmap_student_count(uncount);
                    if (uncount != 0)
                        registration = "( " + uncount + " )";
                    else
                        registration = "";
                } else {
                    registration = "";
                }
                tabLayout.getTabAt(1).setText("Registrations " + registration);
            }
        }
    };
}
