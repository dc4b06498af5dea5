package pws.nactus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.actions().contains("countries_list") && server.actions().contains("checkupdates");
            }
        });
        Thread.sleep(300);
        AppTestSupport.idle();
        login.findViewById(R.id.tvCountryCode).performClick();
        RecyclerView countries = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(4, countries.getAdapter().getItemCount());

        countries.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        countries.layout(0, 0, 480, 800);
        countries.getChildAt(0).performClick();
        assertEquals("+91", ((TextView) login.findViewById(R.id.tvCountryCode)).getText().toString());
    }
}
