package pws.nactus;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import pws.nactus.dto.ChatUser;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatNoticesTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Waits until the list shows that many rows and returns them, one line of texts ("a | b") each. */
    private static String rows(final View screen, final int listId, final int count) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) screen.findViewById(listId);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                        && list.getChildCount() == count;
            }
        });
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(texts(list.getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The tutor's Messages tab, then the conversation with the student on that row (Chat, as the row starts it). */
    private static Chat chatFromMessagesTab(Home home, int row) throws Exception {
        home.findViewById(R.id.llMessages).performClick();
        assertEquals("Diya Patel | Can I get the notes of chapter 3? | 2025-06-03 09:05:00 | \n"
                        + "Aarav Sharma | Yes, at 4 PM as usual. | 2025-06-02 17:25:00 | \n",
                rows(home.getWindow().getDecorView(), R.id.rv_tutor, 2));
        ((RecyclerView) home.findViewById(R.id.rv_tutor)).getChildAt(row).performClick();
        return Robolectric.buildActivity(Chat.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void send(Chat chat, String text) {
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void theTutorWritesToAStudentFromTheMessagesTabAndTheConversationShowsIt() throws Exception {
        Chat chat = chatFromMessagesTab(AppTestSupport.tutorHome(), 1);
        assertEquals("Aarav Sharma | ", texts(chat.findViewById(R.id.tvChatTitle)));
        rows(chat.getWindow().getDecorView(), R.id.chat_recycler_view, 2);

        send(chat, "Friday's class moves to 5 PM.");
        rows(chat.getWindow().getDecorView(), R.id.chat_recycler_view, 3);

        Chat reopened = Robolectric.buildActivity(Chat.class, chat.getIntent()).setup().get();
        String conversation = rows(reopened.getWindow().getDecorView(), R.id.chat_recycler_view, 3);
        assertTrue(conversation, conversation.startsWith("Sir, is there a class on Friday? | 2025-06-02 17:10:00 | \n"
                + "Yes, at 4 PM as usual. | 2025-06-02 17:25:00 | \nFriday's class moves to 5 PM. | "));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Chat chat = chatFromMessagesTab(AppTestSupport.tutorHome(), 0);
        rows(chat.getWindow().getDecorView(), R.id.chat_recycler_view, 1);
        send(chat, "   ");
        AppTestSupport.idle();
        assertFalse(server.actions().contains("sendchat"));
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.chat_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aStudentsReplyTopsTheTutorsInbox() throws Exception {
        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456780", "student123");
        ChatUser tutor = new ChatUser();
        tutor.setId(101);
        tutor.setFirst_name("Brightpath Learning Center");
        Chat chat = Robolectric.buildActivity(Chat.class,
                new Intent(student, Chat.class).putExtra("user_object", tutor)).setup().get();
        rows(chat.getWindow().getDecorView(), R.id.chat_recycler_view, 2);
        send(chat, "Thank you, sir.");
        rows(chat.getWindow().getDecorView(), R.id.chat_recycler_view, 3);

        Home home = AppTestSupport.tutorHome();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_inbox));
        String inbox = rows(home.getWindow().getDecorView(), R.id.rv_tutor, 2);
        assertTrue(inbox, inbox.startsWith("Aarav Sharma | Thank you, sir. | "));
        assertTrue(inbox, inbox.contains("Diya Patel | Can I get the notes of chapter 3? | "));
    }

    /** A notice as the class's "Send Text Message" dialog posts it (category 1 = General Message). */
    private static String sendNotice(int classId, String text) throws Exception {
        return AppTestSupport.post("action=tuturclass_notification&messageType=1&category_id=1&class_id=" + classId
                + "&class_msg=" + java.net.URLEncoder.encode(text, "UTF-8"));
    }

    @Test
    public void aNoticeSentToAClassIsListedUnderItsStudentsNotifications() throws Exception {
        assertTrue(sendNotice(402, "Olympiad mock test on Sunday").contains("\"status\":true"));

        StudentHomeWithMenu aarav = AppTestSupport.studentHome("9123456780", "student123");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(aarav.getWindow().getDecorView()).contains("General Messages | 1 | Circulars / Notices | 1 | ");
            }
        });
        aarav.findViewById(R.id.llGeneralMessage).performClick();
        String notices = rows(aarav.getWindow().getDecorView(), R.id.rv_tutor, 1);
        assertTrue(notices, notices.startsWith("Brightpath Learning Center | ")
                && notices.endsWith(" | General Message | Olympiad mock test on Sunday | \n"));
        ((RecyclerView) aarav.findViewById(R.id.rv_tutor)).getChildAt(0).performClick();
        AppTestSupport.idle();
        assertEquals("Olympiad mock test on Sunday", ((TextView) aarav.findViewById(R.id.tvDescription)).getText().toString());

        // Diya is not in class 402: her general messages stay empty
        final StudentHomeWithMenu diya = AppTestSupport.studentHome("9123456781", "student123");
        diya.findViewById(R.id.llGeneralMessage).performClick();
        rows(diya.getWindow().getDecorView(), R.id.rv_tutor, 0);
    }

    @Test
    public void theTutorReadsTheNoticesItSentUnderTheirCategory() throws Exception {
        sendNotice(401, "Fees are due by the 5th");
        Home home = AppTestSupport.tutorHome();
        home.findViewById(R.id.llGeneralMessage).performClick();
        String general = rows(home.getWindow().getDecorView(), R.id.rv_tutor, 1);
        assertTrue(general, general.startsWith("Brightpath Learning Center | ")
                && general.endsWith(" | General Message | Fees are due by the 5th | \n"));
    }
}
