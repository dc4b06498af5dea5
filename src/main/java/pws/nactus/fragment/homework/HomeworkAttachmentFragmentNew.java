/*
 * Shows one homework's description, tutor review, rating and attachment list, and lets the user
 * open or download each attachment. A student can reply with uploaded files, and a tutor can post
 * a star review. onCreateView reads the fragment arguments and asks the server for an S3 key pair
 * through getAwsKeyToken; the reply lands in onTaskComplete and fills key and secret, which the
 * upload, the S3 download and the image and PDF viewers all depend on. Files the student picks
 * pass through openGallery, onActivityResult and PickiT before PickiTonCompleteListener appends
 * them to files. Saving the reply then chains saveImagesOnAWS over files one at a time, collecting
 * public URLs in attachments, and calls saveRecord once every file is uploaded. Server replies are
 * told apart by service code: 6 for the key pair, 10 for the student reply, 30 for the tutor
 * review.
 */
package pws.nactus.fragment.homework;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.FullImageActivityHW;
import pws.nactus.MyTextView;
import pws.nactus.PDFViewActivityHW;
import pws.nactus.R;
import pws.nactus.WebViewActivity;
import pws.nactus.dto.AttachemntsBean;
import pws.nactus.dto.FileHWBean;
import pws.nactus.dto.UserDTO;
import pws.nactus.pickit.PickiT;
import pws.nactus.pickit.PickiTCallbacks;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.MyFileUtils;
import pws.nactus.util.RealPathUtil;
import pws.nactus.util.S3Endpoint;
import pws.nactus.util.SessionManager;

/**
 * The fragment is the listener for every RequestCall it builds, and for the PickiT path resolver,
 * so all network replies and picked-file paths come back through methods of this same instance.
 */
public class HomeworkAttachmentFragmentNew extends Fragment implements AsyncTaskCompleteListener<String>, PickiTCallbacks {
    private View view;
    /**
     * Packs everything the screen needs into the argument Bundle; each key here must match the key
     * onCreateView reads back. onCreateView calls isEmpty or equalsIgnoreCase on rating,
     * reviewDesc, from and status without a null check, so callers must pass non-null strings for
     * those four.
     */
    public static HomeworkAttachmentFragmentNew newInstance(ArrayList<AttachemntsBean> list,String homework_id,boolean is_reply,boolean showComment,String description,boolean isStudentReply,String rating,String reviewDesc,String from,String status) {
        Bundle args = new Bundle();
        args.putString("homework_id",homework_id);
        args.putBoolean("reply",is_reply);
        args.putBoolean("isStudentReply",isStudentReply);
        args.putBoolean("showComment",showComment);
        args.putSerializable("images",list);
        args.putString("description",description);
        args.putString("rating",rating);
        args.putString("reviewDesc",reviewDesc);
        args.putString("from",from);
        args.putString("status",status);
        HomeworkAttachmentFragmentNew fragment = new HomeworkAttachmentFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private TextView lbl_count;
    /**
     * Attachment beans from the "images" argument; their count sets both the number of rows built
     * in onCreateView and the page count of the pager adapter.
     */
    ArrayList<AttachemntsBean> list;
    /**
     * Request code given to startActivityForResult in openGallery; onActivityResult handles only
     * results that carry this code.
     */
    final int RESULT_LOAD_IMAGE = 1;
    private String extension;
    private Uri selectedImageUri;
    private EditText edFileUrl;
    /**
     * Last page index reported by the pager listener; setCurrentItem reads it to refresh the
     * counter text.
     */
    private int selectedPosition = 0;
    /**
     * S3 access key pair, null until the AWS_S3_DATA reply is parsed in onTaskComplete;
     * saveImagesOnAWS will not start an upload while either is null.
     */
    private String key, secret;
    private BasicAWSCredentials credentials;
    /**
     * Local paths and display names of the files the student picked, appended one per resolved
     * path in PickiTonCompleteListener; the upload chain walks this list by uploadIndex.
     */
    ArrayList<FileHWBean> files = new ArrayList<>();
    /**
     * Service code 6 marks the key-pair request so onTaskComplete can tell its reply apart from
     * the reply (10) and review (30) requests.
     */
    private final int AWS_S3_DATA = 6;
    private TransferUtility transferUtility;
    private AmazonS3Client s3;
    private TransferObserver observer;
    /**
     * progressDialog is shared by the upload and the S3 download; progressDialog1 covers the wait
     * between onActivityResult and PickiTonCompleteListener while PickiT resolves a file path.
     */
    private ProgressDialog progressDialog,progressDialog1;
    /**
     * Upload and download target; saveImagesOnAWS also joins it with middelUrl to form the public
     * URL stored for each uploaded file.
     */
    String BUCKET_NAME = "example-bucket";
    String middelUrl = "s3-ap-southeast-1.amazonaws.com";
    String description;
    private FragmentActivity activity;
    private String rating, reviewDesc;
    private EditText et_Desc;
    /**
     * Position in files of the upload now running; reset to 0 at the start of each submission and
     * moved forward by the upload listener after every completed file.
     */
    private int uploadIndex = 0;
    /**
     * Public URLs and display names of finished uploads; its size is compared with files.size() to
     * detect the end of the chain, and saveRecord sends it as JSON.
     */
    ArrayList<FileHWBean> attachments = new ArrayList<>();
    int is_arrow = 0;
    private String from, status;
    private String homework_id;
    private boolean is_reply, isStudentReply;
    private PickiT pickiT;

    /**
     * Creates the PickiT resolver once per fragment, passing this fragment as the callback target
     * so resolved paths arrive in PickiTonCompleteListener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        pickiT = new PickiT(activity,HomeworkAttachmentFragmentNew.this,activity);
    }

    private SessionManager sessionManager;
    private UserDTO userDTO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        // The logged-in user is parsed from the JSON the session keeps; its role decides which
        // buttons show and which dialog each button opens.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_homework_attachment, null, false);
        // Raw cast of the serialized argument back to the list that newInstance stored under
        // "images".
        list = (ArrayList) getArguments().getSerializable("images");
        homework_id = (String) getArguments().getString("homework_id");
        is_reply = getArguments().getBoolean("reply");
        isStudentReply = getArguments().getBoolean("isStudentReply");
        showComment = getArguments().getBoolean("showComment");
        description = getArguments().getString("description");
        status = getArguments().getString("status");
        from = getArguments().getString("from");
        rating = getArguments().getString("rating");
        reviewDesc = getArguments().getString("reviewDesc");
        // Asks for the key pair as soon as the view is built so that it is usually ready before an
        // upload starts; the answer arrives later, asynchronously, in onTaskComplete.
        getAwsKeyToken();


        LinearLayout ll_attachments = view.findViewById(R.id.llAttachments);
        // Builds one row per attachment; each click listener captures its own attachemntsBean, so
        // a tap always acts on the attachment in that row.
        for (AttachemntsBean attachemntsBean : list) {
            View viewz = inflater.inflate(R.layout.row_hw_attachments, ll_attachments, false);
            TextView tvfile_name = viewz.findViewById(R.id.tvfileName);
            TextView tvview = viewz.findViewById(R.id.tvView);
            TextView tvDownload = viewz.findViewById(R.id.tvDownload);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A download needs mounted external storage and both storage permissions; when
                    // either permission is missing the handler only asks for them with code 22 and
                    // does not download, so the user must tap again after granting.
                    if(isSDCardPresent()) {
                        if (ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//Can add more as per requirement
                            ActivityCompat.requestPermissions(HomeworkAttachmentFragmentNew.this.getActivity(), new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    22);
                        } else {
                            String file_url = attachemntsBean.getHomeworkStudentAttachment().getAttachment();
                            String file_name = attachemntsBean.getHomeworkStudentAttachment().getDisplay_filename();
                            // DownloadFile takes the file URL as its first argument and the name
                            // to save under as its second.
                            new DownloadFile().execute(file_url, file_name);
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), "SD Card not found", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // tvfileName and tvfile_name are found by the same id, so both refer to one view: the
            // text is set through one and the underline flag is added through the other.
            TextView tvfileName = viewz.findViewById(R.id.tvfileName);
            tvfileName.setText(attachemntsBean.getHomeworkStudentAttachment().getDisplay_filename());
            tvfile_name.setPaintFlags(tvfile_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String file_url = attachemntsBean.getHomeworkStudentAttachment().getAttachment();
                    String file_name = attachemntsBean.getHomeworkStudentAttachment().getDisplay_filename();
                    // Takes the text after the last dot; for "notes.PDF" this gives "PDF", which
                    // the checks below match case-insensitively, and a name with no dot gives
                    // lastIndexOf -1, so the whole name is used.
                    String ext = file_name.substring((file_name.lastIndexOf(".") + 1));
                    Log.d("my_ext", ext);
                    // Images open in FullImageActivityHW and PDFs in PDFViewActivityHW, both given
                    // the S3 key pair as extras; any other type goes to WebViewActivity through
                    // the Google Docs viewer URL with the file URL appended as-is.
                    if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png")) {
                        Intent intent = new Intent(HomeworkAttachmentFragmentNew.this.getActivity(), FullImageActivityHW.class);
                        intent.putExtra("url", file_url);
                        intent.putExtra("from", "Homework");
                        intent.putExtra("title", attachemntsBean.getHomeworkStudentAttachment().getDisplay_filename());
                        intent.putExtra("key", key);
                        intent.putExtra("Secret", secret);
                        HomeworkAttachmentFragmentNew.this.getActivity().startActivity(intent);
                    } else if (ext.equalsIgnoreCase("pdf")) {
                        Intent intent = new Intent(HomeworkAttachmentFragmentNew.this.getActivity(), PDFViewActivityHW.class);
                        intent.putExtra("from", "Homework");
                        intent.putExtra("url", file_url);
                        intent.putExtra("title", attachemntsBean.getHomeworkStudentAttachment().getDisplay_filename());
                        intent.putExtra("extension", ext);
                        intent.putExtra("key", key);
                        intent.putExtra("Secret", secret);
                        HomeworkAttachmentFragmentNew.this.getActivity().startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(HomeworkAttachmentFragmentNew.this.getActivity(), WebViewActivity.class);
                        intent.putExtra("url", "http://docs.google.com/gview?embedded=true&url=" + file_url);
                        intent.putExtra("title", attachemntsBean.getHomeworkStudentAttachment().getDisplay_filename());
                        intent.putExtra("from", "studyMaterial");
                        HomeworkAttachmentFragmentNew.this.getActivity().startActivity(intent);
                    }

                }
            });

            ll_attachments.addView(viewz);
        }
        MyTextView tvDescription = view.findViewById(R.id.tvDescription);
        MyTextView tvTagDescription = view.findViewById(R.id.tvTagDescription);
        MyTextView tvAttachements = view.findViewById(R.id.tvAttachements);
        MyTextView tvStudentReply = view.findViewById(R.id.tvStudentReply);
        MyTextView tagReviewComment = view.findViewById(R.id.tagReviewComment);
        MyTextView tvReviewComment = view.findViewById(R.id.tvReviewComment);
        CardView cvReviewComment = view.findViewById(R.id.cvReviewComment);
        MyTextView tvRating = view.findViewById(R.id.tvRating);
        // Review text and rating are only made visible here when non-empty; nothing in this method
        // hides them when they are empty.
        if (!reviewDesc.isEmpty()) {
            tagReviewComment.setVisibility(View.VISIBLE);
            cvReviewComment.setVisibility(View.VISIBLE);
            tvReviewComment.setVisibility(View.VISIBLE);
            tvReviewComment.setText(reviewDesc);
        }
        if (!rating.isEmpty()) {
            tvRating.setVisibility(View.VISIBLE);
            tvRating.setText("Rating : "+rating);
        }
        Button ivReply = view.findViewById(R.id.ivReply1);
        Button btnSubmitHomework = view.findViewById(R.id.btnSubmitHomework);
        // Unlike rating and reviewDesc, description is checked for null, and a missing or empty
        // description hides both its label and its text.
        if (description != null && !description.isEmpty()) {
            tvDescription.setText(description);
        } else {
            tvDescription.setVisibility(View.GONE);
            tvTagDescription.setVisibility(View.GONE);
        }
        if (list.size() == 0) {
            tvAttachements.setVisibility(View.GONE);
        }
        // The student-reply label shows only for a tutor, when the screen is not in student-reply
        // mode and was opened from the "Replied" list.
        if (userDTO.getRole().equalsIgnoreCase("Tutor") && !isStudentReply&&from.equalsIgnoreCase("Replied")) {
            tvStudentReply.setVisibility(View.VISIBLE);
        } else {
            tvStudentReply.setVisibility(View.GONE);
        }
        // Students get the submit button only in student-reply mode opened from "assigned"; any
        // other role gets the reply button only when replies are allowed, at least one attachment
        // exists and the status is not "Completed".
        if (userDTO.getRole().equalsIgnoreCase("Student")) {// student
            if (isStudentReply&&from.equalsIgnoreCase("assigned")) {
                btnSubmitHomework.setVisibility(View.VISIBLE);
            } else {
                btnSubmitHomework.setVisibility(View.GONE);

            }
        } else {
            if (is_reply && list.size()>0&&!status.equalsIgnoreCase("Completed")) {
                ivReply.setVisibility(View.VISIBLE);
            } else {
                ivReply.setVisibility(View.GONE);

            }
        }

        // Acts only for the Student role; it builds the same reply dialog that the reply button
        // and the pager button build for students.
        btnSubmitHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDTO.getRole().equalsIgnoreCase("Student")) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_student_reply);
                    TextView app_name_sub_tag_1 = dialog.findViewById(R.id.tvAppname);
                    // Stored in the field rather than a local so that the upload listener in
                    // saveImagesOnAWS can read the description after the last file finishes.
                    et_Desc = dialog.findViewById(R.id.et_Desc);
                    app_name_sub_tag_1.setText("Example Study Centre");
                    // Stored in the field so that PickiTonCompleteListener can write the selection
                    // summary into the dialog that is open now.
                    edFileUrl = dialog.findViewById(R.id.edFileUrl);
                    Button btnBrowse = dialog.findViewById(R.id.btnBrowse);
                    Button btn_save = dialog.findViewById(R.id.btn_save);
                    btn_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed before validation, so after a "Please enter"
                            // toast the user must open it again; files is a field, so already
                            // picked files stay selected.
                            dialog.dismiss();
                            if (et_Desc.getText().toString().isEmpty()) {
                                Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "Please enter description!", Toast.LENGTH_LONG).show();
                            } else if (files.size() == 0) {
                                Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "Please choose files!", Toast.LENGTH_LONG).show();
                            } else {
                                // Starts the upload chain at the first picked file; later files
                                // are started by the upload listener. With three files, uploads
                                // run for indexes 0, 1 and 2 in turn, and only then is the reply
                                // sent.
                                uploadIndex = 0;
                                attachments.clear();
                                // The stored path is wrapped as a file URI, mapped back to a path
                                // by RealPathUtil, and the text after its last dot becomes the
                                // extension of the uploaded object.
                                Uri selectedImageUri = Uri.fromFile(new File(files.get(uploadIndex).getFile_url()));//Uri
                                String filePath = RealPathUtil.getRealPath(HomeworkAttachmentFragmentNew.this.getActivity(), selectedImageUri);
                                String extension = filePath.substring((filePath.lastIndexOf(".") + 1));
                                saveImagesOnAWS(selectedImageUri, extension,files.get(uploadIndex).getDisplay_filename());
                            }
                        }
                    });
                    // Same permission gate as downloading; once both permissions are granted the
                    // picker opens, and its result returns to this fragment through
                    // onActivityResult.
                    btnBrowse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//Can add more as per requirement
                                ActivityCompat.requestPermissions(HomeworkAttachmentFragmentNew.this.getActivity(), new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        22);
                            } else {
                                openGallery();
                            }

                        }
                    });
                    // Widens the dialog window to the screen width; the height follows the
                    // content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                }
            }
        });
        // Students get the same reply dialog as the submit button; every other role gets the
        // review dialog with a rating bar.
        ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDTO.getRole().equalsIgnoreCase("Student")) {// student
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_student_reply);
                    TextView app_name_sub_tag_1 = dialog.findViewById(R.id.tvAppname);
                    et_Desc = dialog.findViewById(R.id.et_Desc);
                    app_name_sub_tag_1.setText("Example Study Centre");
                    edFileUrl = dialog.findViewById(R.id.edFileUrl);
                    Button btnBrowse = dialog.findViewById(R.id.btnBrowse);
                    Button btn_save = dialog.findViewById(R.id.btn_save);
                    btn_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (et_Desc.getText().toString().isEmpty()) {
                                Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "Please enter description!", Toast.LENGTH_LONG).show();
                            } else if (files.size() == 0) {
                                Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "Please choose files!", Toast.LENGTH_LONG).show();
                            } else {
                                uploadIndex = 0;
                                attachments.clear();
                                Uri selectedImageUri = Uri.fromFile(new File(files.get(uploadIndex).getFile_url()));//Uri
                                String filePath = RealPathUtil.getRealPath(HomeworkAttachmentFragmentNew.this.getActivity(), selectedImageUri);
                                String extension = filePath.substring((filePath.lastIndexOf(".") + 1));
                                saveImagesOnAWS(selectedImageUri, extension,files.get(uploadIndex).getDisplay_filename());
                            }
                        }
                    });
                    btnBrowse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//Can add more as per requirement
                                ActivityCompat.requestPermissions(HomeworkAttachmentFragmentNew.this.getActivity(), new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        22);
                            } else {
                                openGallery();
                            }

                        }
                    });
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                } else {
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.tutor_review_homework);
                    TextView app_name_sub_tag_1 = dialog.findViewById(R.id.tvAppname);
                    // A local that hides the et_Desc field, so the review text is read straight
                    // from this dialog and never stored in the field.
                    EditText et_Desc = dialog.findViewById(R.id.et_Desc);
                    app_name_sub_tag_1.setText("Example Study Centre");
                    RatingBar ratingBar = dialog.findViewById(R.id.rating);
                    Button btn_save = dialog.findViewById(R.id.btn_save);
                    btn_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (et_Desc.getText().toString().isEmpty()) {
                                Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "Please enter review desc!", Toast.LENGTH_LONG).show();
                            } else {
                                // The float star count becomes text such as "3.5" for three and a
                                // half stars, or "0.0" when no star is set.
                                String rating = String.valueOf(ratingBar.getRating());
                                saveReview(et_Desc.getText().toString(), rating);
                            }
                        }
                    });
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                }
            }
        });
        return view;
    }



    /**
     * Read from the "showComment" argument in onCreateView.
     */
    boolean showComment;

    /**
     * Jumps the pager to the page without animation, then refreshes the counter from
     * selectedPosition rather than from the position argument.
     */
    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(selectedPosition);
    }

    //	page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
            selectedPosition = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void displayMetaInfo(int position) {
        // Shows a one-based position: page 0 of three attachments reads "1 of 3".
        lbl_count.setText((position + 1) + " of " + list.size());
    }

    /**
     * Returns true only when the state equals MEDIA_MOUNTED, so storage mounted read-only counts
     * as absent.
     */
    public static boolean isSDCardPresent() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * One page per attachment: image files preview through Glide, and every other type loads in a
     * WebView through the Google Docs viewer. Each page also carries its own reply or review
     * button and a download button.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The inflater is looked up from the host activity on each page creation; getActivity
            // must be non-null whenever a page is built.
            layoutInflater = (LayoutInflater) HomeworkAttachmentFragmentNew.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.homework_fullscreen_preview, container, false);
            ImageView imageViewPreview = (ImageView) view.findViewById(R.id.image_preview);
            final WebView webview = (WebView) view.findViewById(R.id.webview);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            Button ivReply1 = view.findViewById(R.id.btnReply);
            // Students see "Reply" and every other role sees "Review"; the click handler below
            // branches on the same role check.
            if (userDTO.getRole().equalsIgnoreCase("Student")) {
                ivReply1.setText("Reply");
            } else {
                ivReply1.setText("Review");
            }
            ivReply1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userDTO.getRole().equalsIgnoreCase("Student")) {// student
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.dialog_student_reply);
                        TextView app_name_sub_tag_1 = dialog.findViewById(R.id.tvAppname);
                        // Stores the dialog's text box in the field so that the upload listener
                        // reads this dialog's description when the chain ends.
                        et_Desc = dialog.findViewById(R.id.et_Desc);
                        app_name_sub_tag_1.setText("Example Study Centre");
                        edFileUrl = dialog.findViewById(R.id.edFileUrl);
                        Button btnBrowse = dialog.findViewById(R.id.btnBrowse);
                        Button btn_save = dialog.findViewById(R.id.btn_save);
                        btn_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (et_Desc.getText().toString().isEmpty()) {
                                    Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "Please enter description!", Toast.LENGTH_LONG).show();
                                } else if (files.size() == 0) {
                                    Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "Please choose files!", Toast.LENGTH_LONG).show();
                                } else {
                                    // Same chain start as in the submit dialog: reset index and
                                    // collected URLs, then upload the first picked file.
                                    uploadIndex = 0;
                                    attachments.clear();
                                    Uri selectedImageUri = Uri.fromFile(new File(files.get(uploadIndex).getFile_url()));//Uri
                                    String filePath = RealPathUtil.getRealPath(HomeworkAttachmentFragmentNew.this.getActivity(), selectedImageUri);
                                    String extension = filePath.substring((filePath.lastIndexOf(".") + 1));
                                    saveImagesOnAWS(selectedImageUri, extension,files.get(uploadIndex).getDisplay_filename());
                                }
                            }
                        });
                        btnBrowse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                        || ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//Can add more as per requirement
                                    ActivityCompat.requestPermissions(HomeworkAttachmentFragmentNew.this.getActivity(), new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                                            22);
                                } else {
                                    openGallery();
                                }

                            }
                        });
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    } else {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.tutor_review_homework);
                        TextView app_name_sub_tag_1 = dialog.findViewById(R.id.tvAppname);
                        // Local text box for the review; it does not replace the et_Desc field
                        // used by the student flow.
                        EditText et_Desc = dialog.findViewById(R.id.et_Desc);
                        app_name_sub_tag_1.setText("Example Study Centre");
                        RatingBar ratingBar = dialog.findViewById(R.id.rating);
                        Button btn_save = dialog.findViewById(R.id.btn_save);
                        btn_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (et_Desc.getText().toString().isEmpty()) {
                                    Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "Please enter review desc!", Toast.LENGTH_LONG).show();
                                } else {
                                    String rating = String.valueOf(ratingBar.getRating());
                                    saveReview(et_Desc.getText().toString(), rating);
                                }
                            }
                        });
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();

                    }
                }
            });
            Button btnDownload = view.findViewById(R.id.btnDownload);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isSDCardPresent()) {
                        if (ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(HomeworkAttachmentFragmentNew.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//Can add more as per requirement
                            ActivityCompat.requestPermissions(HomeworkAttachmentFragmentNew.this.getActivity(), new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    22);
                        } else {
                            // Uses the page's captured position to choose the attachment, and
                            // strips backslashes from its URL before passing URL, name and
                            // extension to DownloadFile.
                            AttachemntsBean data = list.get(position);
                            String file_url = data.getHomeworkStudentAttachment().getAttachment();
                            file_url = file_url.replace("\\", "");
                            String file_name = data.getHomeworkStudentAttachment().getDisplay_filename();
                            String ext = file_name.substring((file_name.lastIndexOf(".") + 1));
                            new DownloadFile().execute(file_url, data.getHomeworkStudentAttachment().getDisplay_filename(), ext);
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), "SD Card not found", Toast.LENGTH_LONG).show();
                    }
                }
            });
            AttachemntsBean data = list.get(position);
            String file_name = data.getHomeworkStudentAttachment().getDisplay_filename();
            // Unlike the row handlers, the extension here keeps its dot, so "photo.png" gives
            // ".png" and the checks below compare against dotted forms.
            String ext = file_name.substring((file_name.lastIndexOf(".")));
            Log.d("my_extension", ext);
            String file_url = data.getHomeworkStudentAttachment().getAttachment();
            file_url = file_url.replace("\\", "");
            if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".png")) {
                imageViewPreview.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Glide first shows a half-size thumbnail, then the full image from the cleaned
                // URL.
                Glide.with(HomeworkAttachmentFragmentNew.this.getActivity()).load(file_url).thumbnail(0.5f).into(imageViewPreview);
            } else {
                imageViewPreview.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // The bar is reshown whenever a new load reports progress under 100 and hidden
                // once progress reaches 100, so link navigation inside the viewer also shows it.
                webview.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                        if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                            progressBar.setVisibility(ProgressBar.VISIBLE);
                        }

                        progressBar.setProgress(progress);
                        if (progress == 100) {
                            progressBar.setVisibility(ProgressBar.GONE);
                        }

                    }
                });
                // Non-image files are shown through the Google Docs viewer, which needs JavaScript
                // and DOM storage enabled; the settings below also fit the page to the width and
                // allow pinch zoom without the on-screen zoom buttons.
                String fileUrl = "https://docs.google.com/gview?embedded=true&url=" + file_url;
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webview.getSettings().setBuiltInZoomControls(true);
                webview.getSettings().setDomStorageEnabled(true);
                webview.getSettings().setDisplayZoomControls(false);
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.getSettings().setUseWideViewPort(true);
                webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                // Returning true after loading the URL keeps every link the viewer follows inside
                // this WebView instead of handing it to another app.
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.i("TAG", "Processing webview url click...");
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Log.i("TAG", "Finished loading URL: " + url);
                        // hide the viewer's toolbar button once the page is loaded
                        webview.loadUrl("javascript:(function() { " +
                                "document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; " +
                                "})()");
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Log.e("TAG", "Error: " + description);
                        // Load failures are shown to the user as a short toast carrying the
                        // WebView's error description.
                        Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                    }
                });
                // Consuming long clicks and disabling them stops the WebView from starting text
                // selection or a context menu on the preview.
                webview.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                webview.setLongClickable(false);
                webview.loadUrl(fileUrl);
            }

            // PagerAdapter requires the page view to be added to the container before it is
            // returned; isViewFromObject then matches pages by identity.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            // One page per attachment, read live from list each time.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, as the pager frees pages that
            // scroll out of range.
            container.removeView((View) object);
        }

    }

    //----------------------------------------------------------------------------------------
    public void openGallery() {
        // Allowed types: Word documents old and new, plain text, PDF and any image.
        String[] mimeTypes = {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "text/plain",
                "application/pdf","image/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is allowed, so the result may hold several URIs in clip data instead
        // of a single one in getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // On KitKat and later the type string is only a hint, and EXTRA_MIME_TYPES carries the
        // real filter; with five types listed, the fixed joined string is always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String mimeTypesStr = "";
            if (mimeTypes.length == 1) {
                mimeTypesStr = mimeTypes[0];
            } else {
                mimeTypesStr = "image/*|application/pdf|text/plain|application/vnd.openxmlformats-officedocument.wordprocessingml.document|application/msword";

            }
            intent.setType(mimeTypesStr);
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {

            // Joins the types with "|" and cuts the trailing separator: ["a","b"] gives "a|b|",
            // then "a|b".
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        // Wrapping the intent in a chooser lets the user pick the app; the result returns here
        // with RESULT_LOAD_IMAGE.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"),
                RESULT_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Data", requestCode + "  " + resultCode);
        // Only an OK result for this fragment's request code with non-null data is handled;
        // cancelled picks and other request codes are ignored.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            // Blocks the screen until PickiT reports back; PickiTonCompleteListener dismisses this
            // same dialog.
            progressDialog1 = new ProgressDialog(getActivity());
            progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog1.setMessage("Getting file path... \n(This may take some time depending upon size of File)");
            progressDialog1.setCancelable(false);
            progressDialog1.show();
            // A single pick arrives in getData; a multiple pick arrives in clip data, and each of
            // its URIs is handed to PickiT, which reports one path per URI.
            if (data.getData() != null) {
                Uri uri = data.getData();

                Log.d("fileUri: ", String.valueOf(uri));

                pickiT.getPath(uri, Build.VERSION.SDK_INT);

            } else {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    pickiT.getPath(uri, Build.VERSION.SDK_INT);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 22: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }

        }
    }

    //    AWS tasks starts here-------------------------------------------------------------------------------------------
    public void downloadFromAWS(String key1) {

        // Backslashes are stripped so that an escaped key still names the real object; the cleaned
        // key is also used as the local file name.
        key1 = key1.replace("\\", "");

        String fileNameCompelte = key1;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setMessage("Downloading content.... Please wait\nDont press back button till the time content is Downloading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // Show progress dialog
        progressDialog.show();
        // Initialises the handler TransferUtility uses to pause and resume transfers when the
        // network drops; it must exist before transfers start.
        TransferNetworkLossHandler.getInstance(activity);
        File downloadsPath = new File(Environment.getExternalStorageDirectory() + "/" + "Example Study Centre" + "/");
        if (!downloadsPath.exists()) {
            downloadsPath.mkdirs(); // have the object build the directory structure, if needed.
        }
        final File file1 = new File(downloadsPath, fileNameCompelte);
        // An existing file is deleted and recreated empty so that the download writes over a fresh
        // file.
        if (file1.exists()) {
            file1.delete();
            try {
                file1.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Builds a fresh client from the current key pair for this one download.
        BasicAWSCredentials credentials = new BasicAWSCredentials(key, secret);
        final AmazonS3Client s3Client = new AmazonS3Client(credentials);

        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(activity)
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(s3Client)
                        .build();

        TransferObserver downloadObserver =
                transferUtility.download(BUCKET_NAME, key1, file1);

        // Attach a listener to the observer to get notified of the
        // current state and progress of the download operation.
        downloadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED == state) {
                    progressDialog.dismiss();
                    try {
                        File mediaFile = new File(downloadsPath + "/" + fileNameCompelte);
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaFile)));
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        // The extension comes from the file name: "notes.pdf" gives "pdf", which
                        // maps to "application/pdf".
                        String string = MimeTypeMap.getFileExtensionFromUrl(mediaFile.getName());
                        Log.d("my_ext", string);
                        String mimeType = myMime.getMimeTypeFromExtension(string);
                        Log.d("my_type", String.valueOf(mimeType));
                        if (mimeType == null) {
                            mimeType = "*/*";
                        }
                        Intent newIntent = new Intent(Intent.ACTION_VIEW);
                        Uri photoURI = null;
                        // The authority is the app package name plus ".provider" and must match
                        // the FileProvider declared for the app.
                        photoURI = FileProvider.getUriForFile(HomeworkAttachmentFragmentNew.this.getActivity(),
                                HomeworkAttachmentFragmentNew.this.getActivity().getApplicationContext().getPackageName() + ".provider",
                                mediaFile);
                        newIntent.setDataAndType(photoURI, mimeType);
                        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(newIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Float division avoids integer truncation: 512 of 2048 bytes gives 25 percent.
                progressDialog.setProgress((int) ((float) bytesCurrent / bytesTotal * 100));

            }

            @Override
            public void onError(int id, Exception ex) {
                Log.d("my_error", ex.getMessage());
            }

        });
    }

    //    ----------------------code for get the aws token from server------------------------------------
    public void getAwsKeyToken() {
        if (getActivity() == null || !CommonUtil.isNetworkConnected(getActivity())) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("action", "get_s3_details");
        RequestCall drawarRequestCall = new RequestCall(getActivity(), parameters, null, this, AWS_S3_DATA, false);
    }

    /**
     * Posts the student's reply text for this homework together with every uploaded file URL; the
     * reply comes back to onTaskComplete under code 10.
     */
    private void saveRecord(String et_Desc) {
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("action", "st_homework_reply");
        parameters.put("student_id", String.valueOf(userDTO.getId()));
        parameters.put("homework_id", homework_id);
        parameters.put("reply", et_Desc);
        // Gson turns the collected FileHWBean list into a JSON array for the "attachments"
        // parameter.
        parameters.put("attachments", new Gson().toJson(attachments));

        RequestCall drawarRequestCall = new RequestCall(getActivity(), parameters, null, this, 10, true);
    }

    @Override
    public void onTaskComplete(String result, int serviceCode) {
        switch (serviceCode) {
            case AWS_S3_DATA:
                if (getActivity() == null) {
                    return;
                }
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // Only a successful reply replaces the stored key pair; a failure leaves the
                    // old values, or null.
                    if (jsonObject.getBoolean("status")) {
                        key = jsonObject.getString("access_key");
                        secret = jsonObject.getString("secret_key");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // Tells listeners registered for this action through the local broadcast
                        // manager to refresh the student homework list before the screen closes.
                        Intent message = new Intent("listRefreshHomeworkStudent");
                        message.putExtra("message", "This is my message!");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(message);
                        // Closes the host activity captured in onCreate, returning the user to the
                        // previous screen.
                        activity.finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 30:
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // A successful review closes the screen too, but unlike the reply it sends
                        // no refresh broadcast.
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    //    ----------------------------code for the aws file upload---------------------------------------
    public void saveImagesOnAWS(Uri uri, String elt,String orgName) {
        if (uri != null) {
            if (key == null || secret == null) {
                getAwsKeyToken();
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new client is built on each call from the current key pair and passed to
            // S3Endpoint.point before the TransferUtility is made from it.
            File file1 = new File(MyFileUtils.getPath(getActivity(), uri));
            credentials = new BasicAWSCredentials(key, secret);
            s3 = new AmazonS3Client(credentials);
            S3Endpoint.point(getActivity(), s3);
            transferUtility = new TransferUtility(s3, getActivity());
            if (file1.exists()) {
                // The object name is the user id, four random characters, the current time in
                // milliseconds and the extension, for example "42_aB3x_<millis>.pdf", so repeated
                // uploads of the same file get distinct names.
                String file_name = userDTO.getId()+"_"+getAlphaNumericString(4)+"_"+System.currentTimeMillis() + "." + elt;
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Uploading File...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                // Show progress dialog
                progressDialog.show();
                // The object is uploaded with public-read access so the plain https URL built
                // below can be opened without credentials.
                observer = transferUtility.upload(BUCKET_NAME, file_name, file1, CannedAccessControlList.PublicRead);

                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Reads the observer's own state rather than the state argument, and adds
                        // the file once on completion.
                        if (TransferState.COMPLETED.equals(observer.getState())) {
                            progressDialog.dismiss();
                            String addAtIndex = "https://" + BUCKET_NAME + "." + middelUrl + "/" + file_name;
                            FileHWBean fileHWBean = new FileHWBean();
                            fileHWBean.setFile_url(addAtIndex);
                            fileHWBean.setDisplay_filename(orgName);
                            attachments.add(fileHWBean);
                            // With two picked files, the first completion leaves one collected URL
                            // of two, so index 1 is uploaded next; the second completion makes the
                            // counts equal and sends the reply with the description from et_Desc.
                            if (attachments.size() == files.size()){
                                saveRecord(et_Desc.getText().toString());
                            }else {
                                uploadIndex = uploadIndex+1;
                                Uri selectedImageUri = Uri.fromFile(new File(files.get(uploadIndex).getFile_url()));//Uri
                                String filePath = RealPathUtil.getRealPath(HomeworkAttachmentFragmentNew.this.getActivity(), selectedImageUri);
                                 String extension = filePath.substring((filePath.lastIndexOf(".") + 1));
                                saveImagesOnAWS(selectedImageUri, extension,files.get(uploadIndex).getDisplay_filename());
                            }

                        }
                        if (state == TransferState.FAILED || state == TransferState.WAITING_FOR_NETWORK) {

                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // The float cast keeps the ratio fractional: 300 of 1200 bytes gives 25.0,
                        // shown as 25 on the bar.
                        float percentage = (bytesCurrent / (float) bytesTotal) * 100;
                        Log.d("percentage", "" + percentage);
                        progressDialog.setProgress((int) percentage);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // A failed upload closes the dialog and shows the error; the chain does
                        // not continue and no reply is sent.
                        progressDialog.dismiss();
                        Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(getActivity(), "File Not Found!", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Builds n characters, each drawn from a 61-character alphabet; Math.random is below 1, so the
     * index is always between 0 and 60.
     */
    String getAlphaNumericString(int n)
    {

        // chose a Character random from this String
        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                + "0123456789"
                + "abcdefghijklmnopqrstuvxyz";

        // create StringBuilder of size n
        StringBuilder sb = new StringBuilder(n);

        for (int i = 0; i < n; i++) {

            // generate a random number between
            // 0 to AlphaNumericString variable length
            int index
                    = (int) (AlphaNumericString.length()
                    * Math.random());

            // add Character one by one in end of sb
            sb.append(AlphaNumericString
                    .charAt(index));
        }

        return sb.toString();
    }

//----------------------------------------------------------------------------------------

    public void saveReview(String coment, String rating) {
        if (!CommonUtil.isNetworkConnected(getActivity()))
            return;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("action", "review_homework");
        parameters.put("tutor_id", String.valueOf(userDTO.getId()));
        parameters.put("homework_assign_id", homework_id);
        parameters.put("review_comment", coment);
        parameters.put("no_of_star", rating);
        RequestCall drawarRequestCall = new RequestCall(getActivity(), parameters, null, this, 30, true);
    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int progress) {

    }

    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        progressDialog1.dismiss();
        if (path != null) {
            File file = new File(path);
            // Size in whole kilobytes by integer division: 10,485,760 bytes gives 10240 and is
            // accepted, while 10,486,784 bytes gives 10241 and is rejected.
            int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
            if (file_size > 10240) {

                CommonUtil.errorAleart(getActivity(), "Example Study Centre", "More than 10 mb files are not allowed");

            } else {
                FileHWBean fileHW = new FileHWBean();
                fileHW.setFile_url(path);
                fileHW.setDisplay_filename(file.getName());
                files.add(fileHW);
            }
            if (files != null && files.size() > 1) {
                edFileUrl.setText(files.size() + " files selected");
            } else {
                if (path != null) {
                    edFileUrl.setText(path);
                }
            }
        }
    }

    @Override
    public void PickiTonUriReturned() {
    }

    /**
     * Downloads a URL on a background thread into a "Downloads" folder on external storage under
     * the given name, shows byte progress, then toasts the outcome and opens the file in a viewer
     * app.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeworkAttachmentFragmentNew.this.getActivity());
            progressDialog.setTitle("Downloading File...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // The URL is passed through S3Endpoint.url before it is opened.
                f_url[0] = S3Endpoint.url(HomeworkAttachmentFragmentNew.this.getActivity(), f_url[0]);
                URL url = new URL(f_url[0]);
                fileName = f_url[1];
                // This connection is used only to read the content length; url.openStream below
                // opens a separate connection for the data.
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                folder= Environment.getExternalStorageDirectory()
                        + File.separator + "Downloads/";
                File directory = new File(folder);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                OutputStream output = new FileOutputStream(folder+ fileName);
                long total = 0;
                byte data[] = new byte[1024];
                // Copies 1024 bytes at a time and reports whole percent of the reported length:
                // 3072 of 10240 bytes publishes "30".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // The returned text becomes the toast shown in onPostExecute.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // Any failure returns a fixed message; onPostExecute still tries to open the file
                // at the expected path.
                return "Something went wrong";
            }
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // Progress travels as text and is parsed back to an int for the bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            progressDialog.dismiss();
            Toast.makeText(HomeworkAttachmentFragmentNew.this.getActivity(), message, Toast.LENGTH_LONG).show();
            try {
                File mediaFile = new File(folder+ fileName);
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                String string = MimeTypeMap.getFileExtensionFromUrl(mediaFile.getName());
                Log.d("my_ext", string);
                String mimeType = myMime.getMimeTypeFromExtension(string);
                Log.d("my_type", String.valueOf(mimeType));
                if (mimeType == null) {
                    mimeType = "*/*";
                }
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                Uri photoURI = null;
                photoURI = FileProvider.getUriForFile(HomeworkAttachmentFragmentNew.this.getActivity(),
                        HomeworkAttachmentFragmentNew.this.getActivity().getApplicationContext().getPackageName() + ".provider",
                        mediaFile);
                newIntent.setDataAndType(photoURI, mimeType);
                newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(newIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
