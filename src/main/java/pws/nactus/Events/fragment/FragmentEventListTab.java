/*
 * Shows the user's events as two swipeable tabs: on view creation it builds an active-events page
 * and a past-events page and gives them to a pager adapter that uses the child fragment manager.
 * It then links the tab strip to the pager, so each tab label comes from its page's "Title"
 * argument. A page-change listener keeps fragmentsactive on the selected page. onActivityResult
 * asks the adapter for the page at the pager's current position and passes the result to it.
 */
package pws.nactus.Events.fragment;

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

public class FragmentEventListTab  extends Fragment implements AsyncTaskCompleteListener<String>, ViewPager.OnPageChangeListener {


    Adapter adapter;
    TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Shared by reference with the adapter, so its order is the tab order: index 0 is the active
     * list and index 1 the past list.
     */
    private ArrayList<Fragment> fragments;
    public UserDTO userDTO;
    Activity activity;
    private int userID;
    /**
     * Page currently shown, updated on page selection and again before results are forwarded.
     */
    Fragment fragmentsactive;

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.activity = getActivity();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle paramBundle) {
        return layoutInflater.inflate(R.layout.tab_layout_fornotification, viewGroup, false);
    }


    public void onViewCreated(View view, Bundle paramBundle) {
        super.onViewCreated(view, paramBundle);
        // Parses the session's stored user JSON and keeps only the id.
        this.userID = ((UserDTO)CommonUtil.getGson().fromJson(new SessionManager(this.activity).getUserIngo(), UserDTO.class)).getId();
        this.tabLayout = ((TabLayout)getView().findViewById(R.id.tablayout));
        this.mViewPager = ((ViewPager)getView().findViewById(R.id.viewpager));
        this.fragments = new ArrayList();
        // The boolean becomes each page's "Key" argument, read there as isCancel: false for active
        // events and true for past events.
        this.fragments.add(TutorEventList.newInstance("Active Events",false));
        this.fragments.add(TutorDeactiveEventList.newInstance("Past Events",true));
        // getChildFragmentManager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        this.adapter = new Adapter(getChildFragmentManager(),  this.fragments );
        this.mViewPager.setAdapter(this.adapter);
        this.tabLayout.setupWithViewPager(this.mViewPager);
        this.mViewPager.addOnPageChangeListener(this);
        // Seeds fragmentsactive from the tab that is selected right after setup, before any page
        // change has fired.
        this.fragmentsactive = this.adapter.getItem(this.tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onPageSelected(int paramInt)
    {
        // The position maps straight into the fragments list because getItem indexes it directly.
        this.fragmentsactive = this.adapter.getItem(paramInt);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public void onResume()
    {
        super.onResume();
    }

    /**
     * Returns the instances held in the list rather than building new ones, so getItem gives back
     * the same fragment for a position each time.
     */
    private class Adapter extends FragmentStatePagerAdapter {

        ArrayList<Fragment> fragments ;

        public Adapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page must have arguments with a "Title" entry, as both newInstance factories
            // supply.
            return this.fragments.get(position).getArguments().getString("Title");
        }
    }

    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
    {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // instantiateItem returns the fragment the adapter has already attached at the current
        // position, so the result reaches the page on screen.
        this.fragmentsactive = (Fragment) this.adapter.instantiateItem(this.mViewPager, this.mViewPager.getCurrentItem());
        this.fragmentsactive.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    @Override
    public void onTaskComplete(String result, int method_id) {
    }
}
