package pws.nactus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import pws.nactus.dto.NotesDetailsDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.NotesDescriptionFragment;
import pws.nactus.fragment.NotesReviewFragment;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * A tutor's own note: summary (title, price, subject, pages, downloads, rating) and the
 * Description / Reviews tabs, whose fragments read {@link #notesDetailsDTO}.
 */
public class NotesDetailsActivity extends AppCompatActivity implements AsyncTaskCompleteListener<String> {

    private static final int NOTES_DETAILS = 1;

    public NotesDetailsDTO notesDetailsDTO;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView ivSubject;
    private TextView tvHeading, tvPrice, tvSubject, tvFileType, tvPages, tvDownloads;
    private RatingBar ratingBar;
    private UserDTO userDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Notes");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ivSubject = (ImageView) findViewById(R.id.iv_sub_img);
        tvHeading = (TextView) findViewById(R.id.tv_heading);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvSubject = (TextView) findViewById(R.id.tv_subject);
        tvFileType = (TextView) findViewById(R.id.tv_file_type);
        tvPages = (TextView) findViewById(R.id.tv_pages);
        tvDownloads = (TextView) findViewById(R.id.tv_downloads);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);

        userDTO = CommonUtil.getGson().fromJson(new SessionManager(this).getUserIngo(), UserDTO.class);
        int notesId = getIntent().getIntExtra("notes_id", 0);
        callServiceForNotesDetails(notesId);
    }

    private void callServiceForNotesDetails(int notesId) {
        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "notesdetail");
            map.put("notes_id", String.valueOf(notesId));
            map.put("user_id", String.valueOf(userDTO.getId()));
            new RequestCall(this, map, null, this, NOTES_DETAILS, true);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (requestCode != NOTES_DETAILS) {
            return;
        }
        if (response == null || response.length() == 0) {
            Toast.makeText(this, getString(R.string.invalid_response), Toast.LENGTH_LONG).show();
            return;
        }
        NotesDetailsDTO details = new Gson().fromJson(response, NotesDetailsDTO.class);
        if (details.isStatus() && details.getNote() != null) {
            notesDetailsDTO = details;
            fillValues(details.getNote());
            // the tab fragments read notesDetailsDTO, so they are created only now
            viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
        } else {
            Toast.makeText(this, details.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void fillValues(NotesDetailsDTO note) {
        if (note.getTitle() != null) {
            tvHeading.setText(note.getTitle());
        }
        if (note.getPrice() != null) {
            tvPrice.setText(note.getPrice() + " Rs.");
        }
        if (note.getSubject_name() != null) {
            tvSubject.setText(note.getSubject_name());
        }
        if (note.getDocument_type() != null) {
            tvFileType.setText("(" + note.getDocument_type() + " File )");
        }
        if (note.getNo_of_pages() != null) {
            tvPages.setText(note.getNo_of_pages());
        }
        if (note.getDownloads() != null) {
            tvDownloads.setText(note.getDownloads());
        }
        if (note.getAvg_rating() != null) {
            try {
                ratingBar.setRating(Float.parseFloat(note.getAvg_rating()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (note.getImage() != null && !note.getImage().isEmpty()) {
            Picasso.with(this).load(note.getImage()).into(ivSubject);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TabAdapter extends FragmentStatePagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new NotesDescriptionFragment() : new NotesReviewFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Description" : "Reviews";
        }
    }
}
