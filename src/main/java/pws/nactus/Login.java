/*
 * Hosts the sign-in and sign-up screens in a two-page pager with paging turned off, so the
 * starting page is chosen only by the launching intent's "Tag" extra. onCreate sets up the
 * toolbar, starts ChatConnectionFactory and wires SectionsPagerAdapter into the pager. Each
 * onResume sends a version check, and the reply comes back through onTaskComplete under service
 * type 300 and may show an update dialog. The ActivityInterface methods replace fragments in the
 * verification or main container.
 */
package pws.nactus;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pws.nactus.dto.AppVersionDTO;
import pws.nactus.fragment.LoginFragment;
import pws.nactus.fragment.SignUpFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.service.ChatConnectionFactory;
import pws.nactus.util.CommonUtil;

public class Login extends AppCompatActivity implements ActivityInterface, AsyncTaskCompleteListener<String> {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private LoginViewPager mViewPager;

    /**
     * Set only when the "Tag" extra equals "join", ignoring case; otherwise it stays null.
     */
    public String role;
    /**
     * Only the presence of the "isPurchasing" extra is checked, so an extra set to false still
     * makes this true. It is handed to LoginFragment when the pager builds page 0.
     */
    boolean isPurchasing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Northwind Academy");
        // Runs on every onCreate, so a recreated activity starts the service again.
        startService(new Intent(this, ChatConnectionFactory.class));
        tabLayout.setVisibility(View.GONE);
        setSupportActionBar(toolbar);


        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (LoginViewPager) findViewById(R.id.container);
        // Swipes do not change the page, so the page set by setCurrentItem at the end of onCreate
        // is where the user stays.
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout otabLayout = (TabLayout) findViewById(R.id.tabs);
        otabLayout.setupWithViewPager(mViewPager);

        RelativeLayout.LayoutParams tb = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);


        otabLayout.setSelectedTabIndicatorColor(Color.parseColor("#48B9E8"));
        if (getIntent().hasExtra("isPurchasing")) {
            isPurchasing = true;
        }

        // A "join" tag opens page 1 (sign up) with a smooth scroll. Any other tag, or none at all,
        // opens page 0 (sign in).
        if (getIntent().getStringExtra("Tag") != null && getIntent().getStringExtra("Tag").equalsIgnoreCase("join")) {
            role = getIntent().getStringExtra("Tag");
            mViewPager.setCurrentItem(1, true);
        } else {
            mViewPager.setCurrentItem(0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on the first start.
        getAppVersionCheck();
    }

    public void getAppVersionCheck() {
        // Offline, the check is skipped, and it is tried again only on the next onResume.
        if (!CommonUtil.isNetworkConnected(this)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "checkupdates");
        // Splitting the literal on dots and taking index 2 sends its third segment, "aim178841".
        params.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
        RequestCall request = new RequestCall(this, params, null, this, 300, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void changeMainFragment(Fragment fragment) {

    }

    @Override
    public void changeMainFragmentWithBack(final Fragment fragment) {

    }

    @Override
    public void changeMainWithBackStack(final Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fr_verification, fragment);
        // The back stack entry is named after the new fragment's class, so a pop by that name can
        // target it.
        ft.addToBackStack(fragment.getClass().getName());

        ft.commit();
    }

    @Override
    public void changeMainWithBackStack(final Fragment fragment, final Fragment oldfragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fr_verification, fragment);
        // Unlike the one-argument version, the entry is named after the class of the fragment
        // being replaced.
        ft.addToBackStack(oldfragment.getClass().getName());

        ft.commit();
    }


    @Override
    public void changeMainFragmentWithClear(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.FragmentContainer, fragment);
        // Targets FragmentContainer rather than fr_verification. The whole back stack is popped
        // before the commit, so Back does not return to earlier screens.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.commit();
    }

    @Override
    public void onTaskComplete(String result, int serviceType) {
        if (serviceType == 300) {

            try {
                AppVersionDTO appVersionDTO = CommonUtil.getGson().
                        fromJson(result, AppVersionDTO.class);
                PackageInfo pInfo = this.getPackageManager().
                        getPackageInfo(getPackageName(), 0);


                // The dialog appears only when the installed versionCode is lower than the
                // server's and the activity is not finishing. For example, installed 12 against
                // server 13 shows it, and 13 against 13 does not.
                if ((pInfo.versionCode < appVersionDTO.getVersionCode()) && !isFinishing()) {
                    new MyApplication().showAppUpdateDialog(this);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                // Any other failure is only printed, and the user sees nothing. This includes an
                // empty reply, which Gson turns into a null DTO.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Page 1 is the sign-up fragment, and every other index falls through to the sign-in fragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {

                case 1:
                    return SignUpFragment.newInstance();

                default:
                    return LoginFragment.newInstance(isPurchasing);

            }


        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {

                case 0:
                    return "SIGN IN";
                case 1:
                    return "SIGN UP";
            }
            // Only indices 0 and 1 have titles, and getCount keeps the pager within them.
            return null;
        }
    }

    /**
     * Finds the logo view by giving the logo a searchable content description for a moment and
     * searching the toolbar for that text. It returns null when nothing matches.
     */
    public static View getToolbarLogoIcon(Toolbar toolbar) {
        //check if contentDescription previously was set
        boolean hadContentDescription = TextUtils.isEmpty(toolbar.getLogoDescription());
        String contentDescription = String.valueOf(!hadContentDescription ? toolbar.getLogoDescription() : "logoContentDescription");
        toolbar.setLogoDescription(contentDescription);
        ArrayList<View> potentialViews = new ArrayList<>();
        //find the view based on it's content description, set programatically
        // or with android:contentDescription
        toolbar.findViewsWithText(potentialViews, contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View logoIcon = null;
        if (potentialViews.size() > 0) {
            // Takes the first match, so any other toolbar view with the same description text
            // could be returned instead.
            logoIcon = potentialViews.get(0);
        }
        //Restore the contentDescription if needed
        if (hadContentDescription) {
            // Only the placeholder set above is cleared; an existing description is left as it
            // was.
            toolbar.setLogoDescription(null);
        }
        return logoIcon;
    }
}
