package pws.nactus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class InstituteSearchTest {

    private static final double[] BENGALURU = {12.9716, 77.5946};

    private StudentHomeWithMenu home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** The student's home where the location tracker found the student, then Search Institutes in the drawer. */
    private List<String> search(String mobile, double[] where, String city) throws Exception {
        home = AppTestSupport.studentHome(mobile, "student123");
        return searchAgain(where, city);
    }

    private List<String> searchAgain(double[] where, String city) throws Exception {
        home.onLocation(where[0], where[1], city);
        drawer(home, R.id.nav_search_institutes);
        return institutes();
    }

    /** The names the search list shows once the answer arrived. */
    private List<String> institutes() throws Exception {
        final View list = home.findViewById(R.id.FragmentContainer);
        AppTestSupport.idleUntil(() -> list.findViewById(R.id.rv_tutor) != null
                && (((RecyclerView) list.findViewById(R.id.rv_tutor)).getAdapter() != null
                || list.findViewById(R.id.tv_record).getVisibility() == View.VISIBLE));
        return texts(list.findViewById(R.id.rv_tutor), R.id.tv_tutor_name);
    }

    private static List<String> texts(View parent, int id) {
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 2400);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
            TextView text = (TextView) ((ViewGroup) parent).getChildAt(i).findViewById(id);
            if (text != null) {
                found.add(text.getText().toString());
            }
        }
        return found;
    }

    /** Taps the institute in the list and starts the profile screen it asks for. */
    private TutorProfileActivity openProfile(String name) throws Exception {
        View list = home.findViewById(R.id.FragmentContainer).findViewById(R.id.rv_tutor);
        ((ViewGroup) list).getChildAt(texts(list, R.id.tv_tutor_name).indexOf(name)).performClick();
        return next(home, TutorProfileActivity.class);
    }

    private static void tab(TutorProfileActivity profile, int index) {
        ((TabHost) profile.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
        AppTestSupport.idle();
    }

    private static View classesOf(final TutorProfileActivity profile) throws Exception {
        tab(profile, 1);
        AppTestSupport.idleUntil(() -> ((RecyclerView) profile.findViewById(R.id.rv_tutor)).getAdapter() != null);
        return profile.findViewById(R.id.rv_tutor);
    }

    private static ListView reviewsOf(final TutorProfileActivity profile) throws Exception {
        tab(profile, 2);
        AppTestSupport.idleUntil(() -> ((ListView) profile.findViewById(R.id.list_review)).getAdapter() != null);
        return (ListView) profile.findViewById(R.id.list_review);
    }

    private static void postReview(TutorProfileActivity profile, float rating, String title, String text) {
        profile.findViewById(R.id.btv_post_review).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(rating);
        ((EditText) form.findViewById(R.id.et_review_heading)).setText(title);
        ((EditText) form.findViewById(R.id.et_review)).setText(text);
        form.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
    }

    /** Taps the button of the class row and says Yes; returns the toast with the server's answer. */
    private static String ask(View classes, int row, int button) throws Exception {
        final int before = ShadowToast.shownToastCount();
        ((ViewGroup) classes).getChildAt(row).findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aSearchByCityListsTheInstitutesOfThatCity() throws Exception {
        assertEquals(Arrays.asList("Brightpath Learning Center", "Sunrise Tutorials", "Brightpath Jayanagar"),
                search("9123456780", BENGALURU, "Bengaluru"));
        assertEquals(Arrays.asList(), searchAgain(new double[]{12.2958, 76.6394}, "Mysuru"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_record).getVisibility());
    }

    @Test
    public void aFilterNarrowsTheList() throws Exception {
        assertEquals(3, search("9123456780", BENGALURU, "Bengaluru").size());
        home.findViewById(R.id.btn_filter).performClick();
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.frag_container).findViewById(R.id.rec_check) != null);
        home.findViewById(R.id.btn_trial_class).performClick();
        AppTestSupport.idle();
        View options = home.findViewById(R.id.frag_container).findViewById(R.id.rec_check);
        assertEquals(Arrays.asList("Yes", "No"), texts(options, R.id.tv_subject));
        ((ViewGroup) options).getChildAt(1).performClick();
        home.findViewById(R.id.btn_apply).performClick();
        assertEquals(Arrays.asList("Brightpath Learning Center"), institutes());
    }

    @Test
    public void itsPublicProfileOpensWithItsClasses() throws Exception {
        search("9123456780", BENGALURU, "Bengaluru");
        TutorProfileActivity profile = openProfile("Brightpath Learning Center");
        assertEquals("Brightpath Learning Center", text(profile, R.id.tv_profile_name));
        assertEquals(Arrays.asList("Class 10 Mathematics", "Olympiad Science Weekly", "Summer Crash Course",
                "Class 9 Foundation"), texts(classesOf(profile), R.id.tv_class_name));
        profile.finish();
        assertEquals("Monday,Wednesday,Friday",
                texts(classesOf(openProfile("Brightpath Jayanagar")), R.id.tv_day_for_class).get(1));
    }

    @Test
    public void aStudentAsksToJoinAndForATrialFromTheClassesTabOnce() throws Exception {
        search("9123456783", BENGALURU, "Bengaluru");
        View classes = classesOf(openProfile("Brightpath Learning Center"));
        assertEquals("Olympiad Science Weekly", texts(classes, R.id.tv_class_name).get(1));
        assertEquals("Your request to join the class has been sent to the institute.", ask(classes, 1, R.id.btn_register));
        assertEquals("You have already asked to join this class.", ask(classes, 1, R.id.btn_register));
        assertEquals("Your trial request has been sent to the institute.", ask(classes, 0, R.id.btn_triall));
        String requests = AppTestSupport.post("action=tutorUnmapedStudent&tutor_id=101");
        assertTrue(requests, requests.contains("\"class_title\":\"Class 10 Mathematics, Olympiad Science Weekly\""));
    }

    @Test
    public void aReviewWithARatingIsPostedAndListed() throws Exception {
        search("9123456780", BENGALURU, "Bengaluru");
        TutorProfileActivity profile = openProfile("Brightpath Learning Center");
        ListView reviews = reviewsOf(profile);
        assertEquals(1, reviews.getAdapter().getCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btv_post_review).getVisibility());
        postReview(profile, 5, "Great teachers", "Loved the maths batch.");
        waitForToast("Review posted successfully.");
        assertEquals(View.GONE, profile.findViewById(R.id.btv_post_review).getVisibility());

        profile = openProfile("Brightpath Learning Center");
        reviews = reviewsOf(profile);
        assertEquals(Arrays.asList("Clear explanations", "Great teachers"), texts(reviews, R.id.tv_heading));
        assertEquals(Arrays.asList("Diya Patel", "Aarav Sharma"), texts(reviews, R.id.tv_postedby));
        assertEquals("(5.0)", text(profile, R.id.textView11));
        assertEquals(View.GONE, profile.findViewById(R.id.btv_post_review).getVisibility());
    }

    @Test
    public void aReviewWithoutRatingOrTextIsRefused() throws Exception {
        search("9123456780", BENGALURU, "Bengaluru");
        TutorProfileActivity profile = openProfile("Brightpath Learning Center");
        reviewsOf(profile);
        postReview(profile, 0, "Great teachers", "Loved the maths batch.");
        assertEquals("Please give a rating.", alertMessage());
        postReview(profile, 4, "Great teachers", "");
        assertEquals("Please write your review.", alertMessage());
        assertEquals(0, count("tutorreviewadd"));
        // a title of spaces passes the form; the server refuses it and nothing is listed
        postReview(profile, 4, "   ", "Loved the maths batch.");
        waitForToast("Please write your review.");
        assertEquals(1, reviewsOf(profile).getAdapter().getCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btv_post_review).getVisibility());
    }

    @Test
    public void onlyAStudentOfTheInstituteMayReviewIt() throws Exception {
        search("9123456780", BENGALURU, "Bengaluru");
        TutorProfileActivity profile = openProfile("Sunrise Tutorials");
        assertEquals(0, reviewsOf(profile).getAdapter().getCount());
        assertEquals(View.GONE, profile.findViewById(R.id.r_l).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btv_post_review).getVisibility());
    }
}
