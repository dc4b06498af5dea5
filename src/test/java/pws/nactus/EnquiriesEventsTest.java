package pws.nactus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import pws.nactus.dto.TeacherProfile;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnquiriesEventsTest {

    private ReplacementServer server;
    private Home home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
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

    private void openEnquiries() {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_enquiry));
    }

    /** Waits until the list (RecyclerView id) in the frame shows that many rows, and returns it laid out. */
    private RecyclerView listOf(final int id, final int rows) throws Exception {
        return listOf(home.findViewById(R.id.frame_home), id, rows);
    }

    private static RecyclerView listOf(final View root, final int id, final int rows) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) root.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private void waitForSpinner(final int id, final int items) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Spinner spinner = (Spinner) home.findViewById(id);
                return spinner != null && spinner.getAdapter() != null && spinner.getAdapter().getCount() == items;
            }
        });
    }

    private int count(String action) {
        int n = 0;
        for (String a : server.actions()) {
            n += a.equals(action) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aTutorAddsAnEnquiryAndChangesItsStatusInTheList() throws Exception {
        signInTutor();
        home.findViewById(R.id.llEnquiryManager).performClick();
        listOf(R.id.rcvw, 1);
        home.findViewById(R.id.btnAdd).performClick();
        waitForSpinner(R.id.sp_class_course_instersted_in, 4);
        waitForSpinner(R.id.sp_state, 3);

        type(R.id.et_first_name, "Priya");
        type(R.id.et_st_mobile, "9000054321");
        type(R.id.et_remarks, "Asked about the olympiad batch");
        ((Spinner) home.findViewById(R.id.sp_class_course_instersted_in)).setSelection(3);
        ((Spinner) home.findViewById(R.id.sp_enqiury_status)).setSelection(1);
        shadowOf(home).clickMenuItem(R.id.action_save);
        assertEquals("Please enter last name!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("adduserinquiry"));

        type(R.id.et_last_name, "Nair");
        shadowOf(home).clickMenuItem(R.id.action_save);
        RecyclerView list = listOf(R.id.rcvw, 2);
        View newest = list.getChildAt(0);
        assertEquals("Priya Nair", text(newest, R.id.tvTitle));
        assertEquals("Class/course interested in : Competitive Exams", text(newest, R.id.tvValidTill));

        Spinner status = (Spinner) newest.findViewById(R.id.sp_changeStatus);
        long now = SystemClock.uptimeMillis();
        status.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        status.setSelection(2);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("change_user_inquiry_status") == 1;
            }
        });

        openEnquiries();
        list = listOf(R.id.rcvw, 2);
        Spinner shown = (Spinner) list.getChildAt(0).findViewById(R.id.sp_changeStatus);
        assertEquals("Closed", ((TeacherProfile) shown.getSelectedItem()).getName());
        assertEquals("Open", ((TeacherProfile) ((Spinner) list.getChildAt(1).findViewById(R.id.sp_changeStatus))
                .getSelectedItem()).getName());
    }

    @Test
    public void editingAnEnquiryStartsFromItsSavedValuesAndKeepsTheChange() throws Exception {
        signInTutor();
        openEnquiries();
        listOf(R.id.rcvw, 1).getChildAt(0).findViewById(R.id.btnEdit).performClick();
        waitForSpinner(R.id.sp_city, 3);
        AppTestSupport.idleUntilAnswered();
        assertEquals("Rohan", ((EditText) home.findViewById(R.id.et_first_name)).getText().toString());
        assertEquals("Bengaluru", ((Spinner) home.findViewById(R.id.sp_city)).getSelectedItem());
        assertEquals("Hot", ((TeacherProfile) ((Spinner) home.findViewById(R.id.sp_priority)).getSelectedItem()).getName());

        type(R.id.et_last_name, "Mehra");
        shadowOf(home).clickMenuItem(R.id.action_save);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Enquiry updated successfully.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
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
        final int lists = count("classlist");
        home.findViewById(R.id.add_class).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("classlist") > lists;
            }
        });
        AppTestSupport.idle();
        type(R.id.et_event_name, title);
        ((Spinner) home.findViewById(R.id.spr_eveTyp)).setSelection(2);
        type(R.id.et_start_date, date);
        type(R.id.et_start_time, "05:00 PM");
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

    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void waitForDashboard() throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.llManageEvents) != null;
            }
        });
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
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        listOf(R.id.rv_tutor, 0);
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        View past = ((ViewGroup) home.findViewById(R.id.viewpager)).getChildAt(1);
        RecyclerView pastList = listOf(past, R.id.rv_tutor, 2);
        assertEquals("Unit Test 1", text(pastList.getChildAt(0), R.id.tv_Event_name));
        assertEquals("Extra algebra test", text(pastList.getChildAt(1), R.id.tv_Event_name));
        assertEquals(View.GONE, pastList.getChildAt(1).findViewById(R.id.cancel_button).getVisibility());
    }

    @Test
    public void anEventWithoutAClassOrClashingWithAnotherIsRefusedUntilTheTutorContinues() throws Exception {
        signInTutor();
        openEventForm("Revision", inDays(3));
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select class", messageOf(ShadowDialog.getLatestDialog()));
        assertEquals(0, count("add_event"));
        pickFirstClassAndSubmit();
        waitForDashboard();

        openEventForm("Doubt clearing", inDays(3));
        pickFirstClassAndSubmit();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messageOf(ShadowAlertDialog.getLatestAlertDialog()).contains("clashes");
            }
        });
        AlertDialog clash = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This event clashes with Revision on " + inDays(3) + " at 05:00 PM. Do you want to schedule it anyway?",
                messageOf(clash));
        assertEquals(2, count("add_event"));
        assertNotNull(home.findViewById(R.id.btn_submit));

        clash.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDashboard();
        home.findViewById(R.id.llManageEvents).performClick();
        listOf(R.id.rv_tutor, 2);
    }
}
