/*
 * Shows a two-page tab screen for one branch: a ViewPager with an active-classes page and a
 * past-classes page, plus a TabLayout bound to it. newInstance puts a title and a branch id into
 * the argument bundle. onViewCreated reads the branch id back, builds both page fragments, and
 * wires the pager adapter and the tabs. fragmentsactive tracks the page in view and is refreshed
 * on each page change. onActivityResult passes results on to whichever page is currently on
 * screen.
 */
package pws.nactus.branches.fragments;

import android.app.Activity;
import android.content.Intent;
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

public class FragmentBranchClassListTab extends Fragment implements AsyncTaskCompleteListener<String>,ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ArrayList<Fragment> list;
    /**
     * Pager adapter over the fixed page list built in onViewCreated; it stays null until the view
     * exists.
     */
    Adapter adapter;
    Activity activity;
    /**
     * Page fragment last seen as current; set at view creation, on each page selection and before
     * an activity result is passed on.
     */
    Fragment fragmentsactive;

    /**
     * The user given here is kept only in the field, not in the argument bundle, so it is not in
     * the bundle when the framework rebuilds the fragment with the no-argument constructor.
     */
    public FragmentBranchClassListTab(UserDTO userDTO) {
        this.userDTO = userDTO;
    }

    public FragmentBranchClassListTab() {

    }

    /**
     * Values stored as arguments survive fragment recreation; onViewCreated reads "branch_id" from
     * them.
     */
    public static FragmentBranchClassListTab newInstance(String TITLE, String profile_id) {
        FragmentBranchClassListTab CONTACT_FRAGMENT = new FragmentBranchClassListTab();
        Bundle args = new Bundle();
        args.putString("Title", TITLE);
        args.putString("branch_id",profile_id);
        CONTACT_FRAGMENT.setArguments(args);
        return CONTACT_FRAGMENT;
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout_fornotification, container, false);
        return view;
    }

    TabLayout tabLayout;
    String registration;
    String trail;
    String id;

    ArrayList<UserDTO> users;

    public UserDTO userDTO;
    private int userID;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The session holds the signed-in user as JSON, parsed with the shared Gson to take its
        // id; this needs activity, which is set in onCreate.
        userID = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId();
        tabLayout = (TabLayout) getView().findViewById(R.id.tablayout);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);


        // Needs the fragment to have been built by newInstance, since otherwise getArguments()
        // returns null.
        id = getArguments().getString("branch_id");

        // List order fixes tab order: index 0 is active classes and index 1 is past classes.
        list = new ArrayList<>();
        list.add(BranchTutorClassList.newInstance("Active Classes", id));
        list.add(BranchTutorDeactiveClassList.newInstance("Past Classes", id));


        adapter = new Adapter(getChildFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        // setupWithViewPager makes one tab per page, labelled from getPageTitle, so it must run
        // after setAdapter.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        // Right after setup the selected tab matches the pager's current item, normally 0.
        fragmentsactive = adapter.getItem(tabLayout.getSelectedTabPosition());
    }

    private class Adapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> list;

        public Adapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page must carry arguments with a "Title" entry, here "Active Classes" and "Past
            // Classes", or this lookup fails.
            String title = list.get(position).getArguments().getString("Title");
            return title;
        }
    }

    @Override
    public void onPageSelected(int position) {
        fragmentsactive = adapter.getItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // instantiateItem returns the fragment the adapter already holds for the current position,
        // creating one only if none exists, so the result reaches the page actually on screen.
        fragmentsactive = (Fragment) adapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        fragmentsactive.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
