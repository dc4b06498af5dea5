package pws.nactus;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pws.nactus.util.SessionManager;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void aTutorSignsInAndHomeShowsTheDashboard() throws Exception {
        Home home = AppTestSupport.tutorHome();
        assertTrue(server.actions().contains("tutordetail"));
        assertTrue(home.findViewById(R.id.llMyClasses).isShown());
        assertTrue(home.findViewById(R.id.llDueFess).isShown());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        final Login login = AppTestSupport.signIn("9876543210", "wrong-password");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return snackbarText(login.getWindow().getDecorView()) != null;
            }
        });
        assertEquals("Invalid Mobile No. or Password.", snackbarText(login.getWindow().getDecorView()));
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void aStudentWithoutTheLicenceIsRefused() throws Exception {
        final Login login = AppTestSupport.signIn("9123456780", "student123");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals("You are not allowed to login here", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        final Home home = AppTestSupport.tutorHome();
        drawer(home, R.id.nav_logout);
        idleUntil(home::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new SessionManager(home).isLoggedIn());
    }

    private static String snackbarText(View root) {
        if (root == null) {
            return null;
        }
        View text = root.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
