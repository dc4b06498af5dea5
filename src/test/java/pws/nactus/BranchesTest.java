package pws.nactus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import pws.nactus.branches.AddBranch;
import pws.nactus.branches.BranchChat;
import pws.nactus.branches.fragments.BranchDashboardFragment;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.DashboardFragment;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BranchesTest {

    private ReplacementServer server;
    private Home home;
    private NavigationView nav;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
        home = AppTestSupport.tutorHome();
        nav = (NavigationView) home.findViewById(R.id.nav_view);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                        return false; // an answer still on its way
                    }
                }
                return true;
            }
        });
        AppTestSupport.stopServer();
    }

    @Test
    public void theHeadOfficeAddsABranchSwitchesToItsDashboardAndBack() throws Exception {
        assertEquals(2, branches().length);
        AddBranch form = addBranchForm();
        fill(form, "Brightpath Whitefield", "whitefield@brightpath.example");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(form, true);
        assertEquals("Branch added successfully.", ShadowToast.getTextOfLatestToast());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) home.findViewById(R.id.rv_branch)).getAdapter().getItemCount() == 3;
            }
        });
        String[] rows = rows(home.getWindow().getDecorView(), R.id.rv_branch);
        assertTrue(rows[2], rows[2].startsWith("Brightpath Whitefield|9876523003|14 ITPL Road, Whitefield"));

        pick(2);
        assertEquals("Brightpath Whitefield", dashboardName(BranchDashboardFragment.class));
        SessionManager session = new SessionManager(home);
        assertEquals("101", session.getParentBranchId());
        int branchId = CommonUtil.getGson().fromJson(session.getUserIngo(), UserDTO.class).getId();
        assertTrue(branchId > 23002);
        assertEquals("Back to main Branch", nav.getMenu().findItem(R.id.nav_branch).getTitle().toString());

        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_branch));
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

        String[] students = rows(tile(R.id.rl_my_students), R.id.rv_tutor);
        assertEquals(2, students.length);
        assertTrue(students[1], students[1].startsWith("Riya Nair|"));
        back();
        assertEquals("Class 9 Science Jayanagar", rows(tile(R.id.rl_my_class), R.id.rv_tutor)[0].split("\\|")[0]);
        back();
        String faculty = rows(tile(R.id.rl_my_profile), R.id.rv_tutor_list)[1];
        assertTrue(faculty, faculty.startsWith("Sneha Kulkarni|9988723202"));
        back();
        final View requests = tile(R.id.rl_joining_request);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(requests).contains("Diya Patel|") && texts(requests).contains("Aarav Sharma|");
            }
        });
    }

    @Test
    public void theHeadOfficeAnswersAChatOnBehalfOfTheBranch() throws Exception {
        branches();
        pick(0);
        dashboardName(BranchDashboardFragment.class);
        View messages = tile(R.id.rl_my_message);
        RecyclerView chats = (RecyclerView) messages.findViewById(R.id.rv_tutor);
        assertTrue(rows(messages, R.id.rv_tutor)[0].startsWith("Kabir Mehta|Is the science class on this Saturday?"));
        chats.getChildAt(0).performClick();
        BranchChat chat = Robolectric.buildActivity(BranchChat.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rows(chat.getWindow().getDecorView(), R.id.chat_recycler_view, 1);
        ((EditText) chat.findViewById(R.id.et_message)).setText("Yes, at 5 PM.");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(2, rows(chat.getWindow().getDecorView(), R.id.chat_recycler_view, 2).length);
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
        assertEquals(home.getString(R.string.app_name) + "|Enter branch|OK|", alert());
        assertFalse(server.actions().contains("add_branch"));

        fill(form, "Brightpath Whitefield", "jayanagar@brightpath.example");
        form.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "This email is already registered.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(form.isFinishing());
        assertEquals(2, branches().length);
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

    /** The branch list, from the drawer's Branches item: the text of each row. */
    private String[] branches() throws Exception {
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_branch));
        return rows(home.getWindow().getDecorView(), R.id.rv_branch);
    }

    /** Taps the branch row; BranchListAdapter switches after its 3 second wait. */
    private void pick(int row) {
        ((RecyclerView) home.findViewById(R.id.rv_branch)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private AddBranch addBranchForm() throws Exception {
        home.findViewById(R.id.fab_add_branch).performClick();
        final AddBranch form = Robolectric.buildActivity(AddBranch.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) form.findViewById(R.id.spr_state)).getAdapter() != null;
            }
        });
        return form;
    }

    private static void fill(AddBranch form, String name, String email) {
        ((EditText) form.findViewById(R.id.et_branch_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_alternate)).setText("9876523003");
        ((EditText) form.findViewById(R.id.et_office_no)).setText("14 ITPL Road");
        ((Spinner) form.findViewById(R.id.spr_state)).setSelection(1);
        AppTestSupport.idle();
        ((Spinner) form.findViewById(R.id.spr_city)).setSelection(1);
        AppTestSupport.idle();
        ((AutoCompleteTextView) form.findViewById(R.id.ac_et_area)).setText("Whitefield");
        ((EditText) form.findViewById(R.id.et_nrst_landmark)).setText("Near ITPL");
        ((EditText) form.findViewById(R.id.et_pincode)).setText("560066");
    }

    private static void waitFor(final AddBranch form, final boolean finishing) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing() == finishing;
            }
        });
    }

    /** The name the dashboard of that class shows once its tutordetail is answered. */
    private String dashboardName(final Class<? extends Fragment> dashboard) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame_home);
                TextView name = (TextView) home.findViewById(R.id.tv_username);
                return dashboard.isInstance(shown) && name != null && name.getText().length() > 0;
            }
        });
        return ((TextView) home.findViewById(R.id.tv_username)).getText().toString();
    }

    /** Taps a tile of the branch dashboard; the screen it opens. */
    private View tile(int id) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the progress dialog of the dashboard's tutordetail keeps the tiles out of reach until it is answered
                return !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        home.findViewById(id).performClick();
        AppTestSupport.idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_home).getView();
    }

    private void back() {
        home.getSupportFragmentManager().popBackStackImmediate();
        AppTestSupport.idle();
    }

    /** The text of each row of the list once the app's answer has filled it. */
    private static String[] rows(View screen, int listId) throws Exception {
        return rows(screen, listId, 1);
    }

    private static String[] rows(final View screen, final int listId, final int atLeast) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) screen.findViewById(listId);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast;
            }
        });
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = texts(list.getChildAt(i));
        }
        return rows;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
