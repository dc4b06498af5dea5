package pws.nactus;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void loginShowsTheSignInFormWithTheServersCountryCodes() throws Exception {
        final ReplacementServer server = AppTestSupport.restartServer();
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        assertTrue(login.findViewById(R.id.et_user).isShown());
        assertTrue(login.findViewById(R.id.et_password).isShown());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        // the password's show button is a word, and shows what was typed
        assertEquals("Show", text(login, R.id.iv_show_pass));
        login.findViewById(R.id.iv_show_pass).performClick();
        assertTrue(((EditText) login.findViewById(R.id.et_password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        AppTestSupport.idleUntilAnswered();
        assertTrue(server.actions().contains("countries_list") && server.actions().contains("checkupdates"));
        login.findViewById(R.id.tvCountryCode).performClick();
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView, 4).getChildAt(0).performClick();
        assertEquals("+91", text(login, R.id.tvCountryCode));
    }
}
