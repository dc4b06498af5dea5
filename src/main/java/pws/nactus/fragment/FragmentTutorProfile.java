/*
 * Shows the signed-in tutor's profile header and a tab host of profile-building steps, and lets
 * the user replace the profile photo. The user record is read as JSON from SessionManager. Its
 * profile_progress value decides which tabs are numbered, marked done and enabled, and setProgress
 * and changeTab, called through ProfileInterface, update them later. A photo goes from camera or
 * gallery through a crop activity, and is then compressed, shown, Base64-encoded and sent with
 * RequestCall. onTaskComplete handles that upload (call type 1) and then the refetched tutor
 * record (call type 2), which is written back to the session; selectedImageUri and imageBitmap
 * carry the photo between these asynchronous steps.
 */
package pws.nactus.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.PermissionChecker;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.AppController;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.ResultDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ProfileInterface;
import pws.nactus.util.CircularImageView;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.ImageLoadingUtils;
import pws.nactus.util.SessionManager;

/**
 * Acts as its own click listener, ProfileInterface target, RequestCall callback and Volley image
 * listener, so each asynchronous result shown here lands in a method of this class.
 */
public class FragmentTutorProfile extends Fragment implements View.OnClickListener, ProfileInterface, AsyncTaskCompleteListener<String>, ImageLoader.ImageListener {

    public FragmentTabHost tabHost;
    public TabWidget tabWidget;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these two and on 100
     * for the crop step, and other codes go to the switch that forwards them to a child tab.
     */
    final int RESULT_LOAD_IMAGE = 1;
    final int CAMERA_REQUEST = 2;
    /**
     * Decides whether the Qualifications tab exists; onCreateView sets it before configureTabs
     * reads it, and it moves the Tutoring Details tab from index 1 to index 2.
     */
    boolean isIndividualTutor = false;
    ImageLoader loader;
    private Activity activity;
    private CircularImageView imgProfile;
    private ProgressBar progress_profile;
    private TextView tvUserName;
    private UserDTO userDTO;
    private Tracker mTracker;
    private SessionManager sessionManager;
    /**
     * Shared across the photo steps: it first holds the camera output or the picked gallery image,
     * then cropIntent replaces it with the crop output file.
     */
    Uri selectedImageUri;
    /**
     * Compressed result of the crop step; setImage encodes it for upload.
     */
    Bitmap imageBitmap;

    public FragmentTutorProfile() {
    }

    public static FragmentTutorProfile newInstance() {
        return new FragmentTutorProfile();
    }

    /**
     * Builds a tab indicator from profilebuilding_tab_item showing the step number; isDone equal
     * to 1 recolors the vi_progress strip, and any other value leaves the layout's own color.
     */
    private static View prepareTabView(Context context, String text, int number, int isDone) {
        View view = LayoutInflater.from(context).inflate(R.layout.profilebuilding_tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_no);
        tv.setText(String.valueOf(number));
        if (isDone == 1)
            view.findViewById(R.id.vi_progress).setBackgroundColor(Color.parseColor("#299C06"));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here because onCreateView and the callbacks use this field rather
        // than calling getActivity each time.
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen counts as a new screen view.
        mTracker.setScreenName("Tutor Profile");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutor_profile_building, container, false);
        sessionManager = new SessionManager(activity);
        // The user record is stored in the session as JSON and is parsed on each view creation;
        // its fields are read right away, so the parse must yield an object.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        TextView tv = (TextView) view.findViewById(R.id.tvName);
        tv.setText(userDTO.getName());
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvUserName.setText(userDTO.getUuid());
        tv = (TextView) view.findViewById(R.id.tvMobile);
        tv.setText(userDTO.getMobile());
        loader = AppController.getInstance().getImageLoader();
        // Role type "4", an empty role or no stored role all make the user an individual tutor;
        // any other value leaves the Qualifications tab out.
        if (sessionManager.getRoleUserType() != null) {
            if (sessionManager.getRoleUserType().equalsIgnoreCase("4"))
                isIndividualTutor = true;
            else if (sessionManager.getRoleUserType().isEmpty())
                isIndividualTutor = true;
        } else
            isIndividualTutor = true;
        tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setup(activity, getChildFragmentManager(), android.R.id.tabcontent);
        imgProfile = (CircularImageView) view.findViewById(R.id.img_profile);
        tabHost.setup(activity, getChildFragmentManager(), android.R.id.tabcontent);
        // Tabs are added before the widget is looked up and sized, because initTabsAppearance only
        // resizes children that already exist.
        configureTabs();
        tabWidget = (TabWidget) view.findViewById(android.R.id.tabs);
        initTabsAppearance(tabWidget);
        imgProfile.setOnClickListener(this);
        // Volley calls back onResponse or onErrorResponse; with no image URL the layout's own
        // drawable stays.
        if (userDTO.getImage() != null)
            loader.get(userDTO.getImage(), FragmentTutorProfile.this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adds Personal Info, then Qualifications for individual tutors, then Tutoring Details,
     * numbering them with count so step numbers stay consecutive when Qualifications is skipped.
     * Example for an individual tutor at progress 60: Personal Info is done, Qualifications is
     * done and enabled, and Tutoring Details is numbered 3, not done and disabled at index 2
     * because 60 is below 75. For a non-individual tutor at 60, Tutoring Details is numbered 2 and
     * disabled at index 1.
     */
    public void configureTabs() {
        int count = 1;
        boolean isDone = false;
        if (userDTO.getProfile_progress() > 25)
            isDone = true;
        TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1").setIndicator(prepareTabView(activity, "Personal Info.", 1, isDone == true ? 1 : 0));
        tabHost.addTab(tab1, FragmentPersonalInfo.class, null);
        if (isIndividualTutor) {
            if (userDTO.getProfile_progress() > 50)
                isDone = true;
            else
                isDone = false;
            count++;
            tab1 = tabHost.newTabSpec("tab3").setIndicator(prepareTabView(activity, "Qualifications", count, isDone == true ? 1 : 0));
            tabHost.addTab(tab1, FragmentQualification.class, null);
            // Locks the tab while progress is below 50; changeTab or setProgress can enable it
            // later.
            if (userDTO.getProfile_progress() < 50)
                tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
        }
        if (userDTO.getProfile_progress() > 75)
            isDone = true;
        else
            isDone = false;
        count++;
        tab1 = tabHost.newTabSpec("tab4").setIndicator(prepareTabView(activity, "Tutoring Details", count, isDone == true ? 1 : 0));
        tabHost.addTab(tab1, FragmentTutoringDetails.class, null);
        // The index depends on whether Qualifications was added, since tab views are indexed in
        // the order they were added.
        if (userDTO.getProfile_progress() < 75)
            tabHost.getTabWidget().getChildTabViewAt(isIndividualTutor ? 2 : 1).setEnabled(false);
    }

    private void initTabsAppearance(TabWidget widget) {
        for (int i = 0; i < widget.getChildCount(); i++) {
            View v = widget.getChildAt(i);
            // Sets each tab to 70 dp in pixels; at density 2.0 that is 140 px, and at 1.5 it is
            // 105 px.
            v.getLayoutParams().height = (int) (70 * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Sends the image as Base64 under the action updateUserImage; the response arrives in
     * onTaskComplete as call type 1.
     */
    private void setImage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "updateUserImage");
        map.put("user_id", String.valueOf(userDTO.getId()));
        map.put("user_image", ConvertBitmapToBase64Format(imageBitmap));
        new RequestCall(activity, map, null, FragmentTutorProfile.this, 1);
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.cancel();
                // Item 0 is the camera and item 1 the gallery; when a permission is missing, the
                // request code lets onRequestPermissionsResult open the matching source once it is
                // granted.
                switch (item) {
                    case 0:
                        if ((PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PermissionChecker.PERMISSION_GRANTED) &&
                                (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                        PermissionChecker.PERMISSION_GRANTED) &&
                                (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                                        PermissionChecker.PERMISSION_GRANTED)) {
                            openCamera();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 23);
                        }
                        break;
                    case 1:
                        if ((PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PermissionChecker.PERMISSION_GRANTED) &&
                                (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                        PermissionChecker.PERMISSION_GRANTED)) {
                            openGallery();
                        } else {
                            // Only write storage is requested for the gallery, and
                            // onRequestPermissionsResult checks just that first result.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 22);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    public void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
        // Inserts a MediaStore entry so the camera writes its full-size photo to this URI, which
        // cropIntent later uses as its input.
        selectedImageUri = this.getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent takeProfilePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takeProfilePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
        startActivityForResult(takeProfilePictureIntent, CAMERA_REQUEST);
        values.clear();
    }

    public void openGallery() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    private void cropIntent() {
        // The source URI is saved before selectedImageUri is repointed to profile.jpg on external
        // storage, which the crop activity writes to and the request code 100 branch then reads.
        Uri uri = selectedImageUri;
        selectedImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/profile.jpg"));
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type and Uri
        cropIntent.setType("image*//*");
        cropIntent.setData(uri);
        // set crop properties
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("circleCrop", new String(""));
        // With return-data false the cropped image is not returned in the result intent but
        // written to EXTRA_OUTPUT.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
        try {
            // resolveActivity returns null when no app handles the crop action, so the user gets
            // an error dialog instead of a crash; launch exceptions get the same dialog.
            if (cropIntent.resolveActivity(activity.getPackageManager()) != null) {
                startActivityForResult(cropIntent, 100);
            } else {
                CommonUtil.errorAleart(activity, "Nactus", "Image crop facility not available in your mobile.");
            }
        } catch (Exception e) {
            CommonUtil.errorAleart(activity, "Nactus", "Image crop facility not available in your mobile.");
        }
    }

    /**
     * With a null bitmap the image currently shown in imgProfile is encoded instead, which needs
     * its drawable to be a BitmapDrawable. Output is JPEG at quality 100, encoded as Base64 with
     * NO_WRAP so the string has no line breaks.
     */
    public String ConvertBitmapToBase64Format(Bitmap bm) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        if(bm == null)
            bm = ((BitmapDrawable)imgProfile.getDrawable()).getBitmap();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Data", requestCode + "  " + resultCode);
        switch (requestCode) {
            // Gallery results only set the source URI; the camera already wrote to
            // selectedImageUri in openCamera, so both paths continue at cropIntent.
            case RESULT_LOAD_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    selectedImageUri = data.getData();
                    cropIntent();
                }
                break;
            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    cropIntent();
                }
                break;
            // Crop finished: the file at selectedImageUri is scaled through ImageLoadingUtils with
            // 500 by 500 bounds, then shown and uploaded. A result other than RESULT_OK in any of
            // these branches changes nothing.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = selectedImageUri;
                    imageBitmap = new ImageLoadingUtils(activity).compress(uri, 500, 500);
                    imgProfile.setImageURI(uri);
                    imgProfile.setImageBitmap(imageBitmap);
                    setImage();
                }
                break;
            default:
                // Other request codes come from child tab fragments; only the Personal Info tab,
                // tagged tab1, receives them, and only while it is the current tab.
                switch (tabHost.getCurrentTab()) {
                    case 0:
                        if (getChildFragmentManager().findFragmentByTag("tab1") != null)
                            getChildFragmentManager().findFragmentByTag("tab1").onActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_profile:
                selectImage();
                break;
        }
    }

    @Override
    public void changeTab(int index) {
        // Enables the tab before switching because configureTabs may have disabled this tab view.
        tabHost.getTabWidget().getChildTabViewAt((index)).setEnabled(true);
        tabHost.setCurrentTab((index));
    }

    @Override
    public void setProgress() {
        // Re-reads the session, which onTaskComplete may have updated, and applies the same 25, 50
        // and 75 thresholds as configureTabs, recoloring and enabling tabs but never disabling
        // them.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        if (userDTO.getProfile_progress() > 25) {
            TabHost tabHost = (FragmentTabHost) getView().findViewById(android.R.id.tabhost);
            tabHost.getTabWidget().getChildAt(0).findViewById(R.id.vi_progress).setBackgroundColor(Color.parseColor("#299C06"));
            tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
        }
        if (userDTO.getProfile_progress() > 50) {
            TabHost tabHost = (FragmentTabHost) getView().findViewById(android.R.id.tabhost);
            tabHost.getTabWidget().getChildAt(1).findViewById(R.id.vi_progress).setBackgroundColor(Color.parseColor("#299C06"));
            tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
        }
        if (userDTO.getProfile_progress() > 75) {
            TabHost tabHost = (FragmentTabHost) getView().findViewById(android.R.id.tabhost);
            tabHost.getTabWidget().getChildAt(isIndividualTutor ? 2 : 1).findViewById(R.id.vi_progress).setBackgroundColor(Color.parseColor("#299C06"));
            tabHost.getTabWidget().getChildTabViewAt(isIndividualTutor ? 2 : 1).setEnabled(true);
        }
    }

    @Override
    public void onTaskComplete(String json, int callType) {
        // Call type 1 is the image upload; on success, the dialog's confirm button refetches tutor
        // details as call type 2.
        if (callType == 1) {
            Log.d("Data", json);
            Gson gson = new Gson();
            final ResultDTO resultDTO = gson.fromJson(json, ResultDTO.class);
            if (resultDTO.isStatus()) {
                CommonUtil.showSweetAlert(activity, "Nactus!!!", resultDTO.getMessage(), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", "tutordetail");
                        map.put("user_id", String.valueOf(userDTO.getId()));
                        new RequestCall(activity, map, "tutordetail", FragmentTutorProfile.this, 2);
                        sweetAlertDialog.dismiss();
                    }
                }, SweetAlertDialog.SUCCESS_TYPE);
            } else {
                CommonUtil.errorAleart(activity, "Nactus!!!", resultDTO.getMessage());
            }
        } else if (callType == 2) {
            // The tutor object from the response replaces the stored user JSON, and userDTO is
            // reparsed so later requests use the new record; a JSON parse failure leaves both
            // unchanged.
            if (json != null && json.toString().length() != 0) {
                try {
                    JSONObject object = new JSONObject(json);
                    sessionManager.saveUserInfo(object.getJSONObject("tutor").toString());
                    userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_response));
            }
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley may call this first with a null bitmap when the image is not cached, so only a
        // loaded bitmap replaces the view.
        if (response.getBitmap() != null) {
            // load image into imageview
            imgProfile.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A load failure shows the add-image placeholder.
        imgProfile.setImageResource(R.drawable.add_image);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 22: {
                // Code 22 checks only the first result, the write storage grant.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openGallery();
                } else {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
                }
                break;
            }
            case 23: {
                // Code 23 needs all three grants, in the order they were requested in selectImage.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    openCamera();
                } else {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
                }
                break;
            }
        }

    }
}
