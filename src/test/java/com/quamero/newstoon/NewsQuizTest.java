package com.quamero.newstoon;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quamero.newstoon.news.NewsActivity;
import com.quamero.newstoon.quiz.QuizActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import pws.nactus.AppTestSupport;
import pws.nactus.StudentHomeWithMenu;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class NewsQuizTest {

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
    public void onAWeekdayTheNewsScreenShowsTheNewsOfTheStudentsLevel() throws Exception {
        server.setNewsToonDate(LocalDate.of(2025, 9, 15)); // a Monday
        Intent started = newsToonOpens(home("9123456780"));
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
        // Aarav reads at level 2: grade 3, whose pages show the description under the title
        assertEquals(3, started.getIntExtra("grade", 0));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started).setup().get();
        AppTestSupport.idle();
        assertEquals(2, ((ViewPager) news.findViewById(R.id.viewpager)).getAdapter().getCount());

        List<Fragment> items = news.getSupportFragmentManager().getFragments();
        assertEquals("SCIENCE", text(items.get(0).getView(), R.id.quiz_category));
        List<Fragment> pages = items.get(0).getChildFragmentManager().getFragments();
        assertEquals("Scientists Spot a New Comet Near Jupiter", text(pages.get(0).getView(), R.id.title_textview));
        assertTrue(text(pages.get(0).getView(), R.id.description_textview).startsWith("Astronomers saw a small comet"));
        assertEquals("A comet's tail always points away from the Sun.", text(pages.get(1).getView(), R.id.did_you_know2));
        assertEquals("Young Chess Player Wins the Asian Title",
                text(items.get(1).getChildFragmentManager().getFragments().get(0).getView(), R.id.title_textview));
    }

    @Test
    public void onASundayTheQuizOpensAndAChosenAnswerIsScored() throws Exception {
        server.setNewsToonDate(LocalDate.of(2025, 9, 14)); // a Sunday
        Intent started = newsToonOpens(home("9123456780"));
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, started).setup().get();
        AppTestSupport.idle();
        List<Fragment> questions = quiz.getSupportFragmentManager().getFragments();
        assertEquals(3, questions.size());
        TextView next = (TextView) quiz.findViewById(R.id.next_button);

        View first = questions.get(0).getView();
        assertEquals("Which planet did the new comet pass?", text(first, R.id.quiz_question));
        first.findViewById(R.id.quiz_choice3).performClick();
        next.performClick();
        assertEquals("Correct!", text(first, R.id.quiz_result));
        assertEquals("Next", next.getText().toString());

        next.performClick();
        AppTestSupport.idle();
        assertEquals(1, ((ViewPager) quiz.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Submit", next.getText().toString());
        View second = questions.get(1).getView();
        second.findViewById(R.id.quiz_choice2).performClick();
        next.performClick();
        assertEquals("Wrong! The answer is 64", text(second, R.id.quiz_result));
    }

    @Test
    public void withoutASubscriptionOrWithAKeyTheServerRefusesNoNewsOpen() throws Exception {
        // Kabir Mehta holds no NewsToon key: the drawer says so and opens nothing
        StudentHomeWithMenu home = home("9123456782");
        home.onNavigationItemSelected(newsToonItem(home));
        AppTestSupport.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_newstoon_subscription),
                alertMessage());

        // a key the NewsToon server does not know is refused, and the app says the news could not load
        RuntimeEnvironment.getApplication().getSharedPreferences(NewsToonActiivty.MyPREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("accessToken", "999999").apply();
        final NewsToonActiivty toon = Robolectric.buildActivity(NewsToonActiivty.class).setup().get();
        waitForToast("Unable to load data");
        assertNull(shadowOf(toon).getNextStartedActivity());
    }

    /** The student's home once the dashboard's studentdetail answer (with the NewsToon key) is in. */
    private StudentHomeWithMenu home(String mobile) throws Exception {
        StudentHomeWithMenu home = AppTestSupport.studentHome(mobile, "student123");
        AppTestSupport.idleUntilAnswered();
        return home;
    }

    private MenuItem newsToonItem(StudentHomeWithMenu home) {
        MenuItem item = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_newstoon);
        assertTrue(item.isVisible());
        return item;
    }

    /** The drawer's NewsToon item, then what NewsToonActiivty opens from today's news. */
    private Intent newsToonOpens(StudentHomeWithMenu home) throws Exception {
        home.onNavigationItemSelected(newsToonItem(home));
        final NewsToonActiivty toon = next(home, NewsToonActiivty.class);
        AppTestSupport.idleUntil(() -> shadowOf(toon).peekNextStartedActivity() != null);
        return shadowOf(toon).getNextStartedActivity();
    }
}
