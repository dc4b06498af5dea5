package pws.nactus;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pws.nactus.dto.ClassDTO;
import pws.nactus.fragment.StudentDashboardFragment;
import pws.nactus.util.SessionManager;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = (TextView) home.findViewById(id);
                return view != null && view.getText().toString().startsWith(start);
            }
        });
    }

    private void drawer(int item) {
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        home.onNavigationItemSelected(menu.findItem(item));
        AppTestSupport.idle();
    }

    private int count(String action) {
        int n = 0;
        for (String a : server.actions()) {
            n += a.equals(action) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theHomeOpensOnTheDashboardWithTheStudentsClasses() throws Exception {
        open("9123456780");
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        assertTrue(shown instanceof StudentDashboardFragment);
        assertEquals("Welcome Aarav Sharma", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.class_count)).getText().toString());
        // the institute's student menu grants NewsToon and the e-course store
        final Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        AppTestSupport.idleUntilAnswered();
        assertTrue(menu.findItem(R.id.nav_newstoon).isVisible());
        assertTrue(menu.findItem(R.id.nav_e_course).isVisible());

        home.findViewById(R.id.llClasses).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_tutor);
                return list != null && list.getAdapter() != null && list.getChildCount() == 2;
            }
        });
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_tutor);
        assertEquals("Class 10 Mathematics", ((TextView) list.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("Olympiad Science Weekly", ((TextView) list.getChildAt(1).findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("Institute : Brightpath Learning Center",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_class_category)).getText().toString());
        // live classes stay behind the institute's virtual-class licence, which is not granted
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_virtual_classes).getVisibility());
    }

    @Test
    public void theScheduleForADateListsThatDaysClasses() throws Exception {
        open("9123456780");
        drawer(R.id.nav_schedule);
        final ListView list = (ListView) home.findViewById(R.id.listView);
        String[] dates = {"02-03-2026", "07-04-2026"};
        String[] titles = {"Class 10 Mathematics", "Olympiad Science Weekly"};
        for (int i = 0; i < dates.length; i++) {
            final String title = titles[i];
            ((EditText) home.findViewById(R.id.et_from_date)).setText(dates[i]);
            ((EditText) home.findViewById(R.id.et_to_date)).setText(dates[i]);
            home.findViewById(R.id.btn_go).performClick();
            AppTestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter() != null && list.getAdapter().getCount() > 0
                            && title.equals(((ClassDTO) list.getAdapter().getItem(0)).getTitle());
                }
            });
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(1, ((ClassDTO) list.getAdapter().getItem(0)).getScheduleDays().size());
        }
    }

    @Test
    public void aRangeThatEndsBeforeItStartsIsRefusedWithoutAsking() throws Exception {
        open("9123456780");
        drawer(R.id.nav_schedule);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("student_schedules") == 1;
            }
        });
        ((EditText) home.findViewById(R.id.et_from_date)).setText("10-04-2026");
        ((EditText) home.findViewById(R.id.et_to_date)).setText("01-04-2026");
        home.findViewById(R.id.btn_go).performClick();
        AppTestSupport.idle();
        assertEquals(1, count("student_schedules"));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("To date should be greater than from date.", message.getText().toString());
    }

    @Test
    public void theStudentEditsTheProfile() throws Exception {
        open("9123456780");
        drawer(R.id.nav_profile);
        EditText email = (EditText) home.findViewById(R.id.et_u_email);
        assertEquals("aarav@brightpath.example", email.getText().toString());

        // the code checks the e-mail before it asks the server
        email.setText("aarav.sharma@example");
        home.findViewById(R.id.btn_sign_up).performClick();
        AppTestSupport.idle();
        assertFalse(server.actions().contains("edit_student_profile"));

        email.setText("aarav.sharma@example.com");
        home.findViewById(R.id.btn_sign_up).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Profile updated successfully.".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });

        // signed in again, the profile shows what the server kept
        open("9123456780");
        drawer(R.id.nav_profile);
        assertEquals("aarav.sharma@example.com", ((EditText) home.findViewById(R.id.et_u_email)).getText().toString());
    }

    @Test
    public void aParentSwitchesToASibling() throws Exception {
        open("9123456781");
        assertEquals("Welcome Diya Patel", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        Spinner siblings = (Spinner) home.findViewById(R.id.spr_sibling);
        AppTestSupport.idle();
        assertEquals(2, siblings.getCount());
        assertEquals("Kabir Patel", siblings.getItemAtPosition(1));

        long now = SystemClock.uptimeMillis();
        siblings.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        siblings.setSelection(1);
        AppTestSupport.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(R.id.tv_username, "Welcome Kabir");
        AppTestSupport.idleUntilAnswered();

        assertEquals(205, new SessionManager(home).getUser().getId());
        assertTrue(server.actions().contains("logout"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.class_count).getVisibility());
    }
}
