package pws.nactus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
        idleUntil(() -> stale.containsAll(requestsInFlight()));
    }

    public static void waitForToast(final String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** How many times this test's server was asked for the action. */
    public static int count(String action) {
        return Collections.frequency(server.actions(), action);
    }

    /** The activity that one started (of that type, which the test checks), once started, set up. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the item of a home screen's drawer (Home's, StudentHomeWithMenu's). */
    public static void drawer(Activity home, int item) {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(item));
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Presses the positive button of the latest dialog (the app's "Are you sure?" questions). */
    public static void confirm() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    /** The message of the latest dialog (an alert's android:id/message), or null. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : text(message);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** The texts the visible text views inside the view show, each followed by '|'. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The list (RecyclerView) under the root once it holds that many rows, laid out with a view for each row. */
    public static RecyclerView list(final View root, final int id, final int rows) throws Exception {
        idleUntil(() -> {
            RecyclerView list = (RecyclerView) root.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    public static RecyclerView list(Activity screen, int id, int rows) throws Exception {
        return list(screen.getWindow().getDecorView(), id, rows);
    }

    /** The texts of each row of the list (see texts), once it holds that many rows. */
    public static String[] rows(View root, int id, int count) throws Exception {
        RecyclerView list = list(root, id, count);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = texts(list.getChildAt(i));
        }
        return rows;
    }

    public static String[] rows(Activity screen, int id, int count) throws Exception {
        return rows(screen.getWindow().getDecorView(), id, count);
    }

    /** The view of the list's row at that position, once the list shows it. */
    public static View row(final Activity screen, final int listId, final int position) throws Exception {
        idleUntil(() -> {
            RecyclerView list = (RecyclerView) screen.findViewById(listId);
            return list != null && list.findViewHolderForAdapterPosition(position) != null;
        });
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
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
        type(login, R.id.et_user, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in through Login and opens the Home it starts (a tutor's). */
    public static Home signInHome(String mobile, String password) throws Exception {
        final Login login = signIn(mobile, password);
        idleUntil(login::isFinishing);
        return next(login, Home.class);
    }

    public static Home tutorHome() throws Exception {
        final Home home = signInHome("9876543210", "secret123");
        idleUntil(() -> home.findViewById(R.id.tv_username) != null
                && "Brightpath Learning Center".equals(text(home, R.id.tv_username)));
        return home;
    }

    /** Picks a year in the academic-year dialog the dashboard opens after a tutor's first sign-in. */
    public static CustomAcademicYearDialog pickAcademicYear(int position) throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomAcademicYearDialog);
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
