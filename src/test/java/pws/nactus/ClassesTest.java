package pws.nactus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

    private ReplacementServer server;
    private Home home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
        home = AppTestSupport.tutorHome();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomAcademicYearDialog);
        AppTestSupport.pickAcademicYear(2);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void aTutorCreatesAClassInThreeStepsSeesItsTimetableAssignsAFacultyAndDeletesIt() throws Exception {
        saveStep1("Class 8 Evening");
        awaitToast("Class saved. Now add its timetable.");
        ((Spinner) home.findViewById(R.id.sp_period)).setSelection(1, false);
        await(() -> home.findViewById(R.id.ll1) != null);
        home.findViewById(R.id.ll1).performClick();
        Dialog cell = ShadowDialog.getLatestDialog();
        ((EditText) cell.findViewById(R.id.etStartTime)).setText("04:00 PM");
        ((EditText) cell.findViewById(R.id.etDuration)).setText("60");
        Object noSubjectFaculties = awaitSpinner(cell, R.id.sp_select_faculty).getAdapter();
        awaitSpinner(cell, R.id.sp_select_subject).setSelection(1, false);
        await(() -> ((Spinner) cell.findViewById(R.id.sp_select_faculty)).getAdapter() != noSubjectFaculties);
        ((Spinner) cell.findViewById(R.id.sp_select_faculty)).setSelection(1, false);
        AppTestSupport.idle();
        cell.findViewById(R.id.btn_submit).performClick();
        home.findViewById(R.id.btn_save).performClick();

        awaitToast("Timetable saved. Now assign the faculties.");
        await(() -> home.findViewById(R.id.cbAttendance) != null);
        LinearLayout faculty = (LinearLayout) ((LinearLayout) home.findViewById(R.id.llTop)).getChildAt(0);
        awaitSpinner(faculty, R.id.spinner).setSelection(1, false);
        ((CheckBox) faculty.findViewById(R.id.cbAttendance)).setChecked(true);
        AppTestSupport.idle();
        home.findViewById(R.id.btn_save).performClick();
        awaitToast("Class created successfully.");

        openMyClasses();
        awaitRow("Class 8 Evening").findViewById(R.id.btn_view_schedule).performClick();
        await(() -> home.findViewById(R.id.tvPeriodName) != null);
        assertEquals("Mathematics", text(R.id.tvSubject1));
        assertEquals("Meera Iyer", text(R.id.tvFaculty1));
        assertEquals("04:00 PM-05:00 PM", text(R.id.tvTime1));
        assertEquals("", text(R.id.tvSubject2));

        home.onBackPressed();
        menu(awaitRow("Class 8 Evening"), R.id.btn_update_faculty);
        await(() -> home.findViewById(R.id.sp_faculty) != null);
        home.findViewById(R.id.fab).performClick();
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.recyclerview);
        await(() -> rows.getChildCount() == 2);
        ((Spinner) rows.getChildAt(1).findViewById(R.id.sp_faculty)).setSelection(2, false);
        AppTestSupport.idle();
        home.findViewById(R.id.btn_submit).performClick();
        awaitToast("Faculties assigned successfully.");
        await(() -> home.findViewById(R.id.tablayout) != null);
        awaitRow("Class 8 Evening").findViewById(R.id.btn_view_faculties).performClick();
        await(() -> home.findViewById(R.id.tv_student_name) != null);
        RecyclerView faculties = (RecyclerView) home.findViewById(R.id.rv_tutor);
        assertEquals(2, faculties.getChildCount());
        assertEquals("Rahul Verma", ((TextView) faculties.getChildAt(1).findViewById(R.id.tv_student_name)).getText().toString());

        home.onBackPressed();
        menu(awaitRow("Class 8 Evening"), R.id.btn_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Class Deleted Successfully");
        openMyClasses();
        assertNull(classRow("Class 8 Evening"));
    }

    @Test
    public void aClassWithoutATitleIsRefused() throws Exception {
        saveStep1("");
        AppTestSupport.idle();
        assertEquals("Please enter title!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.actions().contains("addnewclass"));
        assertTrue(home.findViewById(R.id.edTitle).isShown());
    }

    @Test
    public void theTutorEditsAClassFromItsMenu() throws Exception {
        openMyClasses();
        menu(awaitRow("Class 10 Mathematics"), R.id.btn_update);
        await(() -> "Up to 30".equals(String.valueOf(
                ((Spinner) home.findViewById(R.id.spr_max_strngth)).getSelectedItem())));
        ((EditText) home.findViewById(R.id.et_class_name)).setText("Class 10 Mathematics (Board)");
        home.findViewById(R.id.btn_next).performClick();
        assertEquals("31-03-2026", text(R.id.et_end_date));
        home.findViewById(R.id.btn_submit).performClick();
        awaitToast("Class updated successfully.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitRow("Class 10 Mathematics (Board)");
    }

    @Test
    public void thePastClassesTabListsDeactivatedClassesAndTogglesTheirNotifications() throws Exception {
        openMyClasses();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        await(() -> home.findViewById(R.id.tv_start_date) != null);
        View row = (View) home.findViewById(R.id.tv_start_date).getParent().getParent();
        assertEquals("Summer Crash Course", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("01 May 2024", text(R.id.tv_start_date));
        assertEquals("Mon,Tue,Wed,Thu,Fri", text(R.id.tv_day_for_class));
        assertEquals("02:00 Hr", text(R.id.tv_duration));
        row.findViewById(R.id.sw_notification).performClick();
        awaitToast("Notifications of this class are on.");
    }

    @Test
    public void aLiveClassDoesNotStartWithoutAVirtualClassLicence() throws Exception {
        openMyClasses();
        awaitRow("Class 9 Foundation").findViewById(R.id.btn_virtual_classes).performClick();
        await(() -> home.findViewById(R.id.btnJoinClass) != null);
        assertEquals("Mathematics", text(R.id.tvSubjectName));
        assertEquals("Period : 1", text(R.id.tvDate));
        home.findViewById(R.id.btnJoinClass).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No student of this class holds a virtual class licence.", message.getText().toString());
        assertFalse(server.actions().contains("start_live_class"));
    }

    @Test
    public void theTutorAddsAFacultyMemberAndOneTeachingAClassIsKept() throws Exception {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_add_tutor));
        RecyclerView list = (RecyclerView) awaitView(R.id.rv_tutor_list);
        await(() -> list.getChildCount() == 2);
        home.findViewById(R.id.fab_add_tutor).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_t_name)).setText("Anita Desai");
        ((EditText) form.findViewById(R.id.et_t_mobile)).setText("9988776633");
        ((CheckBox) form.findViewById(R.id.check_t_active)).setChecked(true);
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("Faculty added successfully.");
        await(() -> ((RecyclerView) home.findViewById(R.id.rv_tutor_list)).getChildCount() == 3);

        ((RecyclerView) home.findViewById(R.id.rv_tutor_list)).getChildAt(0).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("This faculty is assigned to the class Class 10 Mathematics.");
    }

    // ---- helpers ----

    private void openMyClasses() throws Exception {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_dashboard));
        awaitView(R.id.llMyClasses).performClick();
        await(() -> {
            RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_tutor);
            return list != null && list.getAdapter() != null;
        });
    }

    /** Opens the new-class wizard from My Classes and saves its first step with this title. */
    private void saveStep1(String title) throws Exception {
        openMyClasses();
        home.findViewById(R.id.add_class).performClick();
        awaitSpinner(home, R.id.sp_clscat_type);
        ((EditText) home.findViewById(R.id.edTitle)).setText(title);
        ((EditText) home.findViewById(R.id.et_Desc)).setText("Evening batch");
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
            if (title.equals(((TextView) row.findViewById(R.id.tv_class_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private View awaitRow(String title) throws Exception {
        await(() -> classRow(title) != null);
        return classRow(title);
    }

    /** Taps an item of a class row's options menu (QuickAction). */
    private void menu(View row, int item) {
        row.findViewById(R.id.iv_options).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        AppTestSupport.idleUntil(condition);
    }

    private View awaitView(int id) throws Exception {
        await(() -> home.findViewById(id) != null);
        return home.findViewById(id);
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Waits until the spinner (in an activity, dialog or view) has rows to pick besides its "Select" row. */
    private Spinner awaitSpinner(Object parent, int id) throws Exception {
        Callable<Spinner> find = () -> (Spinner) (parent instanceof Dialog ? ((Dialog) parent).findViewById(id)
                : parent instanceof Home ? ((Home) parent).findViewById(id) : ((View) parent).findViewById(id));
        await(() -> find.call() != null && find.call().getAdapter() != null && find.call().getAdapter().getCount() > 1);
        return find.call();
    }
}
