/*
 * Shows a list of classes in a RecyclerView, binding one row layout differently for students and
 * for tutors, and runs the tutor's per-class actions: edit, faculty edit, delete, student mapping
 * and broadcast messages. The adapter is its own click listener and its own request callback: each
 * server call passes this adapter with a request code, and onTaskComplete branches on that code to
 * update classList, the broadcast category list or the upload result. A file broadcast needs
 * several steps in order. Categories are fetched in the constructor, the broadcast dialog is
 * opened, selectImage hands the permission check to the hosting fragment, openCamera or
 * openGallery start a picker, and onActivityResult takes the result, compresses or confirms it and
 * uploads it. The returned file URL is then sent with the notification request. Fields such as
 * dialog, file_name, selectedItem, selectedImageUri and uploadFileDTO carry state between these
 * steps.
 */
package pws.nactus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Chat;
import pws.nactus.R;
import pws.nactus.ScheduleOldDisplayDialog;
import pws.nactus.dto.BroadCastCategoryDTO;
import pws.nactus.dto.ChatUser;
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
import pws.nactus.fragment.TutorClassList;
import pws.nactus.fragment.VirtualClassTabFragment;
import pws.nactus.holders.TutorClassHolder;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.tutorfragments.MapStudentsFragment;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.MyFileUtils;
import pws.nactus.util.SessionManager;

public class TutorClassListAdapterNew extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    /**
     * Request code that openCamera passes to startActivityForResult; onActivityResult matches it
     * to handle the captured photo.
     */
    final int CAMERA_REQUEST = 2;
    private Context context;
    private Fragment fragment;
    /**
     * Rows shown by the adapter, indexed by adapter position; getItemCount reads its size
     * directly.
     */
    private ArrayList<ClassDTO> classList;
    /**
     * Popup for the last row whose options icon was tapped. Its classDTO is the class that every
     * later menu case and the delete callback act on, so the iv_options case must have run before
     * any btn_* case.
     */
    private QuickAction quickAction;
    /**
     * Chooses between student rows and tutor rows when binding, and decides which arguments the
     * virtual class button passes.
     */
    private boolean IS_STUDENT_CLASS;
    /**
     * Request codes given to RequestCall so onTaskComplete can tell which response arrived; the
     * delete request uses the literal 1 instead.
     */
    private final int CLASS_NOTIFICATION = 100;
    private final int NOTIFICATION_STATUS = 43;
    private final int UPLOAD_FILES = 87;
    private final int USER_UNBLOCK = 321;
    private final int BROADCAST_CATEGORY = 200;
    /**
     * Compared against each row's tutor id when a USER_UNBLOCK response reports success.
     */
    private int blocked_userId;
    /**
     * Result of the last UPLOAD_FILES response. The file dialog's submit refuses to send while it
     * is null, and a successful CLASS_NOTIFICATION clears it so the next broadcast needs a new
     * upload.
     */
    UploadFileDTO uploadFileDTO;
    /**
     * Broadcast dialog that is currently open. selectImage dismisses it before a picker starts,
     * and a successful CLASS_NOTIFICATION dismisses it.
     */
    Dialog dialog;
    /**
     * Last path segment of the picked file, shown as the title when the file dialog is rebuilt.
     */
    String file_name;
    /**
     * For the camera, the MediaStore URI created in openCamera that the photo is written into; for
     * the file chooser, the URI returned in the result intent.
     */
    Uri selectedImageUri;
    /**
     * Filesystem path resolved from selectedImageUri; it is set to null again when the picked file
     * is rejected.
     */
    private String chatfile;
    Tracker mTracker;
    private String[] week = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Overwritten with the latest bound position on every bind; the row listeners use their own
     * captured position instead.
     */
    private int pos;
    UserDTO userDTO;
    private int userId;
    /**
     * Spinner entries for both broadcast dialogs. The BROADCAST_CATEGORY response fills it with a
     * prompt entry first; until then, and for student adapters, it stays empty.
     */
    ArrayList<String> listBroadCast;
    private static final int REQUEST_CODE = 63841;
    /**
     * Remembers the spinner choice while the file dialog is dismissed for picking and then
     * rebuilt.
     */
    private String selectedItem;
    /**
     * Full category response, kept so that a category name chosen in the spinner can be mapped
     * back to its id.
     */
    BroadCastCategoryDTO broadCastCategoryDTO;
    /**
     * Set when the user's tutor menu permissions grant "live_classes"; together with the class
     * flag it decides whether tutors see the virtual class button.
     */
    boolean permissionLiveClass = false;
    /**
     * Row index whose notification flag is toggled when a NOTIFICATION_STATUS response succeeds.
     */
    int notification_pos;

    /**
     * The user is parsed from the JSON stored by SessionManager. Tutor adapters also request the
     * broadcast categories here, so listBroadCast can fill before any broadcast dialog is opened.
     * The request is only sent while the network is connected; otherwise the category list stays
     * empty and the dialogs' spinners have nothing to offer.
     */
    public TutorClassListAdapterNew(Context context, Fragment fragment, ArrayList<ClassDTO> classList, int userId, boolean IS_STUDENT_CLASS, Tracker mTracker) {
        this.context = context;
        this.fragment = fragment;
        this.userId = userId;
        this.listBroadCast = new ArrayList<>();
        this.IS_STUDENT_CLASS = IS_STUDENT_CLASS;
        this.mTracker = mTracker;
        SessionManager session = new SessionManager(context);
        userDTO = CommonUtil.getGson().fromJson(session.getUserIngo(), UserDTO.class);
        if (IS_STUDENT_CLASS) {
            this.classList = classList;
        } else {
            this.classList = classList;
            if (CommonUtil.isNetworkConnected(context)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "get_broadcast_cat_list");
                params.put("user_id", String.valueOf(userDTO.getId()));
                if (context != null) {
                    new RequestCall(context, params, null, this, BROADCAST_CATEGORY, false);
                }
            }
        }
        // Scans every permission entry. Any "live_classes" entry with permission true sets the
        // flag, and a later false entry does not reset it. For example, [attendance:true,
        // live_classes:true] gives true, while [live_classes:false] leaves the flag false.
        if (userDTO.getTutorMenuPermission_list() != null) {
            for (int i = 0; i < userDTO.getTutorMenuPermission_list().size(); i++) {
                if (userDTO.getTutorMenuPermission_list().get(i).getMenu_name().equalsIgnoreCase("live_classes"))
                    if (userDTO.getTutorMenuPermission_list().get(i).isPermission()) {
                        permissionLiveClass = true;
                    }
            }
        }
    }

    /**
     * Replaces the whole list and rebinds every row instead of reporting item-level changes.
     */
    public void setClassList(ArrayList<ClassDTO> classList) {
        this.classList = classList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so layout params resolve, with attachToRoot false because
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_classes_new, parent, false);
        TutorClassHolder holder = new TutorClassHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        pos = position;
        TutorClassHolder mainHolder = (TutorClassHolder) holder;
        mainHolder.title.setText(classList.get(position).getTitle());
        mainHolder.description.setText(classList.get(position).getDescription());

        // Shows the academic year prefixed by "AY :", or "N/A" when the name is null or empty.
        if (classList.get(position).getAcademic_year_name() != null && !classList.get(position).getAcademic_year_name().isEmpty()) {
            mainHolder.tv_class_year.setText("AY :" + classList.get(position).getAcademic_year_name());
        } else {
            mainHolder.tv_class_year.setText("AY :" + "N/A");
        }

        if (IS_STUDENT_CLASS) {//Student
            // Students see the virtual class button only when the class allows it ("1") and its
            // license status is true. A live class adds an icon as the right-hand drawable.
            if (classList.get(position).getIs_allow_virtual_class().equalsIgnoreCase("1") && classList.get(position).isVc_license_status()) {
                mainHolder.btn_virtual_classes.setVisibility(View.VISIBLE);
                if (classList.get(position).isLive_class_status()) {
                    mainHolder.btn_virtual_classes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vc_live, 0);
                } else {
                    // The drawable is cleared explicitly because holders are recycled; otherwise a
                    // row that once showed a live class would keep the icon.
                    mainHolder.btn_virtual_classes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                mainHolder.btn_virtual_classes.setVisibility(View.GONE);
            }
        } else {//Tutor
            // Tutors need both the class flag and the live class permission read in the
            // constructor.
            if (classList.get(position).getIs_allow_virtual_class().equalsIgnoreCase("1") && permissionLiveClass) {
                mainHolder.btn_virtual_classes.setVisibility(View.VISIBLE);
            } else {
                mainHolder.btn_virtual_classes.setVisibility(View.GONE);
            }
        }

        // Students get no faculty button, description or options icon, and see the tutor name as
        // the institute. Tutors see the category name and an options icon.
        if (IS_STUDENT_CLASS) {//Student
            mainHolder.btn_view_faculties.setVisibility(View.GONE);
            mainHolder.tv_class_category.setVisibility(View.VISIBLE);
            mainHolder.description.setVisibility(View.GONE);
            mainHolder.iv_options.setVisibility(View.GONE);
            if (classList.get(position).getTutor_name() != null) {
                mainHolder.tv_class_category.setText("Institute : " + classList.get(position).getTutor_name());
            } else {
                mainHolder.tv_class_category.setText("Institute : " + "N/A");
            }

        } else {//Tutor
            mainHolder.btn_view_faculties.setVisibility(View.VISIBLE);
            mainHolder.tv_class_category.setVisibility(View.VISIBLE);
            mainHolder.description.setVisibility(View.GONE);
            mainHolder.iv_options.setVisibility(View.VISIBLE);
            // The adapter handles the options click itself, and the tag carries this row's
            // ClassDTO, which onClick hands to QuickAction.
            mainHolder.iv_options.setOnClickListener(this);
            mainHolder.iv_options.setTag(classList.get(position));
            if (classList.get(position).getClass_category_name() != null) {
                mainHolder.tv_class_category.setText("Category : " + classList.get(position).getClass_category_name());
            } else {
                mainHolder.tv_class_category.setText("Category : " + "N/A");
            }

        }

        // These listeners are recreated on every bind and capture the bound position; classList is
        // read again at click time.
        mainHolder.btn_view_faculties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only navigates when the class has a faculty list; a null list makes the tap do
                // nothing.
                if (classList.get(position).getMultipleFaculty() != null)
                    ((ActivityInterface) context).changeMainFragmentWithBack(FragmentFacultyList.newInstance(classList.get(position).getMultipleFaculty()));
            }
        });

        mainHolder.btn_virtual_classes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A student passes the class's tutor id as the third argument, while a tutor
                // passes an empty string.
                if (IS_STUDENT_CLASS) {
                    ((ActivityInterface) context).changeMainFragmentWithBack(
                            VirtualClassTabFragment.newInstance(String.valueOf(classList.get(position).getClass_id()),
                                    String.valueOf(classList.get(position).getTitle()), String.valueOf(classList.get(position).getTutor_id())));
                } else {
                    ((ActivityInterface) context).changeMainFragmentWithBack(
                            VirtualClassTabFragment.newInstance(String.valueOf(classList.get(position).getClass_id()),
                                    String.valueOf(classList.get(position).getTitle()), ""));
                }
            }
        });

        mainHolder.btn_view_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Class type "2" opens the schedule fragment and "1" opens the older schedule
                // dialog; any other type does nothing. The dialog needs the context to be an
                // Activity.
                if (classList.get(position).getClass_type().equalsIgnoreCase("2")) {
                    ((ActivityInterface) context).changeMainFragmentWithBack(ScheduleDisplayFragmentNew.newInstance(String.valueOf(classList.get(position).getClass_id())));
                } else if (classList.get(position).getClass_type().equalsIgnoreCase("1")) {
                    Dialog dialog = new ScheduleOldDisplayDialog((Activity) context, classList.get(position), R.style.Theme_Dialog);
                    dialog.show();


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
        // Dispatches on the clicked view's id. iv_options builds the popup; the btn_* cases all
        // read quickAction.classDTO, and iv_options_chat reads its data from the clicked view's
        // tags.
        switch (v.getId()) {
            case R.id.iv_options:
                quickAction = new QuickAction(context, (ClassDTO) v.getTag(), userDTO, this);
                quickAction.show(v);
                break;

            case R.id.btn_update:
                quickAction.dismiss();
                Bundle bndl = new Bundle();
                bndl.putSerializable("class", quickAction.classDTO);
                Fragment fragment = new FragmentCreateClass();
                fragment.setArguments(bndl);
                ((ActivityInterface) context).changeMainWithBackStack(fragment);
                break;

            case R.id.btn_update_faculty:
                quickAction.dismiss();
                Bundle bundle = new Bundle();
                ClassDTO classDTO = quickAction.classDTO;

                // With no faculty list, a one-element list is built from the class's own faculty
                // fields, so the fragment always receives at least the main faculty. This changes
                // the ClassDTO object that is also held in classList.
                if (classDTO.getMultipleFaculty() == null || classDTO.getMultipleFaculty().size() == 0) {
                    ArrayList<MultipleFaculty> facultyArrayList = new ArrayList<>();
                    facultyArrayList.add(new MultipleFaculty(classDTO.getUser_member_id(), classDTO.getFaculty_name(), classDTO.isIs_mark(), classDTO.isIs_attendance(), classDTO.isIs_message()));
                    classDTO.setMultipleFaculty(facultyArrayList);
                }
                bundle.putSerializable("classData", classDTO);
                Fragment fragment2 = new MultipleFacultiesFragment();
                fragment2.setArguments(bundle);
                ((ActivityInterface) context).changeMainWithBackStack(fragment2);
                break;
            case R.id.btn_delete:
                quickAction.dismiss();
                // Asks for confirmation first. "Yes" sends "deleteclass" with request code 1, and
                // onTaskComplete then removes quickAction.classDTO from the list.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Do you want to delete this class? Your student details for this class will no longer be accessible if you delete the class. You can also put an end date to class without deleting it.");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.cancel();
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("action", "deleteclass");
                                    params.put("user_id", String.valueOf(userId));
                                    params.put("class_id", String.valueOf(quickAction.classDTO.getClass_id()));
                                    RequestCall req = new RequestCall(context, params, null, TutorClassListAdapterNew.this, 1);
                                }
                            });
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog aleartDialog = builder.create();
                    aleartDialog.show();
                } catch (Exception e) {
                }
                break;
            case R.id.btn_map_students:
                quickAction.dismiss();
                // Reuses the bundle and fragment variables declared in earlier cases, since all
                // cases of a switch share one scope.
                bundle = new Bundle();
                bundle.putString("class", String.valueOf(quickAction.classDTO.getClass_id()));
                fragment = new MapStudentsFragment();
                fragment.setArguments(bundle);
                ((ActivityInterface) context).changeMainWithBackStack(fragment);
                break;
            case R.id.btn_snd_sms:
                quickAction.dismiss();
                chooseOptionForBroadcast();
                break;

            case R.id.iv_options_chat:
                // Builds the chat partner from tags keyed by string resource ids. Each tag must
                // hold the type it is cast to (Integer, String or Boolean), or the cast throws a
                // ClassCastException.
                ChatUser obj = new ChatUser();
                obj.setId((Integer) v.getTag(R.string.id));
                obj.setFirst_name((String) v.getTag(R.string.name));
                obj.setPhoneNo((String) v.getTag(R.string.phone));
                obj.setUsername((String) v.getTag(R.string.userName));
                obj.setImage((String) v.getTag(R.string.image));
                obj.setLicense_status((Boolean) v.getTag(R.string.license_status));

                final Intent intent = new Intent(context, Chat.class);
                intent.putExtra("user_object", obj);
                context.startActivity(intent);
                break;

        }
    }

    /**
     * "Upload File" clears file_name and selectedItem so the file dialog starts blank. "Send Text
     * Message" opens the text dialog with message type "1".
     */
    private void chooseOptionForBroadcast() {
        final CharSequence[] items = {
                "Upload File", "Send Text Message"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Broadcast Message");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int item) {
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
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dialog is stored in the field so a successful CLASS_NOTIFICATION response can dismiss
     * it.
     */
    private void showMessageDialog(final String class_id, String classTitle, final String messageType) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog1);

        TextView textView = (TextView) dialog.findViewById(R.id.tv_class_title);
        textView.setText(classTitle);

        final Spinner spr_user = (Spinner) dialog.findViewById(R.id.spr_user);
        // The spinner shares listBroadCast, whose first entry is the prompt that submit rejects.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(context, R.layout.spinner_item_selected, listBroadCast);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item); // The drop down view
        spr_user.setAdapter(spinnerArrayAdapter);

        final EditText d_msg = (EditText) dialog.findViewById(R.id.et_msg);
        //resize dialog
        LinearLayout l1_layout = (LinearLayout) dialog.findViewById(R.id.l1_layout);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // The panel is sized from the screen width, with a height of 0.9 times that width; for
        // example, 1080 px wide gives 972 px tall.
        ViewGroup.LayoutParams params = l1_layout.getLayoutParams();
        params.width = width;
        params.height = (int) (width * .9f);
        l1_layout.setLayoutParams(params);

        Button sbt_btn = (Button) dialog.findViewById(R.id.btn_submit);
        sbt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: a real category (not the prompt), a non-empty message,
                // no emoji, and categories loaded. Only then is the request built.
                if (spr_user.getSelectedItem() == null || spr_user.getSelectedItem().toString().equalsIgnoreCase("Select Broadcast Type")) {
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name),
                            "Please choose Broadcast type!");
                } else {
                    if (d_msg.getText().toString().length() == 0) {
                        CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name),
                                "Notification message Required");
                    } else if (CommonUtil.isEmojiFound(d_msg.getText().toString())) {
                        CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name),
                                "Please, Do not add Emotes in message.");
                    } else if (broadCastCategoryDTO != null) {
                        // Maps the chosen name back to a category id by case-insensitive name
                        // match; the last matching entry wins, and "-1" is sent when nothing
                        // matches.
                        String selectCatId = "-1";
                        for (int itemIdx = 0; itemIdx < broadCastCategoryDTO.getData().size(); itemIdx++) {
                            if (spr_user.getSelectedItem().toString().equalsIgnoreCase(broadCastCategoryDTO.getData().get(itemIdx).getCategory_name())) {
                                selectCatId = broadCastCategoryDTO.getData().get(itemIdx).getId();
                            }
                        }
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("action", "tuturclass_notification");
                        params.put("class_id", class_id);
                        params.put("class_msg", d_msg.getText().toString());
                        params.put("messageType", messageType);
                        params.put("category_id", selectCatId);
                        // When offline nothing is sent and no message is shown; the dialog stays
                        // open.
                        if (CommonUtil.isNetworkConnected(context)) {
                            RequestCall req = new RequestCall(context, params, null, TutorClassListAdapterNew.this, CLASS_NOTIFICATION);
                        }
                    } else {
                        CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name),
                                "Something went wrong!");
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * The file dialog is rebuilt from scratch each time it is shown, because selectImage dismisses
     * it and onActivityResult calls this method again. selectedItem and file_name restore the
     * earlier state.
     */
    private void showImageMessageDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog);

        TextView textView = (TextView) dialog.findViewById(R.id.tv_class_title);
        TextView tv_text = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView attach = (ImageView) dialog.findViewById(R.id.attach);

        textView.setText("Nactus");
        final Spinner spr_user = (Spinner) dialog.findViewById(R.id.spr_user);

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(context, R.layout.spinner_item_selected, listBroadCast);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item); // The drop down view

        spr_user.setAdapter(spinnerArrayAdapter);

        // Restores the category chosen before the dialog was dismissed for picking.
        if (selectedItem != null) {
            int spinnerPosition = spinnerArrayAdapter.getPosition(selectedItem);
            spr_user.setSelection(spinnerPosition);
        }

        spr_user.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = spr_user.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shows the picked file's name in the title text view once a file has been chosen.
        if (file_name != null)
            tv_text.setText(file_name);

        final EditText d_msg = (EditText) dialog.findViewById(R.id.et_msg);

        //resize dialog
        LinearLayout l1_layout = (LinearLayout) dialog.findViewById(R.id.l1_layout);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // Same sizing as the text dialog but taller; for example, 1080 px wide gives (int)1069.2 =
        // 1069 px tall.
        ViewGroup.LayoutParams params = l1_layout.getLayoutParams();
        params.width = width;
        params.height = (int) (width * .99f);
        l1_layout.setLayoutParams(params);

        Button sbt_btn = (Button) dialog.findViewById(R.id.btn_submit);
        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        sbt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (spr_user.getSelectedItem() == null || spr_user.getSelectedItem().toString().equalsIgnoreCase("Select Broadcast Type")) {
                    CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name),
                            "Please choose Broadcast type!");
                } else {
                    // Sending needs an uploadFileDTO from an earlier UPLOAD_FILES response. The
                    // emoji check returns early and leaves the dialog open.
                    if (uploadFileDTO != null) {
                        if (uploadFileDTO.getData().getFile_url() != null) {
                            // The message is the file URL, two spaces and the thumbnail URL; any
                            // typed text is added after ":;];:". For example, URLs u and t with
                            // the text "hi" give "u  t:;];:hi".
                            String finalMessage = uploadFileDTO.getData().getFile_url()+ "  "+uploadFileDTO.getData().getFile_url_thumb();
                            if (CommonUtil.isEmojiFound(d_msg.getText().toString())) {
                                CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name),
                                        "Please, Do not add Emojis in message.");
                                return;
                            }
                            if (d_msg.getText().toString().length() > 0)
                                finalMessage += ":;];:" + d_msg.getText().toString();

                            //category_id

                            String selectCatId = "-1";
                            // Same category lookup as the text dialog, except that missing
                            // categories still send, with "-1" as the id.
                            if (broadCastCategoryDTO != null) {

                                for (int itemIdx = 0; itemIdx < broadCastCategoryDTO.getData().size(); itemIdx++) {
                                    if (spr_user.getSelectedItem().toString().equalsIgnoreCase(broadCastCategoryDTO.getData().get(itemIdx).getCategory_name())) {
                                        selectCatId = broadCastCategoryDTO.getData().get(itemIdx).getId();
                                    }
                                }
                            }

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("action", "tuturclass_notification");
                            // The class comes from the popup's ClassDTO, and message type "2"
                            // marks a file message, compared with "1" for text.
                            params.put("class_id", String.valueOf(quickAction.classDTO.getClass_id()));
                            params.put("class_msg", finalMessage);
                            params.put("messageType", "2");
                            params.put("category_id", selectCatId);

                            if (CommonUtil.isNetworkConnected(context)) {
                                RequestCall req = new RequestCall(context, params, null, TutorClassListAdapterNew.this, CLASS_NOTIFICATION);
                            }
                        } else {
                            Toast.makeText(context, "File path not available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        CommonUtil.errorAleart(context, context.getResources().getString(R.string.app_name),
                                "File required.");
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Casts the hosting fragment to TutorClassList, so the adapter must have been built with that
     * fragment. Both the chooser and the broadcast dialog are dismissed before the fragment's
     * permission check runs.
     */
    private void selectImage() {
        final TutorClassList tutorClassList = (TutorClassList) fragment;
        final CharSequence[] items = {
                "Take Photo", "Choose from Device"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Attachment!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int item) {
                dialog.dismiss();
                if (TutorClassListAdapterNew.this.dialog != null)
                    TutorClassListAdapterNew.this.dialog.dismiss();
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
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        // Delete: on a true status, the popup's class object is removed from the list and all rows
        // are rebound. An empty response does nothing.
        if (requestCode == 1) {
            if (response != null && response.length() != 0) {
                ResultDTO resultDTO = CommonUtil.getGson().fromJson(response, ResultDTO.class);
                if (resultDTO.isStatus()) {
                    Toast.makeText(context, "Class Deleted Successfully", Toast.LENGTH_LONG).show();
                    classList.remove(quickAction.classDTO);
                    notifyDataSetChanged();
                }
            }
        } else if (requestCode == NOTIFICATION_STATUS) {
            System.out.println("NOTIFICATION_STATUS:-" + response);
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getBoolean("status")) {
                    Toast.makeText(context, obj.getString("message"),
                            Toast.LENGTH_LONG).show();
                    // Toggles the row's flag: 1 becomes 0, and any other value becomes 1.
                    if (classList.get(notification_pos).getNotification() == 1)
                        classList.get(notification_pos).setNotification(0);
                    else
                        classList.get(notification_pos).setNotification(1);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, obj.getString("message"),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == UPLOAD_FILES) {
            System.out.println("UPLOAD_FILES:-" + response);
            // Stores the upload result for the file dialog's submit and shows the server's
            // message.
            uploadFileDTO = new Gson().fromJson(response, UploadFileDTO.class);
            Toast.makeText(context, uploadFileDTO.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (requestCode == CLASS_NOTIFICATION) {
            System.out.println("CLASS_NOTIFICATION:-" + response);
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getBoolean("status")) {
                    Toast.makeText(context, obj.getString("message"),
                            Toast.LENGTH_LONG).show();
                    // On success, closes the dialog and clears the upload state, so the next file
                    // broadcast must pick and upload again.
                    if (dialog != null)
                        dialog.dismiss();
                    uploadFileDTO = null;
                    file_name = null;
                } else {
                    Toast.makeText(context, obj.getString("message"),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == USER_UNBLOCK) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getBoolean("status")) {
                    // Clears the blocked flag on the first row whose tutor id matches
                    // blocked_userId, rebinds, and stops scanning.
                    for (int a = 0; a < classList.size(); a++) {
                        if (classList.get(a).getTutor_id() == blocked_userId) {
                            classList.get(a).setIs_blocked(0);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == BROADCAST_CATEGORY) {
            // On a true status, the prompt entry is added first so the spinners start on it,
            // followed by each category name in response order.
            if (response != null && response.length() != 0) {
                broadCastCategoryDTO = CommonUtil.getGson().fromJson(response, BroadCastCategoryDTO.class);
                if (broadCastCategoryDTO.getStatus()) {
                    listBroadCast.add("Select Broadcast Type");
                    if (broadCastCategoryDTO.getData() != null && broadCastCategoryDTO.getData().size() > 0) {
                        for (int itemIdx = 0; itemIdx < broadCastCategoryDTO.getData().size(); itemIdx++) {
                            listBroadCast.add(broadCastCategoryDTO.getData().get(itemIdx).getCategory_name());
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the results of the pickers started through the fragment, so it must be called with
     * those results. Both branches resolve a path, take the name after the last '/', rebuild the
     * file dialog and then show the upload confirmation.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult", "onActivityResult");
        Log.d("Data", requestCode + "  " + resultCode);

        switch (requestCode) {
            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("in_result_ok", "in_result_ok");
                    // The camera branch reads the URI stored by openCamera, because the capture
                    // intent wrote the photo there.
                    chatfile = MyFileUtils.getPath(context, selectedImageUri);
                    // Keeps the text after the last '/'; for example, "/storage/x/DCIM/a.jpg"
                    // gives "a.jpg".
                    file_name = chatfile.substring(chatfile.lastIndexOf('/') + 1, chatfile.length());
                    Log.d("my_file_name", file_name);
                    Log.d("my_chatfile", chatfile);
                    if (file_name != null)
                        showImageMessageDialog();
                    // Camera photos are always compressed to a new JPEG before the confirmation is
                    // shown.
                    showConfirmationDialog(compressImage(selectedImageUri, chatfile));
                }
                break;
            case REQUEST_CODE:
                // If the file selection was successful
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Get the URI of the selected file
                        selectedImageUri = data.getData();
                        try {
                            chatfile = MyFileUtils.getPath(context, selectedImageUri);
                            file_name = chatfile.substring(chatfile.lastIndexOf('/') + 1, chatfile.length());
                            // Size in KB by integer division, checked against 10240 KB (10 MB).
                            // For example, 15,000,000 bytes gives 14648 KB and is rejected.
                            long size = new File(chatfile).length() / 1024;
                            int file_size = Integer.parseInt(String.valueOf(size));
                            System.out.println("File_Size:-" + file_size);
                            // The type check runs before the size check. Either rejection clears
                            // chatfile and returns without rebuilding the dialog.
                            boolean allow = getMimeType(chatfile);
                            if (allow == false) {
                                CommonUtil.errorAleart(context, "",
                                        "Only doc,pdf,xls & image file allowed for selection.");
                                chatfile = null;
                                return;
                            } else if (file_size > 10240) {
                                CommonUtil.errorAleart(context, "",
                                        "Max. file size is 10 mb allowed only.");
                                chatfile = null;
                                return;
                            }
                            if (file_name != null)
                                showImageMessageDialog();
                            // Images are compressed to a new JPEG first, and other allowed files
                            // are uploaded as they are.
                            if (MyFileUtils.isMimeTypeImage(chatfile)) {
                                showConfirmationDialog(compressImage(selectedImageUri, chatfile));
                            } else {
                                showConfirmationDialog(chatfile);
                            }
                        } catch (Exception e) {
                            // Any exception while resolving or checking the file is logged and
                            // reported as a missing path.
                            Log.e("FileSelectorTestActivity", "File select error", e);
                            CommonUtil.errorAleart(context, "",
                                    "File path not available.");
                        }
                    }
                }
        }
    }

    /**
     * Shows the path to be uploaded. "Yes" starts the upload, and "Cancel" only closes the dialog.
     * Before KitKat the dialog window gets a transparent background.
     */
    private void showConfirmationDialog(final String fName) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    context);
            builder.setTitle("Do you want to upload & send this file.");
            builder.setMessage(fName);
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.cancel();
                        }
                    });
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.cancel();
                            callUploadFileService(fName);
                        }
                    });
            android.app.AlertDialog aleartDialog = builder.create();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                aleartDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            }
            aleartDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Takes the text after the last dot as the extension (the whole string if there is no dot) and
     * looks up its MIME type. It returns true only for the listed spreadsheet, image, Word and PDF
     * types; for example, "report.pdf" gives "pdf", then "application/pdf", then true.
     */
    public boolean getMimeType(String url) {
        int position = url.lastIndexOf(".");
        String extension = url.substring(position + 1, url.length());
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        if (type.equalsIgnoreCase("application/vnd.ms-excel")) {
            return true;
        } else if (type.equalsIgnoreCase("image/png")) {
            return true;
        } else if (type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            return true;
        } else if (type.equalsIgnoreCase("image/jpeg")) {
            return true;
        } else if (type.equalsIgnoreCase("image/jpg")) {
            return true;
        } else if (type.equalsIgnoreCase("doc")) {
            return true;
        } else if (type.equalsIgnoreCase("docx")) {
            return true;
        } else if (type.equalsIgnoreCase("application/msword")) {
            return true;
        } else if (type.equalsIgnoreCase("application/pdf")) {
            return true;
        } else if (type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decodes the image at a reduced size, fits it inside 612x816 while keeping its aspect ratio,
     * applies the EXIF rotation and writes a new JPEG at quality 80. It returns the new file's
     * path, or null if the URI cannot be opened.
     */
    public String compressImage(Uri imageUri, String filePath) {
        try {
            float maxHeight = 816.0f;
            float maxWidth = 612.0f;
            Bitmap scaledBitmap = null;
            InputStream is = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options, without allocating pixels.
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeStream(is, new Rect(), options);
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            float imgRatio = actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;
            // Only images larger than the box are shrunk. Taller shapes are scaled by height and
            // wider ones by width. For example, 1000x1632 gives imgRatio 0, which is below 0.75,
            // so the factor 816/1632 = 0.5 yields 500x816.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;
                }
            }
            // The sample size is computed from the original dimensions still held in options
            // against the target size.
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            try {
                // A second stream is opened because the bounds pass already consumed the first
                // one.
                InputStream regetInstream = context.getContentResolver().openInputStream(imageUri);
                bmp = BitmapFactory.decodeStream(regetInstream, new Rect(), options);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();

            }
            try {
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }
            // After the real decode, options holds the decoded size, so these ratios stretch the
            // subsampled bitmap to exactly the target size, scaled about its centre.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            ExifInterface exif;
            try {
                exif = new ExifInterface(filePath);
                // EXIF orientations 6, 3 and 8 rotate by 90, 180 and 270 degrees; any other value
                // keeps the identity matrix, so the copy is not rotated.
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
            // Writes to a new timestamped file; the source image is left unchanged.
            filePath = getFilename();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filePath);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return filePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks the smaller rounded ratio of source to target, then raises it until the subsampled
     * pixel count is at most twice the target's. For example, 3264x2448 to 612x459 gives
     * round(5.33) = 5, and 7990272/25 = 319610, which is already below 561816, so 5 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Creates the folder under external storage if needed and names the file by the current time
     * in milliseconds with a .jpg suffix.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "Nactus/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return uriSting;
    }

    private void callUploadFileService(String chatfile) {
        // Sets the multipart field name before the request is built. The response arrives in
        // onTaskComplete as UPLOAD_FILES; when offline nothing is sent.
        CustomRequest.setFILE_PART_NAME("file");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "uploadchatfile");
        params.put("from_user_id", String.valueOf(userDTO.getId()));
        ArrayList<File> fileArrayList = new ArrayList<File>();
        File filePhoto = new File(chatfile);
        fileArrayList.add(filePhoto);
        if (CommonUtil.isNetworkConnected(context)) {
            RequestCall req = new RequestCall(context, params, null, this, UPLOAD_FILES, fileArrayList);
        }
    }

    /**
     * Inserts an empty MediaStore image entry to obtain a URI for the camera to write into, and
     * keeps it in selectedImageUri for the CAMERA_REQUEST result. The picker is started through
     * the fragment, so the fragment receives the result.
     */
    public void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
        selectedImageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
        fragment.startActivityForResult(capture, CAMERA_REQUEST);
        values.clear();
    }

    /**
     * Opens the file chooser; its result is handled in onActivityResult under REQUEST_CODE.
     */
    public void openGallery() {
        showChooser(REQUEST_CODE);
    }

    /**
     * Show a chooser dialog for available file managers.
     *
     * @param requestCode The code to assign to this action.
     */
    private void showChooser(int requestCode) {
        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, context.getString(R.string.chooser_title));
        // If no app can handle the chooser intent, the exception is swallowed and nothing happens.
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }
}
