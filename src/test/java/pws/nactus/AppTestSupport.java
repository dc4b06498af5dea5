package pws.nactus;

import android.os.Looper;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server where the app's server_url setting points, and waits for answers. */
public final class AppTestSupport {

    public static final int PORT = 8765;
    private static ReplacementServer server;

    private AppTestSupport() {
    }

    /** A fresh server (fresh state from stubs/seed.json) for each test. */
    public static synchronized ReplacementServer restartServer() throws Exception {
        stopServer();
        server = ReplacementServer.start(PORT);
        return server;
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers reach listeners only when it runs). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Types the credentials into Login's form and signs in. */
    public static Login signIn(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    public static Home tutorHome() throws Exception {
        final Login login = signIn("9876543210", "secret123");
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        final Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = (TextView) home.findViewById(R.id.tv_username);
                return name != null && "Brightpath Learning Center".contentEquals(name.getText());
            }
        });
        return home;
    }

    /** Picks a year in the academic-year dialog the dashboard opens after a tutor's first sign-in. */
    public static CustomAcademicYearDialog pickAcademicYear(int position) {
        CustomAcademicYearDialog dialog = (CustomAcademicYearDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sp_academic_year)).setSelection(position);
        idle();
        return dialog;
    }
}
