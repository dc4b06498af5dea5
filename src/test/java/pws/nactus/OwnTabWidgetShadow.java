package pws.nactus;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * For the tests and the start (applied in robolectric.properties, with Spec): Robolectric's
 * ShadowTabHost fakes TabHost (it looks the TabWidget up through the activity, which does not hold a
 * fragment's view yet while the fragment builds it, puts view indicators on the TabHost itself and
 * makes none for a text label, as TutorProfileActivity sets). These shadows implement nothing, so
 * the real TabHost and TabSpec run as on a device.
 */
@Implements(TabHost.class)
public class OwnTabWidgetShadow extends ShadowViewGroup {

    /** The real TabHost.TabSpec (its indicator and content), which the real TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
