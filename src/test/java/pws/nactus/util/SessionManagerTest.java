package pws.nactus.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void keepsALoginUntilLogout() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession("Asha", "Tutor");
        session.saveUserInfo("{\"id\":101,\"name\":\"Asha\",\"mobile\":\"9876543210\"}");
        session.saveAcademicYear("2:;2025-2026");

        SessionManager again = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(again.isLoggedIn());
        assertEquals("Tutor", again.getUserDetails().get("role"));
        assertEquals(101, again.getUser().getId());
        assertEquals("2", again.getAcademicYear().split(":;")[0]);

        again.logoutUser();
        assertFalse(session.isLoggedIn());
        assertNull(session.getUserIngo());
        assertNull(session.getAcademicYear());
    }
}
