package pws.nactus;

import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pws.nactus.dto.ClassDTO;
import pws.nactus.fragment.StudentDashboardFragment;
import pws.nactus.util.SessionManager;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class StudentHomeTest {

    private ReplacementServer server;
    private StudentHomeWithMenu home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private void open(String mobile) throws Exception {
        home = AppTestSupport.studentHome(mobile, "student123");
        waitForText(R.id.tv_username, "Welcome ");
    }

    private void waitForText(final int id, final String start) throws Exception {
        AppTestSupport.idleUntil(() -> home.findViewById(id) != null && text(home, id).startsWith(start));
    }

    @Test
    public void theHomeOpensOnTheDashboardWithTheStudentsClasses() throws Exception {
        open("9123456780");
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        assertTrue(shown instanceof StudentDashboardFragment);
        assertEquals("Welcome Aarav Sharma", text(home, R.id.tv_username));
        assertEquals("2", text(home, R.id.class_count));
        // the institute's student menu grants NewsToon and the e-course store
        final Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        AppTestSupport.idleUntilAnswered();
        assertTrue(menu.findItem(R.id.nav_newstoon).isVisible());
        assertTrue(menu.findItem(R.id.nav_e_course).isVisible());

        home.findViewById(R.id.llClasses).performClick();
        RecyclerView list = list(home, R.id.rv_tutor, 2);
        assertEquals("Class 10 Mathematics", text(list.getChildAt(0), R.id.tv_class_name));
        assertEquals("Olympiad Science Weekly", text(list.getChildAt(1), R.id.tv_class_name));
        assertEquals("Institute : Brightpath Learning Center", text(list.getChildAt(0), R.id.tv_class_category));
        // live classes stay behind the student's virtual-class licence, which the replacement never grants
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_virtual_classes).getVisibility());

        server.grantStudentVirtualClassLicence(201);
        drawer(home, R.id.nav_dashboard);
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.llClasses) != null);
        home.findViewById(R.id.llClasses).performClick();
        list = list(home, R.id.rv_tutor, 2);
        list.getChildAt(0).findViewById(R.id.btn_virtual_classes).performClick();
        // no live class runs: the institute holds no virtual-class licence
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.llLiveClass) != null && home.findViewById(R.id.llLiveClass).isShown());
        assertEquals(1, count("st_virtual_classes"));
    }

    @Test
    public void theScheduleForADateListsThatDaysClasses() throws Exception {
        open("9123456780");
        drawer(home, R.id.nav_schedule);
        AppTestSupport.idleUntilAnswered();
        final ListView list = (ListView) home.findViewById(R.id.listView);
        type(home, R.id.et_from_date, "02-03-2026");
        type(home, R.id.et_to_date, "02-03-2026");
        home.findViewById(R.id.btn_go).performClick();
        AppTestSupport.idleUntilAnswered();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Class 10 Mathematics", ((ClassDTO) list.getAdapter().getItem(0)).getTitle());
        assertEquals(1, ((ClassDTO) list.getAdapter().getItem(0)).getScheduleDays().size());
        // the list re-uses a row as it scrolls
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(row, list.getAdapter().getView(0, row, list));
    }

    @Test
    public void aRangeThatEndsBeforeItStartsIsRefusedWithoutAsking() throws Exception {
        open("9123456780");
        drawer(home, R.id.nav_schedule);
        AppTestSupport.idleUntilAnswered();
        assertEquals(1, count("student_schedules"));
        type(home, R.id.et_from_date, "10-04-2026");
        type(home, R.id.et_to_date, "01-04-2026");
        home.findViewById(R.id.btn_go).performClick();
        AppTestSupport.idle();
        assertEquals(1, count("student_schedules"));
        assertEquals("To date should be greater than from date.", alertMessage());
    }

    @Test
    public void theStudentEditsTheProfile() throws Exception {
        open("9123456780");
        drawer(home, R.id.nav_profile);
        AppTestSupport.idle();
        EditText email = (EditText) home.findViewById(R.id.et_u_email);
        assertEquals("aarav@brightpath.example", email.getText().toString());

        // the code checks the e-mail before it asks the server
        email.setText("aarav.sharma@example");
        home.findViewById(R.id.btn_sign_up).performClick();
        AppTestSupport.idle();
        assertEquals(0, count("edit_student_profile"));

        email.setText("aarav.sharma@example.com");
        home.findViewById(R.id.btn_sign_up).performClick();
        waitForToast("Profile updated successfully.");

        // signed in again, the profile shows what the server kept
        open("9123456780");
        drawer(home, R.id.nav_profile);
        AppTestSupport.idle();
        assertEquals("aarav.sharma@example.com", text(home, R.id.et_u_email));
    }

    @Test
    public void aParentSwitchesToASibling() throws Exception {
        open("9123456781");
        assertEquals("Welcome Diya Patel", text(home, R.id.tv_username));
        Spinner siblings = (Spinner) home.findViewById(R.id.spr_sibling);
        AppTestSupport.idle();
        assertEquals(2, siblings.getCount());
        assertEquals("Kabir Patel", siblings.getItemAtPosition(1));

        long now = SystemClock.uptimeMillis();
        siblings.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        siblings.setSelection(1);
        AppTestSupport.idle();
        confirm();
        waitForText(R.id.tv_username, "Welcome Kabir");
        AppTestSupport.idleUntilAnswered();

        assertEquals(205, new SessionManager(home).getUser().getId());
        assertTrue(server.actions().contains("logout"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.class_count).getVisibility());
    }
}
