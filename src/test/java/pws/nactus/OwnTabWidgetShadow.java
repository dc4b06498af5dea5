package pws.nactus;

import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * For the tests and the start (applied in robolectric.properties): Robolectric's ShadowTabHost
 * looks the TabWidget up through the activity, which does not hold a fragment's view yet while
 * the fragment builds it (FragmentTutorProfile.configureTabs), and puts the tab indicators on the
 * TabHost itself. A device's TabHost answers its own android.R.id.tabs child, which holds them.
 */
@Implements(TabHost.class)
public class OwnTabWidgetShadow extends ShadowTabHost {

    @RealObject
    private TabHost host;

    @Implementation
    protected TabWidget getTabWidget() {
        return (TabWidget) host.findViewById(android.R.id.tabs);
    }

    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
        if (indicator != null && getTabWidget() != null) {
            host.removeView(indicator);
            getTabWidget().addView(indicator);
        }
    }
}
