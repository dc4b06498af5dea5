package pws.nactus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

    private Home home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.restartServer();
        home = AppTestSupport.tutorHome();
        AppTestSupport.pickAcademicYear(2);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void aTutorCreatesAClassInThreeStepsSeesItsTimetableAssignsAFacultyAndDeletesIt() throws Exception {
        saveStep1("Class 8 Evening");
        waitForToast("Class saved. Now add its timetable.");
        saveTimetable();
        waitForToast("Timetable saved. Now assign the faculties.");
        idleUntil(() -> home.findViewById(R.id.cbAttendance) != null);
        // back on the timetable step, each period is offered once
        home.onBackPressed();
        idleUntil(() -> home.findViewById(R.id.sp_period) != null);
        assertEquals(16, ((Spinner) home.findViewById(R.id.sp_period)).getCount());
        saveTimetable();
        idleUntil(() -> home.findViewById(R.id.cbAttendance) != null);
        LinearLayout faculty = (LinearLayout) ((LinearLayout) home.findViewById(R.id.llTop)).getChildAt(0);
        awaitSpinner(faculty, R.id.spinner).setSelection(1, false);
        ((CheckBox) faculty.findViewById(R.id.cbAttendance)).setChecked(true);
        AppTestSupport.idle();
        home.findViewById(R.id.btn_save).performClick();
        waitForToast("Class created successfully.");

        openMyClasses();
        awaitRow("Class 8 Evening").findViewById(R.id.btn_view_schedule).performClick();
        idleUntil(() -> home.findViewById(R.id.tvPeriodName) != null);
        assertEquals("Mathematics", text(home, R.id.tvSubject1));
        assertEquals("Meera Iyer", text(home, R.id.tvFaculty1));
        assertEquals("04:00 PM-05:00 PM", text(home, R.id.tvTime1));
        assertEquals("", text(home, R.id.tvSubject2));

        home.onBackPressed();
        menu(awaitRow("Class 8 Evening"), R.id.btn_update_faculty);
        idleUntil(() -> home.findViewById(R.id.sp_faculty) != null);
        home.findViewById(R.id.fab).performClick();
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.recyclerview);
        idleUntil(() -> rows.getChildCount() == 2);
        ((Spinner) rows.getChildAt(1).findViewById(R.id.sp_faculty)).setSelection(2, false);
        AppTestSupport.idle();
        home.findViewById(R.id.btn_submit).performClick();
        waitForToast("Faculties assigned successfully.");
        idleUntil(() -> home.findViewById(R.id.tablayout) != null);
        awaitRow("Class 8 Evening").findViewById(R.id.btn_view_faculties).performClick();
        idleUntil(() -> home.findViewById(R.id.tv_student_name) != null);
        RecyclerView faculties = (RecyclerView) home.findViewById(R.id.rv_tutor);
        assertEquals(2, faculties.getChildCount());
        assertEquals("Rahul Verma", text(faculties.getChildAt(1), R.id.tv_student_name));

        home.onBackPressed();
        menu(awaitRow("Class 8 Evening"), R.id.btn_delete);
        confirm();
        waitForToast("Class Deleted Successfully");
        openMyClasses();
        assertNull(classRow("Class 8 Evening"));
    }

    @Test
    public void aClassWithoutATitleIsRefused() throws Exception {
        saveStep1("");
        AppTestSupport.idle();
        assertEquals("Please enter title!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("addnewclass"));
        assertTrue(home.findViewById(R.id.edTitle).isShown());
    }

    @Test
    public void theTutorEditsAClassFromItsMenu() throws Exception {
        openMyClasses();
        menu(awaitRow("Class 10 Mathematics"), R.id.btn_update);
        idleUntil(() -> "Up to 30".equals(String.valueOf(
                ((Spinner) home.findViewById(R.id.spr_max_strngth)).getSelectedItem())));
        type(home, R.id.et_class_name, "Class 10 Mathematics (Board)");
        home.findViewById(R.id.btn_next).performClick();
        assertEquals("31-03-2026", text(home, R.id.et_end_date));
        home.findViewById(R.id.btn_submit).performClick();
        waitForToast("Class updated successfully.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitRow("Class 10 Mathematics (Board)");
    }

    @Test
    public void thePastClassesTabListsDeactivatedClassesAndTogglesTheirNotifications() throws Exception {
        openMyClasses();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        idleUntil(() -> home.findViewById(R.id.tv_start_date) != null);
        View row = (View) home.findViewById(R.id.tv_start_date).getParent().getParent();
        assertEquals("Summer Crash Course", text(row, R.id.tv_class_name));
        assertEquals("01 May 2024", text(home, R.id.tv_start_date));
        assertEquals("Mon,Tue,Wed,Thu,Fri", text(home, R.id.tv_day_for_class));
        assertEquals("02:00 Hr", text(home, R.id.tv_duration));
        row.findViewById(R.id.sw_notification).performClick();
        waitForToast("Notifications of this class are on.");
    }

    @Test
    public void aLiveClassDoesNotStartWithoutAVirtualClassLicence() throws Exception {
        openMyClasses();
        awaitRow("Class 9 Foundation").findViewById(R.id.btn_virtual_classes).performClick();
        idleUntil(() -> home.findViewById(R.id.btnJoinClass) != null);
        assertEquals("Mathematics", text(home, R.id.tvSubjectName));
        assertEquals("Period : 1", text(home, R.id.tvDate));
        home.findViewById(R.id.btnJoinClass).performClick();
        assertEquals("No student of this class holds a virtual class licence.", alertMessage());
        assertEquals(0, count("start_live_class"));
    }

    @Test
    public void theTutorAddsAFacultyMemberAndOneTeachingAClassIsKept() throws Exception {
        drawer(home, R.id.nav_add_tutor);
        list(home, R.id.rv_tutor_list, 2);
        home.findViewById(R.id.fab_add_tutor).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_t_name)).setText("Anita Desai");
        ((EditText) form.findViewById(R.id.et_t_mobile)).setText("9988776633");
        ((CheckBox) form.findViewById(R.id.check_t_active)).setChecked(true);
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("Faculty added successfully.");
        list(home, R.id.rv_tutor_list, 3).getChildAt(0).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        confirm();
        waitForToast("This faculty is assigned to the class Class 10 Mathematics.");
    }

    @Test
    public void theScheduleListsATimetabledClassOnItsPeriodsDays() throws Exception {
        drawer(home, R.id.nav_schedule);
        AppTestSupport.idleUntilAnswered();
        type(home, R.id.et_from_date, "02-03-2026");
        type(home, R.id.et_to_date, "02-03-2026");
        home.findViewById(R.id.btn_go).performClick();
        AppTestSupport.idleUntilAnswered();
        ListView list = (ListView) home.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // a row is re-used as the list scrolls
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Class 9 Foundation", text(list.getAdapter().getView(1, row, list), R.id.tv_heading));
    }

    // ---- helpers ----

    /** Step 2: one period, its first cell at 04:00 PM for 60 minutes, with the first subject and faculty. */
    private void saveTimetable() throws Exception {
        ((Spinner) home.findViewById(R.id.sp_period)).setSelection(1, false);
        idleUntil(() -> home.findViewById(R.id.ll1) != null);
        home.findViewById(R.id.ll1).performClick();
        Dialog cell = ShadowDialog.getLatestDialog();
        ((EditText) cell.findViewById(R.id.etStartTime)).setText("04:00 PM");
        ((EditText) cell.findViewById(R.id.etDuration)).setText("60");
        Object noSubjectFaculties = awaitSpinner(cell, R.id.sp_select_faculty).getAdapter();
        awaitSpinner(cell, R.id.sp_select_subject).setSelection(1, false);
        idleUntil(() -> ((Spinner) cell.findViewById(R.id.sp_select_faculty)).getAdapter() != noSubjectFaculties);
        ((Spinner) cell.findViewById(R.id.sp_select_faculty)).setSelection(1, false);
        AppTestSupport.idle();
        cell.findViewById(R.id.btn_submit).performClick();
        home.findViewById(R.id.btn_save).performClick();
    }

    private void openMyClasses() throws Exception {
        drawer(home, R.id.nav_dashboard);
        awaitView(R.id.llMyClasses).performClick();
        idleUntil(() -> {
            RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_tutor);
            return list != null && list.getAdapter() != null;
        });
    }

    /** Opens the new-class wizard from My Classes and saves its first step with this title. */
    private void saveStep1(String title) throws Exception {
        openMyClasses();
        home.findViewById(R.id.add_class).performClick();
        awaitSpinner(home, R.id.sp_clscat_type);
        type(home, R.id.edTitle, title);
        type(home, R.id.et_Desc, "Evening batch");
        ((Spinner) home.findViewById(R.id.sp_clscat_type)).setSelection(1);
        ((Spinner) home.findViewById(R.id.sp_ay_type)).setSelection(2);
        home.findViewById(R.id.btn_save).performClick();
    }

    /** The row of the active class list showing that title, or null. */
    private View classRow(String title) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_tutor);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppTestSupport.idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (title.equals(text(row, R.id.tv_class_name))) {
                return row;
            }
        }
        return null;
    }

    private View awaitRow(String title) throws Exception {
        idleUntil(() -> classRow(title) != null);
        return classRow(title);
    }

    /** Taps an item of a class row's options menu (QuickAction). */
    private void menu(View row, int item) {
        row.findViewById(R.id.iv_options).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private View awaitView(int id) throws Exception {
        idleUntil(() -> home.findViewById(id) != null);
        return home.findViewById(id);
    }

    /** Waits until the spinner (in an activity, dialog or view) has rows to pick besides its "Select" row. */
    private Spinner awaitSpinner(Object parent, int id) throws Exception {
        Callable<Spinner> find = () -> (Spinner) (parent instanceof Dialog ? ((Dialog) parent).findViewById(id)
                : parent instanceof Home ? ((Home) parent).findViewById(id) : ((View) parent).findViewById(id));
        idleUntil(() -> find.call() != null && find.call().getAdapter() != null && find.call().getAdapter().getCount() > 1);
        return find.call();
    }
}
