package pws.nactus;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Map;

import hirondelle.date4j.DateTime;
import pws.nactus.MarksModule.MarksGraph;
import pws.nactus.attendanceModules.StudentAttendanceViewActivity;
import pws.nactus.attendanceModules.calander.CaldroidFragment;
import pws.nactus.util.CommonUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class StudentMarksTest {

    private StudentHomeWithMenu home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.restartServer();
        home = AppTestSupport.studentHome("9123456780", "student123");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Opens a dashboard tile and waits for the class list of that screen (classes 401 and 402). */
    private RecyclerView classList(int tile) throws Exception {
        home.findViewById(tile).performClick();
        return list(home, R.id.rv_tutor, 2);
    }

    /** Waits for the alert that says the message, and closes it. */
    private static void alert(final String message) throws Exception {
        AppTestSupport.idleUntil(() -> message.equals(alertMessage()) && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void theAttendanceCalendarShowsTheDaysTheTutorMarked() throws Exception {
        RecyclerView classes = classList(R.id.llAttendance);
        classes.getChildAt(0).findViewById(R.id.btn_view_att).performClick();
        final StudentAttendanceViewActivity view = next(home, StudentAttendanceViewActivity.class);
        assertEquals("Class 10 Mathematics", text(view, R.id.tvClassTitle));

        // the current month holds no marked day: the server says so and the totals stay 0
        waitForToast("Attendance is not marked for this month.");
        assertEquals("Total Working Days in the Month- 0", text(view, R.id.tv_totalDays));

        // back to March 2026, when the tutor marked four days of class 401
        final CaldroidFragment calendar = (CaldroidFragment) view.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        for (int i = 0; i < 120 && !"MARCH 2026".contentEquals(calendar.getMonthTitleTextView().getText()); i++) {
            calendar.getLeftArrowButton().performClick();
            AppTestSupport.idle();
        }
        AppTestSupport.idleUntil(() -> calendar.getBackgroundForDateTimeMap().size() == 4);
        Map<DateTime, android.graphics.drawable.Drawable> marked = calendar.getBackgroundForDateTimeMap();
        int[] days = {2, 4, 6, 9};
        int[] status = {1, 0, 1, 2};
        for (int i = 0; i < days.length; i++) {
            ColorDrawable colour = (ColorDrawable) marked.get(new DateTime(2026, 3, days[i], 0, 0, 0, 0));
            assertEquals((int) CommonUtil.getColor().get(status[i]), colour.getColor());
        }
        assertEquals("Total Working Days in the Month- 4", text(view, R.id.tv_totalDays));
        assertEquals("Total Present of the Month- 2", text(view, R.id.tv_totalPresent));
        assertEquals("Total Present % of the Month- 50.00%", text(view, R.id.tv_totalPresentage));
        assertEquals("Total Absent of the Month- 1", text(view, R.id.tv_totalAbsent));
        assertEquals("Total Leave of the Month- 1", text(view, R.id.tv_totalLeave));
    }

    @Test
    public void theMarksOfASubjectReachTheGraphAndTheSheetDownloads() throws Exception {
        classList(R.id.llResult).getChildAt(0).findViewById(R.id.btn_view_marks).performClick();
        RecyclerView subjects = list(home, R.id.rv_tutor, 1);
        View row = subjects.getChildAt(0);
        assertEquals("Subject Name : Mathematics", text(row, R.id.tvClassName));
        assertEquals("Last Test Title : Half Yearly Exam", text(row, R.id.tvSubject));
        assertEquals("Total Tests : 3", text(row, R.id.tvTestCount));

        // the marks sheet of the class goes to the download manager
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.download).performClick();
        final ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        AppTestSupport.idleUntil(() -> downloads.getRequestCount() == 1);
        assertEquals("https://brightpath.example/marks/401_201.csv", shadowOf(downloads.getRequest(0)).getUri().toString());

        row.performClick();
        MarksGraph graph = next(home, MarksGraph.class);
        RecyclerView exams = list(graph, R.id.recView, 3);
        assertEquals("Your Rank : 1", text(exams.getChildAt(0), R.id.tvRank));
        assertEquals("Avg. Marks : 17.5", text(exams.getChildAt(0), R.id.tvSminMarks));

        // per cent of the maximum, exam by exam: 20/25, absent, 68/80
        float[] own = {80f, 0f, 85f};
        LineDataSet line = ((LineChart) graph.findViewById(R.id.line_chart)).getData().getDataSetByIndex(2);
        assertEquals("Your Score", line.getLabel());
        assertEquals(3, line.getEntryCount());
        for (int i = 0; i < own.length; i++) {
            assertEquals(own[i], line.getEntryForIndex(i).getY(), 0.001f);
        }
        assertEquals(88f, ((LineChart) graph.findViewById(R.id.line_chart)).getData().getDataSetByIndex(0)
                .getEntryForIndex(1).getY(), 0.001f);

        // the menu switches to the bar chart of the same marks
        graph.findViewById(R.id.graph_bar).performClick();
        BarChart bars = (BarChart) graph.findViewById(R.id.bar_chart);
        assertEquals(View.VISIBLE, bars.getVisibility());
        assertEquals(View.GONE, graph.findViewById(R.id.line_chart).getVisibility());
        BarDataSet bar = bars.getData().getDataSetByIndex(2);
        assertEquals(85f, bar.getEntryForIndex(2).getY(), 0.001f);
    }

    @Test
    public void theReportCardListShowsTheSeedReportCards() throws Exception {
        classList(R.id.llResult).getChildAt(0).findViewById(R.id.btn_view_report).performClick();
        RecyclerView cards = list(home, R.id.rv_tutor, 2);
        assertEquals("Term 1 Report Card", text(cards.getChildAt(0), R.id.name));
        assertEquals("Publish date : 15 Oct 2025", text(cards.getChildAt(0), R.id.date));
        assertEquals("Half Yearly Report Card", text(cards.getChildAt(1), R.id.name));

        cards.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://brightpath.example/report_cards/17102.pdf", next.getStringExtra("url"));
    }

    @Test
    public void aClassWithoutTestsOrReportCardsSaysSo() throws Exception {
        classList(R.id.llResult).getChildAt(1).findViewById(R.id.btn_view_marks).performClick();
        alert("No test found for this class.");
        home.onBackPressed();
        list(home, R.id.rv_tutor, 2).getChildAt(1).findViewById(R.id.btn_view_report).performClick();
        alert("No report card found.");
    }

    @Test
    public void theExamTimeTableShowsEachSubjectsLastExam() throws Exception {
        home.findViewById(R.id.llExamTimeTable).performClick();
        RecyclerView exams = list(home, R.id.rv_exam, 1);
        assertEquals("Half Yearly Exam", text(exams.getChildAt(0), R.id.tv_exam_title));
        assertEquals("Mathematics", text(exams.getChildAt(0), R.id.tv_exam_subject));
        assertEquals("10-12-2025", text(exams.getChildAt(0), R.id.tv_exam_date));

        ((Spinner) home.findViewById(R.id.spr_class)).setSelection(1);
        final TextView noData = (TextView) home.findViewById(R.id.tv_no_data);
        AppTestSupport.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No test found for this class.", noData.getText().toString());
        assertEquals(0, exams.getAdapter().getItemCount());
    }
}
