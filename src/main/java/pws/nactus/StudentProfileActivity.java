/*
 * Shows the signed-in student's stored profile, lets them pick a new photo, and posts edits to the
 * server. onCreate parses the session's user JSON into userDTO, and onCreateView fills the fields
 * from it. Tapping the image starts a chain: selectImage checks permissions, the camera or gallery
 * result goes to cropIntent, and the crop result is compressed into imageBitmap. Saving validates
 * the fields and sends an edit request. Its reply, in onTaskComplete, writes the updated user back
 * to the session, and the username dialog calls onUuidChange to hide its link.
 */
package pws.nactus;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.OnUuidChangeInterface;
import pws.nactus.interfaces.SetVisibilitylistner;
import pws.nactus.util.CircularImageView;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.ImageLoadingUtils;
import pws.nactus.util.SessionManager;

public class StudentProfileActivity extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, OnUuidChangeInterface {

  EditText s_name, s_mobile, s_email;
  CircularImageView s_image;
  Button button_save;
  SessionManager sessionManager;
  UserDTO userDTO;
  Bitmap imageBitmap;
  Uri selectedImageUri;
  private TextView tvChangeUserName;

  /**
   * Request codes that route onActivityResult and onTaskComplete. The crop request uses the
   * literal 100 and the permission requests use 22 and 23, so none of them collide with these.
   */
  final int RESULT_LOAD_IMAGE = 1;
  final int CAMERA_REQUEST = 2;
  final int EDIT_PROFILE_RESPONSE = 4;
  /**
   * Cached once in onCreate and used as the Context for dialogs, Picasso, content resolver and
   * network calls.
   */
  private FragmentActivity activity;
  private View view;

  public static StudentProfileActivity newInstance() {
    return new StudentProfileActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    sessionManager = new SessionManager(activity);
    initialize();
    Gson gson = new Gson();
    // Parsed here, before onCreateView runs, so the view setup and saveValueFromUserDto can read
    // it.
    userDTO = gson.fromJson(sessionManager.getUserIngo(), UserDTO.class);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.student_profile, container, false);
    s_image = (CircularImageView) view.findViewById(R.id.s_p_img);
    s_name = (EditText) view.findViewById(R.id.et_user);
    s_mobile = (EditText) view.findViewById(R.id.et_mobile);
    s_email = (EditText) view.findViewById(R.id.et_u_email);
    tvChangeUserName = (TextView) view.findViewById(R.id.tvChangeUserName);
    button_save = (Button) view.findViewById(R.id.btn_sign_up);

    s_mobile.setClickable(false);

    button_save.setOnClickListener(this);
    tvChangeUserName.setOnClickListener(this);
    s_image.setOnClickListener(this);

    // Hides the change-username link when the uuid's first character is an ASCII letter. For
    // example, "a12" hides it and "123" keeps it visible.
    if (userDTO.getUuid() != null && (userDTO.getUuid().charAt(0) + "").matches("^[a-zA-Z]")) {
      tvChangeUserName.setVisibility(View.GONE);
    }

    // Runs after every view is bound, because it writes straight into the EditTexts and the image
    // view.
    saveValueFromUserDto();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (activity instanceof StudentHomeWithMenu) {
      ((StudentHomeWithMenu) activity).setBackIcon();
    }
  }

  private void initialize() {

  }

  /**
   * Each field is filled only when its value exists, and is then locked against touch focus and
   * long-press, so stored values cannot be edited in place. An email that is null or empty leaves
   * the email field editable. The photo URL is loaded by Picasso, resized to 200 by 200.
   */
  private void saveValueFromUserDto() {
    if (userDTO != null) {
      if (userDTO.getName() != null) {
        s_name.setText(userDTO.getName());
        s_name.setFocusableInTouchMode(false);
        s_name.setLongClickable(false);
      }
    }
    if (userDTO != null) {
      if (userDTO.getMobile() != null) {
        s_mobile.setText(userDTO.getMobile());
        s_mobile.setFocusableInTouchMode(false);
        s_mobile.setLongClickable(false);
      }
    }
    if (userDTO != null) {
      if (userDTO.getImage() != null) {
        Picasso.with(activity).load(userDTO.getImage()).resize(200,200).into(s_image);
      }
    }
    if (userDTO != null) {
      if (userDTO.getEmail() != null && userDTO.getEmail().length() != 0) {
        s_email.setText(userDTO.getEmail());
        s_email.setFocusableInTouchMode(false);
        s_email.setLongClickable(false);
      }
    }
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Returning true marks the up item as handled here, so it stops propagating, although
      // nothing else is done with it.
      case android.R.id.home:
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.btn_sign_up:
        getValueFromField();
        break;
      case R.id.s_p_img:
        selectImage();
        break;
      case R.id.tvChangeUserName:
        // The dialog receives this fragment as its OnUuidChangeInterface, so it can call
        // onUuidChange after the username changes.
        CustomChangeUserNameDialog changeUserNameDialog = new CustomChangeUserNameDialog(getActivity(), R.style.Theme_Dialog, this);
        changeUserNameDialog.show();
        break;
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The cast assumes StudentHomeWithMenu implements SetVisibilitylistner. It hides the toolbar
    // items while this screen is shown.
    if (getActivity() instanceof StudentHomeWithMenu) {
      ((SetVisibilitylistner) getActivity()).setToolbarItemVisibility(false);
    }
    super.onCreateOptionsMenu(menu, inflater);
  }


  /**
   * Checks name, then mobile, then the email format (only when an email is entered). It alerts on
   * the first failure and stops there; if all pass, it builds the edit_student_profile request.
   * user_image is added only when a crop produced imageBitmap, so a save without a new photo sends
   * no image key.
   */
  private void getValueFromField() {
    if (s_name.getText().toString().length() == 0) {
      CommonUtil.errorAleart(activity, "Example Academy", getResources().getString(R.string.s_name_valid));
    } else if (s_mobile.getText().toString().length() == 0) {
      CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.s_mobile_valid));
    } else if (s_email.getText().toString().length() != 0 && !CommonUtil.isValidEmail(s_email.getText().toString())) {
      CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_email));
    } else {
      HashMap<String, String> params = new HashMap<>();
      params.put("action", "edit_student_profile");
      params.put("first_name", s_name.getText().toString());
      if (s_email.getText().toString().length() != 0) {
        if (CommonUtil.isValidEmail(s_email.getText().toString().trim())) {
          params.put("email", s_email.getText().toString());
        } else {
          CommonUtil.errorAleart(activity, "", "Please enter valid email.");
        }
      }
      if (imageBitmap != null) {
        params.put("user_image", ConvertBitmapToBase64Format(imageBitmap));
      }
      // The server reply comes back through onTaskComplete with EDIT_PROFILE_RESPONSE (4).
      params.put("user_id", String.valueOf(userDTO.getId()));
      new RequestCall(activity, params, null, this, EDIT_PROFILE_RESPONSE);
    }
  }

  /**
   * Item 0 (camera) needs storage and camera permissions, and item 1 (gallery) needs storage. If
   * any are missing, the request goes out with code 23 or 22, and onRequestPermissionsResult opens
   * the matching source once they are granted.
   */
  private void selectImage() {
    final CharSequence[] items = {"Take Photo", "Choose from Gallery"};
    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
    builder.setTitle("Add Photo!");
    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int item) {
        switch (item) {
          case 0:
            dialog.cancel();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
              openCamera();
            } else {
              StudentProfileActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 23);
            }
            break;
          case 1:
            dialog.cancel();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
              openGallery();
            } else {
              StudentProfileActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 22);
            }
            break;
        }
      }
    });

    builder.create().show();
  }

  /**
   * Inserts an empty MediaStore entry to obtain a content Uri for the camera app to write the
   * full-size photo into. The Uri is kept in selectedImageUri so cropIntent can read it when
   * CAMERA_REQUEST returns.
   */
  public void openCamera() {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
    selectedImageUri = activity.getContentResolver().insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    camera.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
    startActivityForResult(camera, CAMERA_REQUEST);
    values.clear();
  }

  /**
   * If no app handles the pick intent, a toast is shown instead of crashing.
   */
  public void openGallery() {
    Intent i = new Intent(Intent.ACTION_PICK,
        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    i.setType("image/*");
    try {
      startActivityForResult(i, RESULT_LOAD_IMAGE);
    } catch (ActivityNotFoundException anfe) {
      Toast.makeText(activity, "Can not find Application", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Swaps selectedImageUri: the camera or gallery Uri becomes the crop input, and selectedImageUri
   * is repointed at profile.jpg in external storage. The crop writes to that file, and request 100
   * reads it back. The extras ask for a 1:1 square and for no returned data, so the result arrives
   * through the file.
   */
  private void cropIntent() {
    Uri picUri = selectedImageUri;
    selectedImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/profile.jpg"));
    Intent propicturesIntn = new Intent("com.android.camera.action.CROP");
    propicturesIntn.setType("image*//*");
    activity.getPackageManager().queryIntentActivities(propicturesIntn, 0).size();
    propicturesIntn.setData(picUri);
    propicturesIntn.putExtra("aspectX", 1);
    propicturesIntn.putExtra("aspectY", 1);
    propicturesIntn.putExtra("scale", true);
    propicturesIntn.putExtra("circleCrop", new String(""));
    propicturesIntn.putExtra("return-data", false);
    propicturesIntn.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
    try {
      // If no app resolves the crop action, the user gets an alert, and the catch turns any launch
      // failure into the same alert.
      if (propicturesIntn.resolveActivity(activity.getPackageManager()) != null) {
        startActivityForResult(propicturesIntn, 100);
      } else {
        CommonUtil.errorAleart(activity, "Nactus", "Image crop facility not available in your mobile.");
      }
    } catch (Exception ex) {
      CommonUtil.errorAleart(activity, "Nactus", "Image crop facility not available in your mobile.");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d("Data", requestCode + "  " + resultCode);
    switch (requestCode) {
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

      case 100:
        if (resultCode == Activity.RESULT_OK) {
          // Reads the cropped file at selectedImageUri through ImageLoadingUtils, with 500 by 500
          // as the size arguments. A null result leaves the previous picture on screen.
          imageBitmap = new ImageLoadingUtils(activity).compress(selectedImageUri, 500.0f, 500.0f);
          if (imageBitmap != null) {
            s_image.setImageBitmap(imageBitmap);
          }
        }
        break;
    }
  }

  /**
   * Encodes as JPEG at quality 100, then Base64 with NO_WRAP so the string has no line breaks
   * inside a form parameter. A null input falls back to the bitmap drawn in s_image, and that cast
   * requires its drawable to be a BitmapDrawable.
   */
  public String ConvertBitmapToBase64Format(Bitmap imageSource) {
    String encodedImage = "";
    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
    if (imageSource == null) {
      imageSource = ((BitmapDrawable) s_image.getDrawable()).getBitmap();
    }
    imageSource.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
    byte[] b = byteArrayBitmapStream.toByteArray();
    encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);
    return encodedImage;
  }

  @Override
  public void onTaskComplete(String result, int requestCode) {
    if (requestCode == EDIT_PROFILE_RESPONSE) {
      System.out.println("EDIT_PROFILE_RESPONSE:-" + result);
      try {
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getBoolean("status")) {
          userDTO.setRole("Student");
          userDTO.setName(s_name.getText().toString());
          userDTO.setMobile(s_mobile.getText().toString());
          userDTO.setEmail(s_email.getText().toString());
          userDTO.setImage(jsonObject.getString("user_image"));
          sessionManager.saveUserInfo(CommonUtil.getGson().toJson(userDTO));
          Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Code 22 is the gallery path and checks the first grant. Code 23 is the camera path and needs
   * all three grants, in request order: write, read, camera.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 22:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          openGallery();
        } else {
          Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
        }
        break;

      case 23:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
          openCamera();
        } else {
          Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
        }
        break;
    }
  }

  @Override
  public void onUuidChange() {
    Gson gson = new Gson();
    UserDTO changedUser = gson.fromJson(sessionManager.getUserIngo(), UserDTO.class);

    if (changedUser.getUuid() != null && (changedUser.getUuid().charAt(0) + "").matches("^[a-zA-Z]")) {
      tvChangeUserName.setVisibility(View.GONE);
    }
  }

}
