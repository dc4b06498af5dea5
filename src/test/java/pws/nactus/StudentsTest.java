package pws.nactus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pws.nactus.dto.TeacherProfile;
import pws.nactus.tutorfragments.FragmentMyUnMapRequestStudent;
import pws.nactus.tutorfragments.FragmentNotificationTab;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest {

    private ReplacementServer server;
    private Home home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
        home = AppTestSupport.tutorHome();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void aTutorRegistersAStudentIntoAClassAndFindsHimUnderMyStudents() throws Exception {
        assertEquals(2, rows(myStudents()).length);
        openRegistration();
        typeMobile("9123456790");
        assertEquals(View.GONE, home.findViewById(R.id.sp_sibling).getVisibility());
        ((EditText) home.findViewById(R.id.et_student_name)).setText("Ishaan Verma");
        ((EditText) home.findViewById(R.id.et_student_password)).setText("ishaan123");
        selectClass("Class 10 Mathematics");
        save("Student registered successfully.");

        String[] students = rows(home.findViewById(R.id.rv_tutor));
        assertEquals(3, students.length);
        assertTrue(students[2], students[2].contains("Ishaan Verma") && students[2].contains("Class 10 Mathematics"));
    }

    @Test
    public void aJoinRequestIsAcceptedAndTheStudentIsMappedToTheClass() throws Exception {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.trail_request));
        AppTestSupport.idle();
        assertEquals(2, rows(home.findViewById(R.id.rv_tutor)).length);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        assertEquals("Registrations ( 3 )", tabs.getTabAt(1).getText().toString());

        Fragment registrations = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNotificationTab) {
                registrations = f.getChildFragmentManager().getFragments().get(1);
            }
        }
        assertTrue(registrations instanceof FragmentMyUnMapRequestStudent);
        RecyclerView list = (RecyclerView) registrations.getView().findViewById(R.id.rv_tutor);
        String[] requests = rows(list);
        assertTrue(requests[1], requests[1].contains("Riya Nair") && requests[1].contains("Class 10 Mathematics"));
        list.getChildAt(1).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();
        AppTestSupport.waitForToast("Student mapped successfully.");
        assertEquals(1, rows(list).length);
        assertEquals("Registrations ( 2 )", tabs.getTabAt(1).getText().toString());

        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_my_student));
        AppTestSupport.idle();
        String[] students = rows(home.findViewById(R.id.rv_tutor));
        assertEquals(3, students.length);
        assertTrue(students[2], students[2].contains("Riya Nair") && students[2].contains("Class 10 Mathematics"));
    }

    @Test
    public void aMobileOfAnotherAccountIsRefusedAndASiblingAlreadyInTheClassIsTurnedDown() throws Exception {
        myStudents();
        openRegistration();
        typeMobile("9876543210");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Mobile no. already exist!"));
        ((EditText) home.findViewById(R.id.et_student_name)).setText("Ishaan Verma");
        ((EditText) home.findViewById(R.id.et_student_password)).setText("ishaan123");
        selectClass("Class 10 Mathematics");
        shadowOf(home).clickMenuItem(R.id.action_save);
        assertEquals("Mobile no. already exist!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.actions().contains("register_single_student"));

        typeMobile("9123456780");
        Spinner siblings = (Spinner) home.findViewById(R.id.sp_sibling);
        assertEquals(View.VISIBLE, siblings.getVisibility());
        assertEquals(2, siblings.getAdapter().getCount());
        siblings.setSelection(1);
        AppTestSupport.idle();
        assertEquals("Aarav Sharma", ((EditText) home.findViewById(R.id.et_student_name)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.et_student_password).getVisibility());
        save("Student is already registered in this class.");
        assertTrue(home.findViewById(R.id.et_st_mobile).isShown());
    }

    @Test
    public void aStudentDisconnectedFromHisOnlyClassLeavesMyStudents() throws Exception {
        final RecyclerView list = myStudents();
        String[] students = rows(list);
        assertTrue(students[1], students[1].contains("Diya Patel"));
        list.getChildAt(1).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppTestSupport.idle();
        android.support.v7.app.AlertDialog classes = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        classes.getListView().performItemClick(classes.getListView().getChildAt(0), 0, 0);
        classes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rows(list).length == 1;
            }
        });
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Student disconnected successfully."));
        assertTrue(rows(list)[0], rows(list)[0].contains("Aarav Sharma"));
    }

    /** My Students, from its dashboard tile. */
    private RecyclerView myStudents() {
        home.findViewById(R.id.llStudents).performClick();
        AppTestSupport.idle();
        return (RecyclerView) home.findViewById(R.id.rv_tutor);
    }

    private void openRegistration() throws Exception {
        home.findViewById(R.id.add_student).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Spinner classes = (Spinner) home.findViewById(R.id.sp_class);
                return classes != null && classes.getAdapter() != null;
            }
        });
    }

    /** Types the mobile and waits for the form's sibling check (get_sibling_details) to be answered. */
    private void typeMobile(String mobile) throws Exception {
        final int asked = count("get_sibling_details");
        ((EditText) home.findViewById(R.id.et_st_mobile)).setText(mobile);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("get_sibling_details") > asked;
            }
        });
        AppTestSupport.idleUntilAnswered();
    }

    private int count(String action) {
        int n = 0;
        for (String a : server.actions()) {
            if (a.equals(action)) {
                n++;
            }
        }
        return n;
    }

    private void selectClass(String title) {
        Spinner classes = (Spinner) home.findViewById(R.id.sp_class);
        for (int i = 0; i < classes.getAdapter().getCount(); i++) {
            if (title.equals(((TeacherProfile) classes.getAdapter().getItem(i)).getName())) {
                classes.setSelection(i);
            }
        }
        AppTestSupport.idle();
    }

    private void save(String answer) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_save);
        AppTestSupport.waitForToast(answer);
    }

    /** Presses Yes in the app's "Are you sure ...?" dialog. */
    private static void confirm() {
        AppTestSupport.idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The text of each row the list shows once the app's answer has filled it. */
    private static String[] rows(final View view) throws Exception {
        final RecyclerView list = (RecyclerView) view;
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        AppTestSupport.idle();
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = texts(list.getChildAt(i));
        }
        return rows;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
