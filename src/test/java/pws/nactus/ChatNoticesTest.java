package pws.nactus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pws.nactus.dto.ChatUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ChatNoticesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** The tutor's Messages tab, then the conversation with the student on that row (Chat, as the row starts it). */
    private static Chat chatFromMessagesTab(Home home, int row) throws Exception {
        home.findViewById(R.id.llMessages).performClick();
        assertEquals("Diya Patel|Can I get the notes of chapter 3?|2025-06-03 09:05:00|\n"
                + "Aarav Sharma|Yes, at 4 PM as usual.|2025-06-02 17:25:00|", String.join("\n", rows(home, R.id.rv_tutor, 2)));
        ((RecyclerView) home.findViewById(R.id.rv_tutor)).getChildAt(row).performClick();
        return next(home, Chat.class);
    }

    private static void send(Chat chat, String text) {
        type(chat, R.id.et_message, text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void theTutorWritesToAStudentFromTheMessagesTabAndTheConversationShowsIt() throws Exception {
        Chat chat = chatFromMessagesTab(AppTestSupport.tutorHome(), 1);
        assertEquals("Aarav Sharma", text(chat, R.id.tvChatTitle));
        list(chat, R.id.chat_recycler_view, 2);

        send(chat, "Friday's class moves to 5 PM.");
        list(chat, R.id.chat_recycler_view, 3);

        Chat reopened = Robolectric.buildActivity(Chat.class, chat.getIntent()).setup().get();
        String conversation = String.join("\n", rows(reopened, R.id.chat_recycler_view, 3));
        assertTrue(conversation, conversation.startsWith("Sir, is there a class on Friday?|2025-06-02 17:10:00|\n"
                + "Yes, at 4 PM as usual.|2025-06-02 17:25:00|\nFriday's class moves to 5 PM.|"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Chat chat = chatFromMessagesTab(AppTestSupport.tutorHome(), 0);
        list(chat, R.id.chat_recycler_view, 1);
        send(chat, "   ");
        AppTestSupport.idle();
        assertEquals(0, count("sendchat"));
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
        list(chat, R.id.chat_recycler_view, 2);
        send(chat, "Thank you, sir.");
        list(chat, R.id.chat_recycler_view, 3);

        Home home = AppTestSupport.tutorHome();
        drawer(home, R.id.nav_inbox);
        String[] inbox = rows(home, R.id.rv_tutor, 2);
        assertTrue(inbox[0], inbox[0].startsWith("Aarav Sharma|Thank you, sir.|"));
        assertTrue(inbox[1], inbox[1].startsWith("Diya Patel|Can I get the notes of chapter 3?|"));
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
        AppTestSupport.idleUntil(() -> texts(aarav.getWindow().getDecorView()).contains("General Messages|1|Circulars / Notices|1|"));
        aarav.findViewById(R.id.llGeneralMessage).performClick();
        String notice = rows(aarav, R.id.rv_tutor, 1)[0];
        assertTrue(notice, notice.startsWith("Brightpath Learning Center|")
                && notice.endsWith("|General Message|Olympiad mock test on Sunday|"));
        ((RecyclerView) aarav.findViewById(R.id.rv_tutor)).getChildAt(0).performClick();
        AppTestSupport.idle();
        assertEquals("Olympiad mock test on Sunday", text(aarav, R.id.tvDescription));
        // back from the notice, the list still holds it once
        aarav.onBackPressed();
        AppTestSupport.idleUntilAnswered();
        rows(aarav, R.id.rv_tutor, 1);
        // turned sideways, the screen comes back with its notice
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(aarav, state);
        StudentHomeWithMenu turned = Robolectric.buildActivity(StudentHomeWithMenu.class, aarav.getIntent()).setup(state).get();
        rows(turned, R.id.rv_tutor, 1);

        // Diya is not in class 402: her general messages stay empty
        final StudentHomeWithMenu diya = AppTestSupport.studentHome("9123456781", "student123");
        diya.findViewById(R.id.llGeneralMessage).performClick();
        list(diya, R.id.rv_tutor, 0);
    }

    @Test
    public void theTutorReadsTheNoticesItSentUnderTheirCategory() throws Exception {
        sendNotice(401, "Fees are due by the 5th");
        Home home = AppTestSupport.tutorHome();
        home.findViewById(R.id.llGeneralMessage).performClick();
        String general = rows(home, R.id.rv_tutor, 1)[0];
        assertTrue(general, general.startsWith("Brightpath Learning Center|")
                && general.endsWith("|General Message|Fees are due by the 5th|"));
    }
}
