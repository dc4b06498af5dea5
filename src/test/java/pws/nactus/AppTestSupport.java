package pws.nactus;

import android.os.Looper;

import android.app.Activity;
import android.net.Uri;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.rest.AppController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import pws.nactus.dto.UserDTO;
import pws.nactus.util.SessionManager;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server where the app's server_url setting points, and waits for answers. */
public final class AppTestSupport {

    public static final int PORT = 8765;
    private static ReplacementServer server;
    private static final Set<Request<?>> stale = Collections.newSetFromMap(new IdentityHashMap<Request<?>, Boolean>());

    private AppTestSupport() {
    }

    /** A fresh server (fresh state from stubs/seed.json) for each test. */
    public static synchronized ReplacementServer restartServer() throws Exception {
        stopServer();
        // requests an earlier test left unanswered: their answers went with that test's main looper
        stale.clear();
        stale.addAll(requestsInFlight());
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

    /** Runs the main looper until every request this test has sent is answered and its answer handed on. */
    public static void idleUntilAnswered() throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stale.containsAll(requestsInFlight());
            }
        });
    }

    public static void waitForToast(final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Answers the file chooser the app opened with a file of that name and content. */
    public static void pick(Activity host, String name, byte[] content) throws Exception {
        File file = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** The app's Volley requests not yet finished (a finished request has had its answer delivered). */
    private static Set<Request<?>> requestsInFlight() {
        final Set<Request<?>> requests = Collections.newSetFromMap(new IdentityHashMap<Request<?>, Boolean>());
        AppController.setContext(RuntimeEnvironment.getApplication());
        AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                requests.add(request);
                return false;
            }
        });
        return requests;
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
    public static CustomAcademicYearDialog pickAcademicYear(int position) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CustomAcademicYearDialog;
            }
        });
        CustomAcademicYearDialog dialog = (CustomAcademicYearDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sp_academic_year)).setSelection(position);
        idle();
        return dialog;
    }

    /**
     * A student's session as LoginFragment saves it from the server's login answer, then
     * StudentHomeWithMenu started as LoginFragment starts it. The replacement never grants the
     * ERP licence, so LoginFragment itself refuses students: the student jobs start behind that check.
     */
    public static StudentHomeWithMenu studentHome(String mobile, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String body = "action=login&country_id=1&device=android&package_name=aim178841"
                + "&mobile=" + URLEncoder.encode(mobile, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        UserDTO userDTO = new Gson().fromJson(post(body), UserDTO.class);
        if (userDTO.getIs_sibling() == 1) {
            // siblings share the mobile: LoginFragment's "Select User" spinner, first of them
            body = body + "&user_id=" + userDTO.getSibling_users().get(0).getId();
            userDTO = new Gson().fromJson(post(body), UserDTO.class);
        }
        assertEquals("Student", userDTO.getUser().getRole());
        SessionManager sessionManager = new SessionManager(context);
        OnlinePrepSessionManager onlineManager = new OnlinePrepSessionManager(context);
        sessionManager.createLoginSession(userDTO.getUser().getName(), userDTO.getUser().getRole());
        onlineManager.createLoginSession(userDTO.getUser().getName(), userDTO.getUser().getRole());
        sessionManager.saveuserId(userDTO.getId());
        sessionManager.saveRoleUserType(userDTO.getUser().getRole_user_type());
        sessionManager.saveErpLicence(userDTO.isErp_license_status());
        onlineManager.saveuserId(userDTO.getId());
        if (userDTO.getResult() != null && userDTO.getResult().getAccess_token() != null) {
            sessionManager.saveToken(userDTO.getResult().getAccess_token());
            sessionManager.saveRefreshToken(userDTO.getResult().getRefresh_token());
            onlineManager.saveToken(userDTO.getResult().getAccess_token());
            onlineManager.saveRefreshToken(userDTO.getResult().getRefresh_token());
        }
        sessionManager.saveChatUserName(userDTO.getUser().getUsername());
        sessionManager.saveUserInfo(new Gson().toJson(userDTO.getUser()));
        onlineManager.saveChatUserName(userDTO.getUser().getUsername());
        onlineManager.saveUserInfo(new Gson().toJson(userDTO.getUser()));
        sessionManager.saveUserMobile(userDTO.getUser().getMobile());
        sessionManager.saveUserPassword(password);
        Intent intent = new Intent(context, StudentHomeWithMenu.class);
        intent.putExtra("isPurchasing", false);
        return Robolectric.buildActivity(StudentHomeWithMenu.class, intent).setup().get();
    }

    /** Posts the url-encoded form to the app's server_url, as the app's requests do, and returns the answer. */
    public static String post(String body) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(
                RuntimeEnvironment.getApplication().getString(R.string.server_url)).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = post.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
