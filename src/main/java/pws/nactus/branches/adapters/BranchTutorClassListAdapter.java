package pws.nactus.branches.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.rest.CustomRequest;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.ScheduleOldDisplayDialog;
import pws.nactus.dto.BroadCastCategoryDTO;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.MultipleFaculty;
import pws.nactus.dto.ResultDTO;
import pws.nactus.dto.UploadFileDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fileChooser.utils.FileUtils;
import pws.nactus.fragment.FragmentCreateClass;
import pws.nactus.fragment.FragmentFacultyList;
import pws.nactus.fragment.MultipleFacultiesFragment;
import pws.nactus.fragment.ScheduleDisplayFragmentNew;
import pws.nactus.holders.TutorClassHolder;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.tutorfragments.MapStudentsFragment;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.MyFileUtils;
import pws.nactus.util.SessionManager;

/**
 * Classes of a branch, seen from the head office (BranchTutorClassList / BranchTutorDeactiveClassList).
 * Each row shows the class with its schedule and faculties; with {@code showOptions} the head office
 * also gets the class menu (map students, edit, faculties, broadcast, delete), acting for the branch.
 * A file broadcast picks its file through the host activity, whose result comes back through
 * {@link #onActivityResult(int, int, Intent)}.
 */
public class BranchTutorClassListAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private static final int DELETE_CLASS = 1;
    private static final int CAMERA_REQUEST = 2;
    private static final int UPLOAD_FILES = 87;
    private static final int CLASS_NOTIFICATION = 100;
    private static final int BROADCAST_CATEGORY = 200;
    private static final int REQUEST_CODE = 63841;

    private Context context;
    private ArrayList<ClassDTO> classList;
    private int branchId;
    private boolean showOptions;
    private UserDTO userDTO;
    private QuickAction quickAction;
    private ArrayList<String> listBroadCast;
    private BroadCastCategoryDTO broadCastCategoryDTO;
    private UploadFileDTO uploadFileDTO;
    private Dialog dialog;
    private String file_name;
    private String selectedItem;
    private Uri selectedImageUri;
    private String chatfile;

    public BranchTutorClassListAdapter(Context context, ArrayList<ClassDTO> classList, Integer branchId, boolean showOptions) {
        this.context = context;
        this.classList = classList;
        this.branchId = branchId;
        this.showOptions = showOptions;
        this.listBroadCast = new ArrayList<>();
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(context).getUserIngo(), UserDTO.class);
        if (showOptions && CommonUtil.isNetworkConnected(context)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "get_broadcast_cat_list");
            params.put("user_id", String.valueOf(branchId));
            new RequestCall(context, params, null, this, BROADCAST_CATEGORY, false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_classes_new, parent, false);
        return new TutorClassHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ClassDTO classDTO = classList.get(position);
        TutorClassHolder mainHolder = (TutorClassHolder) holder;
        mainHolder.title.setText(classDTO.getTitle());
        mainHolder.description.setText(classDTO.getDescription());
        mainHolder.description.setVisibility(View.GONE);

        if (classDTO.getAcademic_year_name() != null && !classDTO.getAcademic_year_name().isEmpty()) {
            mainHolder.tv_class_year.setText("AY :" + classDTO.getAcademic_year_name());
        } else {
            mainHolder.tv_class_year.setText("AY :" + "N/A");
        }
        mainHolder.tv_class_category.setVisibility(View.VISIBLE);
        if (classDTO.getClass_category_name() != null) {
            mainHolder.tv_class_category.setText("Category : " + classDTO.getClass_category_name());
        } else {
            mainHolder.tv_class_category.setText("Category : " + "N/A");
        }

        // live classes are run by the branch itself
        mainHolder.btn_virtual_classes.setVisibility(View.GONE);
        mainHolder.btn_view_faculties.setVisibility(View.VISIBLE);

        if (showOptions) {
            mainHolder.iv_options.setVisibility(View.VISIBLE);
            mainHolder.iv_options.setOnClickListener(this);
            mainHolder.iv_options.setTag(classDTO);
        } else {
            mainHolder.iv_options.setVisibility(View.GONE);
        }

        mainHolder.btn_view_faculties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classDTO.getMultipleFaculty() != null) {
                    ((ActivityInterface) context).changeMainFragmentWithBack(FragmentFacultyList.newInstance(classDTO.getMultipleFaculty()));
                } else {
                    Toast.makeText(context, "No faculty assigned", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mainHolder.btn_view_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equalsIgnoreCase(classDTO.getClass_type())) {
                    ((ActivityInterface) context).changeMainFragmentWithBack(ScheduleDisplayFragmentNew.newInstance(String.valueOf(classDTO.getClass_id())));
                } else if ("1".equalsIgnoreCase(classDTO.getClass_type())) {
                    Dialog scheduleDialog = new ScheduleOldDisplayDialog((Activity) context, classDTO, R.style.Theme_Dialog);
                    scheduleDialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return classList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_options:
                quickAction = new QuickAction(context, (ClassDTO) v.getTag(), userDTO, this);
                quickAction.show(v);
                break;

            case R.id.btn_update: {
                quickAction.dismiss();
                Bundle bundle = new Bundle();
                bundle.putSerializable("class", quickAction.classDTO);
                Fragment fragment = new FragmentCreateClass();
                fragment.setArguments(bundle);
                ((ActivityInterface) context).changeMainWithBackStack(fragment);
                break;
            }

            case R.id.btn_update_faculty: {
                quickAction.dismiss();
                ClassDTO classDTO = quickAction.classDTO;
                if (classDTO.getMultipleFaculty() == null || classDTO.getMultipleFaculty().size() == 0) {
                    ArrayList<MultipleFaculty> facultyArrayList = new ArrayList<>();
                    facultyArrayList.add(new MultipleFaculty(classDTO.getUser_member_id(), classDTO.getFaculty_name(), classDTO.isIs_mark(), classDTO.isIs_attendance(), classDTO.isIs_message()));
                    classDTO.setMultipleFaculty(facultyArrayList);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("classData", classDTO);
                Fragment fragment = new MultipleFacultiesFragment();
                fragment.setArguments(bundle);
                ((ActivityInterface) context).changeMainWithBackStack(fragment);
                break;
            }

            case R.id.btn_delete:
                quickAction.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to delete this class? The student details of this class will no longer be accessible if you delete the class. You can also put an end date to the class without deleting it.");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "deleteclass");
                        params.put("user_id", String.valueOf(branchId));
                        params.put("class_id", String.valueOf(quickAction.classDTO.getClass_id()));
                        new RequestCall(context, params, null, BranchTutorClassListAdapter.this, DELETE_CLASS);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                break;

            case R.id.btn_map_students: {
                quickAction.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("class", String.valueOf(quickAction.classDTO.getClass_id()));
                Fragment fragment = new MapStudentsFragment();
                fragment.setArguments(bundle);
                ((ActivityInterface) context).changeMainWithBackStack(fragment);
                break;
            }

            case R.id.btn_snd_sms:
                quickAction.dismiss();
                chooseOptionForBroadcast();
                break;
        }
    }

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
                        uploadFileDTO = null;
                        showImageMessageDialog();
                        break;
                    case 1:
                        showMessageDialog();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /** Category id of the chosen broadcast type, "-1" when it is not known. */
    private String selectedCategoryId(Spinner spinner) {
        String categoryId = "-1";
        if (broadCastCategoryDTO != null && broadCastCategoryDTO.getData() != null && spinner.getSelectedItem() != null) {
            for (int i = 0; i < broadCastCategoryDTO.getData().size(); i++) {
                if (spinner.getSelectedItem().toString().equalsIgnoreCase(broadCastCategoryDTO.getData().get(i).getCategory_name())) {
                    categoryId = broadCastCategoryDTO.getData().get(i).getId();
                }
            }
        }
        return categoryId;
    }

    private void resizeDialog(float ratio) {
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.l1_layout);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = dm.widthPixels;
        params.height = (int) (dm.widthPixels * ratio);
        layout.setLayoutParams(params);
    }

    private void sendBroadcast(String message, String messageType, String categoryId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "tuturclass_notification");
        params.put("class_id", String.valueOf(quickAction.classDTO.getClass_id()));
        params.put("class_msg", message);
        params.put("messageType", messageType);
        params.put("category_id", categoryId);
        if (CommonUtil.isNetworkConnected(context)) {
            new RequestCall(context, params, null, this, CLASS_NOTIFICATION);
        }
    }

    private boolean broadcastTypeMissing(Spinner spinner) {
        return spinner.getSelectedItem() == null
                || spinner.getSelectedItem().toString().equalsIgnoreCase("Select Broadcast Type");
    }

    private void showMessageDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog1);

        TextView tv_class_title = (TextView) dialog.findViewById(R.id.tv_class_title);
        tv_class_title.setText(quickAction.classDTO.getTitle());
        final Spinner spr_user = (Spinner) dialog.findViewById(R.id.spr_user);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_selected, listBroadCast);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spr_user.setAdapter(dataAdapter);
        final EditText d_msg = (EditText) dialog.findViewById(R.id.et_msg);
        resizeDialog(0.90F);

        Button ok_btn = (Button) dialog.findViewById(R.id.btn_submit);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = context.getResources().getString(R.string.app_name);
                if (broadcastTypeMissing(spr_user)) {
                    CommonUtil.errorAleart(context, appName, "Please choose Broadcast type!");
                } else if (d_msg.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(context, appName, "Notification message Required");
                } else if (CommonUtil.isEmojiFound(d_msg.getText().toString())) {
                    CommonUtil.errorAleart(context, appName, "Please, Do not add Emotes in message.");
                } else {
                    sendBroadcast(d_msg.getText().toString(), "1", selectedCategoryId(spr_user));
                }
            }
        });
        dialog.show();
    }

    private void showImageMessageDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog);

        TextView tv_class_title = (TextView) dialog.findViewById(R.id.tv_class_title);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView attach = (ImageView) dialog.findViewById(R.id.attach);
        tv_class_title.setText(quickAction.classDTO.getTitle());

        final Spinner spr_user = (Spinner) dialog.findViewById(R.id.spr_user);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_selected, listBroadCast);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spr_user.setAdapter(dataAdapter);
        if (selectedItem != null) {
            spr_user.setSelection(dataAdapter.getPosition(selectedItem));
        }
        spr_user.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedItem = spr_user.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        if (file_name != null) {
            tv_title.setText(file_name);
        }
        final EditText d_msg = (EditText) dialog.findViewById(R.id.et_msg);
        resizeDialog(0.99F);

        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAttachment();
            }
        });

        Button ok_btn = (Button) dialog.findViewById(R.id.btn_submit);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = context.getResources().getString(R.string.app_name);
                if (broadcastTypeMissing(spr_user)) {
                    CommonUtil.errorAleart(context, appName, "Please choose Broadcast type!");
                } else if (uploadFileDTO == null || uploadFileDTO.getData() == null) {
                    CommonUtil.errorAleart(context, appName, "File required.");
                } else if (uploadFileDTO.getData().getFile_url() == null) {
                    Toast.makeText(context, "File path not available", Toast.LENGTH_LONG).show();
                } else if (CommonUtil.isEmojiFound(d_msg.getText().toString())) {
                    CommonUtil.errorAleart(context, appName, "Please, Do not add Emojis in message.");
                } else {
                    String message = uploadFileDTO.getData().getFile_url() + "  " + uploadFileDTO.getData().getFile_url_thumb();
                    if (d_msg.getText().toString().length() > 0) {
                        message += ":;];:" + d_msg.getText().toString();
                    }
                    sendBroadcast(message, "2", selectedCategoryId(spr_user));
                }
            }
        });
        dialog.show();
    }

    private void selectAttachment() {
        final CharSequence[] items = {"Take Photo", "Choose from Device"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Attachment!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                dialogInterface.dismiss();
                if (dialog != null) {
                    dialog.dismiss();
                }
                Activity activity = (Activity) context;
                switch (item) {
                    case 0:
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 23);
                        } else {
                            openCamera();
                        }
                        break;
                    case 1:
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 22);
                        } else {
                            openGallery();
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
        selectedImageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
        try {
            ((Activity) context).startActivityForResult(intent, CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No camera available", Toast.LENGTH_SHORT).show();
        }
    }

    private void openGallery() {
        Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(), context.getString(R.string.chooser_title));
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No file chooser available", Toast.LENGTH_SHORT).show();
        }
    }

    /** Result of the camera or the file chooser started for a file broadcast, passed on by the list fragment. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult", requestCode + "  " + resultCode);
        if (resultCode != Activity.RESULT_OK || quickAction == null) {
            return;
        }
        switch (requestCode) {
            case CAMERA_REQUEST:
                if (selectedImageUri != null) {
                    attachFile(selectedImageUri);
                }
                break;
            case REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    selectedImageUri = data.getData();
                    attachFile(selectedImageUri);
                }
                break;
        }
    }

    private void attachFile(Uri uri) {
        try {
            chatfile = MyFileUtils.getPath(context, uri);
            if (chatfile == null) {
                CommonUtil.errorAleart(context, "", "File path not available.");
                return;
            }
            file_name = chatfile.substring(chatfile.lastIndexOf('/') + 1);
            long file_size = new File(chatfile).length() / 1024;
            if (!isAllowedType(chatfile)) {
                CommonUtil.errorAleart(context, "", "Only doc,pdf,xls & image file allowed for selection.");
                chatfile = null;
                return;
            }
            if (file_size > 10 * 1024) {
                CommonUtil.errorAleart(context, "", "Max. file size is 10 mb allowed only.");
                chatfile = null;
                return;
            }
            showImageMessageDialog();
            showConfirmationDialog(chatfile);
        } catch (Exception e) {
            Log.e("BranchClassList", "File select error", e);
            CommonUtil.errorAleart(context, "", "File path not available.");
        }
    }

    private void showConfirmationDialog(final String fName) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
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
                callUploadFileService(fName);
            }
        });
        adb.create().show();
    }

    private boolean isAllowedType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (type == null) {
            return false;
        }
        return type.startsWith("image/")
                || type.equalsIgnoreCase("application/pdf")
                || type.equalsIgnoreCase("application/msword")
                || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                || type.equalsIgnoreCase("application/vnd.ms-excel")
                || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }

    private void callUploadFileService(String filePath) {
        CustomRequest.setFILE_PART_NAME("file");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "uploadchatfile");
        params.put("from_user_id", String.valueOf(branchId));
        ArrayList<File> files = new ArrayList<>();
        files.add(new File(filePath));
        if (CommonUtil.isNetworkConnected(context)) {
            new RequestCall(context, params, null, this, UPLOAD_FILES, files);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (response == null || response.length() == 0) {
            if (requestCode != BROADCAST_CATEGORY) {
                CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name),
                        context.getResources().getString(R.string.invalid_response));
            }
            return;
        }
        switch (requestCode) {
            case DELETE_CLASS:
                ResultDTO resultDTO = CommonUtil.getGson().fromJson(response, ResultDTO.class);
                if (resultDTO.isStatus()) {
                    Toast.makeText(context, "Class Deleted Successfully", Toast.LENGTH_LONG).show();
                    classList.remove(quickAction.classDTO);
                    notifyDataSetChanged();
                } else if (resultDTO.getMessage() != null) {
                    Toast.makeText(context, resultDTO.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            case UPLOAD_FILES:
                uploadFileDTO = CommonUtil.getGson().fromJson(response, UploadFileDTO.class);
                Toast.makeText(context, uploadFileDTO.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case CLASS_NOTIFICATION:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getBoolean("status")) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        uploadFileDTO = null;
                        file_name = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case BROADCAST_CATEGORY:
                broadCastCategoryDTO = CommonUtil.getGson().fromJson(response, BroadCastCategoryDTO.class);
                if (broadCastCategoryDTO.getStatus()) {
                    listBroadCast.clear();
                    listBroadCast.add("Select Broadcast Type");
                    if (broadCastCategoryDTO.getData() != null) {
                        for (int i = 0; i < broadCastCategoryDTO.getData().size(); i++) {
                            listBroadCast.add(broadCastCategoryDTO.getData().get(i).getCategory_name());
                        }
                    }
                }
                break;
        }
    }
}
