package pws.nactus;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.paynimo.android.payment.PaymentModesActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pws.nactus.dto.UserDTO;
import pws.nactus.util.SessionManager;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ECourseStoreTest {

    private ReplacementServer server;
    private ActivityController<StoreListActivity> opened;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        // a store left open would still take the next test's sign-in broadcast
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        AppTestSupport.stopServer();
    }

    /** The student's session, then the store from the e-course item of the student's menu. */
    private StoreListActivity openStore(String mobile) throws Exception {
        StudentHomeWithMenu home = AppTestSupport.studentHome(mobile, "student123");
        AppTestSupport.idleUntilAnswered();
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_e_course).isVisible());
        drawer(home, R.id.nav_e_course);
        opened = Robolectric.buildActivity(StoreListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        AppTestSupport.idleUntilAnswered();
        return opened.get();
    }

    private static RecyclerView rows(android.app.Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static void showTab(StoreListActivity store, int position) throws Exception {
        ((TabLayout) store.findViewById(R.id.tablayout)).getTabAt(position).select();
        AppTestSupport.idleUntilAnswered();
    }

    /** The payment screen the store opened answers as the Paynimo stand-in does (never paid). */
    private static void payment(StoreListActivity store) {
        Intent payment = shadowOf(store).getNextStartedActivity();
        assertEquals(PaymentModesActivity.class.getName(), payment.getComponent().getClassName());
        PaymentModesActivity paynimo = Robolectric.buildActivity(PaymentModesActivity.class, payment).setup().get();
        shadowOf(store).receiveResult(payment, shadowOf(paynimo).getResultCode(), shadowOf(paynimo).getResultIntent());
    }

    /** Logs out in the store, taps Buy on a course and asks LoginActivityTwo for a code to the mobile. */
    private OtpVerifyWayTwoActivity buyWhileSignedOut(StoreListActivity store, String mobile) throws Exception {
        shadowOf(store).clickMenuItem(R.id.action_logout);
        AppTestSupport.idleUntilAnswered();
        assertFalse(new SessionManager(store).isLoggedIn());
        rows(store).getChildAt(1).findViewById(R.id.btnPurchase).performClick();
        LoginActivityTwo login = next(store, LoginActivityTwo.class);
        type(login, R.id.et_user, mobile);
        login.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idleUntilAnswered();
        return next(login, OtpVerifyWayTwoActivity.class);
    }

    private static void submitCode(OtpVerifyWayTwoActivity otp, String code) throws Exception {
        type(otp, R.id.et_otp, code);
        otp.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idleUntilAnswered();
    }

    @Test
    public void theStoreListsTheSeedCoursesWithWhatTheyHold() throws Exception {
        StoreListActivity store = openStore("9123456780");
        RecyclerView courses = rows(store);
        assertEquals(2, courses.getChildCount());
        assertEquals("Class 10 Algebra Masterclass", text(courses.getChildAt(0), R.id.tvTitle));
        assertEquals("₹499", text(courses.getChildAt(0), R.id.tvPrice));
        assertEquals("Science Olympiad Practice Pack", text(courses.getChildAt(1), R.id.tvTitle));
        assertEquals("₹299", text(courses.getChildAt(1), R.id.tvPrice));

        courses.getChildAt(0).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        AppTestSupport.idle();
        assertEquals("180 days", text(detail.getWindow().getDecorView(), R.id.tvValidity));
        RecyclerView content = (RecyclerView) detail.findViewById(R.id.recycler_view);
        assertEquals("Polynomials - Notes", text(content.getChildAt(0), R.id.tvName));
        assertEquals("Quadratic Equations - Video Lesson", text(content.getChildAt(1), R.id.tvName));
    }

    @Test
    public void aBuyerNotSignedInVerifiesTheCodeAndPicksASibling() throws Exception {
        StoreListActivity store = openStore("9123456780");
        OtpVerifyWayTwoActivity otp = buyWhileSignedOut(store, "9123456781");
        String sent = server.lastSmsCode("919123456781");
        submitCode(otp, sent.equals("1111") ? "2222" : "1111");
        assertEquals("Invalid verification code.", ShadowToast.getTextOfLatestToast());

        submitCode(otp, sent);
        SelectSiblingActivity siblings = next(otp, SelectSiblingActivity.class);
        Spinner users = (Spinner) siblings.findViewById(R.id.spr_user);
        assertEquals(4, users.getCount());
        assertEquals("Kabir Patel", users.getItemAtPosition(3));
        users.setSelection(3);
        siblings.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idleUntilAnswered();

        assertTrue(siblings.isFinishing());
        assertTrue(otp.isFinishing());
        UserDTO user = new SessionManager(store).getUser();
        assertEquals(205, user.getId());
        assertEquals("Kabir Patel", user.getName());
        // back in the store, the course chosen before the sign-in is ordered for the sibling
        payment(store);
        assertEquals(1, count("getorderid"));
    }

    @Test
    public void aNewBuyerRegistersAfterTheCodeAndTheCourseIsOrderedOnce() throws Exception {
        StoreListActivity store = openStore("9123456780");
        OtpVerifyWayTwoActivity otp = buyWhileSignedOut(store, "9000022222");
        submitCode(otp, server.lastSmsCode("919000022222"));
        RegisterWayTwoActivity register = next(otp, RegisterWayTwoActivity.class);
        type(register, R.id.et_user, "Meera Iyer");
        type(register, R.id.et_password, "abc");
        register.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idleUntilAnswered();
        assertEquals("Password length should be 6 char(min.)", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_password, "meera123");
        register.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idleUntilAnswered();
        assertTrue(register.isFinishing());
        assertEquals("Meera Iyer", new SessionManager(store).getUser().getName());
        payment(store);
        assertEquals(null, shadowOf(store).getNextStartedActivity());
        assertEquals(1, count("getorderid"));
        // the new student signs in with the mobile and password just given
        assertTrue(new JSONObject(AppTestSupport.post("action=login&country_id=1&mobile=9000022222&password=meera123"))
                .getBoolean("status"));
    }

    @Test
    public void aPurchaseStaysUnpaidAndTheContentStaysLocked() throws Exception {
        StoreListActivity store = openStore("9123456780");
        rows(store).getChildAt(0).findViewById(R.id.btnPurchase).performClick();
        AppTestSupport.idleUntilAnswered();
        payment(store);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("PAYMENT_UNAVAILABLE"));
        assertEquals(0, count("update_ecourse_order"));

        showTab(store, 1);
        assertEquals(0, rows(store).getChildCount());
        assertEquals("You have not purchased any course yet.", text(store, R.id.tv_no_data));
    }

    @Test
    public void aCourseMarkedPaidOpensItsContent() throws Exception {
        int orderId = new JSONObject(AppTestSupport.post("action=getorderid&user_id=201&ecourse_id=20001")).getInt("order_id");
        assertTrue(server.markCourseOrderPaid(orderId));
        StoreListActivity store = openStore("9123456780");
        showTab(store, 1);
        View course = rows(store).getChildAt(0);
        assertEquals("Class 10 Algebra Masterclass", text(course, R.id.tvTitle));
        course.findViewById(R.id.btnPurchase).performClick();
        final StoreContentActivity content = next(store, StoreContentActivity.class);
        AppTestSupport.idleUntilAnswered();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(content.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        rows(content).getChildAt(0).performClick();
        AppTestSupport.idleUntil(() -> content.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE);
        File notes = new File(content.getFilesDir(), "Downloads/.nactus/ecourse-20011-polynomials.pdf");
        assertEquals("%PDF-1.4 Polynomials: zeroes, division algorithm, worked examples.",
                new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8));

        rows(content).getChildAt(1).performClick();
        AppTestSupport.idleUntil(() -> content.findViewById(R.id.videoFullScreenPlayer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, content.findViewById(R.id.pdfView).getVisibility());
    }
}
