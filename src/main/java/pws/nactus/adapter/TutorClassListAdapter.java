/*
 * Shows a list of class cards and handles everything a tutor or student can do from a card. Tutor
 * rows get a notification switch and an options popup: map students, edit, delete, faculty and
 * broadcast. Student rows get the tutor's name and a chat button. Every network call is a
 * RequestCall back to this adapter, and onTaskComplete picks the handler by request code. A file
 * broadcast passes through several steps: chooseOptionForBroadcast, showImageMessageDialog,
 * selectImage, the hosting TutorClassList's permission checks, openCamera or openGallery, then
 * onActivityResult (which the host must forward), showConfirmationDialog, callUploadFileService,
 * and finally the dialog's submit button. These steps share state through quickAction,
 * uploadFileDTO, file_name and selectedItem.
 */
package pws.nactus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.CustomRequest;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Chat;
import pws.nactus.R;
import pws.nactus.dto.BroadCastCategoryDTO;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.MultipleFaculty;
import pws.nactus.dto.ResultDTO;
import pws.nactus.dto.UploadFileDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fileChooser.utils.FileUtils;
import pws.nactus.fragment.FragmentCreateClass;
import pws.nactus.fragment.MultipleFacultiesFragment;
import pws.nactus.fragment.TutorClassList;
import pws.nactus.holders.TutorClassHolder;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.tutorfragments.MapStudentsFragment;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.MyFileUtils;
import pws.nactus.util.SessionManager;

/**
 * One instance is the click listener for the row buttons and popup buttons, and the listener for
 * every request it starts. So fields such as notification_pos and quickAction record which row or
 * class a pending reply belongs to.
 */
public class TutorClassListAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private Context context;
    private ArrayList<ClassDTO> classList;
    /**
     * The popup for the most recently tapped options icon. Its classDTO is the class that every
     * popup button, the delete reply and the file broadcast act on, so those branches assume the
     * popup was opened first.
     */
    private QuickAction quickAction;
    /**
     * userId comes from the caller and is sent with delete requests. blocked_userId holds the id
     * of an unblock request in flight, so the USER_UNBLOCK reply can find the matching rows.
     */
    private int userId, blocked_userId;
    /**
     * Chooses between the student card layout and the tutor card layout in onBindViewHolder.
     */
    private boolean IS_STUDENT_CLASS = false;
    private int pos;

    private Fragment fragment;
    /**
     * The row whose switch was tapped last. The NOTIFICATION_STATUS reply flips this row, so a
     * second tap before the first reply arrives moves the target.
     */
    int notification_pos;
    /**
     * Indexed by the numbers stored in day_for_class, so 0 shows Sun and 6 shows Sat.
     */
    private String[] week = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Request codes for RequestCall, each matched by a case in onTaskComplete. The delete request
     * uses the literal 1, so none of these may equal 1. CAMERA_REQUEST and REQUEST_CODE are
     * activity result codes and are routed separately.
     */
    private final int NOTIFICATION_STATUS = 43;
    private final int UPLOAD_FILES = 87;
    private final int USER_UNBLOCK = 321;
    private final int CLASS_NOTIFICATION = 100;
    private final int BROADCAST_CATEGORY = 200;

    /**
     * The broadcast dialog currently built. selectImage dismisses it before a file is picked, and
     * a successful CLASS_NOTIFICATION reply dismisses it.
     */
    Dialog dialog;

    // results of file to be upload
    UploadFileDTO uploadFileDTO;

    /**
     * Holds either the MediaStore entry created for the camera or the URI returned by the file
     * chooser. onActivityResult reads it back to resolve a path.
     */
    Uri selectedImageUri;
    /**
     * The last path segment of the chosen file, shown as the dialog title when the file dialog is
     * rebuilt. It is cleared when a new upload starts and after a broadcast is sent.
     */
    String file_name;
    /**
     * The filesystem path of the picked file; it is set to null when the type or size check
     * rejects the file.
     */
    private String chatfile;
    final int CAMERA_REQUEST = 2;

    /**
     * Spinner entries for both broadcast dialogs: a placeholder prompt first, then category names.
     * It is filled only by the BROADCAST_CATEGORY reply, so it stays empty until that reply
     * arrives.
     */
    ArrayList<String> listBroadCast;
    /**
     * The parsed category reply. It is used to map the chosen spinner text back to a category id.
     */
    BroadCastCategoryDTO broadCastCategoryDTO;
    /**
     * Keeps the spinner choice while the file dialog is dismissed and rebuilt around the file
     * pick.
     */
    private String selectedItem;
    /**
     * The logged-in user, parsed from the session JSON in the constructor. Its id is sent with
     * category and upload requests.
     */
    UserDTO userDTO;
    Tracker mTracker;

    /**
     * Keeps the caller's list by reference, so later changes by the caller show up after a notify
     * call. It then asks for the broadcast categories once for this instance.
     */
    public TutorClassListAdapter(Context context, Fragment fragment, ArrayList<ClassDTO> classList, int userId, boolean IS_STUDENT_CLASS, Tracker mTracker) {
        this.context = context;
        this.fragment = fragment;
        this.userId = userId;
        listBroadCast = new ArrayList<>();
        this.IS_STUDENT_CLASS = IS_STUDENT_CLASS;
        this.mTracker = mTracker;
        Gson GSON = CommonUtil.getGson();
        // userDTO must be parsed here, before the category request below reads its id.
        userDTO = GSON.fromJson(new SessionManager(context).getUserIngo(), UserDTO.class);

        if (IS_STUDENT_CLASS) {
            this.classList = classList;
        } else {
            this.classList = classList;
        }

        // Categories are requested only when online. Offline, listBroadCast stays empty, the
        // spinners have nothing to select, and submit reports "Please choose Broadcast type!".
        if (CommonUtil.isNetworkConnected(context)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "get_broadcast_cat_list");
            params.put("user_id", String.valueOf(userDTO.getId()));
            if (context != null)
                new RequestCall(context, params, null, this, BROADCAST_CATEGORY, false);
        }
    }

    /**
     * Swaps in a new list and redraws every row.
     */
    public void setClassList(ArrayList<ClassDTO> classList) {
        this.classList = classList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutor_class_item, parent, false);
        return new TutorClassHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        pos = position;
        // Called for every visible row, including recycled holders, so each view that differs
        // between row kinds is set on both branches below.
        TutorClassHolder tutorClassHolder = (TutorClassHolder) holder;
        tutorClassHolder.title.setText(classList.get(position).getTitle());
        tutorClassHolder.description.setText(classList.get(position).getDescription());

        String startDate = classList.get(position).getStart_date();
        // The start date is read as day-month-year separated by dashes and written back with the
        // month as a short name in the default locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date date;
        try {
            date = inputFormat.parse(startDate);

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

            startDate = outputFormat.format(date);
            System.out.println(startDate);
            tutorClassHolder.startDate.setText(startDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // day_for_class is a comma-separated list of indices into week, so "1,3,5" becomes
        // "Mon,Wed,Fri". The catch drops entries that are not numbers or fall outside 0 to 6.
        StringBuilder stringBuilder = new StringBuilder();
        if (classList.get(position).getDay_for_class() != null) {
            if (classList.get(position).getDay_for_class().length() != 0) {
                String[] day = classList.get(position).getDay_for_class().split(",");

                for (int i = 0; i < day.length; i++) {
                    try {
                        int index = Integer.parseInt(day[i]);
                        if (i != 0) stringBuilder.append(",");
                        stringBuilder.append(week[index]);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // A null or empty day_for_class gives an empty label.
        tutorClassHolder.day_for_class.setText(stringBuilder.toString());


        tutorClassHolder.subjects.setText(classList.get(position).getSubjects_name());
        tutorClassHolder.charges.setText(classList.get(position).getFee());
        tutorClassHolder.time.setText(classList.get(position).getStart_time());
        // The leading space separates the fee term from the charges text; duration gets an " Hr"
        // suffix.
        tutorClassHolder.tv_fee_term.setText(" " + classList.get(position).getFee_term());
        tutorClassHolder.duration.setText(classList.get(position).getDuration() + " Hr");


        // Student rows hide the switch and the options icon and show the tutor's name with a chat
        // button. The chat button carries the tutor's details as keyed tags, which onClick reads
        // to build a ChatUser.
        if (IS_STUDENT_CLASS) {
            tutorClassHolder.notification_layout.setVisibility(View.GONE);
            tutorClassHolder.iv_options.setVisibility(View.GONE);

            tutorClassHolder.chat.setVisibility(View.VISIBLE);
            tutorClassHolder.tu_name_l.setVisibility(View.VISIBLE);
            tutorClassHolder.tutor_name.setText(classList.get(position).getTutor_name());
            tutorClassHolder.chat.setOnClickListener(this);
            tutorClassHolder.chat.setTag(R.string.id, classList.get(position).getTutor_id());
            tutorClassHolder.chat.setTag(R.string.name, classList.get(position).getTutor_name());
            tutorClassHolder.chat.setTag(R.string.phone, classList.get(position).getTutor_mobile());
            tutorClassHolder.chat.setTag(R.string.image, "");
            tutorClassHolder.chat.setTag(R.integer.blocked, classList.get(position).getIs_blocked());
            tutorClassHolder.chat.setTag(R.string.userName, classList.get(position).getUsername());
        } else {

            // On tutor rows the options icon carries its ClassDTO as the plain tag, and onClick
            // casts it back to open the popup.
            tutorClassHolder.iv_options.setOnClickListener(this);
            tutorClassHolder.iv_options.setTag(classList.get(position));

            tutorClassHolder.notification_layout.setVisibility(View.VISIBLE);

            // Only the value 1 shows the switch as on; any other value shows it as off.
            if (classList.get(position).getNotification() == 1) {
                tutorClassHolder.sw_notification.setChecked(true);
            } else {
                tutorClassHolder.sw_notification.setChecked(false);
            }
        }

        // Set on both kinds of row; onClick's chat branch casts this tag to Boolean, so the stored
        // type must stay Boolean.
        tutorClassHolder.chat.setTag(R.string.license_status, classList.get(position).isLicense_status());

        // A Switch has already toggled itself when onClick runs, so isChecked is the new state
        // being requested. The listener captures this bind's position.
        tutorClassHolder.sw_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved for the NOTIFICATION_STATUS reply, which updates the model for this row.
                notification_pos = position;
                Switch notiSwitch = (Switch) view;

                callServiceForNotification(notiSwitch.isChecked(), position);
            }
        });
    }

    /**
     * Sends an analytics event, then posts classnotioff with "1" or "0" and the row's class id.
     * The reply is handled in onTaskComplete under NOTIFICATION_STATUS.
     */
    private void callServiceForNotification(boolean isChecked, int position) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setLabel("Notification On/Off")
                .setCategory("Notification On/Off")
                .setAction("Notification On/Off")
                .build());

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "classnotioff");

        if (isChecked) {
            params.put("notification", "1");
        } else {
            params.put("notification", "0");
        }
        params.put("class_id", String.valueOf(classList.get(position).getClass_id()));

        new RequestCall(context, params, null, this, NOTIFICATION_STATUS);
    }

    private void showUnBlockedDialog(final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Are you sure to Unblock this user.");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                blocked_userId = id;
                if (CommonUtil.isNetworkConnected(context)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("action", "unblock_user");
                    Gson GSON = CommonUtil.getGson();
                    UserDTO userDTO = GSON.fromJson(new SessionManager(context).getUserIngo(), UserDTO.class);
                    params.put("user id", String.valueOf(userDTO.getId()));
                    params.put("block_user_id", String.valueOf(id));
                    new RequestCall(context, params, null, TutorClassListAdapter.this, USER_UNBLOCK);
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        // classList must not be null, since every bind and this count read it directly.
        return classList.size();
    }

    @Override
    public void onClick(View v) {
        // Opening the popup with this adapter as its listener routes the popup's buttons back into
        // this same method. That is why the later branches can read quickAction.classDTO.
        if (v.getId() == R.id.iv_options) {
            quickAction = new QuickAction(context, (ClassDTO) v.getTag(), userDTO, this);
            quickAction.show(v);
        } else if (v.getId() == R.id.btn_map_students) {

            // MapStudentsFragment gets only the class id, as a string under "class".
            quickAction.dismiss();
            Bundle bundle = new Bundle();
            bundle.putString("class", String.valueOf(quickAction.classDTO.getClass_id()));
            Fragment fragment = new MapStudentsFragment();
            fragment.setArguments(bundle);
            ((ActivityInterface) context).changeMainWithBackStack(fragment);
        } else if (v.getId() == R.id.btn_update) {

            // The whole ClassDTO goes to FragmentCreateClass as a Serializable so the existing
            // class can be edited.
            quickAction.dismiss();
            Bundle bundle = new Bundle();
            bundle.putSerializable("class", quickAction.classDTO);
            Fragment fragment = new FragmentCreateClass();
            fragment.setArguments(bundle);
            ((ActivityInterface) context).changeMainWithBackStack(fragment);
        } else if (v.getId() == R.id.btn_delete) {
            // Asks for confirmation first. "Yes" posts deleteclass with request code 1, and a
            // successful reply removes quickAction.classDTO from classList.
            quickAction.dismiss();
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to delete this class? Your student details for this class will no longer be accessible if you delete the class. You can also put an end date to class without deleting it.");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "deleteclass");
                        params.put("user_id", String.valueOf(userId));
                        params.put("class_id", String.valueOf(quickAction.classDTO.getClass_id()));
                        new RequestCall(context, params, null, TutorClassListAdapter.this, 1);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.btn_snd_sms) {
            // Closes the popup, then asks whether to broadcast a file or a text message.
            quickAction.dismiss();

            chooseOptionForBroadcast();
        } else if (v.getId() == R.id.btn_update_faculty) {
            // If the class has no faculty list, one entry is built from the class's own faculty
            // fields, so MultipleFacultiesFragment starts with at least one faculty. This changes
            // the ClassDTO held in classList.
            quickAction.dismiss();
            Bundle bundle = new Bundle();
            ClassDTO classDTO = quickAction.classDTO;
            if (classDTO.getMultipleFaculty() == null || classDTO.getMultipleFaculty().size() == 0) {
                ArrayList<MultipleFaculty> multipleFaculties = new ArrayList<>();
                multipleFaculties.add(new MultipleFaculty(classDTO.getUser_member_id(), classDTO.getFaculty_name(), classDTO.isIs_mark(), classDTO.isIs_attendance(), classDTO.isIs_message()));
                classDTO.setMultipleFaculty(multipleFaculties);
            }
            bundle.putSerializable("classData", classDTO);
            Fragment fragment = new MultipleFacultiesFragment();
            fragment.setArguments(bundle);
            ((ActivityInterface) context).changeMainWithBackStack(fragment);

        } else if (v.getId() == R.id.iv_options_chat) {
            // Builds the chat partner from the tags set in onBindViewHolder. Each cast must match
            // the type stored there, or a ClassCastException is thrown.
            ChatUser userObj = new ChatUser();
            userObj.setId((Integer) v.getTag(R.string.id));
            userObj.setFirst_name((String) v.getTag(R.string.name));
            userObj.setPhoneNo((String) v.getTag(R.string.phone));
            userObj.setUsername((String) v.getTag(R.string.userName));
            userObj.setImage((String) v.getTag(R.string.image));

            userObj.setLicense_status((Boolean) v.getTag(R.string.license_status));


            Intent intent = new Intent(context, Chat.class);
            intent.putExtra("user_object", userObj);
            context.startActivity(intent);
        }
    }

    /**
     * The broadcast dialog is dismissed too, because onActivityResult rebuilds it after a file is
     * chosen. Picking then goes to the hosting fragment's permission checks, so fragment must be a
     * TutorClassList or the cast fails.
     */
    private void selectImage() {
        final TutorClassList tutorClassList = (TutorClassList) fragment;
        final CharSequence[] items = {"Take Photo", "Choose from Device"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Attachment!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                if (TutorClassListAdapter.this.dialog != null)
                    TutorClassListAdapter.this.dialog.dismiss();
                switch (item) {
                    case 0:
                        tutorClassList.checkPermissionCamera();
                        break;
                    case 1:
                        tutorClassList.checkPermissionGallery();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Creates an empty MediaStore image entry and asks the camera to write into it. The URI is
     * kept in selectedImageUri, and onActivityResult reads the photo from there under
     * CAMERA_REQUEST.
     */
    public void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
        selectedImageUri = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
        fragment.startActivityForResult(intent, CAMERA_REQUEST);
        values.clear();
    }

    /**
     * Result code for the file chooser; it must differ from CAMERA_REQUEST so onActivityResult can
     * tell the two apart.
     */
    private static final int REQUEST_CODE = 63841;

    /**
     * Opens the system chooser; the result arrives in onActivityResult under REQUEST_CODE.
     */
    public void openGallery() {
        showChooser(REQUEST_CODE);
    }

    /**
     * "Upload File" clears file_name and selectedItem so the file dialog starts blank. "Send Text
     * Message" opens the text dialog with message type "1", while file broadcasts use "2".
     */
    private void chooseOptionForBroadcast() {
        final CharSequence[] items = {"Upload File", "Send Text Message"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Broadcast Message");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.cancel();

                switch (item) {
                    case 0:
                        file_name = null;
                        selectedItem = null;
                        showImageMessageDialog();
                        break;
                    case 1:
                        showMessageDialog(String.valueOf(quickAction.classDTO.getClass_id()), quickAction.classDTO.getTitle(), "1");
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Builds the text broadcast dialog for one class. messageType is passed through to the request
     * unchanged.
     */
    private void showMessageDialog(final String class_id, String title, final String messageType) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog1);

        final TextView tv_class_title = (TextView) dialog.findViewById(R.id.tv_class_title);
        tv_class_title.setText(title);
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.spr_user);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                (context, R.layout.spinner_item_selected, listBroadCast);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);


        final EditText d_msg = (EditText) dialog.findViewById(R.id.et_msg);


        // set layout dimentions
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.l1_layout);
        // The dialog body is as wide as the screen and 90% as tall as that width; on a screen 1080
        // pixels wide it is 972 pixels tall.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = width;
        params.height = (int) (width * 0.90F);
        layout.setLayoutParams(params);


        Button ok_btn = (Button) dialog.findViewById(R.id.btn_submit);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. The placeholder counts as no type chosen, then the message
                // must not be empty, then it must contain no emoji. Only after all three pass is a
                // category id looked up.
                if (spinner.getSelectedItem() == null || spinner.getSelectedItem().toString().equalsIgnoreCase("Select Broadcast Type")) {
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Please choose Broadcast type!");
                } else if (d_msg.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Notification message Required");
                } else if (CommonUtil.isEmojiFound(d_msg.getText().toString())) {
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Please, Do not add Emotes in message.");
                } else {
                    // If the categories never loaded, an error is shown and nothing is sent.
                    if (broadCastCategoryDTO != null) {
                        // Defaults to "-1" when no category name matches the selection. If names
                        // repeat, the last match wins because the loop does not stop early.
                        String categoryId = "-1";
                        for (int i = 0; i < broadCastCategoryDTO.getData().size(); i++) {
                            if (spinner.getSelectedItem().toString().equalsIgnoreCase(broadCastCategoryDTO.getData().get(i).getCategory_name())) {
                                categoryId = broadCastCategoryDTO.getData().get(i).getId();
                            }
                        }
                        HashMap<String, String> param = new HashMap<>();
                        param.put("action", "tuturclass_notification");
                        param.put("class_id", class_id);
                        param.put("class_msg", d_msg.getText().toString());
                        param.put("messageType", messageType);
                        param.put("category_id", categoryId);

                        // When offline, the request is skipped without any message to the user.
                        if (CommonUtil.isNetworkConnected(context)) {
                            new RequestCall(context, param, null, TutorClassListAdapter.this, CLASS_NOTIFICATION);
                        }
                    } else {
                        CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Something went wrong!");
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the file broadcast dialog. It is rebuilt after each file pick and restores the
     * earlier spinner choice and the chosen file's name.
     */
    private void showImageMessageDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog);

        TextView tv_class_title = (TextView) dialog.findViewById(R.id.tv_class_title);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.attach);

        tv_class_title.setText("Sample Learning Academy");

        final Spinner sprUser = (Spinner) dialog.findViewById(R.id.spr_user);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                (context, R.layout.spinner_item_selected, listBroadCast);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        sprUser.setAdapter(dataAdapter);

        // Restores the type chosen before the dialog was dismissed for the file pick.
        if (selectedItem != null) {
            int selectedPos = dataAdapter.getPosition(selectedItem);
            sprUser.setSelection(selectedPos);
        }

        // Stores every pick so the next rebuild can restore it.
        sprUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedItem = sprUser.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Shows the chosen file's name once a file has been picked.
        if (file_name != null) {
            tv_title.setText(file_name);
        }
        final EditText d_msg = (EditText) dialog.findViewById(R.id.et_msg);

        // set layout dimentions
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.l1_layout);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = width;
        // Same sizing as the text dialog, but 99% of the width tall.
        params.height = (int) (width * 0.99F);
        layout.setLayoutParams(params);

        Button ok_btn = (Button) dialog.findViewById(R.id.btn_submit);

        // Tapping the attachment icon starts the pick flow through selectImage.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });


        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A broadcast type is required, and so is a finished upload; the text is optional.
                if (sprUser.getSelectedItem() == null || sprUser.getSelectedItem().toString().equalsIgnoreCase("Select Broadcast Type")) {
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Please choose Broadcast type!");
                } else {
                    // uploadFileDTO stays null until the UPLOAD_FILES reply arrives, so tapping
                    // submit before then shows "File required."
                    if (uploadFileDTO != null) {
                        if (uploadFileDTO.getData().getFile_url() != null) {
                            // The message body is the file URL and the thumbnail URL separated by
                            // two spaces. Any typed text is appended after the literal ":;];:"
                            // marker.
                            String messageString = uploadFileDTO.getData().getFile_url() + "  " +
                                    uploadFileDTO.getData().getFile_url_thumb();
                            if (CommonUtil.isEmojiFound(d_msg.getText().toString())) {
                                CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "Please, Do not add Emojis in message.");
                            } else {
                                if (d_msg.getText().toString().length() > 0) {
                                    messageString += ":;];:" + d_msg.getText().toString();
                                }
                                // Unlike the text dialog, missing categories do not block sending
                                // here; the id stays "-1".
                                String categoryId = "-1";
                                if (broadCastCategoryDTO != null) {
                                    for (int i = 0; i < broadCastCategoryDTO.getData().size(); i++) {
                                        if (sprUser.getSelectedItem().toString().equalsIgnoreCase(broadCastCategoryDTO.getData().get(i).getCategory_name())) {
                                            categoryId = broadCastCategoryDTO.getData().get(i).getId();
                                        }
                                    }
                                }

                                HashMap<String, String> params = new HashMap<>();
                                params.put("action", "tuturclass_notification");
                                // The class comes from the popup that started this broadcast.
                                params.put("class_id", String.valueOf(quickAction.classDTO.getClass_id()));
                                params.put("class_msg", messageString);
                                params.put("messageType", "2");
                                params.put("category_id", categoryId);

                                if (CommonUtil.isNetworkConnected(context)) {
                                    new RequestCall(context, params, null, TutorClassListAdapter.this, CLASS_NOTIFICATION);
                                }
                            }
                        } else {
                            Toast.makeText(context, "File path not available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name), "File required.");
                    }
                }
            }
        });
        dialog.show();
    }


    @Override
    public void onTaskComplete(String json, int urlCode) {
        switch (urlCode) {
            case 1:
                // Empty or null delete replies are ignored. On success, remove() matches by
                // equals(), and the popup's class is the same object taken from classList.
                if (json != null && json.length() != 0) {
                    Gson GSON = CommonUtil.getGson();
                    ResultDTO resultDTO = GSON.fromJson(json, ResultDTO.class);
                    if (resultDTO.isStatus()) {
                        Toast.makeText(context, "Class Deleted Successfully", Toast.LENGTH_LONG).show();
                        classList.remove(quickAction.classDTO);
                        notifyDataSetChanged();
                    }
                }
                break;
            case NOTIFICATION_STATUS:
                System.out.println("NOTIFICATION_STATUS:-" + json);

                // On success the stored flag for notification_pos is flipped, bringing the model
                // into line with the switch the user already toggled. A failure reply only shows
                // the server's message.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        if (classList.get(notification_pos).getNotification()==1){
                            classList.get(notification_pos).setNotification(0);
                        }else {
                            classList.get(notification_pos).setNotification(1);
                        }
                        notifyDataSetChanged();

                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case UPLOAD_FILES:
                System.out.println("UPLOAD_FILES:-" + json);
                // The reply is stored whatever its outcome. The file dialog's submit later checks
                // getData().getFile_url() before sending.
                Gson gson = new Gson();
                uploadFileDTO = gson.fromJson(json, UploadFileDTO.class);
                Toast.makeText(context, uploadFileDTO.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case CLASS_NOTIFICATION:
                System.out.println("CLASS_NOTIFICATION:-" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Success closes the broadcast dialog and clears the attachment, so the next
                    // broadcast starts without a file.
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        if (dialog != null)
                            dialog.dismiss();
                        uploadFileDTO = null;
                        file_name = null;
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case USER_UNBLOCK:
                // After a successful unblock, the blocked flag is cleared only on the first row
                // whose tutor id matches blocked_userId, because the loop breaks there.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("status")) {

                        for (int i = 0; i < classList.size(); i++) {
                            if (classList.get(i).getTutor_id() == blocked_userId) {
                                classList.get(i).setIs_blocked(0);
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case BROADCAST_CATEGORY:
                // Adds the placeholder prompt first, then the category names in the order the
                // server returned them.
                if (json != null && json.length() != 0) {
                    Gson GSON = CommonUtil.getGson();
                    broadCastCategoryDTO = GSON.fromJson(json, BroadCastCategoryDTO.class);
                    if (broadCastCategoryDTO.getStatus()) {
                        listBroadCast.add("Select Broadcast Type");
                        if (broadCastCategoryDTO.getData() != null && broadCastCategoryDTO.getData().size() > 0) {
                            for (int i = 0; i < broadCastCategoryDTO.getData().size(); i++) {
                                listBroadCast.add(broadCastCategoryDTO.getData().get(i).getCategory_name());
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Wraps the library's get-content intent in a system chooser. It is started from the fragment
     * so the result returns there. If no app can handle it, the exception is caught and nothing
     * happens.
     */
    private void showChooser(int requestCode) {
        Intent target = FileUtils.createGetContentIntent();
        Intent intent = Intent.createChooser(target, context.getString(R.string.chooser_title));
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Not called by Android directly on an adapter; the hosting fragment must forward its results
     * here. Camera and file results each rebuild the file dialog and then ask to confirm the
     * upload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult", "onActivityResult");
        Log.d("Data", "" + requestCode + "  " + resultCode);

        switch (requestCode) {
            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("in_result_ok", "in_result_ok");
                    // Resolves the path of the MediaStore entry created in openCamera.
                    this.chatfile = MyFileUtils.getPath(this.context, selectedImageUri); // get the file
                    // Keeps the text after the last slash, so "/a/b/photo.jpg" gives "photo.jpg".
                    file_name = this.chatfile.substring(this.chatfile.lastIndexOf('/') + 1, this.chatfile.length());
                    Log.d("my_file_name", file_name);
                    Log.d("my_chatfile", this.chatfile);
                    // The dialog is rebuilt first so the confirmation appears on top of it. Camera
                    // photos are compressed before they are offered for upload.
                    if (file_name != null) {
                        showImageMessageDialog();
                    }
                    showConfirmationDialog(compressImage(selectedImageUri, this.chatfile));
                }
                break;
            case REQUEST_CODE:
                // If the file selection was successful
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Get the URI of the selected file
                        selectedImageUri = data.getData();
                        try {
                            this.chatfile = MyFileUtils.getPath(this.context, selectedImageUri);
                            file_name = this.chatfile.substring(this.chatfile.lastIndexOf('/') + 1, this.chatfile.length());
                            File file = new File(chatfile);
                            long length = file.length();
                            length = length / 1024;
                            int file_size = Integer.parseInt(String.valueOf(length));
                            System.out.println("File_Size:-" + file_size);
                            // The type check runs before the size check, and either rejection ends
                            // the method before any dialog opens.
                            boolean type = getMimeType(chatfile);
                            if (!type) {
                                CommonUtil.errorAleart(context, "", "Only doc,pdf,xls & image file allowed for selection.");
                                chatfile = null;
                                return;
                            }
                            if (file_size > 10 * 1024) {
                                CommonUtil.errorAleart(context, "", "Max. file size is 10 mb allowed only.");
                                chatfile = null;
                                return;
                            }

                            if (file_name != null) {
                                showImageMessageDialog();
                            }
                            // Images are compressed first; other allowed documents are uploaded as
                            // they are.
                            if (MyFileUtils.isMimeTypeImage(this.chatfile)) {
                                showConfirmationDialog(compressImage(selectedImageUri, this.chatfile));
                            } else {
                                showConfirmationDialog(chatfile);
                            }
                        } catch (final Exception e) {
                            Log.e("FileSelectorTestActivity", "File select error", e);
                            CommonUtil.errorAleart(context, "", "File path not available.");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the path to be uploaded. "Yes" starts the upload, whose reply fills uploadFileDTO
     * through the UPLOAD_FILES case.
     */
    private void showConfirmationDialog(final String fName) {
        try {

            android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(context);
            adb.setTitle("Do you want to upload & send this file.");
            adb.setMessage(fName);
            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // send attachment.
                    callUploadFileService(fName);
                }
            });

            android.app.AlertDialog ad = adb.create();
            // The transparent window background is applied only below API 19.
            if (Build.VERSION.SDK_INT < 19) {
                ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            ad.show();

        } catch (Exception e) {

        }
    }

    /**
     * Decides from the extension alone whether the file is an allowed upload. "scan.pdf" maps to
     * application/pdf and passes; "notes.txt" maps to text/plain and fails. A path with no dot
     * uses the whole path as its extension.
     */
    public boolean getMimeType(String url) {
        String type = null;
        int index = url.lastIndexOf(".");
        String extension = url.substring(index + 1, url.length());
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        // unknown extensions have no MIME type and are not allowed
        if (type == null) {
            return false;
        }

        if (type.equalsIgnoreCase("application/vnd.ms-excel")
                || type.equalsIgnoreCase("image/png")
                || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                || type.equalsIgnoreCase("image/jpeg")
                || type.equalsIgnoreCase("image/jpg")
                || type.equalsIgnoreCase("doc")
                || type.equalsIgnoreCase("docx")
                || type.equalsIgnoreCase("application/msword")
                || type.equalsIgnoreCase("application/pdf")
                || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the multipart part name through a static call before each upload, then sends the file
     * with the sender's id. The reply arrives under UPLOAD_FILES.
     */
    private void callUploadFileService(final String filePath) {
        CustomRequest.setFILE_PART_NAME("file");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "uploadchatfile");
        params.put("from_user_id", String.valueOf(userDTO.getId()));

        ArrayList<File> otherData = new ArrayList<>();
        otherData.add(new File(filePath));
        if (CommonUtil.isNetworkConnected(context)) {
            new RequestCall(context, params, null, TutorClassListAdapter.this, UPLOAD_FILES, otherData);
        }
    }

    /**
     * Decodes twice: once for bounds only, then again with a sample size. It draws the result into
     * a bitmap of the target size, which fits within 612 by 816 at the original aspect ratio. It
     * then applies the EXIF rotation and writes a JPEG at quality 80 to a new file. It returns
     * that file's path, or null when the image URI cannot be opened.
     */
    public String compressImage(Uri imageUri, String filePath) {
        try {
            InputStream initalStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap scaledBitmap = null;
            Bitmap bmp = BitmapFactory.decodeStream(initalStream, new Rect(), options);

            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;

            float imgRatio = (float) actualWidth / (float) actualHeight;
            // Worked cases: 3000x4000 has ratio 0.75 and becomes exactly 612x816. 4000x3000 has
            // ratio 1.33 and becomes 612 wide by 459 tall. 1000x3000 has ratio 0.33 and becomes
            // 272 wide by 816 tall. Images already within both limits keep their size.
            if (actualHeight > 816.0f || actualWidth > 612) {
                if (imgRatio < 0.75f) {
                    actualWidth = (int) ((816.0f / (float) actualHeight) * (float) actualWidth);
                    actualHeight = (int) 816.0f;
                } else if (imgRatio > 0.75f) {
                    actualHeight = (int) ((612f / (float) actualWidth) * (float) actualHeight);
                    actualWidth = (int) 612;
                } else {
                    actualHeight = (int) 816.0f;
                    actualWidth = (int) 612;
                }

            }
            // Computed from the original bounds still held in options. The second decode then
            // reads pixels because inJustDecodeBounds is turned off.
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            try {
                // A new stream is needed because the bounds pass consumed the first one.
                initalStream = context.getContentResolver().openInputStream(imageUri);
                bmp = BitmapFactory.decodeStream(initalStream, new Rect(), options);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }
            try {
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }

            // After the sampled decode, options.outWidth and outHeight hold the decoded size.
            // These ratios therefore stretch the sampled bitmap to exactly the target size.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            // Scaling about the centre, with the bitmap drawn centred, makes it fill the target
            // bitmap edge to edge.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            ExifInterface exif;
            try {
                // EXIF is read from the filesystem path, not the URI. Orientation values 6, 3 and
                // 8 rotate by 90, 180 and 270 degrees; any other value leaves an identity matrix,
                // so the copy is unchanged.
                exif = new ExifInterface(filePath);

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == 6) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == 3) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + orientation);
                }
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only a failure to open the input URI returns null. A failed EXIF read or output file
            // is logged, and the new path is still returned.
            String filename = getFilename();
            try {
                FileOutputStream out = new FileOutputStream(filename);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return filename;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    /**
     * Picks the smaller of the two rounded size ratios, then raises it until the sampled pixel
     * count is no more than twice the requested pixel count. For 3000x4000 into 612x816, both
     * ratios round to 5. The 12,000,000 pixels divided by 25 gives 480,000, which is under the
     * 998,784 cap, so the result is 5.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Pixel count of the original image, compared against the cap in the loop below.
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Creates Nactus/Images under the external storage root if it is missing. The file is named by
     * the current time in milliseconds, so two calls within the same millisecond return the same
     * path.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "Nactus/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return uriSting;

    }


}
