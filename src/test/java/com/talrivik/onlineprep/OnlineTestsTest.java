package com.talrivik.onlineprep;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.paynimo.android.payment.PaymentModesActivity;
import com.talrivik.onlineprep.activity.CheckoutActivity;
import com.talrivik.onlineprep.activity.MyPaperList;
import com.talrivik.onlineprep.activity.PaperDetailsActivity;
import com.talrivik.onlineprep.activity.PaperInstruction;
import com.talrivik.onlineprep.activity.ResultListActivity;
import com.talrivik.onlineprep.activity.SeriesDetailsActivity;
import com.talrivik.onlineprep.activity.SeriesPurchasedDetailsActivity;
import com.talrivik.onlineprep.activity.ViewCorrectResultPapers;
import com.talrivik.onlineprep.models.CheckoutDTO;
import com.talrivik.onlineprep.models.TestPapers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pws.nactus.AppTestSupport;
import pws.nactus.StudentHomeWithMenu;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class OnlineTestsTest {

    private static final String ALGEBRA = "Algebra Basics - Practice Test 1";

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void studentAttemptsFreePaperAndSeesServerScoreAndSolutions() throws Exception {
        MyPaperList papers = papersFromDashboard();
        assertEquals("No papers yet: buy one from Buy Papers.", emptyText(tab(papers, 0)));
        list(tab(papers, 1), R.id.rv_testList, 5);

        PaperInstruction test = attempt(papers, ALGEBRA);
        option(test, "If x = 4", "14").performClick();
        option(test, "Which value", "x = 8").performClick();
        option(test, "Which of these", "2").performClick();
        option(test, "Which of these", "11").performClick();
        test.findViewById(R.id.btnSubmit).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) check.findViewById(R.id.AttemptedValue)).getText().toString());
        check.findViewById(R.id.submit).performClick();

        // right 2 + wrong 0 + right 3 of 7 marks, as the server scored it
        ResultListActivity results = next(test, ResultListActivity.class);
        RecyclerView rows = list(results.findViewById(android.R.id.content), R.id.result_list, 1);
        View row = rows.getChildAt(0);
        assertEquals("5/7", text(row, R.id.tvScore));
        assertEquals("2 1 0", text(row, R.id.tvGreen) + " " + text(row, R.id.tvRed) + " " + text(row, R.id.tvGray));

        row.findViewById(R.id.tvSolution).performClick();
        ViewCorrectResultPapers solutions = next(results, ViewCorrectResultPapers.class);
        AppTestSupport.idleUntil(() -> ((ViewPager) solutions.findViewById(R.id.viewpager)).getChildCount() > 1);
        CompoundButton chosen = option(solutions, "Which value", "x = 8");
        CompoundButton right = option(solutions, "Which value", "x = 5");
        assertTrue(chosen.isChecked() && !chosen.isEnabled());
        assertEquals(ContextCompat.getColor(solutions, android.R.color.holo_green_dark), right.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(solutions, android.R.color.holo_red_dark), chosen.getCurrentTextColor());
        assertEquals("Solution: x = 10 / 2 = 5.", text(page(solutions, "Which value"), R.id.qv_explanation));
    }

    @Test
    public void leftAttemptResumesFromAnswersAutosavedOverWebSocket() throws Exception {
        PaperInstruction test = attempt(papersFromDashboard(), ALGEBRA);
        option(test, "If x = 4", "14").performClick();
        int purchaseId = ((TestPapers) test.getIntent().getSerializableExtra("DataValue")).getId();
        AppTestSupport.idleUntil(() -> temp(purchaseId).getString("json").equals("{\"21301\":[\"21402\"]}"));
        controller.pause().stop().destroy();

        PaperInstruction again = start(Robolectric.buildActivity(PaperInstruction.class, test.getIntent()));
        assertTrue(option(again, "If x = 4", "14").isChecked());
        assertFalse(option(again, "Which value", "x = 5").isChecked());
        assertEquals(1, temp(purchaseId).getInt("is_already"));
    }

    @Test
    public void paidPaperStaysLockedUntilItsPaymentIsConfirmed() throws Exception {
        MyPaperList papers = papersFromDashboard();
        PaperDetailsActivity details = details(papers, "Board Mock Paper - Mathematics");
        assertEquals("Pay Now", text(details, R.id.payNow));
        details.findViewById(R.id.payNow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CheckoutActivity checkout = next(details, CheckoutActivity.class);
        checkout.findViewById(R.id.checkout_btn).performClick();
        Intent pay = shadowOf(checkout).getNextStartedActivityForResult().intent;
        PaymentModesActivity gateway = Robolectric.buildActivity(PaymentModesActivity.class, pay).setup().get();
        shadowOf(checkout).receiveResult(pay, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("the order stays unpaid"));

        MyPaperList again = papersFromDashboard();
        assertEquals("No papers yet: buy one from Buy Papers.", emptyText(tab(again, 0)));
        int orderId = ((CheckoutDTO) checkout.getIntent().getSerializableExtra("checkout_details")).getOrder_id();
        String update = "action=update_paper_order&order_id=" + orderId + "&ord_data=%7B%22s_id%22%3A201%7D";
        assertFalse(new JSONObject(AppTestSupport.post(update)).getBoolean("status"));
        assertTrue(server.markPaperOrderPaid(orderId));
        row(tab(papersFromDashboard(), 0), R.id.rv_testList, "Board Mock Paper - Mathematics");
        assertTrue(new JSONObject(AppTestSupport.post(update)).getBoolean("status"));
    }

    @Test
    public void freeSeriesListsItsPapersToAttempt() throws Exception {
        MyPaperList papers = papersFromDashboard();
        row(tab(papers, 1), R.id.rv_testList, "Science Practice Series").findViewById(R.id.mainLayout).performClick();
        SeriesDetailsActivity series = next(papers, SeriesDetailsActivity.class);
        AppTestSupport.idleUntil(() -> series.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE);
        assertEquals("FREE", text(series, R.id.tvPtype));
        series.findViewById(R.id.payNow).performClick();
        MyPaperList mine = myPapers(series);

        row(tab(mine, 0), R.id.rv_testList, "Science Practice Series").findViewById(R.id.mainLayout).performClick();
        SeriesPurchasedDetailsActivity bought = next(mine, SeriesPurchasedDetailsActivity.class);
        View chemistry = row(bought.findViewById(android.R.id.content), R.id.rv_testList, "Chemical Reactions - Practice Test");
        assertEquals("Remaining Attempt: 2", text(chemistry, R.id.tvReamining));
        chemistry.findViewById(R.id.tvAttempt).performClick();
        PaperInstruction test = start(Robolectric.buildActivity(PaperInstruction.class, shadowOf(bought).getNextStartedActivity()));
        assertEquals("Chemical Reactions - Practice Test", text(test, R.id.tv_paper_name));
    }

    @Test
    public void scoringNeedsTheExactAnswerSetAndAttemptsRunOut() throws Exception {
        MyPaperList papers = papersFromDashboard();
        PaperDetailsActivity details = details(papers, "Chemical Reactions - Practice Test");
        details.findViewById(R.id.payNow).performClick();
        myPapers(details);
        int purchaseId = new JSONObject(AppTestSupport.post("action=list_purchases&student_id=201&page=1"))
                .getJSONArray("data").getJSONObject(0).getInt("id");
        String submit = "action=results&student_id=201&test_id=21104&purchase_id=" + purchaseId + "&result_json=";
        // one of the two right answers of the multiple-choice question is wrong; nothing checked is left
        JSONObject first = new JSONObject(AppTestSupport.post(submit + "%5B%7B%22question_id%22%3A21332%2C%22answers%22%3A%5B%7B%22answer_id%22%3A21444%2C%22checked%22%3Atrue%7D%5D%7D%5D"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("0 0 1 1 3", first.getInt("marks") + " " + first.getInt("total_right_questions") + " "
                + first.getInt("total_wrong_questions") + " " + first.getInt("total_left_questions") + " " + first.getInt("total_marks"));
        AppTestSupport.post(submit + "%5B%5D");
        assertEquals("No attempts left for this paper.", new JSONObject(AppTestSupport.post(submit + "%5B%5D")).getString("message"));
        assertEquals("No attempts left for this paper.", new JSONObject(AppTestSupport.post(
                "action=attempt_paper_temp&purchase_id=" + purchaseId)).getString("message"));

        // in My Papers the paper has no attempt left and lists both results; buying it again is refused
        MyPaperList again = papersFromDashboard();
        View row = row(tab(again, 0), R.id.rv_testList, "Chemical Reactions - Practice Test");
        assertEquals("Remaining Attempt: 0", text(row, R.id.remAttempt));
        assertEquals(View.GONE, row.findViewById(R.id.textView21).getVisibility());
        row.findViewById(R.id.textView212).performClick();
        ResultListActivity results = next(again, ResultListActivity.class);
        list(results.findViewById(android.R.id.content), R.id.result_list, 2);
        PaperDetailsActivity twice = details(again, "Chemical Reactions - Practice Test");
        twice.findViewById(R.id.payNow).performClick();
        waitForToast("You have already bought this paper.");
    }

    // ---- the app's way to the screens ----

    private ActivityController<PaperInstruction> controller;

    /** The dashboard tile of the student's home opens the online test papers. */
    private MyPaperList papersFromDashboard() throws Exception {
        StudentHomeWithMenu home = AppTestSupport.studentHome("9123456780", "student123");
        AppTestSupport.idleUntil(() -> text(home.findViewById(android.R.id.content), R.id.tv_username).startsWith("Welcome "));
        home.findViewById(R.id.llHolidayCalendar).performClick();
        return next(home, MyPaperList.class);
    }

    private PaperDetailsActivity details(MyPaperList papers, String title) throws Exception {
        row(tab(papers, 1), R.id.rv_testList, title).findViewById(R.id.mainLayout).performClick();
        PaperDetailsActivity details = next(papers, PaperDetailsActivity.class);
        AppTestSupport.idleUntil(() -> details.findViewById(R.id.payNow) != null);
        return details;
    }

    /** After a free paper or series was got: the answer's "My Papers" button. */
    private MyPaperList myPapers(Activity from) throws Exception {
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return next(from, MyPaperList.class);
    }

    /** Gets the free paper, then attempts it from "My Papers". */
    private PaperInstruction attempt(MyPaperList papers, String title) throws Exception {
        PaperDetailsActivity details = details(papers, title);
        details.findViewById(R.id.payNow).performClick();
        MyPaperList mine = myPapers(details);
        row(tab(mine, 0), R.id.rv_testList, title).findViewById(R.id.textView21).performClick();
        return start(Robolectric.buildActivity(PaperInstruction.class, shadowOf(mine).getNextStartedActivity()));
    }

    /** The instructions' Start, then the start dialog's Start. */
    private PaperInstruction start(ActivityController<PaperInstruction> instructions) throws Exception {
        controller = instructions.setup();
        controller.get().findViewById(R.id.paper_instruction_start).performClick();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnStart) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnStart).performClick();
        AppTestSupport.idleUntil(() -> !dialog.isShowing());
        return controller.get();
    }

    // ---- reading the screens ----

    private static View tab(MyPaperList papers, int position) {
        return papers.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** The list's row with that title, once the list shows it. */
    private static View row(View root, int listId, String title) throws Exception {
        View[] found = new View[1];
        AppTestSupport.idleUntil(() -> {
            RecyclerView list = laidOut(root, listId);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tvTitle);
                found[0] = name != null && name.getText().toString().equals(title) ? list.getChildAt(i) : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text an online-prep screen shows in place of its content, once it shows it. */
    private static String emptyText(View root) throws Exception {
        TextView empty = (TextView) ((ViewGroup) ((ViewGroup) root).getChildAt(1)).getChildAt(0);
        AppTestSupport.idleUntil(() -> empty.isShown() && empty.getText().length() > 0);
        return empty.getText().toString();
    }

    /** The question page of the test or solutions pager whose question starts so (the pager is turned to it). */
    private static View page(Activity screen, String question) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            pager.setCurrentItem(p, false);
            AppTestSupport.idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (text(pager.getChildAt(i), R.id.qv_question).startsWith(question)) {
                    return pager.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no question " + question);
    }

    private static CompoundButton option(Activity screen, String question, String answer) {
        RecyclerView answers = laidOut(page(screen, question), R.id.qv_answers);
        for (int i = 0; i < answers.getChildCount(); i++) {
            CompoundButton button = (CompoundButton) answers.getChildAt(i);
            if (button.getText().toString().equals(answer)) {
                return button;
            }
        }
        throw new AssertionError("no answer " + answer);
    }

    /** The running attempt as attempt_paper_temp answers it (is_already 1 once started). */
    private static JSONObject temp(int purchaseId) throws Exception {
        return new JSONObject(AppTestSupport.post("action=attempt_paper_temp&purchase_id=" + purchaseId)).getJSONObject("data");
    }
}
