/*
 * Hosts the tutor-list screen: a toolbar with search and city items, a navigation drawer, and one
 * fragment container that starts with HomeFragment. At creation it starts a LocationTraker and
 * builds a city-picker dialog whose list is filled later by a RequestCall. onTaskComplete parses
 * the returned JSON into sorted CityDTO entries and feeds an ArrayAdapter that the dialog's search
 * box filters. Location reports set HomeFragment's static lat, lng and city. Both location matches
 * and dialog picks set the static FragmentTutors.city, which is echoed into the toolbar city item.
 * Fragments swap content through the ActivityInterface methods, which track currentFragment.
 */
package pws.nactus;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.CityDTO;
import pws.nactus.fragment.FragmentTutors;
import pws.nactus.fragment.HomeFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.LocationInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.LocationTraker;

/**
 * One instance serves as drawer listener, network result listener, dialog cancel listener,
 * fragment-switch host and location receiver, so all these callbacks share the fields below.
 */
public class TurorListWithMenu extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AsyncTaskCompleteListener<String>, DialogInterface.OnCancelListener, ActivityInterface,LocationInterface {

    /**
     * Built once in initializeDialog and reused by showCityDialog; cancelling it finishes the
     * activity through onCancel.
     */
    private Dialog dialog;
    /**
     * Null until onCreateOptionsMenu runs, which is why onLocation checks it before writing into
     * its action view.
     */
    MenuItem cityItem;
    /**
     * Stays null until the city response arrives; the search TextWatcher checks for that before
     * filtering.
     */
    private ArrayAdapter<String> adapter;
    private ListView lv;
    private EditText inputSearch;
    /**
     * Holds the parsed cities in sorted order, the same order as city_list, so a dialog position
     * can index it directly.
     */
    private CityDTO cityDTO;
    private ArrayList<String> city_list;
    /**
     * Set from cityDTO when a city is picked in the dialog.
     */
    private int cityId;

    /**
     * Passed to RequestCall and matched in onTaskComplete to route the city response.
     */
    private final int CITY_DATA_RESPONSE = 1;

    /**
     * Assigned in loadLayout; the ActivityInterface methods use it without a null check, so
     * loadLayout must have run first.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * The fragment last placed in the container; its class name labels the back-stack entry in
     * changeMainWithBackStack(Fragment).
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: drawer and menu setup, then the location tracker, then the dialog (which
        // sends the city request), then the first fragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_list_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        Menu m = navigationView.getMenu();
        MenuItem mItem = m.findItem(R.id.about);

        SpannableString s = new SpannableString(mItem.getTitle());
        // The span runs from 0 to the title length, so the whole about title gets
        // TextAppearance44.
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        mItem.setTitle(s);

        MenuItem nv_version =  m.findItem(R.id.nav_version);
        nv_version.setTitle("Version -   6.10.12");

        navigationView.setNavigationItemSelectedListener(this);
        // Passing this as the LocationInterface routes the results to onLocation; the root content
        // view is handed over as well.
        new LocationTraker(TurorListWithMenu.this, this, getWindow().getDecorView().findViewById(android.R.id.content));

        initializeDialog();
        loadLayout();
    }

    /**
     * Replaces the container with a fresh HomeFragment and adds no back-stack entry; it runs again
     * after each city pick so home reloads with the new city.
     */
    private void loadLayout() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        currentFragment = new HomeFragment();
        fragmentTransaction.replace(R.id.FragmentContainer, currentFragment);
        fragmentTransaction.commit();
    }

    private void initializeDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.city_dialog);
        // Touches outside do not cancel the dialog; only a real cancel, such as the back key,
        // reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("Northbrook Study Centre");
        dialog.setOnCancelListener(this);

        LinearLayout d_layout = (LinearLayout) dialog.findViewById(R.id.d_layout);

        lv = (ListView) dialog.findViewById(R.id.list_view);
        // lv must be assigned before the request, because onTaskComplete sets its adapter.
        callServiceForStateCityDate();

        inputSearch = (EditText) dialog.findViewById(R.id.inputSearch);

        /**
         * Enabling Search Filter
         * */
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Typing before the city response arrives is ignored because no adapter exists
                // yet.
                if (adapter != null && cs != null) {
                    // When user changed the Text
                    (adapter).getFilter().filter(cs);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The name comes from the adapter, so in a filtered list it is the name actually
                // shown at that row.
                FragmentTutors.city = (String) parent.getItemAtPosition(position);

                if (cityDTO != null && cityDTO.getCity() != null) {
                    // The id is looked up by the same position in the sorted cityDTO list.
                    cityId = cityDTO.getCity().get(position).getId();
                }

                View v = cityItem.getActionView();
                TextView tv_city = (TextView) v.findViewById(R.id.tv_city);
                tv_city.setText(FragmentTutors.city);

                // Home is reloaded before the dialog closes, so the new fragment reads the updated
                // FragmentTutors.city.
                loadLayout();
                dialog.dismiss();
            }
        });

        DisplayMetrics display = getResources().getDisplayMetrics();
        int width = display.widthPixels;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) d_layout.getLayoutParams();
        params.width = width;
        // The dialog is as wide as the screen and 80% as tall; for 1080 px the height is 864 px,
        // with the cast truncating any fraction.
        params.height = (int) (width * 0.80);
        d_layout.setLayoutParams(params);
    }

    private void callServiceForStateCityDate() {
        // Without a connection no request is sent, the adapter stays null and the dialog list
        // stays empty.
        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> params = new HashMap();
            params.put("action", "tutorprofiledata4");
            // The reply returns to onTaskComplete with CITY_DATA_RESPONSE as its request code.
            new RequestCall(this, params, "STATE_CITY_DATA", this, CITY_DATA_RESPONSE);
        }
    }

    /**
     * No request is sent here; the query is handed to a new HomeFragment as the "query" argument.
     */
    private void callServiceForSearchDate(String query) {
        Bundle args = new Bundle();
        args.putString("query", query);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(args);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.FragmentContainer, homeFragment);
        // Pops every back-stack entry, so after a search the back key does not return to earlier
        // screens.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commitAllowingStateLoss lets this run even after state is saved, though the change can
        // be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first; only a closed drawer lets the activity go
        // back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_tutor_list, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        // The SearchView uses the action bar's themed context so it matches the toolbar styling.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(item,
                MenuItem.SHOW_AS_ACTION_IF_ROOM |
                        MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callServiceForSearchDate(query);
                // Collapsing closes the expanded search field once the query has been submitted.
                item.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        cityItem = menu.findItem(R.id.action_city);

        cityItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the normal menu handler, which for this id falls through to the
                // superclass, before opening the dialog.
                onOptionsItemSelected(cityItem);
                showCityDialog();
            }
        });

        // FragmentTutors.city is static and outlives this activity, so a rebuilt menu shows the
        // earlier choice.
        if (FragmentTutors.city != null && FragmentTutors.city.length() != 0) {
            View v = cityItem.getActionView();
            TextView tv_city = (TextView) v.findViewById(R.id.tv_city);
            tv_city.setText(FragmentTutors.city);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no further action.
        if (id == R.id.action_settings) {
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    public void showCityDialog() {

        // Does nothing if the dialog has not been built.
        if (dialog != null) {
            dialog.show();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_login) {
            Intent i = new Intent(TurorListWithMenu.this, Login.class);
            startActivity(i);
        } else if (id == R.id.nav_home) {
            // Starts a new instance of this screen, then finishAffinity finishes this activity and
            // the ones below it in the task.
            Intent i = new Intent(TurorListWithMenu.this, TurorListWithMenu.class);
            startActivity(i);
            ActivityCompat.finishAffinity(this);
            finish();
        } else if (id == R.id.nav_register) {
            Intent i = new Intent(TurorListWithMenu.this, Login.class);
            // The "join" tag lets Login tell a registration request apart from a plain login.
            i.putExtra("Tag", "join");
            startActivity(i);
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "The Ultimate solution for students and educationists.\nDownload nactus app from https://www.tutorapp.example or directly from APPstore/ Playstore.");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_contact_us) {
            Intent i = new Intent(TurorListWithMenu.this, ContactUsActivity.class);
            // Contact, bug and suggestion items share ContactUsActivity and differ only in
            // con_type.
            i.putExtra("con_type", "contact_us");
            startActivity(i);
        } else if (id == R.id.nav_bug) {
            Intent i = new Intent(TurorListWithMenu.this, ContactUsActivity.class);
            i.putExtra("con_type", "nav_bug");
            startActivity(i);
        } else if (id == R.id.nav_suggest) {
            Intent i = new Intent(TurorListWithMenu.this, ContactUsActivity.class);
            i.putExtra("con_type", "nav_suggest");
            startActivity(i);
        } else if (id == R.id.nav_rating) {

            final String appPackageName = getPackageName();
            try {
                // The market scheme opens the store app; if nothing handles it,
                // ActivityNotFoundException makes the code fall back to the web store page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        } else if (id == R.id.nav_disclaimer) {

            Intent i = new Intent(this, Terms.class);
            // Terms reads the page location from the "path" extra.
            i.putExtra("path", "file:///android_asset/index.html");
            startActivity(i);
        }

        // The drawer closes after any item, even an unmatched id, and returning true marks the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void changeMainWithBackStack(Fragment fragment) {
        // The back-stack entry is named after the outgoing fragment, and only afterwards does
        // currentFragment move to the new one.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.FragmentContainer, fragment);
        fragmentTransaction.addToBackStack(currentFragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void changeMainWithBackStack(Fragment oldFragment, Fragment newFragment) {
        // Places oldFragment in the container and names the entry after newFragment's class.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.FragmentContainer, oldFragment);
        fragmentTransaction.addToBackStack(newFragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = oldFragment;
    }


    @Override
    public void changeMainFragment(Fragment fragment) {
        // Plain replacement: the back key will not return to the replaced fragment.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.FragmentContainer, fragment);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void changeMainFragmentWithClear(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.FragmentContainer, fragment);
        // Clears the whole back stack, like callServiceForSearchDate, before committing the new
        // fragment.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void changeMainFragmentWithBack(Fragment fragment) {

    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        // Any other request code is ignored.
        if (requestCode == CITY_DATA_RESPONSE) {
            System.out.println("STATE_CITY_RESPONSE:-" + result);
            try {
                // A fresh CityDTO serves only as a holder for the parsed list.
                cityDTO = new CityDTO();

                JSONObject object = new JSONObject(result);
                // A missing "city" key or malformed body throws JSONException, caught below, so no
                // adapter is created.
                JSONArray cityArray = object.getJSONArray("city");
                // The TypeToken captures the generic ArrayList<CityDTO> type, which Gson needs to
                // build typed elements.
                Type listType2 = new TypeToken<ArrayList<CityDTO>>() {
                }.getType();
                cityDTO.setCity((ArrayList<CityDTO>) CommonUtil.getGson().fromJson(cityArray.toString(), listType2));
                // Sorting happens before the names are copied, which keeps city_list and cityDTO
                // in the same index order.
                Collections.sort(cityDTO.getCity(), CityDTO.cityNameComprater);

                // With an empty array no adapter is made and the dialog list stays empty.
                if (cityArray.length() > 0) {
                    city_list = new ArrayList<String>();
                    for (int i = 0; i < cityDTO.getCity().size(); i++) {
                        // A city matches when the detected location text contains its name,
                        // ignoring case; e.g. "Springfield District" matches "Springfield". Later
                        // matches overwrite earlier ones, so the last match in sorted order wins.
                        if (HomeFragment.city != null && HomeFragment.city.toLowerCase().contains(cityDTO.getCity().get(i).getName().toLowerCase())) {
                            FragmentTutors.city = cityDTO.getCity().get(i).getName();
                        }

                        city_list.add(cityDTO.getCity().get(i).getName());
                    }
                    inputSearch = (EditText) findViewById(R.id.inputSearch);
                    adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.product_name, city_list);
                    lv.setAdapter(adapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocation(double latitude, double longitude, String cityName) {

        HomeFragment.lat = latitude;
        HomeFragment.lng = longitude;
        HomeFragment.city = cityName;


        if (cityDTO != null && cityDTO.getCity() != null) {
            for (CityDTO city : cityDTO.getCity()) {
                if (HomeFragment.city != null && HomeFragment.city.toLowerCase().contains(city.getName().toLowerCase())) {
                    FragmentTutors.city = city.getName();

                    // Before the menu exists only the static field is set; onCreateOptionsMenu
                    // copies it into the view later.
                    if (cityItem != null) {
                        TextView tv_city = (TextView) cityItem.getActionView().findViewById(R.id.tv_city);
                        tv_city.setText(city.getName());
                    }

                }
            }
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the city dialog, for example with the back key, closes this activity.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 22:
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Granted, Now you can access location data.", Snackbar.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra("permission", true);
                    intent.setAction("ACCESS_FINE_LOCATION");
                    // Broadcasts action ACCESS_FINE_LOCATION with permission=true so any
                    // registered receiver learns of the grant.
                    sendBroadcast(intent);
                    // The check reads back the extra set just above, so every grant starts a new
                    // LocationTraker.
                    if (intent.getExtras() != null) {
                        if (intent.getExtras().getBoolean("permission")) {
                            new LocationTraker(TurorListWithMenu.this, this, getWindow().getDecorView().findViewById(android.R.id.content));
                        }
                    }
                } else {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot access location data.", Snackbar.LENGTH_LONG).show();
                }
                break;

        }
    }
}
