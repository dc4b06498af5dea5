package pws.nactus;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;
import java.util.concurrent.Callable;

import pws.nactus.service.MyFirebaseMessagingService;
import pws.nactus.util.SessionManager;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardToolsTest {

    private ReplacementServer server;
    private Home home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
        home = AppTestSupport.tutorHome();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private int tutordetailCalls() {
        int calls = 0;
        for (String action : server.actions()) {
            if (action.equals("tutordetail")) {
                calls++;
            }
        }
        return calls;
    }

    @Test
    public void theTutorSwitchesTheAcademicYearAndTheDashboardReloadsForIt() throws Exception {
        CustomAcademicYearDialog dialog = AppTestSupport.pickAcademicYear(2);
        assertFalse(dialog.isShowing());
        assertEquals("2", new SessionManager(home).getAcademicYear().split(":;")[0]);
        assertEquals("2025-2026", ((TextView) home.findViewById(R.id.tvAcademicYear)).getText().toString());

        final int before = tutordetailCalls();
        home.findViewById(R.id.llNotification).performClick();
        home.findViewById(R.id.llHome).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tutordetailCalls() > before;
            }
        });
        AppTestSupport.idle();
        assertEquals("2025-2026", ((TextView) home.findViewById(R.id.tvAcademicYear)).getText().toString());
    }

    @Test
    public void aPushIsStoredAndListedInNotifications() throws Exception {
        Bundle push = new Bundle();
        push.putString("title", "Fee reminder");
        push.putString("message", "Fees for December are due");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        home.findViewById(R.id.llNotification).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
    }

    @Test
    public void feedbackWithoutAMessageIsRefusedAndAFilledOneReachesTheServer() throws Exception {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_contact_us));
        final ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        contact.findViewById(R.id.btn_save).performClick();
        assertEquals("Message required", ShadowToast.getTextOfLatestToast());
        assertFalse(server.actions().contains("help"));

        ((EditText) contact.findViewById(R.id.et_user_msg)).setText("The timetable view is very clear, thank you");
        contact.findViewById(R.id.btn_save).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contact.isFinishing();
            }
        });
        assertEquals("Feedback has been posted!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedback().size());
        assertTrue(server.feedback().get(0).toString().contains("The timetable view is very clear"));
    }

    @Test
    public void theDisclaimerOpensFromTheDrawerOnTheAppsOwnPage() throws Exception {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_disclaimer));
        Terms terms = Robolectric.buildActivity(Terms.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/index.html", url);
        try (Scanner page = new Scanner(terms.getAssets().open(url.substring("file:///android_asset/".length())), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<h2>Disclaimer</h2>"));
        }
    }
}
