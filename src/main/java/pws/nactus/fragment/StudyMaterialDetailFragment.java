/*
 * Shows one study-material item received through the fragment arguments and fits its rows and
 * action buttons to the user's role and the item's status code. The buttons open a viewer for the
 * content, ask the server to delete or publish the item, move to edit or reassign screens by
 * replacing the fragment in the home frame, or download the file from an S3 bucket. Server
 * requests go through RequestCall with a request code, and onTaskComplete branches on that code.
 * The credentials response fills key and secret, which the viewers and the download path read
 * later. A download runs as follows: the click handler starts CheckFileLenght, which reads the
 * remote size in the background, compares it with any local copy, and then calls downloadFromAWS,
 * whose transfer listener drives the progress dialog, the notification and the open intent.
 */
package pws.nactus.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.FullImageActivity;
import pws.nactus.Home;
import pws.nactus.MarksModule.CsvDownloadTask;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.VideoPlayerNewActivity;
import pws.nactus.WebViewActivity;
import pws.nactus.dto.StudyMaterialItem;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.S3Endpoint;
import pws.nactus.util.SessionManager;

/**
 * Receives every server response through onTaskComplete. The request code given to each
 * RequestCall decides which branch handles the response.
 */
public class StudyMaterialDetailFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    /**
     * Some rows exist only for students and others only for staff. onCreateView hides the rows
     * that do not apply to the current role, so setting text on a hidden row has no visible
     * effect.
     */
    private TextView tvTitle, tvType, tvDescription, tvTopics, tvCreatedBy, tvTags, tvClassCategory,
            tvAssignedStudents, tvClass, tvSubject, tvStatus, tvAccessDate, tvCreatedByTag, tvError, tvPublish;
    /**
     * RelativeLayouts used as clickable buttons. Status handling disables them and dims them to
     * alpha 0.5 together, so a disabled button also looks inactive.
     */
    private RelativeLayout btn_show_content, btn_show_content1, btn_edit, btn_delete, btn_publish, btn_Reassign, btn_download;
    private LinearLayout llClassCategory,llTopics, llAssignedStudents, llClass, llAccessDate, llCrud;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private FragmentActivity activity;
    private ProgressDialog progressDialog;
    /**
     * CheckFileLenght writes this remote object size on its background thread. Its onPostExecute
     * then reads it on the main thread and compares it with the length of the local file.
     */
    private long awsfileSIZE;

    private StudyMaterialItem studyMaterialItem;

    /**
     * Request codes passed to RequestCall and matched in onTaskComplete. They must stay distinct
     * from each other and from AWS_S3_DATA, or responses would be parsed by the wrong branch.
     */
    private static final int STUDY_MAT_DELETE_STATUS = 1;
    private static final int STUDY_MAT_PUBLISH_STATUS = 2;
    private ImageView inInfo;
    /**
     * Guards the download button. It is set before the size check starts and cleared on every path
     * that ends an attempt, so repeated taps do nothing while an attempt is running.
     */
    private boolean isDownloadStart;
    boolean isFromAssign = false;

    /**
     * Request code for the S3 credentials response handled in onTaskComplete.
     */
    private final int AWS_S3_DATA = 6;
    /**
     * key and secret start as empty strings and are replaced only by a successful credentials
     * response. The size check and the transfer both use BUCKET_NAME.
     */
    String key = "", secret = "", BUCKET_NAME = "example-study-bucket";
    /**
     * Kept so that onDestroy can detach the transfer listener from a download that is still
     * running.
     */
    private TransferObserver downloadObserver;

    public StudyMaterialDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called, which removes the menu items for this
        // screen.
        setHasOptionsMenu(true);
        // Captured once here. Dialogs, the notification code and the transfer callbacks use it
        // instead of calling getActivity again.
        activity = getActivity();
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters come from the fragment
        // container when the view is attached.
        view = inflater.inflate(R.layout.fragment_study_mat_detail, null, false);

        sessionManager = new SessionManager(getActivity());
        // The role in this session object decides visibility throughout the method. The
        // comparisons ignore case, so "Student" and "student" match alike.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        tvPublish = view.findViewById(R.id.tvPublish);

        tvError = view.findViewById(R.id.tvError);
        inInfo = view.findViewById(R.id.inInfo);
        // Hidden by default. It is shown only for items with status "3" that carry a non-empty job
        // id.
        inInfo.setVisibility(View.INVISIBLE);
        inInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("This e-Library video content is being processed and we will notify you soon it is available for publishing.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        btn_Reassign = view.findViewById(R.id.btn_Reassign);
        llClass = view.findViewById(R.id.llClass);
        llClassCategory = view.findViewById(R.id.llClassCategory);
        llAssignedStudents = view.findViewById(R.id.llAssignedStudents);
        llAccessDate = view.findViewById(R.id.llAccessDate);
        // Students do not see the class category, assigned-students count or reassign button.
        // Every other role does not see the class name or the access-date rows.
        if (userDTO.getRole().equalsIgnoreCase("Student")) {
            llClassCategory.setVisibility(View.GONE);
            llAssignedStudents.setVisibility(View.GONE);
            btn_Reassign.setVisibility(View.GONE);
        } else {
            llClass.setVisibility(View.GONE);
            llAccessDate.setVisibility(View.GONE);
        }

        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvType = view.findViewById(R.id.tvType);
        tvTopics = view.findViewById(R.id.tvTopics);
        tvCreatedBy = view.findViewById(R.id.tvCreatedBy);
        llTopics = view.findViewById(R.id.llTopics);
        tvCreatedByTag = view.findViewById(R.id.tvCreatedByTag);
        tvTags = view.findViewById(R.id.tvTags);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvClassCategory = view.findViewById(R.id.tvClassCategory);
        tvAssignedStudents = view.findViewById(R.id.tvAssignedStudents);
        tvAccessDate = view.findViewById(R.id.tvAccessDate);
        tvClass = view.findViewById(R.id.tvClass);
        tvSubject = view.findViewById(R.id.tvSubject);
        btn_show_content = view.findViewById(R.id.btn_show_content);
        btn_show_content1 = view.findViewById(R.id.btn_show_content1);
        btn_download = view.findViewById(R.id.btn_download);

        llCrud = view.findViewById(R.id.llCrud);
        btn_edit = view.findViewById(R.id.btn_edit);
        btn_delete = view.findViewById(R.id.btn_delete);
        btn_publish = view.findViewById(R.id.btn_publish);

        // The item arrives as a Serializable under "studyMatData". The listeners below all read
        // this field when clicked.
        if (getArguments() != null) {
            studyMaterialItem = (StudyMaterialItem) getArguments().getSerializable("studyMatData");
            tvTitle.setText(studyMaterialItem.getTitle());
            tvDescription.setText(studyMaterialItem.getDescription());


            // Maps the type code to a label. "0" is a file and shows its extension, "1" shows
            // "Video", and "2" shows the link, so a file_url of x gives "Url(x)". Any other code
            // leaves the label empty.
            String tempTypeName = "";
            if (studyMaterialItem.getType().equalsIgnoreCase("0")) {
                tempTypeName = studyMaterialItem.getFile_extension();
            } else if (studyMaterialItem.getType().equalsIgnoreCase("1")) {
                tempTypeName = "Video";
            } else if (studyMaterialItem.getType().equalsIgnoreCase("2")) {
                tempTypeName = "Url" + "(" + studyMaterialItem.getFile_url() + ")";
            }
            tvType.setText(tempTypeName);
            // The topics row is removed entirely when there is no topic name, rather than shown
            // blank.
            if (studyMaterialItem.getTopics_name() == null || studyMaterialItem.getTopics_name().isEmpty()) {
                llTopics.setVisibility(View.GONE);
            } else {
                tvTopics.setText(studyMaterialItem.getTopics_name());

            }
            if (userDTO.getRole().equalsIgnoreCase("Student")) {
                tvCreatedByTag.setText("Provided by");
                // Reformats the publish end date from year-month-day digits to day, short month
                // name and year. If parsing fails, the exception is only printed and the access
                // date keeps its layout text.
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = spf.parse(studyMaterialItem.getPublish_end_date());
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
                    String strDate = format.format(date);
                    tvAccessDate.setText(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                tvClassCategory.setText(studyMaterialItem.getClass_category_name());
                // The number of assigned students is shown with a leading "#".
                tvAssignedStudents.setText("#" + studyMaterialItem.getAssign_students());
                tvCreatedByTag.setText("Created by");
            }
            tvCreatedBy.setText(studyMaterialItem.getCreated_by());
            // Tags are set only when present. A null value leaves the layout's own text in place.
            if (studyMaterialItem.getTags_name() != null) {
                tvTags.setText(studyMaterialItem.getTags_name());

            }
            if (userDTO.getRole().equalsIgnoreCase("Student")) {
                tvClass.setText(studyMaterialItem.getClass_name());
            }
            tvSubject.setText(studyMaterialItem.getSubject_name());

            // Status "1" is published, so the toggle offers "Unpublish", and "0" is the reverse.
            // "2" (blocked) disables edit, delete and publish. "3" (in progress) disables view,
            // download and publish. It also shows the info icon and locks edit when a job id
            // exists, and shows the error text when the job id is empty.
            if (studyMaterialItem.isStatus().equalsIgnoreCase("1")) {
                tvPublish.setText("Unpublish");
                tvStatus.setText("Published");
            } else if (studyMaterialItem.isStatus().equalsIgnoreCase("0")) {
                tvPublish.setText("Publish");
                tvStatus.setText("UnPublished");
            } else if (studyMaterialItem.isStatus().equalsIgnoreCase("2")) {
                tvStatus.setText("Blocked");
                btn_edit.setEnabled(false);
                btn_delete.setEnabled(false);
                btn_publish.setEnabled(false);
                btn_edit.setAlpha(0.5f);
                btn_delete.setAlpha(0.5f);
                btn_publish.setAlpha(0.5f);
            } else if (studyMaterialItem.isStatus().equalsIgnoreCase("3")) {
                tvStatus.setText("In-Progress");
                btn_show_content.setEnabled(false);
                btn_download.setEnabled(false);
                btn_publish.setEnabled(false);
                btn_show_content.setAlpha(0.5f);
                btn_publish.setAlpha(0.5f);
                btn_download.setAlpha(0.5f);
                if (!studyMaterialItem.getJob_id().isEmpty()){
                    inInfo.setVisibility(View.VISIBLE);
                    btn_edit.setEnabled(false);
                    btn_edit.setAlpha(0.5f);
                }else {
                    tvError.setVisibility(View.VISIBLE);
                }
            }

        }

        btn_Reassign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reassign screen receives the item id, its type, whether it is currently
                // published (only status "1" counts) and "Detail" as its origin.
                isFromAssign = true;
                Bundle bundle = new Bundle();
                bundle.putString("sId",studyMaterialItem.getId());
                boolean isPublished = false;
                if (studyMaterialItem.isStatus().equalsIgnoreCase("1")) {
                    isPublished = true;
                }
                bundle.putString("fileType",studyMaterialItem.getType());
                bundle.putBoolean("isPublish",isPublished);
                bundle.putString("from","Detail");
                Fragment fr = new AssignELibFragment();
                fr.setArguments(bundle);

                // The replacement happens only when the host is Home. Under any other activity the
                // click builds the arguments and then does nothing.
                if (getActivity() instanceof Home) {

                    FragmentManager fm = ((Home)getActivity()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // Added to the back stack so that pressing back returns to this detail screen.
                    fragmentTransaction.addToBackStack ("AssignELibFragment");
                    fragmentTransaction.replace(R.id.frame_home, fr);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        });

        btn_show_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A student whose license_status is false gets a toast naming the tutor instead of
                // the content. Staff roles skip this check.
                if (userDTO.getRole().equalsIgnoreCase("student") && !studyMaterialItem.isLicense_status()) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.message_unlicensed_student, studyMaterialItem.getTutor_name()), Toast.LENGTH_SHORT).show();
                } else if (studyMaterialItem.getType().equalsIgnoreCase("1")) {
                    // A video opens only when a file name exists. The player receives the S3 key
                    // and secret so it can fetch the object itself.
                    if (key != null && studyMaterialItem.getFile_name()!=null && !studyMaterialItem.getFile_name().isEmpty()) {
                        Intent intent = new Intent(getActivity(), VideoPlayerNewActivity.class);
                        intent.putExtra("file_name", studyMaterialItem.getFile_name());
                        intent.putExtra("url", studyMaterialItem.getFile_url());
                        intent.putExtra("title", studyMaterialItem.getTitle());
                        intent.putExtra("extension", studyMaterialItem.getFile_extension());
                        intent.putExtra("key", key);
                        intent.putExtra("Secret", secret);
                        getActivity().startActivity(intent);
                    }else{
                        Toast.makeText(activity, "Some error occurred!", Toast.LENGTH_LONG).show();
                    }
                } else if (studyMaterialItem.getType().equalsIgnoreCase("0")) {
                    // The extension is tested with contains, in this order: images (jpg, jpeg,
                    // png), then pdf, then all other types. For example, "jpeg" takes the image
                    // branch.
                    if (studyMaterialItem.getFile_extension().contains("jpg") || studyMaterialItem.getFile_extension()
                            .contains("jpeg") || studyMaterialItem.getFile_extension().contains("png")) {
                        if (key != null) {
                            Intent intent = new Intent(getActivity(), FullImageActivity.class);
                            intent.putExtra("from", "studyMaterial");
                            intent.putExtra("url", studyMaterialItem.getFile_url());
                            // Removes non-word characters from the title, so "Unit 1: Maps"
                            // becomes "Unit1Maps".
                            intent.putExtra("title", studyMaterialItem.getTitle().replaceAll("[\\W]", ""));
                            intent.putExtra("key", key);
                            intent.putExtra("Secret", secret);
                            getActivity().startActivity(intent);
                        }
                    } else if (studyMaterialItem.getFile_extension().contains("pdf")) {

                        if (key != null) {
                            Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                            intent.putExtra("from", "studyMaterial");
                            intent.putExtra("file_name", studyMaterialItem.getFile_name());
                            intent.putExtra("url", studyMaterialItem.getFile_url());
                            intent.putExtra("title", studyMaterialItem.getTitle());
                            intent.putExtra("extension", studyMaterialItem.getFile_extension());
                            intent.putExtra("key", key);
                            intent.putExtra("Secret", secret);
                            getActivity().startActivity(intent);
                        }

                    } else {
                        // Documents that are neither images nor PDFs are shown in a web view
                        // through an embedding document viewer. The file URL is appended as the
                        // url query parameter exactly as stored.
                        String docPath = "http://docs.google.com/gview?embedded=true&url=" + studyMaterialItem.getFile_url();
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", docPath);
                        intent.putExtra("title", studyMaterialItem.getTitle());
                        intent.putExtra("from", "studyMaterial");
                        getActivity().startActivity(intent);
                    }
                } else if (studyMaterialItem.getType().equalsIgnoreCase("2")) {
                    // A link-type item is loaded directly in the in-app web view.
                    String url = studyMaterialItem.getFile_url();

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title",studyMaterialItem.getTitle());
                    intent.putExtra("from", "studyMaterial");
                    getActivity().startActivity(intent);

                }
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure you want to delete this item?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog is dismissed before the request starts. The outcome
                                // is shown later by onTaskComplete.
                                dialog.cancel();
                                deleteApiCall();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the verb for the question from the current status. Publish is disabled
                // for statuses "2" and "3", so in practice only "0" and "1" reach this dialog.
                String studyMatPublishStatus = "";
                if (studyMaterialItem.isStatus().equalsIgnoreCase("1")) {
                    studyMatPublishStatus = "Unpublish";
                } else if (studyMaterialItem.isStatus().equalsIgnoreCase("0")) {
                    studyMatPublishStatus = "Publish";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure you want to " + studyMatPublishStatus + " this item?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                publishApiCall();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The edit screen receives the same item object, with "Edit" as its mode.
                bundle.putSerializable("studyMatData", studyMaterialItem);
                bundle.putString("from", "Edit");

                Fragment fr = new AddStudyMaterialFragment();
                fr.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack("StudyMaterialDetailFragment");
                fragmentTransaction.replace(R.id.frame_home, fr);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        // Create, update and delete controls are shown to every non-student role.
        if (userDTO.getRole().equalsIgnoreCase("student")) {
            llCrud.setVisibility(View.GONE);
        } else {
            llCrud.setVisibility(View.VISIBLE);
        }
        // Download is offered only when is_download is true and the item is not a link (type "2"),
        // since a link has no file in the bucket.
        if(studyMaterialItem.getIs_download()){
            if (studyMaterialItem.getType().equalsIgnoreCase("2")){
                btn_download.setVisibility(View.GONE);
            }else {
                btn_download.setVisibility(View.VISIBLE);
            }
        }else {
            btn_download.setVisibility(View.GONE);
        }


        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDTO.getRole().equalsIgnoreCase("student") && !studyMaterialItem.isLicense_status()) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.message_unlicensed_student, studyMaterialItem.getTutor_name()), Toast.LENGTH_SHORT).show();
                }   else {
                    if (isSDCardPresent()) {
                        // Both storage permissions must already be granted. Otherwise permission
                        // is requested with code 22, and a later tap repeats this check.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            String fileUrl = studyMaterialItem.getFile_url();

                            if (!isDownloadStart) {
                                isDownloadStart = true;
                                if (!CommonUtil.isNetworkConnected(getActivity())) {
                                    isDownloadStart = false;
                                    Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_LONG).show();
                                } else if (key != null && !key.isEmpty()){
                                // The size check runs on a background thread. Its onPostExecute
                                // decides whether to download directly or ask first.
                                new CheckFileLenght().execute();
                                }else{
                                    isDownloadStart = false;
                                    Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 22);
                        }
                    }else {
                        Toast.makeText(getActivity(), "SD Card not found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // Runs after the status handling, so a student outside the item's valid date range has
        // view and download disabled even when the status allowed them.
        if (userDTO.getRole().equalsIgnoreCase("student") && !studyMaterialItem.isIs_valid_date()) {
            btn_show_content.setEnabled(false);
            btn_download.setEnabled(false);
            btn_show_content.setAlpha(0.5f);
            btn_download.setAlpha(0.5f);
        }
        // Credentials are requested each time the view is created and arrive asynchronously. Taps
        // made before the response see an empty key.
        getAwsKeyToken(); //s3 key token
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the toolbar title on the two host activities this screen runs under. Other hosts
        // are left unchanged.
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).setToolbarTile("e-Library");
        } else if (activity instanceof Home) {
            ((Home) activity).setToolbarTile("e-Library");
        }
    }


    /**
     * filePath serves both as the S3 object key and as the local file name, once backslashes are
     * removed. file_extension is used only to pick a MIME type when the file is opened.
     */
    public void downloadFromAWS(final String filePath, final String file_extension) {
        final String fileName = filePath.replace("\\","");
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setMessage("Downloading content.... Please wait"+
                "\nDont press back button till the time content is Downloading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be cancelled by the user. It closes only when the transfer listener
        // reaches a completed, failed, cancelled or waiting-for-network state.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Initializes network-loss handling before the TransferUtility below is built.
        TransferNetworkLossHandler.getInstance(activity);

        // Downloads go to a fixed folder under the external storage root, which is created on
        // first use.
        final File downloadsPath = new File(Environment.getExternalStorageDirectory()+"/Sample Learning Centre/");
        if (!downloadsPath.exists()) {
            downloadsPath.mkdirs();
        }

        File file1 = new File(downloadsPath, fileName);
        // An existing copy is deleted and recreated as an empty file, so the transfer writes a
        // fresh file instead of keeping old bytes.
        if (file1.exists()) {
            file1.delete();
            try {
                file1.createNewFile();
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(key, secret);

        ClientConfiguration configuration = new ClientConfiguration();
        // Up to 4 retries on errors, a 60-second connect timeout and a 300-second socket timeout,
        // all given in milliseconds.
        configuration.setMaxErrorRetry(4);
        configuration.setConnectionTimeout(60 * 1000);
        configuration.setSocketTimeout(300 * 1000);

        // Create an S3 client
        final AmazonS3Client client = new AmazonS3Client(awsCredentials,configuration);
        S3Endpoint.point(activity, client);

        TransferUtility transferUtility = TransferUtility.builder()
                .context(activity)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(client)
                .build();

        // Starts the transfer of object fileName from BUCKET_NAME into file1. The observer is kept
        // in a field so onDestroy can detach it.
        downloadObserver =
                transferUtility.download(BUCKET_NAME, fileName, file1);


        downloadObserver.setTransferListener(new TransferListener() {


            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only terminal or stalled states change the UI. Each of them clears
                // isDownloadStart and dismisses the dialog. Other states, such as in progress, are
                // ignored here, and progress is handled in onProgressChanged.
                if (TransferState.COMPLETED == state) {
                    // Handle a completed download.
                    isDownloadStart = false;
                    progressDialog.dismiss();

                    // The notification text names the folder and file. The extension is passed in
                    // the MIME-type position.
                    sendNotification1(downloadsPath + "/" + fileName, file_extension, "","Downloaded at Sample Learning Centre/"+fileName);

                    try {
                        File file = new File(downloadsPath + "/" + fileName);
                        // Asks the media scanner to index the new file so that other apps can list
                        // it.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                        Log.d("my_ext", ext);
                        String type = mime.getMimeTypeFromExtension(file_extension);

                        Log.d("my_type", String.valueOf(type));

                        if (type == null) {
                            type = "*/*";
                        }

                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        Uri data;
                         // The authority is the package name plus ".provider", so it must match
                         // the provider declared by the app. The read flag lets the chosen viewer
                         // app open the content URI.
                         data = FileProvider.getUriForFile(
                                 getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);

                        myIntent.setDataAndType(data, type);
                        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (state == TransferState.FAILED) {
                    // Handle a failed transfer.
                    isDownloadStart = false;
                    progressDialog.dismiss();

                    Toast.makeText(getActivity(), "Failed to download", Toast.LENGTH_SHORT).show();
                } else if (state == TransferState.CANCELED) {
                    // Handle a cancelled transfer.
                    isDownloadStart = false;
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "download cancelled", Toast.LENGTH_SHORT).show();
                } else if (state == TransferState.WAITING_FOR_NETWORK) {
                    isDownloadStart = false;
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "No Internet Access", Toast.LENGTH_SHORT).show();


                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                // Converts bytes to a percentage, for example 256 of 1024 bytes gives 25. If both
                // counts are 0, the quotient is NaN and the int cast yields 0.
                float progress = (float) bytesCurrent / (float) bytesTotal * 100;
                progressDialog.setProgress((int) progress);

            }

            @Override
            public void onError(int id, Exception ex) {
                // Errors are only logged here. The UI reacts through the FAILED state in
                // onStateChanged.
                Log.d("my_error", ex.getMessage());

            }
        });

    }


    /**
     * Asks the content resolver for the URI's MIME type and maps it back to an extension. The
     * result is null when either lookup finds nothing.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = activity.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }


    public void getAwsKeyToken() {
        // Skipped when the fragment is detached or offline. key and secret then stay at their
        // previous values.
        if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params_v = new HashMap<>();
            params_v.put("action", "get_s3_details");
            // The response returns to onTaskComplete under AWS_S3_DATA.
            new RequestCall(getActivity(), params_v, null, this, AWS_S3_DATA, true);
        }
    }


    /**
     * Asks the server to mark the item deleted. When offline, the call is skipped without any
     * message.
     */
    public void deleteApiCall() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params_v = new HashMap<>();
            params_v.put("action", "studymaterial_change_status");
            params_v.put("study_material_id", studyMaterialItem.getId());
            params_v.put("is_delete", "1");
            new RequestCall(getActivity(), params_v, null, this, STUDY_MAT_DELETE_STATUS);
        }
    }

    public void publishApiCall() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> params_v = new HashMap<>();
            params_v.put("action", "studymaterial_change_status");
            params_v.put("study_material_id", studyMaterialItem.getId());
            // Sends the opposite of the current status: "1" sends "0" and "0" sends "1". Any other
            // status sends no active_status at all.
            if (studyMaterialItem.isStatus().equalsIgnoreCase("1")) {
                params_v.put("active_status", "0");
            } else if (studyMaterialItem.isStatus().equalsIgnoreCase("0")) {
                params_v.put("active_status", "1");
            }
            new RequestCall(getActivity(), params_v, null, this, STUDY_MAT_PUBLISH_STATUS);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {


        switch (requestCode) {
            case STUDY_MAT_DELETE_STATUS:
                try {
                    JSONObject objects = new JSONObject(response);
                    // On success, shows the server message and broadcasts "listRefresh" locally
                    // for any registered receiver, then pops back to the previous screen. If
                    // status is false, nothing is shown. A JSON error is only printed.
                    if (objects.getBoolean("status")) {
                        Toast.makeText(getActivity(), objects.getString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent("listRefresh");
                        intent.putExtra("message", "This is my message!");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case STUDY_MAT_PUBLISH_STATUS:
                try {
                    JSONObject objects = new JSONObject(response);
                    if (objects.getBoolean("status")) {
                        Toast.makeText(getActivity(), objects.getString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent("listRefresh");
                        intent.putExtra("message", "This is my message!");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case AWS_S3_DATA:
                // The response can arrive after the fragment is detached. Returning early avoids
                // using a missing activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject objects = new JSONObject(response);
                    // Credentials are replaced only when status is true, so a failed response
                    // keeps any earlier values.
                    if (objects.getBoolean("status")) {
                        key = objects.getString("access_key");
                        secret = objects.getString("secret_key");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * True only for MEDIA_MOUNTED. Storage that is absent, or mounted read-only, returns false.
     */
    public static boolean isSDCardPresent() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so the host activity's menu entries do not show
        // on this screen.
        menu.clear();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 22: {
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }

            }

        }
    }

    /**
     * Runs CsvDownloadTask to fetch url into the given directory and file name, behind an
     * indeterminate progress dialog.
     */
    private void downloadDialog(String url, String directory, String filename) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Downloading file");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // execute this when the downloader must be fired
        final CsvDownloadTask downloadTask = new CsvDownloadTask(getActivity(), progressDialog, directory, filename);
        downloadTask.execute(url);

        // Cancelling the dialog cancels the task with interruption allowed.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Lets the host activity restore its toolbar once this screen is no longer visible.
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).refreshToolbar();
        } else if (activity instanceof Home) {
            ((Home) activity).refreshToolbar();
        }

    }

    @Override
    public void onDestroy() {
        // Detaches the listener so that callbacks from a transfer still running do not touch this
        // fragment's dialog or activity after it is destroyed.
        if (downloadObserver != null)
            downloadObserver.cleanTransferListener();
        super.onDestroy();
    }

    /**
     * Posts a "download finished" notification whose text is the title argument. It has no content
     * intent, so tapping it only dismisses it because of auto-cancel.
     */
    private void sendNotification1(String path, String mimeType, String messageBody, String title) {
        File file = new File(path);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        Log.d("my_ext", ext);
        String type = mime.getMimeTypeFromExtension(mimeType);
        Log.d("my_type", String.valueOf(type));

        NotificationManager notificationManager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.notification_channel_id);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Sample Learning Centre",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.logo_anand_aim);
        // The id is taken from the current time cast to int, so each download gets its own
        // notification instead of replacing the previous one.
        int notificationId = (int) System.currentTimeMillis();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(activity, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle("Sample Learning Centre")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                        .setAutoCancel(true)
                        .setContentText(title)
                        .setSound(defaultSoundUri);

        notificationManager.notify(notificationId, notificationBuilder.build());

    }
    /**
     * Downloads any URL into the Downloads folder. It expects three arguments: URL, base name and
     * extension.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        String extension;
        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());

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
            // The file name gets the current time appended before the extension, so "notes" with
            // "pdf" becomes "notes_<millis>.pdf" and never overwrites an earlier download.
            int count;
            try {
                URL url = new URL(f_url[0]);
                fileName = f_url[1];
                extension = f_url[2];
                URLConnection connection = url.openConnection();
                connection.connect();

                // Get file length
                int lenghtOfFile = connection.getContentLength();
                // Input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                fileName=fileName+"_"+System.currentTimeMillis()+"."+extension;

                // The folder sits under the external storage root and is created if it is missing.
                folder = Environment.getExternalStorageDirectory() + File.separator + "Downloads/";

                //create folder
                File directory = new File(folder);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                OutputStream output = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];

                long total = 0;

                // Reads in 1 KB chunks and publishes a running percentage, for example 512 of 2048
                // bytes gives 25. A content length of 0 makes the division throw, and the catch
                // below turns that into the failure text.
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
                // The returned text is shown as a toast in onPostExecute.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            // Returned after any exception, including failures to connect, read or write.
            return "Something went wrong";
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();
            // The toast shows either the saved path or the failure text. The code then tries to
            // open the file in either case.
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            try {
                File file = new File(folder + fileName);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                Log.d("my_ext", ext);
                String type = mime.getMimeTypeFromExtension(extension);
                Log.d("my_type", String.valueOf(type));
                if (type == null) {
                    type = "*/*";
                }

                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.fromFile(file);

                myIntent.setDataAndType(data, type);
                myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(myIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Checks that the remote object exists and is not empty before a download starts. It returns
     * "Success" or "fail" to onPostExecute on the main thread.
     */
    private class CheckFileLenght extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            String status = "fail";
            try {

                // Backslashes are removed here too, so the key checked matches the key that
                // downloadFromAWS later requests.
                String fileName =  studyMaterialItem.getFile_name().replace("\\","");

                BasicAWSCredentials awsCredentials = new BasicAWSCredentials(key, secret);
                AmazonS3Client client = new AmazonS3Client(awsCredentials);
                S3Endpoint.point(activity, client);
                 // getInstanceLength gives the full object size. Any exception, such as a missing
                 // object or rejected credentials, leaves status at "fail".
                 awsfileSIZE= client.getObjectMetadata(BUCKET_NAME, fileName).getInstanceLength();
                Log.d("myfileSize", awsfileSIZE+"");
                Log.d("myfileSize1", client.getObjectMetadata(BUCKET_NAME, fileName).getContentLength()+"");
                // Only a size above zero counts as success, so an empty object is treated like a
                // missing one.
                if(awsfileSIZE >0){
                    status = "Success";
                }



            } catch (Exception e) {
                e.printStackTrace();
            }

            return status;
        }

        /**
         * Starts the download, asking first when an identical local copy already exists
         **/
        @Override
        protected void onPostExecute(String message) {

            if(message.equalsIgnoreCase("Success") && key!=null){
                try {

                    String fileName = studyMaterialItem.getFile_name();
                    fileName = fileName.replace("\\","");

                    File downloadsPath = new File(Environment.getExternalStorageDirectory()+"/Sample Learning Centre/");

                   File file = new File(downloadsPath, fileName);
                   // length() returns 0 for a missing file, and exists() is also checked below.
                   long localFilelength = file.length();



                    // A local file of exactly the remote size is treated as already downloaded,
                    // and the user confirms before the data is downloaded again. The flag is
                    // cleared first because Cancel ends the attempt.
                    if (file.exists() && awsfileSIZE == localFilelength) {
                        isDownloadStart = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("You've already downloaded this file. Re-download will consume extra data. Do you still want to download it?")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        downloadFromAWS(studyMaterialItem.getFile_name(),studyMaterialItem.getFile_extension());


                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // A missing or differently sized local file is downloaded at once.
                        // isDownloadStart stays set until the transfer listener reaches a terminal
                        // state.
                        downloadFromAWS(studyMaterialItem.getFile_name(),studyMaterialItem.getFile_extension());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Clears the guard so the user can tap download again after this error dialog.
                isDownloadStart = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("There is some issue. We have noted issue...please try after sometime [Error-v107]")
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

}
