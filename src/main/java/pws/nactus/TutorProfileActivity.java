/*
 * Shows one tutor's profile, which arrives as a serialized object in the launching Intent, and
 * lets the user text or phone that tutor. A TabHost with three tabs (Profile, Classes, Reviews)
 * sits above a ViewPager holding three fragments in the same order. Choosing a tab moves the
 * pager, and swiping the pager selects the tab, so the two stay aligned only while their indices
 * match one to one. The SMS and call buttons ask for runtime permission with request codes 24 and
 * 25, and onRequestPermissionsResult repeats the action once it is granted. The selected tab tag
 * is saved with the instance state and restored at the end of onCreate.
 */
package pws.nactus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import pws.nactus.adapter.PagerAdapter;
import pws.nactus.dto.TutorProfileDTO;
import pws.nactus.fragment.ClassScheduleFragment;
import pws.nactus.fragment.ReviewsFragment;
import pws.nactus.fragment.tutorDisplayProfileFragment;
import pws.nactus.util.CommonUtil;

public class TutorProfileActivity extends AppCompatActivity implements OnTabChangeListener, OnPageChangeListener,View.OnClickListener {

    private TabHost mTabHost;

    private ViewPager mViewPager;
    /**
     * Keyed by tab tag ("Tab1" to "Tab3") and filled in initialiseTabHost, one entry per tab.
     */
    private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
    private PagerAdapter  mPagerAdapter;
    /**
     * Read from the "Tutor_Detail_Object" extra in onCreate, so it is null when that extra is
     * absent; the click handlers check it and its tutor before reading the mobile number.
     */
    public TutorProfileDTO tutorProfileDTO;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.tutor_profile);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.drawable.top_logo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // When the DTO or its tutor is missing, fillValueInText is skipped and the image, distance
        // and icon views keep their layout defaults.
        tutorProfileDTO= (TutorProfileDTO) getIntent().getSerializableExtra("Tutor_Detail_Object");
        if(tutorProfileDTO!=null&&tutorProfileDTO.getTutor()!=null)
            fillValueInText();
        // textView61 starts a phone call and textView6 opens an SMS to the tutor; both go through
        // onClick.
        findViewById(R.id.textView61).setOnClickListener(this);
        findViewById(R.id.textView6).setOnClickListener(this);
// Initialise Tab Host
        initialiseTabHost(arg0);
// Intialise ViewPager
        this.intialiseViewPager();
        // Restoring must come after both the TabHost and the ViewPager exist, because
        // setCurrentTabByTag fires onTabChanged, which moves mViewPager.
        if(arg0!=null) {
            mTabHost.setCurrentTabByTag(arg0.getString("tab"));

        }
    }

    /**
     * Precondition: tutorProfileDTO and its tutor are non-null, which onCreate checks before
     * calling this.
     */
    private void fillValueInText() {
        if(tutorProfileDTO.getTutor().getImage()!=null) {
            // The image is only loaded when a URL is present, and it is resized to a square whose
            // side is the load_big_image dimension in pixels.
            Picasso.with(this).
                    load(tutorProfileDTO.getTutor().getImage()).
                    resize((int) getResources().getDimension(R.dimen.load_big_image), (int) getResources().getDimension(R.dimen.load_big_image)).
                    into(((ImageView) findViewById(R.id.view)));
        }
        // The distance string is shown as given, and "N/A" is shown when it is null.
        if(tutorProfileDTO.getTutor().getDistance()!=null){
            ((TextView)findViewById(R.id.textView3)).setText(tutorProfileDTO.getTutor().getDistance());
        }else{
            ((TextView)findViewById(R.id.textView3)).setText("N/A");
        }
        // The parking flag is a string: only "1" (in any case) shows the parking icon, while null
        // or any other value shows the no-parking icon.
        if(tutorProfileDTO.getTutor().getParking()!=null&& tutorProfileDTO.getTutor().getParking().equalsIgnoreCase("1")){
            ((TextView)findViewById(R.id.textView4)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.parking_icon ,0,0,0);
        }else{
            ((TextView)findViewById(R.id.textView4)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_parking_icon ,0,0,0);
        }

        // Same rule as parking: only "1" shows the demo icon, and anything else shows no_demo.
        if(tutorProfileDTO.getTutor().getDemo_class()!=null&& tutorProfileDTO.getTutor().getDemo_class().equalsIgnoreCase("1")){
            ((TextView)findViewById(R.id.textView7)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.demo ,0,0,0);
        }else {
            ((TextView) findViewById(R.id.textView7)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_demo, 0, 0, 0);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate through the same "tab" key.
        outState.putString("tab", mTabHost.getCurrentTabTag()); //save the tab selected
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // With no network both buttons do nothing, and no message is shown.
        if (!CommonUtil.isNetworkConnected(TutorProfileActivity.this)){
            return;
        }
        switch (view.getId()){
            case R.id.textView6:
                // If SEND_SMS is not yet granted, only the permission request is made; the
                // composer opens later, from onRequestPermissionsResult with code 24.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.SEND_SMS},
                            24);
                }else if(tutorProfileDTO!=null&& tutorProfileDTO.getTutor()!=null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The number is URI-encoded so that characters such as + or spaces survive in
                    // the smsto: URI; ACTION_VIEW opens a composer and does not send anything by
                    // itself.
                    intent.setData(Uri.parse("smsto:" + Uri.encode(tutorProfileDTO.getTutor().getMobile())));
                    startActivity(intent);
                }
                break;
            case R.id.textView61:
                // A call needs a non-null mobile number; otherwise a dialog tells the user that no
                // number is available, whatever the permission state.
                if(tutorProfileDTO!=null&& tutorProfileDTO.getTutor()!=null&& tutorProfileDTO.getTutor().getMobile()!=null){
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                25);
                    }else {
                        // ACTION_CALL dials right away, with no dialer screen, which is why
                        // CALL_PHONE must be granted first.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + tutorProfileDTO.getTutor().getMobile()));
                        startActivity(callIntent);
                    }
                }
                else {
                    CommonUtil.showOkDialog(this,"Nactus","Contact number not available.");
                }
                break;
        }
    }

    /**
     * Every tab gets a TabFactory whose content is an empty view; the visible page comes from the
     * ViewPager fragment at the same index.
     */
    private static void AddTab(TutorProfileActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
// Attach a Tab view factory to the spec
        tabSpec.setContent(activity.new TabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tag) {
        // The tab index is used directly as the pager index, so tab N shows fragment N of the list
        // built in intialiseViewPager.
        int pos = this.mTabHost.getCurrentTab();
        this.mViewPager.setCurrentItem(pos);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step when the user swipes between pages.
        mTabHost.setCurrentTab(position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    private void intialiseViewPager() {
        // The order must match the tabs in initialiseTabHost (Profile, Classes, Reviews), because
        // the two are linked only by position.
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(this, tutorDisplayProfileFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, ClassScheduleFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, ReviewsFragment.class.getName()));

        this.mPagerAdapter  = new PagerAdapter(super.getSupportFragmentManager(), fragments);

        this.mViewPager = (ViewPager)super.findViewById(R.id.viewpager);
        this.mViewPager.setAdapter(this.mPagerAdapter);
        // Without this listener, swiping would change pages but leave the old tab highlighted.
        this.mViewPager.setOnPageChangeListener(this);
    }
    private void initialiseTabHost(Bundle args) {
        // setup() must run before addTab when the TabHost is not hosted by a TabActivity, and the
        // view must carry the android.R.id.tabhost id.
        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup();
        TabInfo tabInfo = null;
        // tabInfo is assigned inside the call so that it can go into mapTabInfo afterwards; the
        // title text of the new tab child is then set to white.
        TutorProfileActivity.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab1").setIndicator("Profile"), ( tabInfo = new TabInfo("Tab1", tutorDisplayProfileFragment.class, args)));
        ((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
// Tab 2
        tabInfo = null;
        TutorProfileActivity.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab2").setIndicator("Classes"), ( tabInfo = new TabInfo("Tab2", ClassScheduleFragment.class, args)));
        ((TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        // Tab 3
        tabInfo = null;
        TutorProfileActivity.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab3").setIndicator("Reviews"), ( tabInfo = new TabInfo("Tab3", ReviewsFragment.class, args)));
        ((TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        // The listener is registered only after all three tabs are added, because adding the first
        // tab selects it and would otherwise call onTabChanged before mViewPager exists.
        mTabHost.setOnTabChangedListener(this);
    }
    /**
     * This is an inner class, so it is created through activity.new in AddTab.
     */
    class TabFactory implements TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }


        /**
         * The tag is ignored, and each call returns a blank view with zero minimum size.
         */
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The action-bar up arrow finishes this screen and returns to the previous one.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }
    /**
     * Holds the tag, fragment class and creation bundle of one tab.
     */
    private class TabInfo {
        private String tag;
        private Class<?> clss;
        private Bundle args;
        private Fragment fragment;
        TabInfo(String tag, Class<?> clazz, Bundle args) {
            this.tag = tag;
            this.clss = clazz;
            this.args = args;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The permission is checked again here rather than read from grantResults; a denial falls
        // through and nothing happens.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 24 matches the SMS request in onClick and repeats the same smsto: composer
            // intent.
            case 24:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                        == PackageManager.PERMISSION_GRANTED && tutorProfileDTO!=null&& tutorProfileDTO.getTutor()!=null) {
                    //Do the stuff that requires permission...
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("smsto:" + Uri.encode(tutorProfileDTO.getTutor().getMobile())));
                    startActivity(intent);

                }
                break;
            // Code 25 matches the call request in onClick and places the call once CALL_PHONE is
            // granted.
            case 25:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    //Do the stuff that requires permission...
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + tutorProfileDTO.getTutor().getMobile()));
                    startActivity(callIntent);
                }
                break;
        }
    }
}
