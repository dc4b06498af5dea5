package pws.nactus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.AmazonS3URI;
import com.amazonaws.util.IOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import in.myinnos.awesomeimagepicker.activities.AlbumSelectActivity;
import pws.nactus.dto.PhotosDTO;
import pws.nactus.fragment.GallerySliderFragment;
import pws.nactus.util.S3Endpoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class FeesGalleryTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.restartServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void aTutorSeesTheDueFeesOfTheSeedStudentsAndAPartPaymentsDetails() throws Exception {
        Home home = AppTestSupport.tutorHome();
        home.findViewById(R.id.llDueFess).performClick();
        String[] dues = rows(home, R.id.rv_tutor, 3);
        assertEquals("Name : Aarav Sharma|Class : Class 10 Mathematics|Due Fee :  6000|", dues[0]);
        assertEquals("Name : Diya Patel|Class : Class 10 Mathematics|Due Fee :  9500|", dues[1]);
        assertEquals("Name : Aarav Sharma|Class : Olympiad Science Weekly|Due Fee :  9600|", dues[2]);

        // Diya paid the first instalment and 2500 of the second
        list(home, R.id.rv_tutor, 3).getChildAt(1).findViewById(R.id.main).performClick();
        DuePayDetailsActivity details = next(home, DuePayDetailsActivity.class);
        assertEquals("Due Fee : 9500", text(details, R.id.tv_due_fee));
        String[] rows = rows(details, R.id.recycler_view, 3);
        assertEquals("10-04-2025|6000|0|", rows[0]);
        assertEquals("10-08-2025|6000|3500|", rows[1]);
        assertEquals("10-12-2025|6000|6000|", rows[2]);
        list(details, R.id.recycler_view, 3).getChildAt(0).findViewById(R.id.info).performClick();
        Dialog heads = ShadowDialog.getLatestDialog();
        assertEquals("Fee heads (10-04-2025)", text(heads.findViewById(R.id.tvTitle)));
        assertEquals("Tuition fee|5000|0.0|", rows(heads.getWindow().getDecorView(), R.id.rv_heads, 2)[0]);
    }

    @Test
    public void aStudentSeesTheOwnDuesAndTicksInstalmentsOnlyInOrder() throws Exception {
        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456780", "student123");
        student.findViewById(R.id.llDueFess).performClick();
        String[] dues = rows(student, R.id.rv_due_fee, 2);
        assertEquals("Name : Aarav Sharma|Class : Olympiad Science Weekly|Due Fee :  9600|", dues[1]);

        list(student, R.id.rv_due_fee, 2).getChildAt(1).findViewById(R.id.main).performClick();
        DuePayDetailsActivity details = next(student, DuePayDetailsActivity.class);
        RecyclerView installments = list(details, R.id.recycler_view, 3);
        TextView selected = (TextView) details.findViewById(R.id.tv_selected_amount);
        assertEquals(View.INVISIBLE, checkBox(installments, 0).getVisibility());
        // the third instalment can't be paid before the second
        tick(installments, 2);
        assertEquals("Selected amount : 0.0", text(selected));
        assertFalse(checkBox(installments, 2).isChecked());
        tick(installments, 1);
        tick(installments, 2);
        assertEquals("Selected amount : 9600.0", text(selected));
    }

    @Test
    public void aStudentsTransactionsListTheSeedPaymentsWithTheChequeDetails() throws Exception {
        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456780", "student123");
        student.findViewById(R.id.llTransactionReport).performClick();
        TransactionsActivity transactions = next(student, TransactionsActivity.class);
        String[] payments = rows(transactions, R.id.recycler_view, 3);
        assertEquals("Transaction Id|TXN15021|Reference Id|NAC15021|Institute|Brightpath Learning Center|Class|Class 10 Mathematics"
                + "|Date|08-04-2025|Amount|6000|Status|Success|Payment Mode|Cash|Remarks|First instalment|", payments[0]);
        assertTrue(payments[2], payments[2].contains("|Olympiad Science Weekly|Date|06-04-2026|Amount|4800|Status|Success|Payment Mode|Online|"));
        RecyclerView list = list(transactions, R.id.recycler_view, 3);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_info).getVisibility());
        list.getChildAt(1).findViewById(R.id.img_info).performClick();
        assertEquals("Cheque No : 004512\nCheque Bank Name : State Bank of India\nCheque Date : 05-08-2025", alertMessage());
    }

    @Test
    public void aStudentWithoutPaymentsIsToldSo() throws Exception {
        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456783", "student123");
        student.findViewById(R.id.llTransactionReport).performClick();
        next(student, TransactionsActivity.class);
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No transactions found."));
    }

    @Test
    public void aTutorCreatesAnAlbumWithPhotosSeesItInTheGalleryAndDeletesIt() throws Exception {
        final Home home = openGallery();
        assertEquals("Annual Day 2025|Prize distribution|Rehearsals|", albums(home));
        Spinner parents = openAddAlbum(home);
        parents.setSelection(1);
        AppTestSupport.idle();
        assertEquals(3, ((Spinner) home.findViewById(R.id.sp_child)).getAdapter().getCount());
        type(home, R.id.edTitle, "Sports day");
        pickCover(home);
        byte[] first = "JPEG first photo".getBytes(StandardCharsets.UTF_8);
        pickPhotos(home, first, "JPEG second photo".getBytes(StandardCharsets.UTF_8));
        home.findViewById(R.id.btn_save).performClick();
        waitForToast("Album created successfully.");

        AppTestSupport.idleUntil(() -> albums(home).endsWith("|Sports day|"));
        section(home, 0).getChildAt(2).performClick();
        AppTestSupport.idle();
        list(home, R.id.my_recycler_view, 2).getChildAt(0).performClick();
        AppTestSupport.idle();
        GallerySliderFragment slider = (GallerySliderFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.frame_home).getChildFragmentManager().findFragmentByTag("slideshow");
        assertEquals("1 of 2", text(slider.getView(), R.id.lbl_count));
        // the photo is kept by the S3 replacement under the link the album holds
        PhotosDTO.ListBean.TutorAlbumImageBean photo = ((ArrayList<PhotosDTO.ListBean.TutorAlbumImageBean>)
                slider.getArguments().getSerializable("images")).get(0);
        AmazonS3URI link = new AmazonS3URI(photo.getImage());
        AmazonS3Client s3 = S3Endpoint.point(home, new AmazonS3Client(
                new BasicAWSCredentials("REPLACEMENTS3ACCESSKEY", "replacement-s3-secret-key")));
        assertArrayEquals(first, IOUtils.toByteArray(s3.getObject(link.getBucket(), link.getKey()).getObjectContent()));

        slider.dismiss();
        home.getSupportFragmentManager().popBackStackImmediate();
        albums(home);
        section(home, 0).getChildAt(2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        waitForToast("Album deleted successfully.");
        AppTestSupport.idleUntil(() -> albums(home).equals("Annual Day 2025|Prize distribution|Rehearsals|"));
    }

    @Test
    public void anAlbumWithoutANameOrACoverIsRefused() throws Exception {
        Home home = openGallery();
        albums(home);
        openAddAlbum(home);
        home.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter album name !", ShadowToast.getTextOfLatestToast());
        ((Spinner) home.findViewById(R.id.sp_parent)).setSelection(1);
        AppTestSupport.idle();
        type(home, R.id.edTitle, "Sports day");
        home.findViewById(R.id.btn_save).performClick();
        assertEquals("Please select cover photo !", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("addalbum"));
    }

    @Test
    public void offlineTheAddButtonOpensTheAlbumFormWithoutParentAlbums() throws Exception {
        Home home = AppTestSupport.tutorHome();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drawer(home, R.id.nav_gallery);
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.btn_add_new) != null);
        assertEquals(1, openAddAlbum(home).getAdapter().getCount());
    }

    @Test
    public void studentsSeeOnlyTheAlbumsTheTutorShowsThem() throws Exception {
        Home home = openGallery();
        albums(home);
        changeStatus(section(home, 0), 0, "Inactive");
        albums(home);
        changeStatus(section(home, 0), 1, "Active");

        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456780", "student123");
        drawer(student, R.id.nav_gallery);
        list(student, R.id.rv_tutor, 1).getChildAt(0).performClick();
        AppTestSupport.idleUntilAnswered();
        assertEquals("Annual Day 2025|Rehearsals|", albums(student));
    }

    // ---- the gallery ----

    private static Home openGallery() throws Exception {
        Home home = AppTestSupport.tutorHome();
        drawer(home, R.id.nav_gallery);
        return home;
    }

    /** The gallery's one parent album row, once shown: its name, then its albums'. */
    private static String albums(Activity host) throws Exception {
        return rows(host, R.id.my_recycler_view, 1)[0];
    }

    /** The albums of one parent album's row. */
    private static RecyclerView section(Activity host, int position) {
        return (RecyclerView) ((RecyclerView) host.findViewById(R.id.my_recycler_view)).getChildAt(position)
                .findViewById(R.id.recycler_view_list);
    }

    /** Long-presses the album and picks the status the dialog offers, then waits for the gallery to reload. */
    private static void changeStatus(RecyclerView section, int position, String offered) throws Exception {
        section.getChildAt(position).performLongClick();
        TextView status = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvStatus);
        assertEquals(offered, text(status));
        status.performClick();
        AppTestSupport.idleUntilAnswered();
        assertEquals("Album status changed successfully.", ShadowToast.getTextOfLatestToast());
    }

    private static Spinner openAddAlbum(Home home) throws Exception {
        home.findViewById(R.id.btn_add_new).performClick();
        AppTestSupport.idleUntilAnswered();
        return (Spinner) home.findViewById(R.id.sp_parent);
    }

    /** Answers the gallery the cover's Browse button opened with a picture file. */
    private static void pickCover(Home home) throws Exception {
        home.findViewById(R.id.btnBrowse).performClick();
        pick(home, "cover.jpg", "JPEG cover".getBytes(StandardCharsets.UTF_8));
    }

    /** Puts the photos in the Pictures folder and ticks them all in the image picker the photos' Browse button opens. */
    private static void pickPhotos(Home home, byte[]... photos) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int i = 0; i < photos.length; i++) {
            Files.write(new File(pictures, "photo" + i + ".jpg").toPath(), photos[i]);
        }
        home.findViewById(R.id.btnBrowse1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        AlbumSelectActivity picker = Robolectric.buildActivity(AlbumSelectActivity.class, started.intent).setup().get();
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        for (int i = 0; i < photos.length; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(photos.length + " files selected", text(home, R.id.edFileUrl1));
    }

    // ---- helpers ----

    private static void tick(RecyclerView list, int position) {
        checkBox(list, position).performClick();
        AppTestSupport.idle();
    }

    private static CheckBox checkBox(RecyclerView list, int position) {
        return (CheckBox) list.getChildAt(position).findViewById(R.id.check_box);
    }
}
