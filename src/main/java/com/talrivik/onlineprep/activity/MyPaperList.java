package com.talrivik.onlineprep.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.fragments.MyCompletedTestFragment;
import com.talrivik.onlineprep.fragments.OnlineTestSearchFragment;

/**
 * Online test prep home of a student: "My Papers", the papers and series the student bought
 * (MyCompletedTestFragment), and "Buy Papers", the catalogue to search and buy from
 * (OnlineTestSearchFragment), as two tabs.
 */
public class MyPaperList extends AppCompatActivity {

    public static final int TAB_MY_PAPERS = 0;
    public static final int TAB_BUY_PAPERS = 1;
    private static final String[] TAB_TITLES = {"My Papers", "Buy Papers"};

    private ViewPager viewPager;
    private PapersPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_paper_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Online Test Papers");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new PapersPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // MyCompletedTestFragment loads its list when it is told it became visible; a page that is
        // made current before its view exists is told so once its view is ready.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                        if (f == pagerAdapter.getPrimaryItem() && !f.getUserVisibleHint()) {
                            f.setUserVisibleHint(true);
                        }
                    }
                }, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (viewPager != null && viewPager.getCurrentItem() != TAB_MY_PAPERS) {
            // from the shop tab, back goes to the student's papers first
            viewPager.setCurrentItem(TAB_MY_PAPERS, true);
            return;
        }
        super.onBackPressed();
    }

    /** The two tabs; tells a page it is visible only once it has a view to show its data in. */
    private static class PapersPagerAdapter extends FragmentPagerAdapter {

        private Fragment primaryItem;

        PapersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == TAB_MY_PAPERS) {
                return MyCompletedTestFragment.newInstance();
            }
            return OnlineTestSearchFragment.newInstance();
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment == primaryItem) {
                return;
            }
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            if (fragment.getView() != null) {
                fragment.setUserVisibleHint(true);
            }
            primaryItem = fragment;
        }

        Fragment getPrimaryItem() {
            return primaryItem;
        }
    }
}
