package pws.nactus.listener;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * Keeps the toolbar's navigation icon in step with the fragment back stack:
 * the drawer (hamburger) icon on the first screen, the back arrow once a screen is stacked
 * (a tap on the arrow then goes to the toggle's toolbar navigation click listener).
 */
public class FragmentChangeListener implements FragmentManager.OnBackStackChangedListener {

    private final FragmentManager fragmentManager;
    private final ActionBarDrawerToggle toggle;

    public FragmentChangeListener(FragmentManager fragmentManager, ActionBarDrawerToggle toggle, ActionBar actionBar) {
        this.fragmentManager = fragmentManager;
        this.toggle = toggle;
        if (actionBar != null) {
            // the arrow shown while the drawer indicator is off
            DrawerArrowDrawable arrow = new DrawerArrowDrawable(actionBar.getThemedContext());
            arrow.setProgress(1f);
            toggle.setHomeAsUpIndicator(arrow);
        }
    }

    @Override
    public void onBackStackChanged() {
        syncActionBarArrowState();
    }

    public void syncActionBarArrowState() {
        boolean isRoot = fragmentManager.getBackStackEntryCount() == 0;
        toggle.setDrawerIndicatorEnabled(isRoot);
    }
}
