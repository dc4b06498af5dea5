package pws.nactus;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import pws.nactus.fragment.SignUpFragment;
import pws.nactus.util.SessionManager;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private static final String MOBILE = "9000011111";
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Fills the join tab of Login as a new tutor and waits for UserVerification with the code sent. */
    private UserVerification joinAsTutor() throws Exception {
        final Login login = Robolectric.buildActivity(Login.class,
                new Intent().putExtra("Tag", "join")).setup().get();
        View form = null;
        for (Fragment page : login.getSupportFragmentManager().getFragments()) {
            if (page instanceof SignUpFragment) {
                form = page.getView();
            }
        }
        ((EditText) form.findViewById(R.id.et_name)).setText("Kiran Rao");
        ((EditText) form.findViewById(R.id.et_email)).setText("kiran@example.com");
        ((EditText) form.findViewById(R.id.et_mobile)).setText(MOBILE);
        ((EditText) form.findViewById(R.id.et_password)).setText("kiran123");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("kiran123");
        ((RadioButton) form.findViewById(R.id.rb_tutor)).setChecked(true);
        form.findViewById(R.id.btn_signup).performClick();
        return next(login, UserVerification.class);
    }

    private void submitCode(UserVerification verification, String code) {
        ((EditText) verification.findViewById(R.id.et_verification)).setText(code);
        verification.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void aNewTutorSignsUpVerifiesTheCodeAndReachesHome() throws Exception {
        final UserVerification verification = joinAsTutor();
        submitCode(verification, server.lastSmsCode("91" + MOBILE));
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verification.isFinishing();
            }
        });
        assertEquals(Home.class.getName(),
                shadowOf(verification).getNextStartedActivity().getComponent().getClassName());
        SessionManager session = new SessionManager(verification);
        assertTrue(session.isLoggedIn());
        assertEquals("Tutor", session.getUserDetails().get("role"));
        assertEquals(MOBILE, session.getUser().getMobile());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        final UserVerification verification = joinAsTutor();
        String sent = server.lastSmsCode("91" + MOBILE);
        submitCode(verification, sent.equals("111111") ? "222222" : "111111");
        waitForToast(verification.getString(R.string.invalid_otp));
        assertFalse(verification.isFinishing());
        assertFalse(new SessionManager(verification).isLoggedIn());
        assertEquals(0, count("signup"));
    }

    @Test
    public void aSignedInTutorChangesThePasswordAndSignsInWithTheNewOne() throws Exception {
        Home home = AppTestSupport.tutorHome();
        AppTestSupport.pickAcademicYear(1);
        drawer(home, R.id.nav_changepasswrd1);
        AppTestSupport.idle();
        type(home, R.id.et_pass, "fresh456");
        type(home, R.id.et_confrm_password, "fresh456");
        home.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> "fresh456".equals(new SessionManager(home).getUserPassword()));

        AppTestSupport.signInHome("9876543210", "fresh456");
    }
}
