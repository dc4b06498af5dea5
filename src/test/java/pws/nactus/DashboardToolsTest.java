package pws.nactus;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import pws.nactus.service.MyFirebaseMessagingService;
import pws.nactus.util.SessionManager;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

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

    @Test
    public void theTutorSwitchesTheAcademicYearAndTheDashboardReloadsForIt() throws Exception {
        CustomAcademicYearDialog dialog = AppTestSupport.pickAcademicYear(2);
        assertFalse(dialog.isShowing());
        assertEquals("2", new SessionManager(home).getAcademicYear().split(":;")[0]);
        assertEquals("2025-2026", text(home, R.id.tvAcademicYear));

        final int before = count("tutordetail");
        home.findViewById(R.id.llNotification).performClick();
        home.findViewById(R.id.llHome).performClick();
        AppTestSupport.idleUntilAnswered();
        assertTrue(count("tutordetail") > before);
        assertEquals("2025-2026", text(home, R.id.tvAcademicYear));
    }

    @Test
    public void aPushIsStoredAndListedInNotifications() throws Exception {
        Bundle push = new Bundle();
        push.putString("title", "Fee reminder");
        push.putString("message", "Fees for December are due");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        home.findViewById(R.id.llNotification).performClick();
        list(home, R.id.recyclerView, 1);
    }

    @Test
    public void feedbackWithoutAMessageIsRefusedAndAFilledOneReachesTheServer() throws Exception {
        drawer(home, R.id.nav_contact_us);
        ContactUsActivity contact = next(home, ContactUsActivity.class);

        contact.findViewById(R.id.btn_save).performClick();
        assertEquals("Message required", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("help"));

        type(contact, R.id.et_user_msg, "The timetable view is very clear, thank you");
        contact.findViewById(R.id.btn_save).performClick();
        AppTestSupport.idleUntil(contact::isFinishing);
        assertEquals("Feedback has been posted!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedback().size());
        assertTrue(server.feedback().get(0).toString().contains("The timetable view is very clear"));
    }

    @Test
    public void theDisclaimerOpensFromTheDrawerOnTheAppsOwnPage() throws Exception {
        drawer(home, R.id.nav_disclaimer);
        Terms terms = next(home, Terms.class);
        String url = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/index.html", url);
        try (Scanner page = new Scanner(terms.getAssets().open(url.substring("file:///android_asset/".length())), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<h2>Disclaimer</h2>"));
        }
    }
}
