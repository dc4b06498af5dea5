package pws.nactus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pws.nactus.dto.TeacherProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class EnquiriesEventsTest {

    private Home home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void signInTutor() throws Exception {
        home = AppTestSupport.tutorHome();
        AppTestSupport.pickAcademicYear(2);
        // From here spinners select as on Android (onItemSelected only on a change, after layout), not on each setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Waits until the list (RecyclerView id) in the frame shows that many rows, and returns it laid out. */
    private RecyclerView listOf(final int id, final int rows) throws Exception {
        return list(home.findViewById(R.id.frame_home), id, rows);
    }

    private void waitForSpinner(final int id, final int items) throws Exception {
        AppTestSupport.idleUntil(() -> {
            Spinner spinner = (Spinner) home.findViewById(id);
            return spinner != null && spinner.getAdapter() != null && spinner.getAdapter().getCount() == items;
        });
    }

    @Test
    public void aTutorAddsAnEnquiryAndChangesItsStatusInTheList() throws Exception {
        signInTutor();
        home.findViewById(R.id.llEnquiryManager).performClick();
        listOf(R.id.rcvw, 1);
        home.findViewById(R.id.btnAdd).performClick();
        waitForSpinner(R.id.sp_class_course_instersted_in, 4);
        waitForSpinner(R.id.sp_state, 3);

        type(home, R.id.et_first_name, "Priya");
        type(home, R.id.et_st_mobile, "9000054321");
        type(home, R.id.et_remarks, "Asked about the olympiad batch");
        ((Spinner) home.findViewById(R.id.sp_class_course_instersted_in)).setSelection(3);
        ((Spinner) home.findViewById(R.id.sp_enqiury_status)).setSelection(1);
        shadowOf(home).clickMenuItem(R.id.action_save);
        assertEquals("Please enter last name!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("adduserinquiry"));

        type(home, R.id.et_last_name, "Nair");
        shadowOf(home).clickMenuItem(R.id.action_save);
        RecyclerView list = listOf(R.id.rcvw, 2);
        View newest = list.getChildAt(0);
        assertEquals("Priya Nair", text(newest, R.id.tvTitle));
        assertEquals("Class/course interested in : Competitive Exams", text(newest, R.id.tvValidTill));

        Spinner status = (Spinner) newest.findViewById(R.id.sp_changeStatus);
        long now = SystemClock.uptimeMillis();
        status.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        status.setSelection(2);
        AppTestSupport.idleUntilAnswered();
        assertEquals(1, count("change_user_inquiry_status"));

        drawer(home, R.id.nav_enquiry);
        list = listOf(R.id.rcvw, 2);
        Spinner shown = (Spinner) list.getChildAt(0).findViewById(R.id.sp_changeStatus);
        assertEquals("Closed", ((TeacherProfile) shown.getSelectedItem()).getName());
        assertEquals("Open", ((TeacherProfile) ((Spinner) list.getChildAt(1).findViewById(R.id.sp_changeStatus))
                .getSelectedItem()).getName());
    }

    @Test
    public void editingAnEnquiryStartsFromItsSavedValuesAndKeepsTheChange() throws Exception {
        signInTutor();
        drawer(home, R.id.nav_enquiry);
        listOf(R.id.rcvw, 1).getChildAt(0).findViewById(R.id.btnEdit).performClick();
        waitForSpinner(R.id.sp_city, 3);
        AppTestSupport.idleUntilAnswered();
        assertEquals("Rohan", text(home, R.id.et_first_name));
        assertEquals("Bengaluru", ((Spinner) home.findViewById(R.id.sp_city)).getSelectedItem());
        assertEquals("Hot", ((TeacherProfile) ((Spinner) home.findViewById(R.id.sp_priority)).getSelectedItem()).getName());

        type(home, R.id.et_last_name, "Mehra");
        shadowOf(home).clickMenuItem(R.id.action_save);
        waitForToast("Enquiry updated successfully.");
        assertEquals("Rohan Mehra", text(listOf(R.id.rcvw, 1).getChildAt(0), R.id.tvTitle));
    }

    private static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /** Opens the event form from the events tab and fills it, leaving the classes to pick. */
    private void openEventForm(String title, String date) throws Exception {
        home.findViewById(R.id.llManageEvents).performClick();
        AppTestSupport.idle();
        home.findViewById(R.id.add_class).performClick();
        AppTestSupport.idleUntilAnswered();
        type(home, R.id.et_event_name, title);
        ((Spinner) home.findViewById(R.id.spr_eveTyp)).setSelection(2);
        type(home, R.id.et_start_date, date);
        type(home, R.id.et_start_time, "05:00 PM");
    }

    private void pickFirstClassAndSubmit() throws Exception {
        AppTestSupport.idleUntilAnswered();
        home.findViewById(R.id.et_class_name).performClick();
        AlertDialog classes = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Class 10 Mathematics", classes.getListView().getItemAtPosition(0));
        classes.getListView().setItemChecked(0, true);
        classes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        home.findViewById(R.id.btn_submit).performClick();
    }

    private void waitForDashboard() throws Exception {
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.llManageEvents) != null);
    }

    @Test
    public void aTutorCreatesAnEventForAClassFindsItInTheActiveListAndCancelsItIntoThePastOnes() throws Exception {
        signInTutor();
        openEventForm("Extra algebra test", inDays(7));
        pickFirstClassAndSubmit();
        waitForDashboard();
        assertEquals("Event created successfully.", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.llManageEvents).performClick();
        View row = listOf(R.id.rv_tutor, 1).getChildAt(0);
        assertEquals("Extra algebra test", text(row, R.id.tv_Event_name));
        assertEquals("Class 10 Mathematics", text(row, R.id.tv_class_for));
        assertEquals("Test", text(row, R.id.tv_event_type));
        assertEquals("05:00 PM", text(row, R.id.tv_start_time));

        row.findViewById(R.id.cancel_button).performClick();
        confirm();
        listOf(R.id.rv_tutor, 0);
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        View past = ((ViewGroup) home.findViewById(R.id.viewpager)).getChildAt(1);
        RecyclerView pastList = list(past, R.id.rv_tutor, 2);
        assertEquals("Unit Test 1", text(pastList.getChildAt(0), R.id.tv_Event_name));
        assertEquals("Extra algebra test", text(pastList.getChildAt(1), R.id.tv_Event_name));
        assertEquals(View.GONE, pastList.getChildAt(1).findViewById(R.id.cancel_button).getVisibility());
    }

    @Test
    public void anEventWithoutAClassOrClashingWithAnotherIsRefusedUntilTheTutorContinues() throws Exception {
        signInTutor();
        openEventForm("Revision", inDays(3));
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select class", alertMessage());
        assertEquals(0, count("add_event"));
        pickFirstClassAndSubmit();
        waitForDashboard();

        openEventForm("Doubt clearing", inDays(3));
        pickFirstClassAndSubmit();
        AppTestSupport.idleUntil(() -> String.valueOf(alertMessage()).contains("clashes"));
        assertEquals("This event clashes with Revision on " + inDays(3) + " at 05:00 PM. Do you want to schedule it anyway?",
                alertMessage());
        assertEquals(2, count("add_event"));
        assertNotNull(home.findViewById(R.id.btn_submit));

        confirm();
        waitForDashboard();
        home.findViewById(R.id.llManageEvents).performClick();
        listOf(R.id.rv_tutor, 2);
    }
}
