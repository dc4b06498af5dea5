/*
 * Hosts the tutor-side main screen: a navigation drawer, a four-tab bottom bar and one fragment
 * container (frame_home) whose content every menu item and tab swaps. Drawer items and tab clicks
 * install fragments through a few helper methods that differ only in how they treat the back
 * stack, and each keeps currentFragment pointing at the fragment it installed. Four tab flags plus
 * four indicator views record which bottom tab is highlighted; tab clicks, toolbar navigation and
 * back presses from tab screens set them together. Broadcast receivers refresh the chat and
 * notification icons and the cached unread count. Network requests for logout, change requests and
 * the update check return through onTaskComplete, keyed by request code.
 */
package pws.nactus;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.branches.fragments.BranchList;
import pws.nactus.dto.AcademicYearDTO;
import pws.nactus.dto.AppVersionDTO;
import pws.nactus.dto.ResultDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.AddTutorFragment;
import pws.nactus.fragment.AlbumMainFragment;
import pws.nactus.fragment.DashboardFragment;
import pws.nactus.fragment.EnquiryListFragment;
import pws.nactus.fragment.FragmentCreateClass;
import pws.nactus.fragment.FragmentSchedule;
import pws.nactus.fragment.FragmentTutorDueFeeList;
import pws.nactus.fragment.FragmentTutorMessageTab;
import pws.nactus.fragment.FragmentTutorProfile;
import pws.nactus.fragment.FragmnetChangePassword;
import pws.nactus.fragment.MultipleFacultiesFragment;
import pws.nactus.fragment.NotificationFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.listener.FragmentChangeListener;
import pws.nactus.service.ChatConnectionFactory;
import pws.nactus.tutorfragments.FragmentClassListTab;
import pws.nactus.tutorfragments.FragmentMessages;
import pws.nactus.tutorfragments.FragmentMyStudents;
import pws.nactus.tutorfragments.FragmentNotificationTab;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.ObjectFactory;
import pws.nactus.util.SessionManager;

public class Home extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ActivityInterface, AsyncTaskCompleteListener<String> {

    /**
     * Request code given to RequestCall for change requests; onTaskComplete matches it to show the
     * server's reply message.
     */
    private final int CHANGE_ADDRESS = 100;
    public NavigationView navigationView;
    public ActionBarDrawerToggle toggle;
    /**
     * Header spinner for academic years; initialize hides it and setAcademicYear fills it.
     */
    private MySpinner spr_user;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private ImageView iv_user;
    private ImageView ivToolbar;
    private ImageView ivNotification;
    private ImageView ivMessage;
    private View viewHome;
    private View viewMessages;
    private View viewProfile;
    private View viewNotification;
    private TextView tvName;
    private TextView tvMobileNo;
    private SessionManager sessionManager;
    private int bank_status;
    private FragmentManager fragmentManager;
    /**
     * Shared field that each change helper reassigns; every helper begins and commits its own
     * transaction, so no transaction is reused across calls.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Parsed from stored user info in initialize and used only to pick the first fragment; it is
     * null when nothing is stored.
     */
    private UserDTO user;
    /**
     * Parsed again only when stored user info exists; logout, gallery, trial requests, change
     * requests, bank details and activityReceiver all read it.
     */
    private UserDTO userDTO;
    /**
     * Last fragment installed by this activity, not necessarily the one on screen after a pop;
     * back handling and toolbar navigation test its type.
     */
    private Fragment currentFragment;
    /**
     * Keeps the drawer toggle's hamburger/arrow in step with the back stack; it is also called
     * when the drawer closes.
     */
    private FragmentChangeListener mOnBackStackChangedListener;
    private AlertDialog alertDialog;
    /**
     * Records whether activityReceiver is registered with the Context, so onResume does not
     * register it a second time after onCreate has done so.
     */
    private boolean receiverRegistered;
    /**
     * Clears every notification this app has posted; logout calls it before sending the logout
     * request.
     */
    public static void cancelNotification(Context ctx) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Handles the local "event_notification" broadcast by reading the stored flag rather than the
     * intent, so the icon always shows the saved state; it uses the session field assigned in
     * onCreate.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (session.getIsNotification()) {
                ivNotification.setImageResource(R.drawable.notification_blue);
            } else {
                ivNotification.setImageResource(R.drawable.notification_simple);
            }
        }
    };
    /**
     * Handles the global "ACTION_NEW_MESSAGE" broadcast by raising the unread count held in
     * userDTO; only the in-memory object changes, nothing is written back to the session.
     */
    public BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_NEW_MESSAGE")) {

                userDTO.setUnread_msg_count(userDTO.getUnread_msg_count() + 1);
            }
        }
    };
    /**
     * Handles the local "hasMessageCountTutor" broadcast; a missing msgCount extra defaults to 0,
     * which shows the plain chat icon.
     */
    private BroadcastReceiver mChatCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Any positive count, e.g. 3, switches to the red icon; 0 or a negative value shows the
           // plain one.
           int msgCount = intent.getIntExtra("msgCount", 0);
            if (msgCount > 0) {
                ivMessage.setImageResource(R.drawable.chat_dashboard_icon_red);
            } else {
                ivMessage.setImageResource(R.drawable.chat_dashboard_icon);
            }

        }
    };

    /**
     * Each tab handler sets its own flag true and the other three false; a click on the tab whose
     * flag is already true redraws the indicators without replacing the fragment.
     */
    boolean firstTabSelected = true;
    boolean secondTabSelected = false;
    boolean thirdTabSelected = false;
    boolean fourthTabSelected = false;
    /**
     * A second SessionManager created in onCreate after initialize; the receivers, the
     * notification tab and the update result use it, while the rest of the class uses
     * sessionManager.
     */
    SessionManager session;
    AlertDialog.Builder alertDialogBuilder;

    /**
     * Calls initialize right after setContentView because the receivers registered next write to
     * ivMessage and ivNotification, which initialize looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initialize();
        // Both local receivers registered here are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatCountReceiver,
                new IntentFilter("hasMessageCountTutor"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("event_notification"));

        session = new SessionManager(this);
        // Logs in to the chat service with the stored chat user name; a successful logout later
        // disconnects ChatConnectionFactory.
        ObjectFactory.getObjectFactory().loginToChatService(this, session.getChatUserName());
        ChatConnectionFactory.getInstance().setContext(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NEW_MESSAGE");
        // The Context-level receiver is unregistered in onDestroy; the flag below stops onResume
        // from registering it again.
        registerReceiver(activityReceiver, intentFilter);
        receiverRegistered = true;

        CommonUtil.setNotificationCancel(this);

    }

    /**
     * Builds the toolbar, drawer, header, first fragment and bottom tab bar; it must run after
     * setContentView because every view lookup depends on the inflated layout.
     */
    public void initialize() {
        sessionManager = new SessionManager(this);
        // Marks the first launch as seen the first time this screen is built.
        if (sessionManager.isFirst()) {
            sessionManager.saveFirst();
        }

        ivMessage = (ImageView) findViewById(R.id.ivMessage);
        ivNotification = (ImageView) findViewById(R.id.ivNotification);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivToolbar = (ImageView) findViewById(R.id.ivToolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        fragmentManager = getSupportFragmentManager();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // When the drawer closes, the back stack listener decides whether the hamburger or the
        // arrow shows; opening the drawer always forces the hamburger. mOnBackStackChangedListener
        // is assigned a few lines below, before any drawer callback can fire.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {

                mOnBackStackChangedListener.syncActionBarArrowState();
            }


            public void onDrawerOpened(View drawerView) {
                toggle.setDrawerIndicatorEnabled(true);

            }
        };

        // The toggle must be the drawer listener for the overrides above to run; syncState then
        // matches the indicator to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mOnBackStackChangedListener = new FragmentChangeListener(fragmentManager, toggle, getSupportActionBar());
        fragmentManager.addOnBackStackChangedListener(mOnBackStackChangedListener);
        // Runs when the toolbar shows the back arrow. A FragmentCreateClass can cancel the step by
        // returning false from performBackOperation; otherwise one of the three tab screens goes
        // to a fresh dashboard and any other fragment pops one back stack entry.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment instanceof FragmentCreateClass) {
                    if (!(((FragmentCreateClass) currentFragment).performBackOperation())) {
                        return;
                    }
                }
                // Checks the fragment actually in the container, not currentFragment, because a
                // pop can leave the two different.
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_home);
                if ((f instanceof FragmentTutorProfile || f instanceof FragmentTutorMessageTab || f instanceof NotificationFragment)) {
                    DashboardFragment fragment = DashboardFragment.newInstance();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // The dashboard replaces the tab screen without a back stack entry, and the
                    // flags and indicators are reset to the home tab.
                    fragmentTransaction.replace(R.id.frame_home, fragment);
                    fragmentTransaction.commit();
                    viewHome.setVisibility(View.VISIBLE);
                    viewMessages.setVisibility(View.INVISIBLE);
                    viewProfile.setVisibility(View.INVISIBLE);
                    viewNotification.setVisibility(View.INVISIBLE);
                    firstTabSelected = true;
                    secondTabSelected = false;
                    thirdTabSelected = false;
                    fourthTabSelected = false;

                } else
                    fragmentManager.popBackStack();
            }
        });
        // May yield null when no user info is stored, which is why the fragment choice below
        // checks for null.
        user = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        spr_user = (MySpinner) headerView.findViewById(R.id.spr_user);
        spr_user.setVisibility(View.GONE);
        TextView appVersionTxt = (TextView) headerView.findViewById(R.id.tvVersion);
        TextView appVersionCodeTxt = (TextView) headerView.findViewById(R.id.tvVersionCode);
        // Both version labels are fixed literals and are not read from the installed package.
        appVersionTxt.setText("Ver: 6.10.12");
        appVersionCodeTxt.setText(" (6)");
        tvName = (TextView) headerView.findViewById(R.id.tvUserName);
        tvMobileNo = (TextView) headerView.findViewById(R.id.tvMobileNo);

        tvName.setText(sessionManager.getUser().getName());
        // Shows the mobile number and the uuid separated by " / "; setUserData later rewrites both
        // header texts.
        tvMobileNo.setText(sessionManager.getUser().getMobile() + " / " + sessionManager.getUser().getUuid());
        iv_user = (ImageView) headerView.findViewById(R.id.iv_user);
        ImageView section_imge = (ImageView) headerView.findViewById(R.id.imageView);
        section_imge.setImageResource(R.drawable.logo_anand_aim);
        Menu innermenu = navigationView.getMenu();
        MenuItem item = innermenu.findItem(R.id.about);
        SpannableString s = new SpannableString("About Brightpath Learning Center");
        // The span covers the whole title, from 0 to its length, so TextAppearance44 styles every
        // character.
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        item.setTitle(s);

        MenuItem vern_name=innermenu.findItem(R.id.nav_version);
        vern_name.setTitle("Version -   6.10.12");
        navigationView.setNavigationItemSelectedListener(this);

        // First fragment: a profile below 100 percent goes to the profile screen, otherwise a true
        // "isSchedule" extra opens the schedule, otherwise the dashboard. Example: progress 80
        // with isSchedule true still opens the profile.
        if (user != null && user.getProfile_progress() < 100) {
            currentFragment = new FragmentTutorProfile();
        } else if (getIntent().getExtras() != null && getIntent().getBooleanExtra("isSchedule", false)) {
            currentFragment = new FragmentSchedule();
        } else {
            currentFragment = new DashboardFragment();
        }

        // Committed without a back stack entry, so a back press from this first fragment sees a
        // count of 0 and leaves the activity.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_home, currentFragment);
        fragmentTransaction.commit();

        if (sessionManager.getUserIngo() != null) {
            userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
            // bank_status keeps the value read from the stored user at this point.
            bank_status = userDTO.getBank_status();
        }
        LinearLayout tabsContainer = (LinearLayout) findViewById(R.id.llHome);
        LinearLayout messageContainer = (LinearLayout) findViewById(R.id.llMessages);
        LinearLayout notificationContainer = (LinearLayout) findViewById(R.id.llNotification);
        LinearLayout profileImageContainer = (LinearLayout) findViewById(R.id.llProfile);
        viewHome = findViewById(R.id.viewHome);
        viewMessages = findViewById(R.id.viewMessages);
        viewProfile = findViewById(R.id.viewProfile);
        viewNotification = findViewById(R.id.viewNotification);

        // Home tab: the dashboard is pushed with a back stack entry only when home is not already
        // selected, so each real switch adds one entry.
        tabsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!firstTabSelected) {
                    currentFragment = new DashboardFragment();
                    changeMainFragmentWithBack(currentFragment);
                }

                viewHome.setVisibility(View.VISIBLE);
                viewMessages.setVisibility(View.INVISIBLE);
                viewProfile.setVisibility(View.INVISIBLE);
                viewNotification.setVisibility(View.INVISIBLE);
                firstTabSelected = true;
                secondTabSelected = false;
                thirdTabSelected = false;
                fourthTabSelected = false;
            }
        });

        // Messages tab: same rule as the home tab, pushing the message tab screen only when it is
        // not already selected.
        messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!secondTabSelected) {
                    currentFragment = new FragmentTutorMessageTab();
                    changeMainFragmentWithBack(currentFragment);
                }

                viewHome.setVisibility(View.INVISIBLE);
                viewMessages.setVisibility(View.VISIBLE);
                viewProfile.setVisibility(View.INVISIBLE);
                viewNotification.setVisibility(View.INVISIBLE);
                firstTabSelected = false;
                secondTabSelected = true;
                thirdTabSelected = false;
                fourthTabSelected = false;
            }
        });


        // Profile tab: same rule, pushing a new profile fragment only when the profile tab is not
        // already selected.
        profileImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!thirdTabSelected) {
                    currentFragment = new FragmentTutorProfile();
                    changeMainFragmentWithBack(currentFragment);
                }
                viewHome.setVisibility(View.INVISIBLE);
                viewMessages.setVisibility(View.INVISIBLE);
                viewProfile.setVisibility(View.VISIBLE);
                viewNotification.setVisibility(View.INVISIBLE);
                firstTabSelected = false;
                secondTabSelected = false;
                thirdTabSelected = true;
                fourthTabSelected = false;
            }
        });

        // Notification tab: clears the stored notification flag and resets the icon on every
        // click, even when this tab is already selected; it uses the session field assigned in
        // onCreate after initialize.
        notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                session.saveIsNotification(false);
                ivNotification.setImageResource(R.drawable.notification_simple);
                if (!fourthTabSelected) {
                    currentFragment = new NotificationFragment();
                    changeMainFragmentWithBack(currentFragment);
                }
                viewHome.setVisibility(View.INVISIBLE);
                viewMessages.setVisibility(View.INVISIBLE);
                viewProfile.setVisibility(View.INVISIBLE);
                viewNotification.setVisibility(View.VISIBLE);
                firstTabSelected = false;
                secondTabSelected = false;
                thirdTabSelected = false;
                fourthTabSelected = true;
            }
        });

    }

    /**
     * Lets hosted fragments show or hide the add-tutor drawer item; setAddBaranchesVisiblity,
     * settrailRequestVisibilty and setGalleryVisibilty do the same for their own items.
     */
    public void setAddTutorVisiblity(boolean flag) {
        navigationView.getMenu().findItem(R.id.nav_add_tutor).setVisible(flag);
    }

    public void setAddBaranchesVisiblity(boolean flag) {
        navigationView.getMenu().findItem(R.id.nav_branch).setVisible(flag);
    }

    /**
     * Renames the branch item; the branch case in onNavigationItemSelected changes it back to
     * "Branches" after returning to the parent branch.
     */
    public void setAddBaranchesName() {
        navigationView.getMenu().findItem(R.id.nav_branch).setTitle("Back to main Branch");
    }

    public void settrailRequestVisibilty(boolean flag) {
        MenuItem item = navigationView.getMenu().findItem(R.id.trail_request);
        item.setVisible(flag);

    }

    public void setGalleryVisibilty(boolean flag) {
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_gallery);
        item.setVisible(flag);

    }

    /**
     * Replaces the content and empties the back stack. The pop is enqueued before the commit, and
     * the fragment manager runs queued actions in order, so the stack is cleared first and the new
     * fragment stays; commitAllowingStateLoss lets this run even after state has been saved.
     */
    public void changeMainFragment(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_home, fragment);
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Replaces the content with an unnamed back stack entry, so back or the toolbar arrow restores
     * the previous fragment; currentFragment is updated before the commit.
     */
    public void changeMainFragmentWithBack(Fragment fragment) {
        currentFragment = fragment;
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.frame_home, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Names the back stack entry after the class of the fragment being replaced, so
     * currentFragment must be updated only after the name is taken, as it is here.
     */
    public void changeMainWithBackStack(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_home, fragment);
        fragmentTransaction.addToBackStack(currentFragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Clears the whole back stack, then adds a single entry named after backFragment's class;
     * onBackPressed uses this to leave the class list with exactly one entry to pop.
     */
    public void changeMainWithBackStack(Fragment fragment, Fragment backFragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(R.id.frame_home, fragment);
        fragmentTransaction.addToBackStack(backFragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Performs the same steps as changeMainFragment: replace, clear the back stack, commit, then
     * record the fragment.
     */
    public void changeMainFragmentWithClear(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_home, fragment);
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * While the hamburger shows, the toggle consumes the home button to open the drawer; otherwise
     * the home button pops one entry at once, and only when nothing was popped does the call reach
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle.isDrawerIndicatorEnabled() && toggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer first, then acts on the item; most screens are pushed with a back entry
     * and hide the keyboard. Every path returns true, so the item is always treated as handled.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        switch (id) {

            case R.id.nav_dashboard:
                // The dashboard item clears the back stack and is skipped when currentFragment is
                // already a dashboard.
                if (!(currentFragment instanceof DashboardFragment)) {
                    currentFragment = new DashboardFragment();
                    changeMainFragment(currentFragment);
                    CommonUtil.hideSoftKeyboard(Home.this);
                }
                break;
            case R.id.nav_inbox:
                currentFragment = new FragmentMessages();
                changeMainFragmentWithBack(currentFragment);
                CommonUtil.hideSoftKeyboard(Home.this);
                break;

            case R.id.nav_classes:
                currentFragment = new FragmentClassListTab();
                changeMainFragmentWithBack(currentFragment);
                CommonUtil.hideSoftKeyboard(Home.this);
                break;
            case R.id.nav_my_student:
                currentFragment = new FragmentMyStudents();
                changeMainFragmentWithBack(currentFragment);
                CommonUtil.hideSoftKeyboard(Home.this);
                break;

            case R.id.nav_enquiry:
                currentFragment = new EnquiryListFragment();
                changeMainFragmentWithBack(currentFragment);
                CommonUtil.hideSoftKeyboard(Home.this);
                break;

            case R.id.nav_add_tutor:
                currentFragment = new AddTutorFragment();
                changeMainFragmentWithBack(currentFragment);
                CommonUtil.hideSoftKeyboard(Home.this);
                break;

            case R.id.nav_schedule:
                currentFragment = new FragmentSchedule();
                changeMainFragmentWithBack(currentFragment);
                CommonUtil.hideSoftKeyboard(Home.this);
                break;
            case R.id.nav_branch:
                // With no stored parent branch id, the branch list opens. Otherwise, after a 3000
                // ms delay under a progress dialog, the stored user id and the id inside the
                // stored user JSON are both rewritten to the parent id, head-office access and the
                // parent id are cleared, and the dashboard loads on an emptied stack.
                if (sessionManager.getParentBranchId() == null) {
                    currentFragment = new BranchList();
                    changeMainFragmentWithBack(currentFragment);
                    CommonUtil.hideSoftKeyboard(Home.this);
                } else {
                    final ProgressDialog working_dialog = ProgressDialog.show(Home.this, "", "Loading please wait...", true);
                    working_dialog.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sessionManager.saveAcademicYear(null);
                            Home.this.navigationView.getMenu().findItem(R.id.nav_branch).setTitle("Branches");
                            // Integer.parseInt throws NumberFormatException if the stored parent
                            // id is not a plain integer string.
                            sessionManager.saveuserId(Integer.parseInt(sessionManager.getParentBranchId()));
                            SessionManager session = new SessionManager(Home.this);
                            UserDTO userEntity = CommonUtil.getGson().fromJson(session.getUserIngo(), UserDTO.class);
                            userEntity.setId(Integer.parseInt(session.getParentBranchId()));
                            session.saveUserInfo(CommonUtil.getGson().toJson(userEntity));
                            session.saveHoBranchAccess("no");
                            // Clearing the parent id last means the next tap on this item opens
                            // the branch list instead.
                            session.saveParentBranchId(null);
                            currentFragment = new DashboardFragment();
                            changeMainFragment(currentFragment);
                            working_dialog.dismiss();

                        }
                    }, 3000);
                }
                break;

            case R.id.trail_request:
                // The trial request screen receives the whole in-memory userDTO, including any
                // unread count raised by activityReceiver.
                currentFragment = new FragmentNotificationTab(userDTO);
                changeMainFragmentWithBack(currentFragment);
                CommonUtil.hideSoftKeyboard(Home.this);
                return true;
            case R.id.nav_address_change:
                changeRequestDialog();

                break;


            case R.id.nav_contact_us:
                Intent intent = new Intent(this, ContactUsActivity.class);
                intent.putExtra("con_type", "contact_us");
                startActivity(intent);
                return true;

            case R.id.nav_gallery:
                // The gallery receives the user id converted to a string.
                currentFragment = new AlbumMainFragment(userDTO.getId() + "");
                changeMainFragmentWithBack(currentFragment);
                CommonUtil.hideSoftKeyboard(Home.this);
                break;

            case R.id.nav_due:
                currentFragment = new FragmentTutorDueFeeList();
                changeMainFragmentWithBack(currentFragment);
                CommonUtil.hideSoftKeyboard(Home.this);
                return true;

            case R.id.nav_logout:
                // Notifications are cancelled before the request is sent, whatever the server
                // replies; the session is cleared only when onTaskComplete sees a successful
                // result for request code 245.
                cancelNotification(Home.this);
                HashMap<String, String> logoutParam = new HashMap<>();
                logoutParam.put("action", "logout");
                logoutParam.put("user_id", userDTO.getId() + "");
                new RequestCall(this, logoutParam, null, this, 245);
                break;
            case R.id.nav_rating:
                String PACKAGE_NAME = getPackageName();
                try {
                    // The market scheme opens an installed store app; when no app can handle it,
                    // ActivityNotFoundException is thrown and the store web page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME)));
                }
                return true;

            case R.id.nav_suggest:
                Intent intent1 = new Intent(this, ContactUsActivity.class);
                intent1.putExtra("con_type", "nav_suggest");
                startActivity(intent1);
                return true;

            case R.id.nav_bug:
                Intent intent2 = new Intent(this, ContactUsActivity.class);
                intent2.putExtra("con_type", "nav_bug");
                startActivity(intent2);
                return true;
            case R.id.nav_bank:
                Intent intent_bank = new Intent(this, AddBankAccountDetailsMenuActivity.class);
                // The bank details stored on userDTO are passed as an extra to the bank account
                // screen.
                intent_bank.putExtra("bank_details", userDTO.getBank_detail());
                startActivity(intent_bank);
                return true;
            case R.id.nav_changepasswrd1:
                FragmnetChangePassword fragmnetChangePassword = new FragmnetChangePassword();
                // The drawer was already closed at the top of this method; it is closed again
                // after the password screen is pushed.
                changeMainFragmentWithBack(fragmnetChangePassword);
                DrawerLayout drawer1 = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer1.closeDrawer(GravityCompat.START);
                return true;

            case R.id.nav_disclaimer:
                Intent intentTerm = new Intent(this, Terms.class);
                intentTerm.putExtra("path", "file:///android_asset/index.html");
                startActivity(intentTerm);
                break;

            case R.id.nav_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The share text ends with the short URL that the update check saves in
                // onTaskComplete.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "The Ultimate solution for students and educationists.\nDownload Brightpath Learning Center app from " + sessionManager.getAppShortUrl());
                shareIntent.setType("text/plain");
                startActivity(shareIntent);

        }

        return true;
    }

    /**
     * Collects the checked options as Integer indexes, 0 for address and 1 for bank detail, in a
     * raw list, and sends them only when OK is pressed with at least one option checked.
     */
    private void changeRequestDialog() {
        CharSequence items[] = new CharSequence[]{"Change Address", "Change Bank Detail"};
        final ArrayList seletedItems = new ArrayList();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Select option for change request");
        alert.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    seletedItems.add(which);
                } else if (seletedItems.contains(which)) {
                    // Integer.valueOf makes remove match by value, not by position. Example: with
                    // list [1], unchecking option 1 removes the element 1, whereas remove(1) would
                    // look for index 1 and throw.
                    seletedItems.remove(Integer.valueOf(which));
                }
            }
        });


        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (seletedItems.size() > 0) {
                    callServicechangeAddress(seletedItems);
                } else {
                    // An empty selection sends nothing and shows a toast instead.
                    Toast.makeText(Home.this, "Please select request option first.", Toast.LENGTH_LONG).show();
                }

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.create().show();


    }

    /**
     * Sends a change request only while the network is connected; when offline nothing is sent and
     * no message is shown.
     */
    private void callServicechangeAddress(ArrayList seletedItems) {
        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> changeAddressParams = new HashMap<>();
            changeAddressParams.put("action", "change_address_request");
            changeAddressParams.put("user_id", userDTO.getId() + "");
            for (int i = 0; i < seletedItems.size(); i++) {
                Object temp = seletedItems.get(i);
                // Each element is an Integer added by the dialog, so the cast unboxes it to its
                // index.
                int count = (int) temp;
                // Each index sets its own flag to "1". Example: selection [0, 1] sends both
                // is_add_req and is_bank_req; selection [1] sends only is_bank_req.
                if (count == 1) {
                    changeAddressParams.put("is_bank_req", "1");
                } else if (count == 0) {
                    changeAddressParams.put("is_add_req", "1");
                }
            }
            new RequestCall(this, changeAddressParams, null, this, CHANGE_ADDRESS);
        }
    }

    /**
     * Restores the fixed toolbar title and runs the update check on every resume, then registers
     * the Context receiver only if the flag says it is not already registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshToolbar();
        getAppVersionCheck();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NEW_MESSAGE");
        if (!receiverRegistered) {
            registerReceiver(activityReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Sends the update check with request code 300; the package_name value is the third
     * dot-separated segment of a fixed string, not the running package name.
     */
    public void getAppVersionCheck() {
        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> loginParams = new HashMap<>();
            loginParams.put("action", "checkupdates");
            loginParams.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);

            new RequestCall(this, loginParams, null, this, 300, false);
        }
    }

    /**
     * Unregisters both local receivers, removes the back stack listener and unregisters the
     * Context receiver before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (mChatCountReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatCountReceiver);
        if (mMessageReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        unregisterReceiver(activityReceiver);
        super.onDestroy();
    }

    /**
     * From one of the three tab screens, back returns to a fresh dashboard instead of popping.
     * Otherwise it leaves the activity when the back stack is empty, or else pops one entry after
     * giving the class and faculty screens a chance to redirect or cancel.
     */
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_home);

        if (f instanceof FragmentTutorProfile
                || f instanceof FragmentTutorMessageTab || f instanceof NotificationFragment) {
            DashboardFragment fragment = DashboardFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_home, fragment);
            fragmentTransaction.commit();
            viewHome.setVisibility(View.VISIBLE);
            viewMessages.setVisibility(View.INVISIBLE);
            viewProfile.setVisibility(View.INVISIBLE);
            viewNotification.setVisibility(View.INVISIBLE);
            firstTabSelected = true;
            secondTabSelected = false;
            thirdTabSelected = false;
            fourthTabSelected = false;

        } else {
            // Commits made with commitAllowingStateLoss are queued, so pending transactions are
            // run first to make the back stack count reflect them.
            fragmentManager.executePendingTransactions();
            if (fragmentManager.getBackStackEntryCount() < 1)
                super.onBackPressed();
            else {
                // From the faculties screen, back goes to the class list with a stack holding one
                // entry named after DashboardFragment, and skips the normal pop.
                if (currentFragment instanceof MultipleFacultiesFragment) {
                    changeMainWithBackStack(new FragmentClassListTab(), new DashboardFragment());
                    return;
                }
                if (currentFragment instanceof FragmentCreateClass || currentFragment instanceof MultipleFacultiesFragment) {
                    // A false result from performBackOperation leaves the screen and the back
                    // stack unchanged.
                    if (!(((FragmentCreateClass) currentFragment).performBackOperation())) {
                        return;
                    }
                }
                fragmentManager.executePendingTransactions();
                if (fragmentManager.getBackStackEntryCount() > 0)
                    fragmentManager.popBackStack();
                // Runs the pop immediately so the count check below sees the stack after it; once
                // the stack is empty the hamburger is shown again.
                fragmentManager.executePendingTransactions();
                if (fragmentManager.getBackStackEntryCount() < 1) {
                    toggle.setDrawerIndicatorEnabled(true);
                }

            }
        }
    }


    /**
     * Forwards results to every fragment in the manager: request code 2 is forwarded even when
     * data is null, any other code only when data is present. An exception from one fragment is
     * logged and the loop moves on to the next.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    try {
                        fragmentList.get(i).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        Log.e("Home", "onActivityResult", e);
                    }
                }
            }
        } else {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null && data != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    try {
                        fragmentList.get(i).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        Log.e("Home", "onActivityResult", e);
                    }

                }
            }
        }
    }

    /**
     * Request codes 22 and 23 are handled the same way; only the first grant result decides the
     * message, and an empty array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 22:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Granted, Now you can write on external storage.", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
                }
                break;

            case 23:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Granted, Now you can write on external storage.", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
                }
                break;

        }


    }

    /**
     * Handles replies by request code: change requests show the server's "message" field, 245
     * finishes a logout, and 300 stores the short URL and compares app versions.
     */
    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case CHANGE_ADDRESS:
                // A reply without a "message" field throws JSONException, which is only printed,
                // so no toast appears.
                System.out.println("change Address" + result);
                JSONObject j = null;
                try {
                    j = new JSONObject(result);
                    String message = j.getString("message");
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 245:
                ResultDTO resultDTO = CommonUtil.getGson().fromJson(result, ResultDTO.class);
                // A true status disconnects chat, clears the session, opens Login and finishes
                // this activity, so back cannot return here; a false status shows an error alert
                // and keeps the user signed in.
                if (resultDTO.isStatus()) {
                    ChatConnectionFactory.getInstance().disconnectConnection();
                    SessionManager manager = new SessionManager(this);
                    manager.logoutUser(); // clearing the session and redirecting user to login page.
                    startActivity(new Intent(this, Login.class));
                    finish();
                } else {
                    CommonUtil.errorAleart(this, "", "Network error . Please try again.");
                }
                break;

            case 300:
                try {
                    AppVersionDTO appVersionDTO = CommonUtil.getGson().fromJson(result, AppVersionDTO.class);
                    session.saveAppShortUrl(appVersionDTO.getApp_download_short_url());
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // Example: installed versionCode 5 and a server versionCode 6 show the update
                    // dialog, unless this activity is already finishing; any parsing or package
                    // lookup failure is printed and ignored.
                    if (packageInfo.versionCode < appVersionDTO.getVersionCode()) {
                        if (!isFinishing()) {
                            new MyApplication().showAppUpdateDialog(this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Reads the inbox item's action view as a TextView badge in white; a count of 0 or less sets
     * null text, which empties the badge.
     */
    public void setMenuCounter(int count) {
        TextView view = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().
                findItem(R.id.nav_inbox));
        String color = "#ffffff";
        view.setTextColor(Color.parseColor(color));
        view.setText(count > 0 ? String.valueOf(count) : null);
    }

    /**
     * Clearing only the home flag makes the next home tab click replace the content even though
     * the home indicator is still shown.
     */
    public void changeStatusTab() {
        firstTabSelected = false;
    }

    /**
     * Names of 15 or more characters are cut to their first 15 plus "...". Example: a 20-character
     * name shows 15 characters and "...", and a name of exactly 15 also gains "...".
     */
    public void setUserData(UserDTO user) {
        String name = "";
        if (user.getName().length() >= 15) {
            String text = user.getName().substring(0, 15);
            name = text + "...";
        } else
            name = user.getName();
        tvName.setText(name);
        tvMobileNo.setText(user.getMobile() + " / " + user.getUuid());

        if (user != null) {
            if (user.getImage() != null) {
                Log.d("my_image", user.getImage());
                // The image is resized to a square whose side is the load_big_image dimension
                // before Picasso puts it into the header view.
                Picasso.with(this).load(user.getImage()).resize((int) getResources().getDimension(R.dimen.load_big_image), (int) getResources().getDimension(R.dimen.load_big_image)).into(iv_user);
            }
        }
    }

    public void refreshToolbar() {
        toolbar.setTitle("Brightpath Learning Center");
    }

    /**
     * Hides the toolbar image and clears the logo, so only the given title text remains.
     */
    public void setToolbarTile(String title) {
        ivToolbar.setVisibility(View.GONE);
        toolbar.setTitle(title);
        toolbar.setLogo(null);
    }

    /**
     * Copies the given years into a new list and puts a placeholder with id "-1" at index 0, so
     * the caller's list is never changed and the spinner opens on the placeholder.
     */
    public void setAcademicYear(ArrayList<AcademicYearDTO> academicYearList) {
        ArrayList<AcademicYearDTO> acbList = new ArrayList<>();
        acbList.addAll(academicYearList);
        AcademicYearDTO initialSelect = new AcademicYearDTO();
        initialSelect.setId("-1");
        initialSelect.setName("Select Academic Year");
        acbList.add(0, initialSelect);
        ArrayAdapter<AcademicYearDTO> adapter = new ArrayAdapter<AcademicYearDTO>(this, R.layout.spinner_item_year, acbList);
        adapter.setDropDownViewResource(R.layout.spinner_item_1);
        spr_user.setAdapter(adapter);
        spr_user.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                AcademicYearDTO entity = (AcademicYearDTO) spr_user.getSelectedItem();
                Log.d("hi", entity.getId());
                if (!entity.getId().equalsIgnoreCase("-1")) {
                    // Stores the year as id, ":;" and name, e.g. id 7 and name "2020-21" become
                    // "7:;2020-21", then resets the spinner to the placeholder so choosing the
                    // same year again fires the listener again.
                    sessionManager.saveAcademicYear(entity.getId() + ":;" + entity.getName());
                    drawer.closeDrawer(GravityCompat.START);
                    // reset the spinner back to the placeholder entry
                    spr_user.setSelection(0);
                    // This local variable hides the field and looks up the fragment actually in
                    // the container; only a visible dashboard is told to reload for the new year.
                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_home);
                    if (currentFragment instanceof DashboardFragment) {
                        ((DashboardFragment) currentFragment).changeAcademicYear();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
