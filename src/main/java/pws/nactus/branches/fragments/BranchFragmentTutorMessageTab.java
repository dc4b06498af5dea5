package pws.nactus.branches.fragments;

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

/**
 * Messages of a branch, seen from the head office: the branch's conversations and its broadcasts,
 * one tab each.
 */
public class BranchFragmentTutorMessageTab extends Fragment {

    private ArrayList<Fragment> fragments;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private String branchId;

    public static BranchFragmentTutorMessageTab newInstance(String title, String branchId) {
        BranchFragmentTutorMessageTab fragment = new BranchFragmentTutorMessageTab();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("branch_id", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        branchId = getArguments().getString("branch_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_layout_fornotification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        fragments = new ArrayList<>();
        fragments.add(BranchTutorMessageListFragment.newInstance("Chat", branchId));
        fragments.add(BranchTutorBroadcastListFragment.newInstance("Broadcast", branchId));

        mViewPager.setAdapter(new Adapter(getChildFragmentManager(), fragments));
        tabLayout.setupWithViewPager(mViewPager);
    }

    private class Adapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;

        Adapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
            super(fragmentManager);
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
            return fragments.get(position).getArguments().getString("Title");
        }
    }
}
