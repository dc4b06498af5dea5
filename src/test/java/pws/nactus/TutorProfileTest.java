package pws.nactus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import javax.imageio.ImageIO;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.DashboardFragment;
import pws.nactus.fragment.FragmentMultilevelSubjects;
import pws.nactus.fragment.FragmentTutorProfile;
import pws.nactus.util.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pws.nactus.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class TutorProfileTest {

    private Home home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.restartServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** The seeded tutor whose profile holds only name and mobile signs in; Home opens the profile. */
    private FragmentTutorProfile signInIncompleteTutor() throws Exception {
        home = AppTestSupport.signInHome("9876500001", "tutor123");
        idleUntil(() -> ((Spinner) home.findViewById(R.id.spr_state)).getCount() > 1);
        return (FragmentTutorProfile) home.getSupportFragmentManager().findFragmentById(R.id.frame_home);
    }

    private UserDTO sessionUser() {
        return new SessionManager(home).getUser();
    }

    private void select(int spinnerId, int position) {
        ((Spinner) home.findViewById(spinnerId)).setSelection(position);
        AppTestSupport.idle();
    }

    /** Ticks items of the multi-select dialog the field opens, then OK. */
    private void pickMany(int fieldId, int... positions) {
        home.findViewById(fieldId).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int position : positions) {
            list.performItemClick(null, position, position);
        }
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** Fills personal info as the tutor does, the id proof picked in the system file chooser. */
    private void fillPersonalInfo() throws Exception {
        AppTestSupport.idleUntilAnswered();
        type(home, R.id.et_dob, "15-08-1990");
        type(home, R.id.et_office_no, "4th Floor, 21 CMH Road");
        select(R.id.spr_state, 1);
        select(R.id.spr_city, 1);
        AppTestSupport.idleUntilAnswered();
        type(home, R.id.ac_et_area, "Indiranagar");
        type(home, R.id.et_nrst_landmark, "Near Metro Station");
        type(home, R.id.et_pincode, "560038");
        select(R.id.spr_doc_type, 1);
        File proof = new File(home.getCacheDir(), "aadhaar.pdf");
        try (FileOutputStream out = new FileOutputStream(proof)) {
            out.write("%PDF-1.4 id proof".getBytes("UTF-8"));
        }
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.et_id_proof).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        AppTestSupport.idleUntilAnswered();
    }

    @Test
    public void anIncompleteTutorSignsInLandsOnTheProfileAndCompletesIt() throws Exception {
        final FragmentTutorProfile profile = signInIncompleteTutor();
        final TabHost tabs = profile.tabHost;
        assertEquals(25, sessionUser().getProfile_progress());
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertFalse(tabs.getTabWidget().getChildTabViewAt(1).isEnabled());
        assertEquals("kavya@brightpath.example", text(home, R.id.et_email));

        fillPersonalInfo();
        assertEquals("aadhaar.pdf", text(home, R.id.et_id_proof));
        home.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> sessionUser().getProfile_progress() == 50 && home.findViewById(R.id.et_teaching_type) != null
                && ((Spinner) home.findViewById(R.id.et_teaching_type)).getCount() > 1);
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(tabs.getTabWidget().getChildTabViewAt(1).isEnabled());
        assertEquals("Indiranagar", sessionUser().getArea_value());
        assertEquals(1, sessionUser().getIs_id_proff());

        select(R.id.et_teaching_type, 1);
        select(R.id.et_highest_qualification, 2);
        home.findViewById(R.id.btn_add).performClick();
        select(R.id.spinner_qualification, 3);
        select(R.id.et_teaching_since, 4);
        home.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> sessionUser().getProfile_progress() == 75 && home.findViewById(R.id.sp_subject_to_teach) != null
                && ((Spinner) home.findViewById(R.id.sp_current_profession)).getCount() > 1);
        assertEquals(2, tabs.getCurrentTab());
        assertEquals(2, sessionUser().getAcadmic_qualification().size());
        assertEquals("Doctorate", sessionUser().getAcadmic_qualification().get(1).getName());

        pickMany(R.id.sp_medium, 0, 2);
        pickMany(R.id.sp_place_of_tution, 0);
        pickMany(R.id.sp_teaching_style, 1);
        home.findViewById(R.id.sp_subject_to_teach).performClick();
        AppTestSupport.idle();
        FragmentMultilevelSubjects picker = (FragmentMultilevelSubjects) home.getFragmentManager().findFragmentByTag("Subjects");
        RecyclerView tree = (RecyclerView) picker.getDialog().findViewById(R.id.content_recyclerview);
        clickRow(tree, 1);
        clickRow(tree, 2);
        ((CheckBox) rowAt(tree, 3).findViewById(R.id.ch_subject)).setChecked(true);
        ((CheckBox) rowAt(tree, 4).findViewById(R.id.ch_subject)).setChecked(true);
        picker.getDialog().findViewById(R.id.btn_done).performClick();
        assertEquals("Mathematics(Class 9-10),Science(Class 9-10)", text(home, R.id.sp_subject_to_teach));
        select(R.id.sp_current_profession, 1);
        home.findViewById(R.id.btn_save).performClick();
        idleUntil(() -> sessionUser().getProfile_progress() == 100);
        AppTestSupport.idle();
        assertEquals("Mathematics, Science", sessionUser().getSubject_value());
        assertEquals("1,3", sessionUser().getMedium());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_home) instanceof DashboardFragment);
    }

    private static View rowAt(RecyclerView tree, int position) {
        tree.requestLayout();
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 1600);
        return tree.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView tree, int position) {
        rowAt(tree, position).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProfileTabChangesThePhotoWhichTheServerKeepsAndServes() throws Exception {
        home = AppTestSupport.tutorHome();
        AppTestSupport.pickAcademicYear(1);
        home.findViewById(R.id.llProfile).performClick();
        AppTestSupport.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_home) instanceof FragmentTutorProfile);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(home.getCacheDir(), "portrait.jpg");
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        Intent crop = new Intent("com.android.camera.action.CROP").setData(Uri.fromFile(picked));
        ResolveInfo cropper = new ResolveInfo();
        cropper.activityInfo = new ActivityInfo();
        cropper.activityInfo.packageName = "com.android.gallery3d";
        cropper.activityInfo.name = "com.android.gallery3d.CropActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(crop, cropper);

        home.findViewById(R.id.img_profile).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(crop.getAction(), started.getAction());
        Files.copy(picked.toPath(), new File(Environment.getExternalStorageDirectory(), "profile.jpg").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idleUntil(() -> sessionUser().getImage() != null);
        HttpURLConnection served = (HttpURLConnection) new URL(sessionUser().getImage()).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("image/jpeg", served.getContentType());
        assertTrue(served.getContentLength() > 0);
    }

    @Test
    public void anUnverifiedEmailGetsTheVerificationMailAgain() throws Exception {
        signInIncompleteTutor();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llEmailVerify).getVisibility());
        home.findViewById(R.id.tvResendEmail).performClick();
        waitForToast("Verification email sent to kavya@brightpath.example.");
    }

    @Test
    public void aTakenUsernameIsShownAsSuchAndAFreeOneIsSaved() throws Exception {
        signInIncompleteTutor();
        home.findViewById(R.id.tvChangeUserName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.edUserName);
        TextView hint = (TextView) dialog.findViewById(R.id.tvHintAvailibilty);
        name.setText("brightpath");
        waitForHint(hint, "Username not available.");
        name.setText("kavya1");
        waitForHint(hint, "Username available.");
        dialog.findViewById(R.id.btnSave).performClick();
        waitForToast("Username updated successfully.");
        assertEquals("kavya1", sessionUser().getUuid());
        assertEquals(View.GONE, home.findViewById(R.id.tvChangeUserName).getVisibility());
    }

    /** The dialog checks the name once typing pauses. */
    private void waitForHint(final TextView hint, final String text) throws Exception {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text.contentEquals(hint.getText());
        });
    }

    @Test
    public void personalInfoWithoutDateOfBirthIsRefusedBeforeAnythingIsSent() throws Exception {
        signInIncompleteTutor();
        fillPersonalInfo();
        type(home, R.id.et_dob, "");
        home.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
        assertEquals(home.getString(R.string.dob_required), alertMessage());
        assertEquals(0, count("tutorprofile"));
        assertEquals(25, sessionUser().getProfile_progress());
    }
}
