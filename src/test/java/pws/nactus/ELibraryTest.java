package pws.nactus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import pws.nactus.fragment.PDFViewActivity;
import replacement.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ELibraryTest {

    private static final int FILE = 1;
    private static final int VIDEO = 2;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void aTutorPublishesAFileWithTagsAssignsItToAStudentWhoStudiesIt() throws Exception {
        Home home = tutorFillsTheForm("Quadratic equations notes", FILE);
        ((EditText) home.findViewById(R.id.tagsEditText)).setText("Algebra, Revision, ");
        byte[] notes = "%PDF-1.4 worked examples".getBytes(StandardCharsets.UTF_8);
        home.findViewById(R.id.btnBrowse).performClick();
        AppTestSupport.pick(home, "notes.pdf", notes);
        shadowOf(home).clickMenuItem(R.id.action_save);
        AppTestSupport.waitForToast("Study material added successfully.");
        AppTestSupport.idleUntilAnswered();
        ((Spinner) home.findViewById(R.id.sp_class)).setSelection(1);
        AppTestSupport.idleUntilAnswered();
        row(home, R.id.recyclerView, 0).findViewById(R.id.cbStudent).performClick();
        // a search that hides the ticked student keeps him in the assignment
        ((EditText) home.findViewById(R.id.inputSearch)).setText(text(row(home, R.id.recyclerView, 1), R.id.tvStudent));
        idleUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        home.findViewById(R.id.tvAssign).performClick();
        assertEquals("Please enter valid from date!", ShadowToast.getTextOfLatestToast());
        pickDate(home, R.id.ed_valid_from, 0);
        pickDate(home, R.id.ed_vaild_till, 1);
        home.findViewById(R.id.tvAssign).performClick();
        AppTestSupport.waitForToast("Study material assigned successfully.");

        server.grantStudentLicenceSeat(201);
        StudentHomeWithMenu student = studentsELibrary();
        assertEquals("Quadratic equations notes", rowText(student, 0, R.id.tvTitle));
        assertEquals("Trigonometry formula sheet", rowText(student, 1, R.id.tvTitle));
        clickRow(student, 0);
        assertEquals("Algebra,Revision", text(student, R.id.tvTags));
        student.findViewById(R.id.btn_show_content).performClick();
        assertArrayEquals(notes, Files.readAllBytes(shownPdf(student).toPath()));
    }

    @Test
    public void aMaterialWithoutATitleIsRefused() throws Exception {
        Home home = tutorFillsTheForm("", FILE);
        shadowOf(home).clickMenuItem(R.id.action_save);
        AppTestSupport.idleUntilAnswered();
        assertEquals("Please enter title!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("StudyMaterialSaveNew"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.edTitle).getVisibility());
    }

    @Test
    public void aWordFileIsSavedAsTheConvertedPdf() throws Exception {
        Home home = tutorFillsTheForm("Chapter 4 in Word", FILE);
        XWPFDocument word = new XWPFDocument();
        word.createParagraph().createRun().setText("Chapter 4: Quadratic equations");
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        word.write(docx);
        home.findViewById(R.id.btnBrowse).performClick();
        AppTestSupport.pick(home, "chapter4.docx", docx.toByteArray());
        shadowOf(home).clickMenuItem(R.id.action_save);
        AppTestSupport.waitForToast("Study material added successfully.");

        Home library = tutorsELibrary();
        clickRow(library, 0);
        assertEquals("pdf", text(library, R.id.tvType));
        library.findViewById(R.id.btn_show_content).performClick();
        try (PDDocument pdf = PDDocument.load(shownPdf(library))) {
            assertEquals("Chapter 4: Quadratic equations", new PDFTextStripper().getText(pdf).trim());
        }
    }

    @Test
    public void aVideoIsUploadedAfterTheMaterialIsSavedAndThenPublished() throws Exception {
        final Home home = tutorFillsTheForm("Lecture on roots", VIDEO);
        home.findViewById(R.id.btnBrowse).performClick();
        AppTestSupport.pick(home, "lecture.mp4", "video frames".getBytes(StandardCharsets.UTF_8));
        shadowOf(home).clickMenuItem(R.id.action_save);
        // the assignment screen opens once the video is uploaded
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.tvAssign) != null);
        Home library = tutorsELibrary();
        assertEquals("Lecture on roots", rowText(library, 0, R.id.tvTitle));
        assertEquals("Status : Published", rowText(library, 0, R.id.tvStatus));
    }

    @Test
    public void onlyPublishedMaterialReachesTheStudentAndOnlyWithALicenceSeat() throws Exception {
        StudentHomeWithMenu student = studentsELibrary();
        clickRow(student, 0);
        student.findViewById(R.id.btn_show_content).performClick();
        assertEquals("Brightpath Learning Center has not activated your access to this content.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(student).getNextStartedActivity());

        Home home = tutorsELibrary();
        clickRow(home, 0);
        home.findViewById(R.id.btn_publish).performClick();
        confirm();
        AppTestSupport.waitForToast("Study material unpublished successfully.");
        AppTestSupport.idleUntilAnswered();
        assertEquals("Status : UnPublished", rowText(home, 0, R.id.tvStatus));
        RecyclerView list = (RecyclerView) studentsELibrary().findViewById(R.id.recyclerView);
        assertNull(list.getAdapter());
    }

    /** The tutor opens the form from the e-library tile's add button and fills all but the file. */
    private static Home tutorFillsTheForm(String title, int fileType) throws Exception {
        Home home = tutorsELibrary();
        home.findViewById(R.id.btn_add_new).performClick();
        AppTestSupport.idleUntilAnswered();
        ((Spinner) home.findViewById(R.id.sp_clscat_type)).setSelection(1);
        ((Spinner) home.findViewById(R.id.sp_subject)).setSelection(1);
        ((Spinner) home.findViewById(R.id.sp_file_type)).setSelection(fileType);
        AppTestSupport.idle();
        type(home, R.id.edTitle, title);
        type(home, R.id.et_Desc, "Worked examples with answers.");
        ((CheckBox) home.findViewById(R.id.cbPublish)).setChecked(true);
        return home;
    }

    private static Home tutorsELibrary() throws Exception {
        Home home = AppTestSupport.tutorHome();
        home.findViewById(R.id.lleLibrary).performClick();
        AppTestSupport.idleUntilAnswered();
        return home;
    }

    private static StudentHomeWithMenu studentsELibrary() throws Exception {
        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456780", "student123");
        AppTestSupport.idle();
        student.findViewById(R.id.lleLibrary).performClick();
        AppTestSupport.idleUntilAnswered();
        return student;
    }

    /** Picks today (now) plus the months in the date-and-time dialog the field opens. */
    private static void pickDate(Activity host, int field, int monthsAhead) {
        host.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup picker = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, monthsAhead);
        ((DatePicker) picker.getChildAt(0)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /** The file the PDF viewer the host started has downloaded, once it shows it. */
    private static File shownPdf(Activity host) throws Exception {
        final PDFViewActivity viewer = next(host, PDFViewActivity.class);
        AppTestSupport.idleUntil(() -> viewer.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE);
        File[] shown = new File(viewer.getFilesDir(), "Downloads/.nactus").listFiles();
        assertEquals(1, shown.length);
        return shown[0];
    }

    private static String rowText(Activity host, int position, int id) throws Exception {
        return text(row(host, R.id.recyclerView, position), id);
    }

    /** Opens the item's detail. */
    private static void clickRow(Activity host, int position) throws Exception {
        row(host, R.id.recyclerView, position).performClick();
        AppTestSupport.idleUntilAnswered();
    }
}
