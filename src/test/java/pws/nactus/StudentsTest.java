package pws.nactus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest {

    private Home home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.restartServer();
        home = AppTestSupport.tutorHome();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void aTutorRegistersAStudentIntoAClassAndFindsHimUnderMyStudents() throws Exception {
        myStudents(2);
        openRegistration();
        typeMobile("9123456790");
        assertEquals(View.GONE, home.findViewById(R.id.sp_sibling).getVisibility());
        type(home, R.id.et_student_name, "Ishaan Verma");
        type(home, R.id.et_student_password, "ishaan123");
        selectClass("Class 10 Mathematics");
        save("Student registered successfully.");

        String[] students = rows(home, R.id.rv_tutor, 3);
        assertTrue(students[2], students[2].contains("Ishaan Verma") && students[2].contains("Class 10 Mathematics"));
    }

    @Test
    public void aJoinRequestIsAcceptedAndTheStudentIsMappedToTheClass() throws Exception {
        drawer(home, R.id.trail_request);
        rows(home, R.id.rv_tutor, 2);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        assertEquals("Registrations ( 3 )", tabs.getTabAt(1).getText().toString());

        Fragment registrations = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNotificationTab) {
                registrations = f.getChildFragmentManager().getFragments().get(1);
            }
        }
        assertTrue(registrations instanceof FragmentMyUnMapRequestStudent);
        String[] requests = rows(registrations.getView(), R.id.rv_tutor, 2);
        RecyclerView list = (RecyclerView) registrations.getView().findViewById(R.id.rv_tutor);
        assertTrue(requests[1], requests[1].contains("Riya Nair") && requests[1].contains("Class 10 Mathematics"));
        list.getChildAt(1).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();
        AppTestSupport.waitForToast("Student mapped successfully.");
        rows(registrations.getView(), R.id.rv_tutor, 1);
        assertEquals("Registrations ( 2 )", tabs.getTabAt(1).getText().toString());

        drawer(home, R.id.nav_my_student);
        String[] students = rows(home, R.id.rv_tutor, 3);
        assertTrue(students[2], students[2].contains("Riya Nair") && students[2].contains("Class 10 Mathematics"));
    }

    @Test
    public void aMobileOfAnotherAccountIsRefusedAndASiblingAlreadyInTheClassIsTurnedDown() throws Exception {
        myStudents(2);
        openRegistration();
        typeMobile("9876543210");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Mobile no. already exist!"));
        type(home, R.id.et_student_name, "Ishaan Verma");
        type(home, R.id.et_student_password, "ishaan123");
        selectClass("Class 10 Mathematics");
        shadowOf(home).clickMenuItem(R.id.action_save);
        assertEquals("Mobile no. already exist!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("register_single_student"));

        typeMobile("9123456780");
        Spinner siblings = (Spinner) home.findViewById(R.id.sp_sibling);
        assertEquals(View.VISIBLE, siblings.getVisibility());
        assertEquals(2, siblings.getAdapter().getCount());
        siblings.setSelection(1);
        AppTestSupport.idle();
        assertEquals("Aarav Sharma", text(home, R.id.et_student_name));
        assertEquals(View.GONE, home.findViewById(R.id.et_student_password).getVisibility());
        save("Student is already registered in this class.");
        assertTrue(home.findViewById(R.id.et_st_mobile).isShown());

        // back to a new student: his brother on the same mobile is registered
        siblings.setSelection(0);
        AppTestSupport.idle();
        type(home, R.id.et_student_name, "Kabir Sharma");
        type(home, R.id.et_student_password, "kabir123");
        save("Student registered successfully.");
    }

    @Test
    public void aStudentDisconnectedFromHisOnlyClassLeavesMyStudents() throws Exception {
        RecyclerView list = myStudents(2);
        assertTrue(texts(list.getChildAt(1)).contains("Diya Patel"));
        list.getChildAt(1).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppTestSupport.idle();
        android.support.v7.app.AlertDialog classes = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        classes.getListView().performItemClick(classes.getListView().getChildAt(0), 0, 0);
        classes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm();
        String[] students = rows(home, R.id.rv_tutor, 1);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Student disconnected successfully."));
        assertTrue(students[0], students[0].contains("Aarav Sharma"));
    }

    @Test
    public void aClassFilterAfterASearchListsEveryStudentOfTheClass() throws Exception {
        myStudents(2);
        type(home, R.id.inputSearch, "diya");
        rows(home, R.id.rv_tutor, 1);
        home.findViewById(R.id.st_filter).performClick();
        ListView classes = (ListView) home.findViewById(R.id.mobile_list);
        int class10 = 0;
        while (!"Class 10 Mathematics".equals(classes.getAdapter().getItem(class10))) {
            class10++;
        }
        shadowOf(classes).performItemClick(class10);
        type(home, R.id.inputSearch, "");
        rows(home, R.id.rv_tutor, 2);
        shadowOf(classes).performItemClick(class10);
        String[] students = rows(home, R.id.rv_tutor, 2);
        assertTrue(students[0], students[0].contains("Aarav Sharma"));
    }

    /** My Students, from its dashboard tile, once it lists that many. */
    private RecyclerView myStudents(int count) throws Exception {
        home.findViewById(R.id.llStudents).performClick();
        return list(home, R.id.rv_tutor, count);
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
        type(home, R.id.et_st_mobile, mobile);
        AppTestSupport.idleUntilAnswered();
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

}
