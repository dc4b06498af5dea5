package pws.nactus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import java.util.concurrent.Callable;

import in.myinnos.awesomeimagepicker.activities.AlbumSelectActivity;
import pws.nactus.dto.PhotosDTO;
import pws.nactus.fragment.GallerySliderFragment;
import pws.nactus.util.S3Endpoint;
import replacement.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeesGalleryTest {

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
    public void aTutorSeesTheDueFeesOfTheSeedStudentsAndAPartPaymentsDetails() throws Exception {
        Home home = AppTestSupport.tutorHome();
        home.findViewById(R.id.llDueFess).performClick();
        AppTestSupport.idle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_tutor);
        String[] dues = rows(list, 3);
        assertEquals("Name : Aarav Sharma|Class : Class 10 Mathematics|Due Fee :  6000", dues[0]);
        assertEquals("Name : Diya Patel|Class : Class 10 Mathematics|Due Fee :  9500", dues[1]);
        assertEquals("Name : Aarav Sharma|Class : Olympiad Science Weekly|Due Fee :  9600", dues[2]);

        // Diya paid the first instalment and 2500 of the second
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main).performClick();
        DuePayDetailsActivity details = Robolectric.buildActivity(DuePayDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView installments = (RecyclerView) details.findViewById(R.id.recycler_view);
        assertEquals("Due Fee : 9500", text(details.findViewById(R.id.tv_due_fee)));
        String[] rows = rows(installments, 3);
        assertEquals("10-04-2025|6000|0", rows[0]);
        assertEquals("10-08-2025|6000|3500", rows[1]);
        assertEquals("10-12-2025|6000|6000", rows[2]);
        installments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info).performClick();
        Dialog heads = ShadowDialog.getLatestDialog();
        assertEquals("Fee heads (10-04-2025)", text(heads.findViewById(R.id.tvTitle)));
        assertEquals("Tuition fee|5000|0.0", rows((RecyclerView) heads.findViewById(R.id.rv_heads), 2)[0]);
    }

    @Test
    public void aStudentSeesTheOwnDuesAndTicksInstalmentsOnlyInOrder() throws Exception {
        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456780", "student123");
        student.findViewById(R.id.llDueFess).performClick();
        AppTestSupport.idle();
        RecyclerView list = (RecyclerView) student.findViewById(R.id.rv_due_fee);
        String[] dues = rows(list, 2);
        assertEquals("Name : Aarav Sharma|Class : Olympiad Science Weekly|Due Fee :  9600", dues[1]);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main).performClick();
        DuePayDetailsActivity details = Robolectric.buildActivity(DuePayDetailsActivity.class,
                shadowOf(student).getNextStartedActivity()).setup().get();
        RecyclerView installments = (RecyclerView) details.findViewById(R.id.recycler_view);
        rows(installments, 3);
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
        TransactionsActivity transactions = Robolectric.buildActivity(TransactionsActivity.class,
                shadowOf(student).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) transactions.findViewById(R.id.recycler_view);
        String[] payments = rows(list, 3);
        assertEquals("Transaction Id|TXN15021|Reference Id|NAC15021|Institute|Brightpath Learning Center|Class|Class 10 Mathematics"
                + "|Date|08-04-2025|Amount|6000|Status|Success|Payment Mode|Cash|Remarks|First instalment", payments[0]);
        assertTrue(payments[2], payments[2].contains("|Olympiad Science Weekly|Date|06-04-2026|Amount|4800|Status|Success|Payment Mode|Online|"));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_info).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_info).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Cheque No : 004512\nCheque Bank Name : State Bank of India\nCheque Date : 05-08-2025", text(message));
    }

    @Test
    public void aStudentWithoutPaymentsIsToldSo() throws Exception {
        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456783", "student123");
        student.findViewById(R.id.llTransactionReport).performClick();
        Robolectric.buildActivity(TransactionsActivity.class, shadowOf(student).getNextStartedActivity()).setup();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("No transactions found.");
            }
        });
    }

    @Test
    public void aTutorCreatesAnAlbumWithPhotosSeesItInTheGalleryAndDeletesIt() throws Exception {
        final Home home = openGallery();
        assertEquals("Annual Day 2025|Prize distribution|Rehearsals", rows(albums(home), 1)[0]);
        Spinner parents = openAddAlbum(home);
        parents.setSelection(1);
        AppTestSupport.idle();
        assertEquals(3, ((Spinner) home.findViewById(R.id.sp_child)).getAdapter().getCount());
        ((EditText) home.findViewById(R.id.edTitle)).setText("Sports day");
        pickCover(home, "cover.jpg");
        byte[] first = "JPEG first photo".getBytes(StandardCharsets.UTF_8);
        pickPhotos(home, first, "JPEG second photo".getBytes(StandardCharsets.UTF_8));
        home.findViewById(R.id.btn_save).performClick();
        waitForToast("Album created successfully.");

        final RecyclerView albums = albums(home);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rows(albums, 1)[0].endsWith("|Sports day");
            }
        });
        View sportsDay = section(albums, 0).findViewHolderForAdapterPosition(2).itemView;
        sportsDay.performClick();
        AppTestSupport.idle();
        RecyclerView photos = (RecyclerView) home.findViewById(R.id.my_recycler_view);
        rows(photos, 2);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.idle();
        GallerySliderFragment slider = (GallerySliderFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.frame_home).getChildFragmentManager().findFragmentByTag("slideshow");
        assertEquals("1 of 2", text(slider.getView().findViewById(R.id.lbl_count)));
        // the photo is kept by the S3 replacement under the link the album holds
        PhotosDTO.ListBean.TutorAlbumImageBean photo = ((ArrayList<PhotosDTO.ListBean.TutorAlbumImageBean>)
                slider.getArguments().getSerializable("images")).get(0);
        AmazonS3URI link = new AmazonS3URI(photo.getImage());
        AmazonS3Client s3 = S3Endpoint.point(home, new AmazonS3Client(
                new BasicAWSCredentials("REPLACEMENTS3ACCESSKEY", "replacement-s3-secret-key")));
        assertArrayEquals(first, IOUtils.toByteArray(s3.getObject(link.getBucket(), link.getKey()).getObjectContent()));

        slider.dismiss();
        home.getSupportFragmentManager().popBackStackImmediate();
        final RecyclerView again = albums(home);
        rows(again, 1);
        section(again, 0).findViewHolderForAdapterPosition(2).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        waitForToast("Album deleted successfully.");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rows(again, 1)[0].equals("Annual Day 2025|Prize distribution|Rehearsals");
            }
        });
    }

    @Test
    public void anAlbumWithoutANameOrACoverIsRefused() throws Exception {
        Home home = openGallery();
        rows(albums(home), 1);
        openAddAlbum(home);
        home.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter album name !", ShadowToast.getTextOfLatestToast());
        ((Spinner) home.findViewById(R.id.sp_parent)).setSelection(1);
        AppTestSupport.idle();
        ((EditText) home.findViewById(R.id.edTitle)).setText("Sports day");
        home.findViewById(R.id.btn_save).performClick();
        assertEquals("Please select cover photo !", ShadowToast.getTextOfLatestToast());
        assertFalse(server.actions().contains("addalbum"));
    }

    @Test
    public void studentsSeeOnlyTheAlbumsTheTutorShowsThem() throws Exception {
        Home home = openGallery();
        RecyclerView albums = albums(home);
        rows(albums, 1);
        changeStatus(section(albums, 0), 0, "Inactive");
        changeStatus(section(albums(home), 0), 1, "Active");

        StudentHomeWithMenu student = AppTestSupport.studentHome("9123456780", "student123");
        NavigationView nav = (NavigationView) student.findViewById(R.id.nav_view);
        student.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_gallery));
        AppTestSupport.idle();
        RecyclerView classes = (RecyclerView) student.findViewById(R.id.rv_tutor);
        rows(classes, 1);
        classes.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.idleUntilAnswered();
        assertEquals("Annual Day 2025|Rehearsals", rows(albums(student), 1)[0]);
    }

    // ---- the gallery ----

    private static Home openGallery() throws Exception {
        Home home = AppTestSupport.tutorHome();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_gallery));
        AppTestSupport.idle();
        return home;
    }

    private static RecyclerView albums(Activity host) {
        return (RecyclerView) host.findViewById(R.id.my_recycler_view);
    }

    /** The albums of one parent album's row. */
    private static RecyclerView section(RecyclerView albums, int position) {
        return (RecyclerView) albums.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycler_view_list);
    }

    /** Long-presses the album and picks the status the dialog offers, then waits for the gallery to reload. */
    private static void changeStatus(RecyclerView section, int position, String offered) throws Exception {
        section.findViewHolderForAdapterPosition(position).itemView.performLongClick();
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
    private static void pickCover(Home home, String name) throws Exception {
        File cover = new File(home.getCacheDir(), name);
        Files.write(cover.toPath(), "JPEG cover".getBytes(StandardCharsets.UTF_8));
        home.findViewById(R.id.btnBrowse).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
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
        assertEquals(photos.length + " files selected", text(home.findViewById(R.id.edFileUrl1)));
    }

    // ---- helpers ----

    private static void tick(RecyclerView list, int position) {
        checkBox(list, position).performClick();
        AppTestSupport.idle();
    }

    private static CheckBox checkBox(RecyclerView list, int position) {
        return (CheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check_box);
    }

    /** The texts of each row once the list holds that many rows ("|" between a row's texts). */
    private static String[] rows(final RecyclerView list, final int count) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count
                        && list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        String[] rows = new String[count];
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row == null) {
                // below the screen
                row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                list.getAdapter().bindViewHolder(row, i);
            }
            rows[i] = texts(row.itemView);
        }
        return rows;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    all.append(all.length() > 0 ? "|" : "").append(text);
                }
            }
        }
        return all.toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void waitForToast(final String text) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
