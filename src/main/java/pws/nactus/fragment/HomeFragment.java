/*
 * Shows a row of tabs: each lists tutors through FragmentTutors filtered by one category code, a
 * final tab opens MoreFragment, and a hidden first tab receives this fragment's own arguments.
 * onCreateView sets up the FragmentTabHost, adds the tabs in configureTabs and sizes their
 * indicators in initTabsAppearance. The filter button opens an advanced search on the host's back
 * stack, and the sort button opens a dialog that sorts the current tab's fragment by distance. The
 * host activity is cast to StudentHomeWithMenu on resume and stop, and to ActivityInterface on a
 * filter click, so it must be of both types. Location updates are stored in static fields shared
 * by all instances.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.fragment_filters.MoreFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.LocationInterface;

public class HomeFragment extends Fragment implements View.OnClickListener, TabHost.OnTabChangeListener, LocationInterface {
    /**
     * Set up in onCreateView before any tab is added; configureTabs, onTabChanged and the sort
     * dialog all read it.
     */
    private FragmentTabHost tabHost;
    private static View view;

    MenuItem cityItem;

    private TabWidget tabWidget;
    /**
     * lat, lng and city are written by onLocation; being static, they are shared across instances
     * and readable without a reference to this fragment.
     */
    public static double lng;
    public static double lat;
    private Activity activity;
    public static String city;
    /**
     * Inflates a tab indicator with a label and an icon; the hidden first tab passes an empty
     * label and resource id 0.
     */
    private static View prepareTabView(Context context, String text, int imageResId) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(text);
        ImageView img = (ImageView) view.findViewById(R.id.icon);

        img.setImageResource(imageResId);
        return view;

    }

    /**
     * Taken from the "query" argument in onCreateView; it stays null when there are no arguments
     * or the key is absent.
     */
    public String queryData;
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the cached activity is already set when
        // configureTabs uses it.
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((StudentHomeWithMenu)activity).setToolbarTile("Search Institutes");

        // A screen-view hit is sent on every resume, not only on first creation.
        mTracker.setScreenName("Tutor List Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept from the inflated menu; it is null if that menu has no action_city item.
        cityItem = menu.findItem(R.id.action_city);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        if(getArguments() != null)
            queryData = getArguments().getString("query");

        tabHost = (FragmentTabHost) v.findViewById(android.R.id.tabhost);
        // setup must come before addTab. Tab fragments live in the child fragment manager, which
        // is where the sort dialog finds them by tag.
        tabHost.setup(activity, getChildFragmentManager(), android.R.id.tabcontent);
        configureTabs();

        tabWidget = (TabWidget) v.findViewById(android.R.id.tabs);

        // the first tab carries the incoming arguments and is not shown
        tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
        // The listener is attached after the tabs exist, so adding them does not trigger
        // onTabChanged.
        tabHost.setOnTabChangedListener(this);
        initTabsAppearance(tabWidget);

        registerReceiver();
        // The permission request is made only when the host is a StudentHomeWithMenu.
        if (activity instanceof StudentHomeWithMenu)
            ((StudentHomeWithMenu) activity).askForPermission();

        return tabHost;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACCESS_FINE_LOCATION");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons route to onClick, which dispatches on the view id.
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_short).setOnClickListener(this);
    }


    private void initTabsAppearance(TabWidget tabWidget) {
        // Every indicator, the hidden one included, gets a height of 70 dp in pixels: at density
        // 2.0 that is 140; at 1.33 it is 93.1, truncated to 93.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View child = tabWidget.getChildAt(i);
            final float scale = getResources().getDisplayMetrics().density;
            float densityScalingFactor = (int) (70.0f * scale);
            child.getLayoutParams().height = (int) densityScalingFactor;
        }
    }

    public void configureTabs() {
        // Tab tags run from "tab0" to "tab11" in the order added; onTabChanged and the sort dialog
        // depend on these tags.
        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + 0).setIndicator(prepareTabView(activity, "", 0));
        tabHost.addTab(spec, FragmentTutors.class, getArguments());

        // Each category tab gets its own Bundle and a new map whose only entry is "category",
        // stored under "filters". For example, "tab1" lists category "3".
        Bundle bundle = new Bundle();
        HashMap<String, String> hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "3");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 1).setIndicator(prepareTabView(activity, "School Classes", R.drawable.selector_school_tuition)),
                FragmentTutors.class, bundle);
        bundle = new Bundle();
        hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "4");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 2).setIndicator(prepareTabView(activity, "College Classes", R.drawable.selector_college_tuition)),
                FragmentTutors.class, bundle);

        bundle = new Bundle();
        hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "6");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 3).setIndicator(prepareTabView(activity, "Entrance Exam", R.drawable.selector_entrance_exam)),
                FragmentTutors.class, bundle);

        bundle = new Bundle();
        hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "8");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 4).setIndicator(prepareTabView(activity, "Language Classes", R.drawable.selector_language)),
                FragmentTutors.class, bundle);

        bundle = new Bundle();
        hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "9");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 5).setIndicator(prepareTabView(activity, "Music", R.drawable.selector_comptition_examl)),
                FragmentTutors.class, bundle);

        bundle = new Bundle();
        hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "10");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 6).setIndicator(prepareTabView(activity, "Dance", R.drawable.selector_music_dance)),
                FragmentTutors.class, bundle);

        bundle = new Bundle();
        hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "11");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 7).setIndicator(prepareTabView(activity, "Art & Craft", R.drawable.selector_art_craft)),
                FragmentTutors.class, bundle);

        bundle = new Bundle();
        hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "13");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 8).setIndicator(prepareTabView(activity, "Hobby Classes", R.drawable.selector_vocational)),
                FragmentTutors.class, bundle);

        bundle = new Bundle();
        hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "14");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 9).setIndicator(prepareTabView(activity, "Health & Fitness", R.drawable.health_fitness_selector)),
                FragmentTutors.class, bundle);


        bundle = new Bundle();
        hashMap = new HashMap<>();
        bundle.putSerializable("filters", hashMap);
        hashMap.put("category", "76");
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 10).setIndicator(prepareTabView(activity, "Sports", R.drawable.selector_sports)),
                FragmentTutors.class, bundle);

        // The last tab, "tab11", gets no arguments; onTabChanged hides the sort button while it is
        // selected, since it is not a FragmentTutors.
        tabHost.addTab(
                tabHost.newTabSpec("tab" + 11).setIndicator(prepareTabView(activity, "More", R.drawable.selector_more)),
                MoreFragment.class, null);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_filter:
                ((ActivityInterface) activity).changeMainWithBackStack(new AdvanceSearchFragment());
                break;
            case R.id.btn_short:
                ShowDialog();
                break;
        }
    }

    public void ShowDialog() {
        // The chosen item is compared by its text, so the labels here and in the checks below must
        // match.
        final CharSequence[] options = {"Distance", "Rating"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Sorting Type");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("Distance")) {
                    // Finds the selected tab's fragment by its tag in the child manager and casts
                    // it to FragmentTutors. The More tab hides this button, so the dialog is
                    // opened from a tutor tab.
                    String tabTag = tabHost.getCurrentTabTag();
                    FragmentTutors tab = (FragmentTutors) getChildFragmentManager().findFragmentByTag(tabTag);
                    tab.sortbyDistance();
                } else if (options[which].equals("Rating")) {

                }
                // the user clicked on options[which]
            }
        });
        builder.show();
    }

    @Override
    public void onLocation(double lat, double lng, String city) {
        // The values are assigned to static fields through this, so the last location reported to
        // any instance is the one kept.
        this.lat = lat;
        this.lng = lng;
        this.city = city;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onTabChanged(String tabId) {

        // The tag is compared case-insensitively. getView is non-null here because the listener is
        // attached inside onCreateView and tab changes come from the user afterwards.
        if(tabId.equalsIgnoreCase("tab11"))
            getView().findViewById(R.id.btn_short).setVisibility(View.GONE);
        else getView().findViewById(R.id.btn_short).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        // The toolbar is refreshed on stop to undo the title set in onResume.
        super.onStop();
        ((StudentHomeWithMenu)activity).refreshToolbar();
    }
}
