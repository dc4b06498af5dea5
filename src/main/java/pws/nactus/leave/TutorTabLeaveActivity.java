package pws.nactus.leave;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import pws.nactus.R;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * Leave applications of one class in three tabs: Unapproved, Approved and Rejected.
 * Started by the tutor (extras "tutor_id", "class_id") or by a student (extra "class_data",
 * the ClassDTO of the class); a student can apply for a new leave from the menu.
 */
public class TutorTabLeaveActivity extends AppCompatActivity implements OnTabTitleChange {

    private static final String[] TAB_TITLES = {"Unapproved", "Approved", "Rejected"};
    private static final int APPLY_LEAVE_REQUEST = 301;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private String class_id, tutor_id;
    private ClassDTO classDTO;
    private UserDTO userDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_tab_leave);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Leave Applications");

        userDTO = CommonUtil.getGson().fromJson(new SessionManager(this).getUserIngo(), UserDTO.class);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("class_data")) {
                classDTO = (ClassDTO) intent.getSerializableExtra("class_data");
                if (classDTO != null) {
                    class_id = String.valueOf(classDTO.getClass_id());
                    tutor_id = String.valueOf(classDTO.getTutor_id());
                }
            }
            if (intent.hasExtra("class_id")) {
                class_id = intent.getStringExtra("class_id");
            }
            if (intent.hasExtra("tutor_id")) {
                tutor_id = intent.getStringExtra("tutor_id");
            }
        }
        if (classDTO != null && classDTO.getTitle() != null) {
            getSupportActionBar().setSubtitle(classDTO.getTitle());
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        for (String title : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), class_id, tutor_id, this);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** Puts the number of requests of a tab in its title. */
    @Override
    public void onTextChange(int pos, int count) {
        if (tabLayout == null) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(pos);
        if (tab != null && pos >= 0 && pos < TAB_TITLES.length) {
            tab.setText(TAB_TITLES[pos] + " (" + count + ")");
        }
    }

    private boolean isStudent() {
        return userDTO != null && userDTO.getRole() != null && userDTO.getRole().equalsIgnoreCase("Student");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isStudent()) {
            getMenuInflater().inflate(R.menu.menu_tutor_tab_leave, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_apply_leave:
                Intent in = new Intent(this, StudentApplyLeaveActivity.class);
                in.putExtra("tutor_id", tutor_id);
                in.putExtra("class_id", class_id);
                if (classDTO != null) {
                    in.putExtra("class_time", String.valueOf(classDTO.getTime_bw()));
                    in.putExtra("class_tutor_name", String.valueOf(classDTO.getFaculty_name()));
                    in.putExtra("tvClassTitle", String.valueOf(classDTO.getTitle()));
                    in.putExtra("license_status", classDTO.isLicense_status());
                }
                startActivityForResult(in, APPLY_LEAVE_REQUEST);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APPLY_LEAVE_REQUEST && adapter != null) {
            // reload the tabs so a new request shows up under Unapproved
            int current = viewPager.getCurrentItem();
            adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), class_id, tutor_id, this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(current);
        }
    }
}
