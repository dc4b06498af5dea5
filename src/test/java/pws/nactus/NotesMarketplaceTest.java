package pws.nactus;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.paynimo.android.payment.PaymentModesActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import pws.nactus.dto.CheckoutDTO;
import pws.nactus.fragment.FragmentMultilevelSubjectsWithSingleSelection;
import pws.nactus.fragment.FragmentNotes;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class NotesMarketplaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** The tutor's notes, opened as the branch dashboard's Notes tile opens them (the only opener in the app). */
    private static Home tutorNotes(int rows) throws Exception {
        Home home = AppTestSupport.tutorHome();
        AppTestSupport.pickAcademicYear(2);
        home.changeMainFragmentWithBack(new FragmentNotes());
        list(home, rows);
        return home;
    }

    /** Waits for the notes list (rv_tutor1) of the screen to show that many rows, laid out. */
    private static RecyclerView list(Activity screen, int rows) throws Exception {
        return AppTestSupport.list(screen, R.id.rv_tutor1, rows);
    }

    /** Opens the subject tree once the form has loaded, picks Academic, Class 9-10, Mathematics, then Done. */
    private static void pickMathematics(Activity screen, FragmentManager fragments) throws Exception {
        AppTestSupport.idleUntilAnswered();
        screen.findViewById(R.id.et_category).performClick();
        AppTestSupport.idle();
        FragmentMultilevelSubjectsWithSingleSelection dialog =
                (FragmentMultilevelSubjectsWithSingleSelection) fragments.findFragmentByTag("Subjects");
        RecyclerView tree = (RecyclerView) dialog.getView().findViewById(R.id.content_recyclerview);
        tree.getChildAt(1).performClick();
        AppTestSupport.idle();
        tree.getChildAt(2).performClick();
        AppTestSupport.idle();
        tree.getChildAt(3).findViewById(R.id.ch_subject).performClick();
        dialog.getView().findViewById(R.id.btn_done).performClick();
        AppTestSupport.idle();
    }

    /** Class 10 in the class spinner, then Algebra in the topic dialog. */
    private static void pickClass10Algebra(Activity screen) throws Exception {
        ((Spinner) screen.findViewById(R.id.spr_class)).setSelection(2);
        AppTestSupport.idleUntilAnswered();
        screen.findViewById(R.id.et_topics).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 0);
    }

    /** Find Notes from the student's drawer: Mathematics, Class 10, Algebra; then Search. */
    private static void findAlgebraNotes(StudentHomeWithMenu home) throws Exception {
        drawer(home, R.id.nav_buy_notes);
        pickMathematics(home, home.getFragmentManager());
        pickClass10Algebra(home);
        home.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void aTutorCreatesNotesThatGoOnSale() throws Exception {
        Home home = tutorNotes(2);
        home.findViewById(R.id.add_notes).performClick();
        CreateNotesActivity create = next(home, CreateNotesActivity.class);
        pickMathematics(create, create.getFragmentManager());
        assertEquals("Mathematics", text(create, R.id.et_category));
        pickClass10Algebra(create);
        type(create, R.id.et_title, "Quadratic Equations");
        type(create, R.id.et_description, "Roots, discriminant and word problems.");
        type(create, R.id.et_price, "200");
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please choose the notes file", alertMessage());
        assertEquals(0, count("addnotes"));

        File pdf = folder.newFile("quadratics.pdf");
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Pages /Count 2 >> endobj\n2 0 obj << /Type /Page >> endobj\n"
                + "3 0 obj << /Type /Page >> endobj\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        create.findViewById(R.id.btn_choose_file).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("quadratics.pdf", text(create, R.id.tv_file_name));
        create.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idleUntil(create::isFinishing);
        assertEquals("Notes created successfully.", ShadowToast.getTextOfLatestToast());

        // back on the tutor's notes, which reload when the screen comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        View row = list(home, 3).getChildAt(2);
        assertEquals("Quadratic Equations", text(row, R.id.tv_heading));
        assertEquals("200", text(row, R.id.tv_price));
        assertEquals("PDF", text(row, R.id.tv_type));
        assertEquals("2", text(row, R.id.tv_pages));
        assertEquals(" Live", text(row, R.id.tv_live));
    }

    @Test
    public void aStudentBuysNotesThatStayLockedUntilTheOrderIsPaid() throws Exception {
        StudentHomeWithMenu home = AppTestSupport.studentHome("9123456780", "student123");
        findAlgebraNotes(home);
        // only the Algebra notes, not the Geometry ones
        RecyclerView found = list(home, 1);
        assertEquals("Algebra Formula Sheet", text(found.getChildAt(0), R.id.tv_heading));
        // turned sideways, the screen comes back with the notes it found
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        StudentHomeWithMenu turned = Robolectric.buildActivity(StudentHomeWithMenu.class, home.getIntent()).setup(state).get();
        assertEquals("Algebra Formula Sheet", text(list(turned, 1).getChildAt(0), R.id.tv_heading));
        found.getChildAt(0).findViewById(R.id.inner_l_layout).performClick();
        NotesAddToCartActivity note = next(home, NotesAddToCartActivity.class);
        AppTestSupport.idleUntilAnswered();
        assertEquals("150", text(note, R.id.textView13));
        ((ViewPager) note.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppTestSupport.idle();
        assertEquals("Brightpath Learning Center", text(note, R.id.textView28));

        note.findViewById(R.id.add_cart).performClick();
        AppTestSupport.idleUntil(() -> "1".equals(text(note, R.id.textView20)));
        note.findViewById(R.id.add_cart).performClick();
        waitForToast("These notes are already in your cart.");

        note.findViewById(R.id.buy_now).performClick();
        AlertDialog price = (AlertDialog) ShadowDialog.getLatestDialog();
        // 150 + 18% tax + 2% transaction charge
        assertEquals("180.54", text(price.getWindow().getDecorView(), R.id.tv_total_value));
        price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CheckoutActivity checkout = next(note, CheckoutActivity.class);
        checkout.findViewById(R.id.checkout_btn).performClick();
        Intent payment = shadowOf(checkout).getNextStartedActivity();
        PaymentModesActivity paynimo = Robolectric.buildActivity(PaymentModesActivity.class, payment).setup().get();
        shadowOf(checkout).receiveResult(payment, shadowOf(paynimo).getResultCode(), shadowOf(paynimo).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("PAYMENT_UNAVAILABLE"));
        assertEquals(0, count("notesorder"));

        drawer(home, R.id.nav_my_notes);
        waitForToast("You don't have notes.");

        int orderId = ((CheckoutDTO) checkout.getIntent().getSerializableExtra("checkout_details")).getOrder_id();
        assertTrue(server.markNotesOrderPaid(orderId));
        drawer(home, R.id.nav_my_notes);
        View mine = list(home, 1).getChildAt(0);
        assertEquals("Algebra Formula Sheet", text(mine, R.id.tv_heading));
        mine.findViewById(R.id.btn_open).performClick();
        String url = shadowOf(home).getNextStartedActivity().getStringExtra("url");
        assertTrue(url.endsWith("/uploads/algebra-formula-sheet.pdf"));
        try (Scanner file = new Scanner(new URL(url.substring(url.indexOf("url=") + 4)).openStream(), "UTF-8")) {
            assertTrue(file.nextLine().startsWith("%PDF"));
        }

        mine.findViewById(R.id.btn_review).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) review.findViewById(R.id.et_review_heading)).setText("Handy");
        ((EditText) review.findViewById(R.id.et_review)).setText("All formulas in one place.");
        review.findViewById(R.id.btn_submit).performClick();
        waitForToast("Review posted successfully.");
        RecyclerView reviewed = list(home, 1);
        assertEquals("Review(1)", text(reviewed.getChildAt(0), R.id.tv_review));
    }

    @Test
    public void aTutorReadsReviewsEditsNotesAndTakesThemOffSale() throws Exception {
        JSONObject order = new JSONObject(AppTestSupport.post("action=getorderid&user_id=201&ord_data="
                + URLEncoder.encode("{\"s_id\":201,\"n_id\":\"19101\",\"t_id\":\"101\"}", "UTF-8")));
        server.markNotesOrderPaid(order.getInt("order_id"));
        AppTestSupport.post("action=notesreviewadd&student_id=201&notes_id=19101&rating=4.0"
                + "&review_title=Handy&review_description=All+formulas+in+one+place.");

        Home home = tutorNotes(2);
        RecyclerView notes = list(home, 2);
        assertEquals("1", text(notes.getChildAt(0), R.id.tv_downloads));
        notes.getChildAt(0).findViewById(R.id.inner_l_layout).performClick();
        NotesDetailsActivity details = next(home, NotesDetailsActivity.class);
        AppTestSupport.idleUntilAnswered();
        ((ViewPager) details.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppTestSupport.idle();
        ListView reviews = (ListView) details.findViewById(R.id.tutor_review_list);
        assertEquals(1, reviews.getAdapter().getCount());

        notes.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        CreateNotesActivity edit = next(home, CreateNotesActivity.class);
        AppTestSupport.idleUntil(() -> "Algebra".equals(text(edit, R.id.et_topics)));
        type(edit, R.id.et_price, "175");
        edit.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idleUntil(edit::isFinishing);
        assertEquals("Notes updated successfully.", ShadowToast.getTextOfLatestToast());

        notes.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        confirm();
        waitForToast("Notes deactivated successfully.");
        RecyclerView.Adapter before = notes.getAdapter();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppTestSupport.idleUntil(() -> notes.getAdapter() != before);
        View row = list(home, 2).getChildAt(0);
        assertEquals("175", text(row, R.id.tv_price));
        assertEquals("Activate", text(row, R.id.btn_delete));

        // off sale: no longer found, shown or sold to students
        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456781", "student123");
        findAlgebraNotes(student);
        waitForToast("Notes not found");
        assertFalse(new JSONObject(AppTestSupport.post("action=addtocart&user_id=202&notes_id=19101")).getBoolean("status"));
    }

    @Test
    public void aTutorWithoutAnApprovedBankAccountCannotCreateNotes() throws Exception {
        Home home = AppTestSupport.signInHome("9876500001", "tutor123");
        home.changeMainFragmentWithBack(new FragmentNotes());
        waitForToast("Notes not available.");
        home.findViewById(R.id.add_notes).performClick();
        assertEquals("Please add your bank account details to create your first notes.", alertMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
