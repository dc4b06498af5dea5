package pws.nactus;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pws.nactus.branches.AddBranch;
import pws.nactus.branches.BranchChat;
import pws.nactus.branches.fragments.BranchDashboardFragment;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.DashboardFragment;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class BranchesTest {

    private Home home;
    private NavigationView nav;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.restartServer();
        home = AppTestSupport.tutorHome();
        nav = (NavigationView) home.findViewById(R.id.nav_view);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.idleUntilAnswered();
        AppTestSupport.stopServer();
    }

    @Test
    public void theHeadOfficeAddsABranchSwitchesToItsDashboardAndBack() throws Exception {
        assertEquals(2, branches().length);
        AddBranch form = addBranchForm();
        fill(form, "Brightpath Whitefield", "whitefield@brightpath.example");
        form.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idleUntil(form::isFinishing);
        assertEquals("Branch added successfully.", ShadowToast.getTextOfLatestToast());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        String[] rows = rows(home, R.id.rv_branch, 3);
        assertTrue(rows[2], rows[2].startsWith("Brightpath Whitefield|9876523003|14 ITPL Road, Whitefield"));

        pick(2);
        assertEquals("Brightpath Whitefield", dashboardName(BranchDashboardFragment.class));
        SessionManager session = new SessionManager(home);
        assertEquals("101", session.getParentBranchId());
        int branchId = CommonUtil.getGson().fromJson(session.getUserIngo(), UserDTO.class).getId();
        assertTrue(branchId > 23002);
        assertEquals("Back to main Branch", nav.getMenu().findItem(R.id.nav_branch).getTitle().toString());

        drawer(home, R.id.nav_branch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Brightpath Learning Center", dashboardName(DashboardFragment.class));
        assertNull(session.getParentBranchId());
        assertEquals(101, CommonUtil.getGson().fromJson(session.getUserIngo(), UserDTO.class).getId());
        assertEquals("Branches", nav.getMenu().findItem(R.id.nav_branch).getTitle().toString());
        AppTestSupport.pickAcademicYear(1);
    }

    @Test
    public void aBranchsScreensShowItsStudentsClassesFacultyAndRequests() throws Exception {
        branches();
        pick(0);
        assertEquals("Brightpath Jayanagar", dashboardName(BranchDashboardFragment.class));

        String[] students = rows(tile(R.id.rl_my_students), R.id.rv_tutor, 2);
        assertTrue(students[1], students[1].startsWith("Riya Nair|"));
        back();
        assertEquals("Class 9 Science Jayanagar", rows(tile(R.id.rl_my_class), R.id.rv_tutor, 1)[0].split("\\|")[0]);
        back();
        String faculty = rows(tile(R.id.rl_my_profile), R.id.rv_tutor_list, 2)[1];
        assertTrue(faculty, faculty.startsWith("Sneha Kulkarni|9988723202"));
        back();
        final View requests = tile(R.id.rl_joining_request);
        AppTestSupport.idleUntil(() -> texts(requests).contains("Diya Patel|") && texts(requests).contains("Aarav Sharma|"));
        back();
        // the branch's approved bank account lets it sell notes
        tile(R.id.rl_my_notes);
        waitForToast("Notes not available.");
        home.findViewById(R.id.add_notes).performClick();
        next(home, CreateNotesActivity.class);
    }

    @Test
    public void theHeadOfficeAnswersAChatOnBehalfOfTheBranch() throws Exception {
        branches();
        pick(0);
        dashboardName(BranchDashboardFragment.class);
        View messages = tile(R.id.rl_my_message);
        assertTrue(rows(messages, R.id.rv_tutor, 1)[0].startsWith("Kabir Mehta|Is the science class on this Saturday?"));
        ((RecyclerView) messages.findViewById(R.id.rv_tutor)).getChildAt(0).performClick();
        BranchChat chat = next(home, BranchChat.class);
        list(chat, R.id.chat_recycler_view, 1);
        type(chat, R.id.et_message, "Yes, at 5 PM.");
        chat.findViewById(R.id.btn_send).performClick();
        list(chat, R.id.chat_recycler_view, 2);
        String conversation = AppTestSupport.post("action=getchat&from_c=203&to_c=23001");
        assertTrue(conversation, conversation.contains("{\"chat\":{\"msg\":\"Yes, at 5 PM.\"")
                && conversation.contains("\"sender\":{\"id\":23001,"));
    }

    @Test
    public void anIncompleteFormOrAUsedEmailIsRefused() throws Exception {
        branches();
        AddBranch form = addBranchForm();
        fill(form, "", "whitefield@brightpath.example");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(home.getString(R.string.app_name) + "|Please enter branch name|OK|", alert());
        assertEquals(0, count("add_branch"));

        fill(form, "Brightpath Whitefield", "jayanagar@brightpath.example");
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("This email is already registered.");
        assertFalse(form.isFinishing());
        branches();
    }

    @Test
    public void aDisabledBranchCannotBeOpened() throws Exception {
        String[] rows = branches();
        assertTrue(rows[1], rows[1].startsWith("Brightpath Mysuru|"));
        pick(1);
        assertEquals("Alert|User has been disabled.|OK|", alert());
        assertNull(new SessionManager(home).getParentBranchId());
    }

    /** The texts of the alert the app shows (CommonUtil's dialogs). */
    private static String alert() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The branch list, from the drawer's Branches item (two branches): the text of each row. */
    private String[] branches() throws Exception {
        drawer(home, R.id.nav_branch);
        return rows(home, R.id.rv_branch, 2);
    }

    /** Taps the branch row; BranchListAdapter switches after its 3 second wait. */
    private void pick(int row) {
        ((RecyclerView) home.findViewById(R.id.rv_branch)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private AddBranch addBranchForm() throws Exception {
        home.findViewById(R.id.fab_add_branch).performClick();
        final AddBranch form = next(home, AddBranch.class);
        AppTestSupport.idleUntil(() -> ((Spinner) form.findViewById(R.id.spr_state)).getAdapter() != null);
        return form;
    }

    private static void fill(AddBranch form, String name, String email) {
        type(form, R.id.et_branch_name, name);
        type(form, R.id.et_email, email);
        type(form, R.id.et_alternate, "9876523003");
        type(form, R.id.et_office_no, "14 ITPL Road");
        ((Spinner) form.findViewById(R.id.spr_state)).setSelection(1);
        AppTestSupport.idle();
        ((Spinner) form.findViewById(R.id.spr_city)).setSelection(1);
        AppTestSupport.idle();
        type(form, R.id.ac_et_area, "Whitefield");
        type(form, R.id.et_nrst_landmark, "Near ITPL");
        type(form, R.id.et_pincode, "560066");
    }

    /** The name the dashboard of that class shows once its tutordetail is answered. */
    private String dashboardName(final Class<? extends Fragment> dashboard) throws Exception {
        AppTestSupport.idleUntil(() -> dashboard.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.frame_home))
                && home.findViewById(R.id.tv_username) != null && !text(home, R.id.tv_username).isEmpty());
        return text(home, R.id.tv_username);
    }

    /** Taps a tile of the branch dashboard; the screen it opens. */
    private View tile(int id) throws Exception {
        // the progress dialog of the dashboard's tutordetail keeps the tiles out of reach until it is answered
        AppTestSupport.idleUntilAnswered();
        home.findViewById(id).performClick();
        AppTestSupport.idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_home).getView();
    }

    private void back() {
        home.getSupportFragmentManager().popBackStackImmediate();
        AppTestSupport.idle();
    }
}
