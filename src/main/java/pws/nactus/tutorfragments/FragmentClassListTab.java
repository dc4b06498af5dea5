package pws.nactus.tutorfragments;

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

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.fragment.TutorClassList;
import pws.nactus.fragment.TutorDeactiveClassList;

/**
 * Tutor's "My Classes" screen: two tabs, the active classes (TutorClassList)
 * and the deactivated / past classes (TutorDeactiveClassList).
 */
public class FragmentClassListTab extends Fragment implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private ArrayList<Fragment> list;
    private Adapter adapter;
    private Activity activity;
    private Fragment fragmentsactive;

    public FragmentClassListTab() {
        // Required empty public constructor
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        list = new ArrayList<>();
        list.add(TutorClassList.newInstance("Active Classes"));
        list.add(TutorDeactiveClassList.newInstance("Past Classes"));

        adapter = new Adapter(getChildFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        fragmentsactive = adapter.getItem(mViewPager.getCurrentItem());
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
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Bundle args = list.get(position).getArguments();
            return args != null ? args.getString("Title") : "";
        }
    }

    @Override
    public void onPageSelected(int position) {
        fragmentsactive = adapter.getItem(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragmentsactive = (Fragment) adapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        if (fragmentsactive != null)
            fragmentsactive.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
