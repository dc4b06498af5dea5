package pws.nactus;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.talrivik.rest.RequestCall;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import hirondelle.date4j.DateTime;
import pws.nactus.attendanceModules.AttendanceViewActivity;
import pws.nactus.attendanceModules.calander.CaldroidFragment;
import pws.nactus.attendanceModules.fragments.FragmentStudentList;
import pws.nactus.attendanceModules.fragments.FragmentsAttendance;
import pws.nactus.attendanceModules.fragments.StudentClassList;
import pws.nactus.leave.ApprovedFragment;
import pws.nactus.leave.StudentApplyLeaveActivity;
import pws.nactus.leave.TutorTabLeaveActivity;
import pws.nactus.leave.UnapprovedFragment;
import pws.nactus.util.CommonUtil;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

/** A tall screen, so that the roster's list below the date and search fields gets room for its rows. */
@Config(qualifiers = "w360dp-h1280dp")
@RunWith(RobolectricTestRunner.class)
public class AttendanceLeaveTest {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy");

    /** The 15th of last month: a past day that the attendance calendar reaches with one tap back. */
    private final Calendar markedDay = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        ReplacementServer server = AppTestSupport.restartServer();
        // the tests begin behind the licence check: the students hold seats of the institute's licence
        server.grantStudentLicenceSeat(201);
        server.grantStudentLicenceSeat(202);
        markedDay.add(Calendar.MONTH, -1);
        markedDay.set(Calendar.DAY_OF_MONTH, 15);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void theTutorMarksAttendanceForADateAndTheCalendarShowsIt() throws Exception {
        Home home = tutorHomeIn2025();
        home.findViewById(R.id.llAttendance).performClick();
        RecyclerView classes = rows(shown(home, FragmentsAttendance.class), R.id.recycle_vw, 2);
        classes.getChildAt(0).findViewById(R.id.btn_take_att).performClick();

        FragmentStudentList roster = shown(home, FragmentStudentList.class);
        rows(roster, R.id.recycle_vw, 2);
        pickMarkedDay(roster);
        assertEquals(DAY.format(markedDay.getTime()), text(roster.getView(), R.id.etCalender));

        RecyclerView students = rows(roster, R.id.recycle_vw, 2);
        roster.getView().findViewById(R.id.checkBox).performClick();
        AppTestSupport.idle();
        assertEquals("Present", checkBoxText(roster, 1));
        students.getChildAt(1).findViewById(R.id.chkSelected).performClick();
        AppTestSupport.idle();
        assertEquals("Absent", checkBoxText(roster, 1));
        roster.getView().findViewById(R.id.button2).performClick();
        waitForToast("Attendance saved successfully.");

        classes = rows(shown(home, FragmentsAttendance.class), R.id.recycle_vw, 2);
        classes.getChildAt(0).findViewById(R.id.btn_view_att).performClick();
        AttendanceViewActivity calendarScreen = next(home, AttendanceViewActivity.class);
        CaldroidFragment calendar = (CaldroidFragment) calendarScreen.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        AppTestSupport.idleUntilAnswered();
        calendar.getLeftArrowButton().performClick();
        // Diya was absent: the class's day shows absent
        AppTestSupport.idleUntil(() -> colourOf(calendar, markedDay) == CommonUtil.getColor().get(0));
        assertEquals("Total Working Days in the Month- 1", text(calendarScreen, R.id.tv_totalDays));

        calendarScreen.findViewById(R.id.etStudentSearch).performClick();
        ListView names = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals(2, names.getAdapter().getCount());
        shadowOf(names).performItemClick(0);
        AppTestSupport.idleUntil(() -> colourOf(calendar, markedDay) == CommonUtil.getColor().get(1));
        assertEquals("Aarav Sharma's Attendance Report", text(calendarScreen, R.id.name));
        assertEquals("Total Present of the Month- 1", text(calendarScreen, R.id.tv_totalPresent));
    }

    @Test
    public void anUnreachableServerLeavesTheAttendanceClassListEmpty() throws Exception {
        Home home = tutorHomeIn2025();
        AppTestSupport.stopServer();
        home.findViewById(R.id.llAttendance).performClick();
        waitForToast("Unable to reach the server, please try again");
        rows(shown(home, FragmentsAttendance.class), R.id.recycle_vw, 0);
    }

    @Test
    public void aStudentsLeaveRequestApprovedByTheTutorMovesToTheApprovedTab() throws Exception {
        assertEquals("Leave applied successfully.", studentAppliesForLeave("201", "1", "", markedDay, markedDay).getString("message"));

        Home home = tutorHomeIn2025();
        home.findViewById(R.id.llLeaveApplication).performClick();
        RecyclerView classes = rows(shown(home, FragmentsAttendance.class), R.id.recycle_vw, 2);
        assertFalse(classes.getChildAt(0).findViewById(R.id.btn_take_att).isShown());
        classes.getChildAt(0).performClick();
        TutorTabLeaveActivity tabs = next(home, TutorTabLeaveActivity.class);

        RecyclerView pending = rows(shown(tabs, UnapprovedFragment.class), R.id.recyclerView, 1);
        assertEquals("Aarav Sharma", text(pending.getChildAt(0), R.id.text));
        assertEquals("Sick", text(pending.getChildAt(0), R.id.textReason));
        pending.getChildAt(0).findViewById(R.id.tvAccept).performClick();
        waitForToast("Leave approved successfully.");
        rows(shown(tabs, UnapprovedFragment.class), R.id.recyclerView, 0);

        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tab_layout);
        tabLayout.getTabAt(1).select();
        // with the seeded leave of 09-03-2026
        RecyclerView approved = rows(shown(tabs, ApprovedFragment.class), R.id.recyclerView, 2);
        assertEquals("Aarav Sharma", text(approved.getChildAt(1), R.id.text));
        assertEquals("Approved (2)", tabLayout.getTabAt(1).getText().toString());
        assertEquals("Unapproved (0)", tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void theHolidayCalendarShowsTheHolidaysOfTheSeedData() throws Exception {
        Home home = AppTestSupport.tutorHome();
        home.findViewById(R.id.llHolidayCalendar).performClick();
        HolidayCalendarActivity holidays = next(home, HolidayCalendarActivity.class);
        AppTestSupport.idleUntil(() -> text(holidays, R.id.tvSessionYear).equals("Session Year - 2026-2027"));

        CaldroidFragment calendar = (CaldroidFragment) holidays.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        assertEquals(0xFF3F51B5, colourOf(calendar, day(2026, 12, 25)));
        assertEquals(0xFFFF9800, colourOf(calendar, day(2027, 1, 26)));
        assertEquals(0xFF9E9E9E, colourOf(calendar, day(2027, 1, 3)));
        assertEquals(0, colourOf(calendar, day(2027, 1, 4)));

        calendar.moveToDate(day(2027, 1, 1).getTime());
        AppTestSupport.idle();
        LinearLayout list = (LinearLayout) holidays.findViewById(R.id.llHoliday);
        assertEquals(1, list.getChildCount());
        assertEquals("Republic Day", text(list.getChildAt(0), R.id.tvHolidayName));
        assertEquals("26 Jan 2027", text(list.getChildAt(0), R.id.tvDate));
    }

    @Test
    public void anUnapprovedLeaveHoldsTheRosterUntilTheTutorAcceptsItThere() throws Exception {
        studentAppliesForLeave("201", "3", "Cousin's wedding", markedDay, markedDay);
        Home home = tutorHomeIn2025();
        home.findViewById(R.id.llAttendance).performClick();
        rows(shown(home, FragmentsAttendance.class), R.id.recycle_vw, 2).getChildAt(0).findViewById(R.id.btn_take_att).performClick();
        FragmentStudentList roster = shown(home, FragmentStudentList.class);
        rows(roster, R.id.recycle_vw, 2);
        pickMarkedDay(roster);
        AppTestSupport.idleUntil(() -> "Un-approved leave".equals(checkBoxText(roster, 0)));

        roster.getView().findViewById(R.id.button2).performClick();
        assertEquals("Please accept or reject un-approved leaves!", ShadowToast.getTextOfLatestToast());

        rows(roster, R.id.recycle_vw, 2).getChildAt(0).findViewById(R.id.chkSelected).performClick();
        AlertDialog decision = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reason : Cousin's wedding", text(decision.findViewById(R.id.tvLeaveReason)));
        decision.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> "Leave".equals(checkBoxText(roster, 0)));

        roster.getView().findViewById(R.id.button2).performClick();
        waitForToast("Attendance saved successfully.");
        JSONObject month = send("get_tutor_attendance", "class_id", "401", "student_id", "201",
                "date", DAY.format(markedDay.getTime())).getJSONObject("attendance_data");
        assertEquals(1, month.getInt("total_leaves"));
    }

    @Test
    public void aStudentSeesOnlyOwnLeaveAndAppliesForMore() throws Exception {
        Calendar next = (Calendar) markedDay.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        studentAppliesForLeave("201", "1", "", markedDay, next);
        studentAppliesForLeave("202", "2", "", markedDay, markedDay);

        StudentHomeWithMenu studentHome = AppTestSupport.studentHome("9123456780", "student123");
        studentHome.findViewById(R.id.llLeaveApplication).performClick();
        RecyclerView classes = rows(shown(studentHome, StudentClassList.class), R.id.rv_tutor, 2);
        classes.getChildAt(0).performClick();
        TutorTabLeaveActivity tabs = next(studentHome, TutorTabLeaveActivity.class);
        RecyclerView own = rows(shown(tabs, UnapprovedFragment.class), R.id.recyclerView, 1);
        assertEquals("Aarav Sharma", text(own.getChildAt(0), R.id.text));
        assertFalse(own.getChildAt(0).findViewById(R.id.tvAccept).isShown());

        shadowOf(tabs).clickMenuItem(R.id.action_apply_leave);
        StudentApplyLeaveActivity apply = next(tabs, StudentApplyLeaveActivity.class);
        AppTestSupport.idleUntil(() -> ((Spinner) apply.findViewById(R.id.spr_leave)).getCount() == 4);
        type(apply, R.id.etStartDate, DAY.format(next.getTime()));
        type(apply, R.id.etEndDate, DAY.format(next.getTime()));
        ((Spinner) apply.findViewById(R.id.spr_leave)).setSelection(1);
        apply.findViewById(R.id.btn_submit).performClick();
        waitForToast("Leave already applied for these dates.");

        next.add(Calendar.DAY_OF_MONTH, 1);
        type(apply, R.id.etStartDate, DAY.format(next.getTime()));
        type(apply, R.id.etEndDate, DAY.format(next.getTime()));
        apply.findViewById(R.id.btn_submit).performClick();
        waitForToast("Leave applied successfully.");
        assertEquals("", text(apply, R.id.etStartDate));
    }

    // ---- helpers ----

    private static Home tutorHomeIn2025() throws Exception {
        Home home = AppTestSupport.tutorHome();
        AppTestSupport.pickAcademicYear(2);
        return home;
    }

    /** leave_request with the params StudentApplyLeaveActivity sends, through the app's RequestCall. */
    private static JSONObject studentAppliesForLeave(String studentId, String reason, String detail, Calendar from, Calendar to)
            throws Exception {
        return send("leave_request", "st_id", studentId, "class_id", "401", "reason_type", reason,
                "other_reason_detail", detail, "start_date", DAY.format(from.getTime()), "start_leave_session", "1",
                "end_date", DAY.format(to.getTime()), "end_leave_session", "1", "submitted_by", studentId);
    }

    private void pickMarkedDay(FragmentStudentList roster) throws Exception {
        roster.getView().findViewById(R.id.etCalender).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(markedDay.get(Calendar.YEAR), markedDay.get(Calendar.MONTH), markedDay.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntilAnswered();
    }

    private static JSONObject send(String action, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        final String[] answer = new String[1];
        new RequestCall(RuntimeEnvironment.getApplication(), params, null, (result, code) -> answer[0] = result, 1);
        AppTestSupport.idleUntil(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        AppTestSupport.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getUserVisibleHint()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The fragment's list once it shows that many rows. */
    private static RecyclerView rows(Fragment fragment, int listId, int count) throws Exception {
        return list(fragment.getView(), listId, count);
    }

    private static String checkBoxText(FragmentStudentList roster, int row) {
        RecyclerView list = (RecyclerView) roster.getView().findViewById(R.id.recycle_vw);
        View child = list.getChildAt(row);
        return child == null ? null : text(child, R.id.chkSelected);
    }

    private static int colourOf(CaldroidFragment calendar, Calendar day) {
        ColorDrawable colour = (ColorDrawable) calendar.getBackgroundForDateTimeMap().get(
                new DateTime(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0));
        return colour == null ? 0 : colour.getColor();
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, dayOfMonth);
        return c;
    }
}
