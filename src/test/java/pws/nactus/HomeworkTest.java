package pws.nactus;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import pws.nactus.fragment.homework.HomeworkAttachmentActivity;
import replacement.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
        // the tests begin behind the licence check: the students hold seats of the institute's licence
        server.grantStudentLicenceSeat(201);
        server.grantStudentLicenceSeat(202);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void aTutorAssignsHomeworkWithAFileToAClassForADate() throws Exception {
        Home home = tutorFillsTheForm("Read chapter 4 and answer the questions in the sheet.");
        byte[] sheet = "%PDF-1.4 chapter 4 questions".getBytes(StandardCharsets.UTF_8);
        home.findViewById(R.id.btnBrowse).performClick();
        AppTestSupport.pick(home, "questions.pdf", sheet);
        home.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitForToast("Homework assigned successfully.");

        clickRow(home, 0);
        clickRow(home, 0);
        list(home, R.id.my_recycler_view, 2);
        assertEquals(new SimpleDateFormat("EEE, MMM dd, yyyy").format(tomorrow().getTime()), rowText(home, 0, R.id.tv_date));
        clickRow(home, 0);
        clickRow(home, 0);
        HomeworkAttachmentActivity homework = next(home, HomeworkAttachmentActivity.class);
        assertEquals("questions.pdf", text(homework, R.id.tvfileName));
        homework.findViewById(R.id.tvView).performClick();
        final PDFViewActivityHW viewer = next(homework, PDFViewActivityHW.class);
        AppTestSupport.idleUntil(() -> viewer.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE);
        File[] shown = new File(viewer.getCacheDir(), "homework").listFiles();
        assertArrayEquals(sheet, Files.readAllBytes(shown[0].toPath()));
    }

    @Test
    public void aStudentsReplyAppearsInTheTutorsStudentListAndTheTutorReviewsIt() throws Exception {
        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456780", "student123");
        AppTestSupport.idle();
        student.findViewById(R.id.llHomeworkAssignment).performClick();
        clickRow(student, 0);
        clickRow(student, 0);
        assertEquals("Status : Pending", rowText(student, 0, R.id.tv_status));
        clickRow(student, 0);
        HomeworkAttachmentActivity homework = next(student, HomeworkAttachmentActivity.class);
        homework.findViewById(R.id.btnSubmitHomework).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_Desc)).setText("Done, my working is in the file.");
        reply.findViewById(R.id.btnBrowse).performClick();
        byte[] working = "%PDF-1.4 my working".getBytes(StandardCharsets.UTF_8);
        AppTestSupport.pick(homework, "working.pdf", working);
        reply.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitForToast("Homework submitted successfully.");
        assertTrue(homework.isFinishing());

        final Home home = AppTestSupport.tutorHome();
        home.findViewById(R.id.llHomeworkAssignment).performClick();
        clickRow(home, 0);
        clickRow(home, 0);
        clickRow(home, 0);
        assertEquals("Aarav Sharma", rowText(home, 0, R.id.tv_student_name));
        assertEquals("Roll no : BP-001", rowText(home, 0, R.id.tv_roll_no));
        assertEquals("Status : Replied", rowText(home, 0, R.id.tv_status));
        assertEquals("Status : Pending", rowText(home, 1, R.id.tv_status));
        clickRow(home, 0);
        HomeworkAttachmentActivity replied = next(home, HomeworkAttachmentActivity.class);
        View replyTab = null;
        for (Fragment tab : replied.getSupportFragmentManager().getFragments()) {
            if ("Replied".equals(tab.getArguments().getString("from"))) {
                replyTab = tab.getView();
            }
        }
        assertEquals("Done, my working is in the file.", text(replyTab, R.id.tvDescription));
        assertEquals("working.pdf", text(replyTab, R.id.tvfileName));
        replyTab.findViewById(R.id.ivReply1).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        ((EditText) review.findViewById(R.id.et_Desc)).setText("Well done, neat working.");
        ((RatingBar) review.findViewById(R.id.rating)).setRating(4);
        review.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitForToast("Review submitted successfully.");
        assertTrue(replied.isFinishing());

        home.getSupportFragmentManager().popBackStackImmediate();
        clickRow(home, 0);
        AppTestSupport.idleUntil(() -> "Status : Completed".equals(rowText(home, 0, R.id.tv_status)));
    }

    @Test
    public void homeworkWithoutADescriptionIsRefused() throws Exception {
        Home home = tutorFillsTheForm("");
        home.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitForToast("Please enter description.");
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void theTutorEditsAHomeworkAndDeletesIt() throws Exception {
        final Home home = AppTestSupport.tutorHome();
        home.findViewById(R.id.llHomeworkAssignment).performClick();
        clickRow(home, 0);
        clickRow(home, 0);
        rowView(home, 0, R.id.ivEdit).performClick();
        AppTestSupport.idleUntil(() -> "2 students selected".equals(text(home, R.id.edStudents)));
        EditText description = (EditText) home.findViewById(R.id.et_Desc);
        assertEquals("Solve exercise 3.2 (quadratic equations), questions 1 to 10.", description.getText().toString());
        description.setText("Solve exercise 3.2, questions 1 to 15.");
        home.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitForToast("Homework updated successfully.");
        // the dates list reloads
        AppTestSupport.idleUntilAnswered();
        rowView(home, 0, R.id.ivEdit).performClick();
        AppTestSupport.idle();
        assertEquals("Solve exercise 3.2, questions 1 to 15.", text(home, R.id.et_Desc));

        home.getSupportFragmentManager().popBackStackImmediate();
        rowView(home, 0, R.id.ivDelete).performClick();
        AppTestSupport.waitForToast("Homework deleted successfully.");
        AppTestSupport.idleUntil(() -> "No homework assigned yet.".equals(alertMessage()));
    }

    /**
     * The tutor opens the form from the Homework tile's add button, picks the first class and subject
     * and tomorrow's date (the class's students come all selected) and types the description.
     */
    private static Home tutorFillsTheForm(String description) throws Exception {
        final Home host = AppTestSupport.tutorHome();
        host.findViewById(R.id.llHomeworkAssignment).performClick();
        AppTestSupport.idle();
        host.findViewById(R.id.btn_add_new).performClick();
        AppTestSupport.idle();
        final Spinner classes = (Spinner) host.findViewById(R.id.sp_class);
        AppTestSupport.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 1);
        classes.setSelection(1);
        final Spinner subjects = (Spinner) host.findViewById(R.id.sp_subject);
        AppTestSupport.idleUntil(() -> subjects.getAdapter().getCount() > 1 && host.findViewById(R.id.edStudents).getTag() != null);
        subjects.setSelection(1);
        AppTestSupport.idle();
        host.findViewById(R.id.et_date_of_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = tomorrow();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        type(host, R.id.et_Desc, description);
        return host;
    }

    private static Calendar tomorrow() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return tomorrow;
    }

    private static View rowView(Activity host, int position, int id) throws Exception {
        return row(host, R.id.my_recycler_view, position).findViewById(id);
    }

    private static String rowText(Activity host, int position, int id) throws Exception {
        return text(rowView(host, position, id));
    }

    private static void clickRow(Activity host, int position) throws Exception {
        row(host, R.id.my_recycler_view, position).performClick();
        AppTestSupport.idle();
    }
}
