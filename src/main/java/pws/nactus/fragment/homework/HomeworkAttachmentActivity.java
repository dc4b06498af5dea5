package pws.nactus.fragment.homework;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.AttachemntsBean;

/**
 * Shows one homework: the tutor's description and attachments ("Homework" tab) and, when the
 * student has replied, the reply with its attachments and the tutor's review ("Reply" tab).
 * Both tabs are HomeworkAttachmentFragmentNew.
 */
public class HomeworkAttachmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_attachment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Homework");

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ArrayList<AttachemntsBean> images = asList(extras.getSerializable("images"));
        ArrayList<AttachemntsBean> imagesReply = asList(extras.getSerializable("images_reply"));
        String description = notNull(extras.getString("description"));
        String replyDescription = notNull(extras.getString("reply_description"));
        String reviewDescription = notNull(extras.getString("review_description"));
        String rating = notNull(extras.getString("rating"));
        String status = notNull(extras.getString("status"));
        String homeworkId = extras.getString("homework_id");
        boolean isStudentReply = extras.getBoolean("isStudentReply");
        boolean reply = extras.getBoolean("reply");

        final ArrayList<Fragment> fragments = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();

        fragments.add(HomeworkAttachmentFragmentNew.newInstance(images, homeworkId, reply, false, description,
                isStudentReply, "", "", "assigned", status));
        titles.add("Homework");

        boolean hasReply = !replyDescription.isEmpty() || imagesReply.size() > 0;
        if (hasReply) {
            // the tutor reviews the student's reply from this tab
            fragments.add(HomeworkAttachmentFragmentNew.newInstance(imagesReply, homeworkId, true, true, replyDescription,
                    isStudentReply, rating, reviewDescription, "Replied", status));
            titles.add("Reply");
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new AttachmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
        if (hasReply && !reply) {
            // a reply is already there: open it first
            viewPager.setCurrentItem(1);
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<AttachemntsBean> asList(Object value) {
        if (value instanceof ArrayList) {
            return (ArrayList<AttachemntsBean>) value;
        }
        return new ArrayList<>();
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class AttachmentPagerAdapter extends FragmentPagerAdapter {

        private final ArrayList<Fragment> fragments;
        private final ArrayList<String> titles;

        AttachmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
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
            return titles.get(position);
        }
    }
}
