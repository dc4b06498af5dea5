package pws.nactus;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.quamero.newstoon.NewsToonActiivty;
import com.squareup.picasso.Picasso;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.attendanceModules.fragments.StudentClassList;
import pws.nactus.dto.ResultDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.FragmentStudentNotesSuggestion;
import pws.nactus.fragment.FragmentStudentSchedule;
import pws.nactus.fragment.FragmentTutors;
import pws.nactus.fragment.FragmnetChangePassword;
import pws.nactus.fragment.HomeFragment;
import pws.nactus.fragment.NotificationFragment;
import pws.nactus.fragment.StudentDashboardFragment;
import pws.nactus.fragment.StudentMyNotesListFragment;
import pws.nactus.fragment.StudentSettings;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.LocationInterface;
import pws.nactus.interfaces.SetVisibilitylistner;
import pws.nactus.service.ChatConnectionFactory;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;
import pws.nactus.util.LocationTraker;
import pws.nactus.util.ObjectFactory;
import pws.nactus.util.SessionManager;

/**
 * Student (and parent) home: navigation drawer, toolbar and the fragment container
 * R.id.FragmentContainer. The first fragment is the StudentDashboardFragment; extras coming from the
 * notes purchase flow open the notes screens instead.
 */
public class StudentHomeWithMenu extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ActivityInterface, SetVisibilitylistner, LocationInterface, AsyncTaskCompleteListener<String> {

    private static final int LOCATION_PERMISSION = 22;
    private static final int LOGOUT_RESPONSE = 245;
    private static final int SWITCH_LOGOUT_RESPONSE = 246;
    private static final int SWITCH_LOGIN_RESPONSE = 247;

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private TextView tvName, tvMobileNo;
    private ImageView ivUser;
    private Spinner sprSibling;

    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private SessionManager sessionManager;
    private UserDTO userDTO;

    private MenuItem notificationItem;
    private boolean toolbarItemsVisible = true;
    private boolean dashboardTabSelected = true;
    private boolean siblingSpinnerTouched = false;
    private int selectedSiblingId = -1;

    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            syncNavigationIcon();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home_with_menu);
        sessionManager = new SessionManager(this);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(backStackListener);

        initNavigationView();

        refreshToolbar();
        if (savedInstanceState == null) {
            openFirstFragment(getIntent());
        }

        ObjectFactory.getObjectFactory().loginToChatService(this, sessionManager.getChatUserName());
        ChatConnectionFactory.getInstance().setContext(this);
        CommonUtil.setNotificationCancel(this);

        if (getIntent().getBooleanExtra("isPurchasing", false)) {
            // an e-course purchase was waiting for this login: let the store continue it
            Intent intent = new Intent("event-login-success");
            intent.putExtra("message", "This is my message!");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFirstFragment(intent);
    }

    private void initNavigationView() {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        tvName = (TextView) headerView.findViewById(R.id.tvUserName);
        tvMobileNo = (TextView) headerView.findViewById(R.id.tvMobileNo);
        ivUser = (ImageView) headerView.findViewById(R.id.iv_user);
        sprSibling = (Spinner) headerView.findViewById(R.id.spr_sibling);
        sprSibling.setVisibility(View.GONE);
        TextView appVersionTxt = (TextView) headerView.findViewById(R.id.tvVersion);
        appVersionTxt.setText("Ver: 6.10.12");

        Menu menu = navigationView.getMenu();
        MenuItem about = menu.findItem(R.id.about);
        SpannableString s = new SpannableString(about.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        about.setTitle(s);
        menu.findItem(R.id.nav_version).setTitle("Version -   6.10.12");

        if (userDTO != null) {
            setUserData(userDTO);
        }
    }

    // chooses the first screen from the extras of the starting intent
    private void openFirstFragment(Intent intent) {
        Fragment fragment;
        if (intent.hasExtra("Notes_purchased")) {
            fragment = new StudentMyNotesListFragment();
            setToolbarTile("My Notes");
        } else if (intent.hasExtra("add_to_filter") || intent.hasExtra("add_to_cart")) {
            // back from a note's page: the notes search (no cart list screen/action exists in this app)
            fragment = new FragmentStudentNotesSuggestion();
            setToolbarTile("Notes");
        } else {
            fragment = StudentDashboardFragment.newInstance();
        }
        dashboardTabSelected = fragment instanceof StudentDashboardFragment;
        changeMainFragmentWithClear(fragment);
    }

    private void setUserData(UserDTO user) {
        if (user.getName() != null) {
            String name = user.getName();
            if (name.length() >= 15) {
                name = name.substring(0, 15) + "...";
            }
            tvName.setText(name);
        }
        String mobile = user.getMobile() != null ? user.getMobile() : "";
        if (user.getUuid() != null) {
            mobile = mobile + " / " + user.getUuid();
        }
        tvMobileNo.setText(mobile);
        if (user.getImage() != null && !user.getImage().isEmpty()) {
            Picasso.with(this).load(user.getImage())
                    .resize((int) getResources().getDimension(R.dimen.load_big_image), (int) getResources().getDimension(R.dimen.load_big_image))
                    .into(ivUser);
        }
    }

    // ---- members used by the student fragments ----

    public void setToolbarTile(String title) {
        toolbar.setTitle(title);
        toolbar.setLogo(null);
    }

    public void refreshToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
    }

    public void changeStatusTab() {
        dashboardTabSelected = false;
    }

    public void setBackIcon() {
        toggle.setDrawerIndicatorEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toggle.syncState();
    }

    public void setGalleryVisibilty(boolean flag) {
        navigationView.getMenu().findItem(R.id.nav_gallery).setVisible(flag);
    }

    public void sete_course(boolean flag) {
        navigationView.getMenu().findItem(R.id.nav_e_course).setVisible(flag);
    }

    public void setNewsToonVisibilty(boolean flag) {
        navigationView.getMenu().findItem(R.id.nav_newstoon).setVisible(flag);
    }

    /**
     * Called by the dashboard once the student details are loaded: refreshes the drawer header and
     * offers the sibling accounts (students sharing the parent's mobile) for switching.
     */
    public void setSiblingData(String currentName, UserDTO user) {
        this.userDTO = user;
        setUserData(user);
        final ArrayList<UserDTO> siblings = user.getSibling_users();
        if (siblings == null || siblings.isEmpty()) {
            sprSibling.setVisibility(View.GONE);
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        names.add("Change Student");
        for (UserDTO sibling : siblings) {
            if (sibling.getFirst_name() != null) {
                names.add(sibling.getFirst_name());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_selected, names);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        sprSibling.setAdapter(adapter);
        sprSibling.setVisibility(View.VISIBLE);
        sprSibling.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                siblingSpinnerTouched = true;
                return false;
            }
        });
        final String welcomeName = currentName;
        sprSibling.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!siblingSpinnerTouched || position == 0) {
                    return;
                }
                siblingSpinnerTouched = false;
                final String chosen = parent.getItemAtPosition(position).toString();
                if (welcomeName != null && welcomeName.endsWith(chosen)) {
                    sprSibling.setSelection(0);
                    return;
                }
                for (UserDTO sibling : siblings) {
                    if (chosen.equalsIgnoreCase(sibling.getFirst_name())) {
                        confirmSwitchStudent(sibling.getId(), chosen);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void confirmSwitchStudent(final int siblingId, String name) {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure to Change Student to " + name + "?")
                .setCancelable(false)
                .setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        selectedSiblingId = siblingId;
                        drawer.closeDrawer(GravityCompat.START);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", "logout");
                        map.put("user_id", String.valueOf(userDTO.getId()));
                        new RequestCall(StudentHomeWithMenu.this, map, null, StudentHomeWithMenu.this, SWITCH_LOGOUT_RESPONSE);
                    }
                })
                .setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        sprSibling.setSelection(0);
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    private void loginAsSibling(String mobile, String password, int siblingId) {
        if (!CommonUtil.isNetworkConnected(this)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "login");
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
        if (Constants.GCM_TOKEN == null) {
            Constants.GCM_TOKEN = FirebaseInstanceId.getInstance().getToken();
        }
        map.put("device_id", Constants.GCM_TOKEN);
        map.put("device", "android");
        map.put("user_id", String.valueOf(siblingId));
        new RequestCall(this, map, null, this, SWITCH_LOGIN_RESPONSE);
    }

    /** Location is needed by the institute search (HomeFragment) to sort by distance. */
    public void askForPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            new LocationTraker(this, this, getWindow().getDecorView().findViewById(android.R.id.content));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
        }
    }

    @Override
    public void onLocation(double latitude, double longitude, String address) {
        HomeFragment.lat = latitude;
        HomeFragment.lng = longitude;
        HomeFragment.city = address;
        // the institute search (FragmentTutors) looks in the city found here
        FragmentTutors.city = address;
    }

    /**
     * Fragments with their own toolbar actions hide the activity's items while they build their menu
     * (the items are shown again each time the menu is rebuilt).
     */
    @Override
    public void setToolbarItemVisibility(boolean isVisible) {
        toolbarItemsVisible = isVisible;
        if (notificationItem != null) {
            notificationItem.setVisible(isVisible);
        }
    }

    // ---- ActivityInterface ----

    @Override
    public void changeMainFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.FragmentContainer, fragment);
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void changeMainFragmentWithClear(Fragment fragment) {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.FragmentContainer, fragment);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void changeMainFragmentWithBack(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.FragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void changeMainWithBackStack(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.FragmentContainer, fragment);
        transaction.addToBackStack(currentFragment != null ? currentFragment.getClass().getName() : null);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void changeMainWithBackStack(Fragment fragment, Fragment backFragment) {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.FragmentContainer, fragment);
        transaction.addToBackStack(backFragment.getClass().getName());
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    private void openFromDrawer(Fragment fragment) {
        dashboardTabSelected = false;
        changeMainFragmentWithBack(fragment);
        CommonUtil.hideSoftKeyboard(this);
    }

    private void syncNavigationIcon() {
        boolean hasBack = fragmentManager.getBackStackEntryCount() > 0;
        toggle.setDrawerIndicatorEnabled(!hasBack);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(hasBack);
        }
        toggle.syncState();
        if (!hasBack) {
            currentFragment = fragmentManager.findFragmentById(R.id.FragmentContainer);
            if (currentFragment instanceof StudentDashboardFragment) {
                dashboardTabSelected = true;
            }
        }
    }

    // ---- menus ----

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // runs before the fragments add their items; they may hide these again
        getMenuInflater().inflate(R.menu.menu_student_home, menu);
        notificationItem = menu.findItem(R.id.action_notification);
        toolbarItemsVisible = true;
        notificationItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (notificationItem != null) {
            notificationItem.setVisible(toolbarItemsVisible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle.isDrawerIndicatorEnabled() && toggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_notification:
                openFromDrawer(NotificationFragment.newInstance());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawer.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_dashboard:
                // the dashboard is rebuilt only when another screen was opened from it
                if (!dashboardTabSelected || !(fragmentManager.findFragmentById(R.id.FragmentContainer) instanceof StudentDashboardFragment)) {
                    dashboardTabSelected = true;
                    changeMainFragmentWithClear(StudentDashboardFragment.newInstance());
                    refreshToolbar();
                }
                break;
            case R.id.nav_search_institutes:
                openFromDrawer(new HomeFragment());
                break;
            case R.id.nav_schedule:
                openFromDrawer(new FragmentStudentSchedule());
                break;
            case R.id.nav_profile:
                openFromDrawer(StudentProfileActivity.newInstance());
                break;
            case R.id.nav_my_notes:
                openFromDrawer(new StudentMyNotesListFragment());
                break;
            case R.id.nav_buy_notes:
                openFromDrawer(new FragmentStudentNotesSuggestion());
                break;
            case R.id.nav_holiday:
                openFromDrawer(new StudentClassList(true, false, true, false));
                break;
            case R.id.nav_gallery:
                openFromDrawer(new StudentClassList(true, false, false, true));
                break;
            case R.id.nav_newstoon:
                openNewsToon();
                break;
            case R.id.nav_e_course:
                startActivity(new Intent(this, StoreListActivity.class));
                break;
            case R.id.nav_settings:
                openFromDrawer(new StudentSettings());
                break;
            case R.id.nav_changepasswrd:
                openFromDrawer(new FragmnetChangePassword());
                break;
            case R.id.nav_contact_us:
                startContactUs("contact_us");
                break;
            case R.id.nav_bug:
                startContactUs("nav_bug");
                break;
            case R.id.nav_suggest:
                startContactUs("nav_suggest");
                break;
            case R.id.nav_rating:
                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            case R.id.nav_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String url = sessionManager.getAppShortUrl() != null ? sessionManager.getAppShortUrl() : "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, "The Ultimate solution for students and educationists.\nDownload " + getString(R.string.app_name) + " app from " + url);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
            case R.id.nav_disclaimer:
                Intent terms = new Intent(this, Terms.class);
                terms.putExtra("path", "file:///android_asset/index.html");
                startActivity(terms);
                break;
            case R.id.nav_logout:
                Home.cancelNotification(this);
                HashMap<String, String> logoutParam = new HashMap<>();
                logoutParam.put("action", "logout");
                logoutParam.put("user_id", String.valueOf(userDTO.getId()));
                new RequestCall(this, logoutParam, null, this, LOGOUT_RESPONSE);
                break;
        }
        return true;
    }

    private void startContactUs(String type) {
        Intent intent = new Intent(this, ContactUsActivity.class);
        intent.putExtra("con_type", type);
        startActivity(intent);
    }

    private void openNewsToon() {
        String token = sessionManager.getNewsAccessToken();
        if (TextUtils.isEmpty(token)) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(R.string.message_newstoon_subscription)
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create()
                    .show();
            return;
        }
        // NewsToon reads its access token from its own preferences
        SharedPreferences newsPrefs = getSharedPreferences(NewsToonActiivty.MyPREFERENCES, Context.MODE_PRIVATE);
        newsPrefs.edit().putString("accessToken", token).apply();
        startActivity(new Intent(this, NewsToonActiivty.class));
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        fragmentManager.executePendingTransactions();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        Fragment shown = fragmentManager.findFragmentById(R.id.FragmentContainer);
        if (!(shown instanceof StudentDashboardFragment)) {
            // screens opened directly (e.g. after a purchase) go back to the dashboard
            dashboardTabSelected = true;
            changeMainFragmentWithClear(StudentDashboardFragment.newInstance());
            refreshToolbar();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncNavigationIcon();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shown = fragmentManager.findFragmentById(R.id.FragmentContainer);
        if (shown != null) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        View root = getWindow().getDecorView().findViewById(android.R.id.content);
        if (requestCode == LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(root, "Permission Granted, Now you can access location data.", Snackbar.LENGTH_LONG).show();
                new LocationTraker(this, this, root);
            } else {
                Snackbar.make(root, "Permission Denied, You cannot access location data.", Snackbar.LENGTH_LONG).show();
            }
            return;
        }
        // other requests (storage, camera) belong to the fragment on screen
        Fragment shown = fragmentManager.findFragmentById(R.id.FragmentContainer);
        if (shown != null) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case LOGOUT_RESPONSE: {
                ResultDTO resultDTO = CommonUtil.getGson().fromJson(result, ResultDTO.class);
                if (resultDTO != null && resultDTO.isStatus()) {
                    ChatConnectionFactory.getInstance().disconnectConnection();
                    sessionManager.logoutUser();
                    Intent intent = new Intent(this, Login.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    CommonUtil.errorAleart(this, "", "Network error . Please try again.");
                }
                break;
            }
            case SWITCH_LOGOUT_RESPONSE: {
                ResultDTO resultDTO = CommonUtil.getGson().fromJson(result, ResultDTO.class);
                if (resultDTO != null && resultDTO.isStatus()) {
                    ChatConnectionFactory.getInstance().disconnectConnection();
                    String mobile = sessionManager.getUserMobile();
                    String password = sessionManager.getUserPassword();
                    sessionManager.logoutUserForSwitchingUser();
                    sessionManager.saveUserMobile(mobile);
                    sessionManager.saveUserPassword(password);
                    if (selectedSiblingId != -1) {
                        loginAsSibling(mobile, password, selectedSiblingId);
                    }
                } else {
                    sprSibling.setSelection(0);
                    CommonUtil.errorAleart(this, "", "Network error . Please try again.");
                }
                break;
            }
            case SWITCH_LOGIN_RESPONSE: {
                UserDTO login = new Gson().fromJson(result, UserDTO.class);
                if (login != null && login.isStatus() && login.getUser() != null) {
                    OnlinePrepSessionManager onlineManager = new OnlinePrepSessionManager(this);
                    sessionManager.createLoginSession(login.getUser().getName(), login.getUser().getRole());
                    onlineManager.createLoginSession(login.getUser().getName(), login.getUser().getRole());
                    sessionManager.saveuserId(login.getId());
                    onlineManager.saveuserId(login.getId());
                    if (login.getResult() != null && login.getResult().getAccess_token() != null) {
                        sessionManager.saveToken(login.getResult().getAccess_token());
                        sessionManager.saveRefreshToken(login.getResult().getRefresh_token());
                        onlineManager.saveToken(login.getResult().getAccess_token());
                        onlineManager.saveRefreshToken(login.getResult().getRefresh_token());
                    }
                    sessionManager.saveDeviceId(Constants.GCM_TOKEN);
                    sessionManager.saveChatUserName(login.getUser().getUsername());
                    sessionManager.saveUserInfo(CommonUtil.getGson().toJson(login.getUser()));
                    onlineManager.saveDeviceId(Constants.GCM_TOKEN);
                    onlineManager.saveChatUserName(login.getUser().getUsername());
                    onlineManager.saveUserInfo(CommonUtil.getGson().toJson(login.getUser()));
                    ObjectFactory.getObjectFactory().loginToChatService(this, sessionManager.getChatUserName());

                    userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
                    setUserData(userDTO);
                    selectedSiblingId = -1;
                    Fragment shown = fragmentManager.findFragmentById(R.id.FragmentContainer);
                    if (shown instanceof StudentDashboardFragment) {
                        ((StudentDashboardFragment) shown).changeStudent();
                    } else {
                        dashboardTabSelected = true;
                        changeMainFragmentWithClear(StudentDashboardFragment.newInstance());
                    }
                } else {
                    String message = login != null && login.getMessage() != null ? login.getMessage() : getString(R.string.invalid_response);
                    CommonUtil.errorAleart(this, "", message);
                    // the previous student was logged out: the login screen is the only way back in
                    startActivity(new Intent(this, Login.class));
                    finish();
                }
                break;
            }
        }
    }
}
