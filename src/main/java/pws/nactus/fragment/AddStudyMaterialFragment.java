/*
 * Implements the form for creating or editing one study material entry: title, description,
 * subject, class category, tags, topics, validity date, publish and download flags, and an
 * attached document, video or link. onCreateView wires the widgets and, when a "studyMatData"
 * argument is present, prefills them from an existing StudyMaterialItem. onViewCreated reads the
 * user from the session and fires the lookup requests, whose replies all arrive in onTaskComplete
 * keyed by request code. The save menu action validates the form and then sends one of four flows:
 * links save at once, doc/docx files are converted on the server first, other files are uploaded
 * to S3 first, and videos are saved as a record that saveVideoToNactusServer then uploads.
 * isbtnClicked blocks a second save while one is running and is cleared on each failure path.
 */
package pws.nactus.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.google.gson.Gson;
import com.talrivik.rest.CustomRequest;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Home;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.SpinnerAdapter;
import pws.nactus.adapter.TagAdapter;
import pws.nactus.adapter.TopicAdapter;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.dto.BaseDTO;
import pws.nactus.dto.ClassCatDTO;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.StudyMaterialItem;
import pws.nactus.dto.SubjectItem;
import pws.nactus.dto.SubjectListDTO;
import pws.nactus.dto.TagListDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.TopicListDTO;
import pws.nactus.dto.TutorCategoryDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.AdapterListner;
import pws.nactus.pickit.PickiT;
import pws.nactus.pickit.PickiTCallbacks;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment4;
import pws.nactus.util.FileUploader;
import pws.nactus.util.S3Endpoint;
import pws.nactus.util.SessionManager;

/**
 * Receives server replies through AsyncTaskCompleteListener and resolved file paths through
 * PickiTCallbacks. Gets multipart upload progress through MultipartProgressListener and tag edits
 * from both tag widgets through TagsEditListener. The AdapterListner and DateOnClick methods are
 * empty here.
 */
public class AddStudyMaterialFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, TagsEditText.TagsEditListener, AdapterListner<String>, DateOnClick<String>, PickiTCallbacks, CustomRequest.MultipartProgressListener {

    private View view;
    private CheckBox cbPublish, cbDownload;
    /**
     * spClasses is an EditText used as the trigger for a multi-select dialog; its text holds the
     * chosen class titles and its tag holds the matching class ids joined by commas.
     */
    private EditText edTitle, et_Desc, spClasses;
    private RelativeLayout rlFile;
    private EditText edFileUrl;
    private Spinner sp_clscat_type, sp_subject, sp_file_type;
    private Button btnBrowse, btn_save;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private ClassDTO classDTO;
    private SubjectListDTO subjectListDTO;
    private TutorCategoryDTO categoryDTO;
    private StaggeredGridLayoutManager mLayoutManager;
    private FragmentMultilevelSubjectsWithSingleSelection fragmentMultilevelSubjects;
    /**
     * Holds only non-expired classes; index i here matches classArray[i] and
     * classSelectionArray[i], and the class dialog and prefill logic rely on that alignment.
     */
    private ArrayList<ClassDTO> Tutorclass;
    private StudyMaterialItem studyMaterialItem;
    private String[] classArray;
    /**
     * Study material id returned by a successful save; kept so a failed video upload can be
     * retried against the same record instead of creating a new one.
     */
    private String sId;
    private boolean[] classSelectionArray;
    /**
     * Request codes passed to RequestCall and switched on in onTaskComplete; the class category
     * request uses the literal 2000 instead of a named constant. Some values repeat
     * activity-result codes, such as 1 and 3, but those arrive through onActivityResult, a
     * separate channel, so they do not clash.
     */
    private final int CONVERT_DOC_TO_PDF_DATA = 7;
    private final int SAVE_VIDEO_ON_NACTUS_DATA = 8;
    private final int AWS_S3_DATA = 6;
    private final int SAVE_STUDY_MAT_DATA = 5;
    private final int SUBJECTS_LIST_DATA = 4;
    private final int CLASS_LIST_DATA = 3;
    private final int TAG_LIST_DATA = 1;
    private final int TOPIC_LIST_DATA = 2;

    private TagsEditText mTagsEditText;
    private TagsEditText topicsEditText;

    private FragmentActivity activity;
    private TagListDTO tagListDTO;
    private TopicListDTO topicListDTO;
    private List<TagListDTO.TagListBean> arrTagList;
    private List<TopicListDTO.TopicListBean> arrTopicList;
    private ProgressDialog pDialog, pDialogC;
    private ProgressBar progressBar;
    /**
     * Request code for the document chooser opened by openGallery; onActivityResult sends its
     * result to PickiT as a non-video pick.
     */
    final int RESULT_LOAD_IMAGE = 1;
    private TagAdapter tagAdapter;
    private TopicAdapter topicAdapter;
    ArrayList<TeacherProfile> arrListClassCat = new ArrayList<>();
    private ClassCatDTO classCatDTO;
    final int RESULT_LOAD_VIDEO = 3;
    final int CAMERA_REQUEST = 2;
    private DatePickerDialog datePickerDialog;
    private EditText ed_vaild_till;
    private TextView tvError, tvYourUrl;
    /**
     * URI of the last picked document or video. It is set to null again when the size check
     * rejects the file, so the save action's fresh-file branch, which needs both this and filenew,
     * is skipped. In callStudyMaterialApi a null value while editing means the record keeps its
     * existing file.
     */
    Uri selectedImageUri;
    /**
     * These S3 objects are rebuilt at each save from key and secret, and observer keeps the
     * transfer whose state the listener reads.
     */
    AmazonS3Client s3;
    BasicAWSCredentials credentials;
    TransferUtility transferUtility;
    TransferObserver observer;
    /**
     * Object key of the file uploaded to S3; callStudyMaterialApi reuses it as file_name and in
     * the public file_url.
     */
    String awsUploadFileName;
    /**
     * Set by each widget's TextWatcher so onTagsChanged, which both widgets share, can tell
     * whether the tags or the topics changed.
     */
    boolean tagEdit = false, topicEdit = false;
    private ProgressDialog progressDialog, progressDialog1;
    /**
     * "-1" until a subject is chosen; the save action rejects the form while it stays "-1".
     */
    private String subject_id = "-1";
    File filenew;
    /**
     * Mirrors the file type spinner id: "-1" none, "0" file, "1" video, "2" url. Most branches in
     * saving and browsing switch on this string.
     */
    private String selectedFileId = "-1";
    /**
     * key and secret are overwritten by the get_s3_details reply; BUCKET_NAME and middelUrl are
     * used both as the upload target and to build the public file URL.
     */
    String key = "", secret = "", BUCKET_NAME = "example-study-bucket", middelUrl = "s3-ap-southeast-1.amazonaws.com";
    /**
     * Text after the last dot of the picked path; it decides doc/docx conversion and is sent as
     * file_extension.
     */
    private String extension = "";
    /**
     * Server URL of the converted PDF, read from the convertwordtopdf reply and used by
     * callStudyMaterialApi for doc/docx picks.
     */
    private String converted_file_url;
    private PickiT pickiT;
    /**
     * Tells PickiTonCompleteListener which size limit and format check to apply to the resolved
     * path.
     */
    boolean isVideo = false;
    /**
     * isVideoInProgress stays true from the start of a video upload until a success reply, so a
     * later save re-runs the upload with sId rather than saving a new record.
     */
    boolean isbtnClicked,isVideoInProgress = false;
    /**
     * De-duplicated tag and topic names that callStudyMaterialApi turns into ids or plain text on
     * save.
     */
    private List<String> mTagList = new ArrayList<>();
    private List<String> mTopicList = new ArrayList<>();
    TextView _status;

    public AddStudyMaterialFragment() {
        // Required empty public constructor
    }


    /**
     * Keeps a reference to the host activity for later callbacks, and creates the shared progress
     * dialog and the PickiT path resolver that reports back through this fragment.
     */
    @Override
    public void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        pDialog = new ProgressDialog(activity);
        arrTagList = new ArrayList<>();
        arrTopicList = new ArrayList<>();
        pickiT = new PickiT(activity,this, activity);

    }

    /**
     * Inflates the form and binds every widget field. It builds the fixed file type spinner, and
     * in edit mode copies the passed StudyMaterialItem into the fields, locks the file type and
     * seeds mTagList and mTopicList. Subject, class category and classes are selected later, when
     * their lists arrive in onTaskComplete.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_add_study_material, null, false);
        cbPublish = (CheckBox) view.findViewById(R.id.cbPublish);
        cbDownload = (CheckBox) view.findViewById(R.id.cbDownload);
        edTitle = (EditText) view.findViewById(R.id.edTitle);
        et_Desc = (EditText) view.findViewById(R.id.et_Desc);
        tvError = (TextView) view.findViewById(R.id.tvError);
        tvYourUrl = (TextView) view.findViewById(R.id.tvYourUrl);
        ed_vaild_till = (EditText) view.findViewById(R.id.ed_vaild_till);
        ed_vaild_till.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progressBar);
        mTagsEditText = view.findViewById(R.id.tagsEditText);
        topicsEditText = view.findViewById(R.id.topicsEditText);
        spClasses = (EditText) view.findViewById(R.id.spClasses);
        // Needed for onCreateOptionsMenu to run, which provides the save action.
        setHasOptionsMenu(true);
        rlFile = (RelativeLayout) view.findViewById(R.id.rlFile);
        btnBrowse = (Button) view.findViewById(R.id.btnBrowse);
        btnBrowse.setOnClickListener(this);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        edFileUrl = (EditText) view.findViewById(R.id.edFileUrl);
        sp_clscat_type = (Spinner) view.findViewById(R.id.sp_clscat_type);
        sp_subject = (Spinner) view.findViewById(R.id.sp_subject);
        sp_file_type = (Spinner) view.findViewById(R.id.sp_file_type);
        spClasses.setOnClickListener(this);

        // Tapping the tag field opens the suggestion list only after the tag list has loaded;
        // tagAdapter exists only once arrTagList has entries.
        mTagsEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrTagList.size() > 0) {
                    if (!mTagsEditText.getText().toString().equals("")) {
                        // Clearing the filter with null makes the dropdown show every suggestion,
                        // not just those matching the text already typed.
                        tagAdapter.getFilter().filter(null);
                    }
                    mTagsEditText.showDropDown();
                }
            }
        });
        topicsEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrTopicList.size() > 0) {
                    if (!topicsEditText.getText().toString().equals("")) {
                        topicAdapter.getFilter().filter(null);
                    }
                    topicsEditText.showDropDown();
                }
            }
        });

        // Any text change marks the tag widget as the source for the next onTagsChanged call; the
        // topic watcher below does the same for topics.
        mTagsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                tagEdit = true;
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("beforeTextChanged", "beforeTextChanged");
            }

        });
        topicsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                topicEdit = true;
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("beforeTextChanged", "beforeTextChanged");
            }

        });


        // Spinner position equals id + 1, because the "-1" placeholder sits at position 0; the
        // edit prefill uses this to select the stored type.
        ArrayList<TeacherProfile> arrListFileType;
        arrListFileType = new ArrayList<>();
        TeacherProfile profile = new TeacherProfile();
        profile.setId("-1");
        profile.setName("Select File Type");
        arrListFileType.add(profile);
        profile = new TeacherProfile();
        profile.setId("0");
        profile.setName("File");
        arrListFileType.add(profile);
        profile = new TeacherProfile();
        profile.setId("1");
        profile.setName("Video");
        arrListFileType.add(profile);
        profile = new TeacherProfile();
        profile.setId("2");
        profile.setName("Url");
        arrListFileType.add(profile);

        SpinnerAdapter file_type = new SpinnerAdapter(getActivity(), arrListFileType);
        sp_file_type.setAdapter(file_type);

        // Shows or hides the file row and switches it between a typed URL and a picked file path
        // each time the type changes.
        sp_file_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the field keeps the stored file URL; for new entries a type change
                // clears the previous path or URL.
                if (studyMaterialItem == null) {
                    edFileUrl.setText("");
                }
                TeacherProfile file_Type = (TeacherProfile) sp_file_type.getSelectedItem();
                selectedFileId = file_Type.getId();
                // The branches compare display names, so renaming a spinner entry changes which
                // layout is shown.
                if (file_Type.getName().equalsIgnoreCase("Select File Type")) {
                    rlFile.setVisibility(View.GONE);
                    tvYourUrl.setVisibility(View.GONE);
                } else {
                    rlFile.setVisibility(View.VISIBLE);
                    if (file_Type.getName().equalsIgnoreCase("Url")) {
                        tvYourUrl.setVisibility(View.VISIBLE);
                        btnBrowse.setVisibility(View.GONE);
                        edFileUrl.setHint("Enter url");
                        edFileUrl.setFocusable(true);
                        edFileUrl.setFocusableInTouchMode(true);
                    } else {
                        tvYourUrl.setVisibility(View.GONE);
                        edFileUrl.setHint("No File Choosen");
                        edFileUrl.setFocusable(false);
                        edFileUrl.setFocusableInTouchMode(false);
                        btnBrowse.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Edit mode: the caller passes the existing item as the "studyMatData" serializable
        // argument.
        if (getArguments() != null) {
            studyMaterialItem = (StudyMaterialItem) getArguments().getSerializable("studyMatData");
            edTitle.setText(studyMaterialItem.getTitle());
            et_Desc.setText(studyMaterialItem.getDescription());
            ed_vaild_till.setText(studyMaterialItem.getPublish_end_date());
            cbDownload.setChecked(studyMaterialItem.getIs_download());
            // Status "1" checks publish and "0" clears it; other values, such as "3", leave the
            // box as it was.
            if (studyMaterialItem.isStatus().equalsIgnoreCase("1")) {
                cbPublish.setChecked(true);
            } else if (studyMaterialItem.isStatus().equalsIgnoreCase("0")) {
                cbPublish.setChecked(false);
            }

            // Example: stored type "1" (video) selects position 2, "Video"; the spinner is then
            // disabled so the type of an existing entry cannot change.
            sp_file_type.setSelection(Integer.parseInt(studyMaterialItem.getType()) + 1);
            sp_file_type.setEnabled(false);
            selectedFileId = ((TeacherProfile) sp_file_type.getSelectedItem()).getId();
            // callStudyMaterialApi sends status 3 for every video record, so only records still
            // holding status "3" may pick a new video; other video records get Browse disabled and
            // tvError shown.
            if (!studyMaterialItem.isStatus().equalsIgnoreCase("3")) {
                if (selectedFileId.equalsIgnoreCase("1")) {
                    btnBrowse.setEnabled(false);
                    tvError.setVisibility(View.VISIBLE);
                }
            }

            edFileUrl.setText(studyMaterialItem.getFile_url());

            // Filling mTopicList with the stored names makes its size match the widget, so
            // onTagsChanged does not rebuild the list until the user edits it.
            String topic = studyMaterialItem.getTopics_name();
            if (topic != null) {
                if (topic.length() > 0) {
                    String[] value = topic.split(",");
                    for (int i = 0; i < value.length; i++) {
                        mTopicList.add(value[i]);
                    }
                    topicsEditText.setTags(value);
                }
            }

            String tag = studyMaterialItem.getTags_name();
            if (tag != null) {
                if (tag.length() > 0) {
                    String[] value = tag.split(",");
                    for (int i = 0; i < value.length; i++) {
                        mTagList.add(value[i]);
                    }
                    mTagsEditText.setTags(value);
                }

            }


        }

        return view;
    }

    /**
     * Clears the host activity's items first so only this form's menu, with the save action, is
     * shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_enquiry, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Save action. Checks are made in order, and the first failure shows a toast and clears
     * isbtnClicked so the user can try again. Valid forms go one of four ways: url saves at once,
     * a fresh video saves its record first, doc/docx is converted first, and other files are
     * uploaded to S3 first. An edit with no new pick saves with the stored file fields.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_save:
                // isbtnClicked stays true while a save is running and is cleared only on failure,
                // so repeated taps do nothing until then.
                if (!isbtnClicked) {
                    isbtnClicked = true;
                    TeacherProfile classCategory = (TeacherProfile) sp_clscat_type.getSelectedItem();
                    if (subject_id.equalsIgnoreCase("-1")) {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), "Please select subject!", Toast.LENGTH_SHORT).show();
                    } else if (classCategory == null || classCategory.getId().equalsIgnoreCase("-1")) {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), "Please select class category!", Toast.LENGTH_SHORT).show();
                    } else if (edTitle.getText().toString().trim().isEmpty()) {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), "Please enter title!", Toast.LENGTH_SHORT).show();
                    } else if (selectedFileId.equalsIgnoreCase("-1")) {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), "Please choose file type!", Toast.LENGTH_SHORT).show();
                    } else if ((selectedFileId.equalsIgnoreCase("0") || selectedFileId.equalsIgnoreCase("1"))
                            && edFileUrl.getText().toString().isEmpty()) {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), "Please browse and choose file!", Toast.LENGTH_SHORT).show();
                    } else if (selectedFileId.equalsIgnoreCase("2") && edFileUrl.getText().toString().isEmpty()) {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), "Please enter url!", Toast.LENGTH_SHORT).show();
                    } else if (selectedFileId.equalsIgnoreCase("2") && !isValid(edFileUrl.getText().toString())) {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), "Please enter valid url!", Toast.LENGTH_SHORT).show();
                    } else if (et_Desc.getText().toString().isEmpty()) {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), "Please enter description!", Toast.LENGTH_SHORT).show();
                    }  else if (selectedFileId.equalsIgnoreCase("2")) {
                        callStudyMaterialApi();
                    } else if (selectedImageUri != null && filenew != null) {
                        btnBrowse.setEnabled(false);
                        // A previous video upload failed after its record was saved, so only the
                        // upload is repeated, using the stored sId.
                        if(isVideoInProgress) {
                            saveVideoToNactusServer(sId);
                        }else {
                            // Word documents go to the server for conversion to PDF; the
                            // CONVERT_DOC_TO_PDF_DATA reply then calls callStudyMaterialApi.
                            if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                                getConvertDocToPdf(edFileUrl.getText().toString());

                            } else {
                                // Videos are saved first with status 3; the SAVE_STUDY_MAT_DATA
                                // reply then starts saveVideoToNactusServer.
                                if (selectedFileId.equalsIgnoreCase("1")) {
                                    callStudyMaterialApi();
                                } else {
                                    // Credentials come from the get_s3_details reply. The client
                                    // retries up to 4 times, allows 60 s to connect and 5 minutes
                                    // between socket reads.
                                    credentials = new BasicAWSCredentials(key, secret);
                                    ClientConfiguration clientConfig = new ClientConfiguration();
                                    clientConfig.setMaxErrorRetry(4);
                                    clientConfig.setConnectionTimeout(60 * 1000);
                                    clientConfig.setSocketTimeout(5 * 60 * 1000);
                                    s3 = new AmazonS3Client(credentials, clientConfig);
                                    S3Endpoint.point(getActivity(), s3);
                                    // S3Endpoint.point is applied to the client before it is
                                    // handed to TransferUtility, so uploads use the endpoint it
                                    // sets.
                                    transferUtility = TransferUtility.builder().context(getActivity()).awsConfiguration(AWSMobileClient.getInstance().getConfiguration()).s3Client(s3).build();
                                    if (filenew.exists()) {
                                        // Key format is userId_4 random characters_epoch
                                        // millis.extension, e.g. "57_aB3x_1234567890.pdf", which
                                        // keeps keys distinct for the same user.
                                        awsUploadFileName = userDTO.getId() + "_" + getAlphaNumericString(4) + "_" + System.currentTimeMillis() + "." + extension;
                                        progressDialog = new ProgressDialog(getActivity());
                                        progressDialog.setTitle("Uploading File...");
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        // Uploaded with public-read access, which the plain HTTPS
                                        // file_url built in callStudyMaterialApi relies on.
                                        observer = transferUtility.upload(
                                                BUCKET_NAME, awsUploadFileName,
                                                filenew, CannedAccessControlList.PublicRead);
                                        observer.setTransferListener(new TransferListener() {
                                            @Override
                                            public void onStateChanged(int id, TransferState state) {
                                                // Only a completed transfer saves the record;
                                                // failed, cancelled and no-network states each clear
                                                // isbtnClicked and close the dialog.
                                                if (TransferState.COMPLETED == observer.getState()) {
                                                    progressDialog.dismiss();
                                                    callStudyMaterialApi();
                                                } else if (state == TransferState.FAILED) {
                                                    isbtnClicked = false;
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getActivity(), "Failed to upload", Toast.LENGTH_SHORT).show();
                                                } else if (state == TransferState.CANCELED) {
                                                    isbtnClicked = false;
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getActivity(), "Upload cancelled", Toast.LENGTH_SHORT).show();
                                                } else if (state == TransferState.WAITING_FOR_NETWORK) {
                                                    isbtnClicked = false;
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getActivity(), "No Internet Access", Toast.LENGTH_SHORT).show();
                                                    // Dropping the listener after the no-network state
                                                    // means later state changes of this transfer no
                                                    // longer reach this fragment.
                                                    observer.cleanTransferListener();
                                                }
                                            }

                                            @Override
                                            public void onProgressChanged(int id, long current, long total) {
                                                // Example: 2,500,000 of 10,000,000 bytes gives 0.25
                                                // × 100 = 25, shown on the horizontal dialog whose
                                                // default maximum is 100.
                                                float percentage = (float) (current / (float) total) * 100;
                                                Log.d("percentage", percentage + "");
                                                progressDialog.setProgress((int) percentage);
                                            }

                                            @Override
                                            public void onError(int id, Exception ex) {
                                                isbtnClicked = false;
                                                progressBar.setVisibility(View.GONE);
                                                progressDialog.dismiss();
                                                Toast.makeText(getActivity(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        isbtnClicked = false;
                                        Toast.makeText(getActivity(), "File Not Found!", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }

                                }
                            }

                        }
                    } else if (studyMaterialItem != null) {
                        callStudyMaterialApi();
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the host toolbar title to "e-Library" for either supported host activity type.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).setToolbarTile("e-Library");
        } else if (activity instanceof Home) {
            ((Home) activity).setToolbarTile("e-Library");
        }
    }

    /**
     * userDTO must be parsed from the session JSON before the requests below, since most of them
     * send the user id. Replies can arrive in any order, and each case in onTaskComplete fills its
     * own widget on its own.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        getAwsKeyToken();
        getSubjects();
        getClassCat();
        getTagFromApi();
        getTopicFromApi();
    }

    /**
     * Requests class categories under request code 2000; nothing is sent when offline, and the
     * spinner then stays empty, which the save action reports as a missing category.
     */
    public void getClassCat() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "class_category_list");
            RequestCall call = new RequestCall(getActivity(), map, null, AddStudyMaterialFragment.this, 2000, false);
        }
    }


    /**
     * Requests the subjects this tutor can file material under; the reply fills sp_subject in the
     * SUBJECTS_LIST_DATA case.
     */
    private void getSubjects() {
        if (getActivity() != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "getSubjectListStudyMaterial");
            map.put("tutor_id", String.valueOf(userDTO.getId()));
            if (CommonUtil.isNetworkConnected(getActivity())) {
                new RequestCall(getContext(), map, null, AddStudyMaterialFragment.this, SUBJECTS_LIST_DATA);
            }
        }
    }

    /**
     * Requests the tutor's existing tags for autocomplete; the reply also supplies the title-to-id
     * map used on save.
     */
    private void getTagFromApi() {
        if (getActivity() == null)
            return;
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "get_studymaterial_tags_list");
            map.put("tutor_id", String.valueOf(userDTO.getId()));
            RequestCall requestCall = new RequestCall(getActivity(), map, null, AddStudyMaterialFragment.this,
                    TAG_LIST_DATA);
        }
    }

    /**
     * Same as getTagFromApi but for topics, answered in the TOPIC_LIST_DATA case.
     */
    private void getTopicFromApi() {
        if (getActivity() == null)
            return;
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "get_studymaterial_topics_list");
            map.put("tutor_id", String.valueOf(userDTO.getId()));
            RequestCall requestCall = new RequestCall(getActivity(), map, null, AddStudyMaterialFragment.this,
                    TOPIC_LIST_DATA);
        }
    }


    /**
     * Requests the tutor's classes for the current academic year; the reply builds the data behind
     * the spClasses multi-select dialog.
     */
    public void getTutorList() {
        if (getActivity() == null)
            return;
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "classlist");
            if (sessionManager.getAcademicYear() != null)
                map.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
            map.put("tutor", "1");
            map.put("user_id", String.valueOf(userDTO.getId()));
            RequestCall requestCall = new RequestCall(getActivity(), map, null, AddStudyMaterialFragment.this,
                    CLASS_LIST_DATA);
        }
    }

    /**
     * Fetches the S3 access key and secret; the save action builds its credentials from whatever
     * values are held when it runs.
     */
    public void getAwsKeyToken() {
        if (getActivity() == null)
            return;
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "get_s3_details");
            RequestCall call = new RequestCall(getActivity(), map, null, AddStudyMaterialFragment.this, AWS_S3_DATA);
        }
    }

    /**
     * Reuses the single pDialog as a 0–100 horizontal progress dialog. If it is already showing it
     * is dismissed and shown again so the new message appears; any exception here is ignored.
     */
    public void showProgress(String message) {
        try {
            pDialog.setCancelable(false);
            pDialog.setTitle("Please wait");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(100);
            pDialog.setMessage(message);
            if (pDialog.isShowing())
                pDialog.dismiss();
            pDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Dismisses pDialog when visible; exceptions are ignored just as in showProgress.
     */
    public void hideProgress() {
        try {
            if (pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Uploads the picked video for the given study material id through FileUploader, with the
     * user's mobile, id, device id, dialing code and the publish flag. A reply status of "0" means
     * success and opens the assignment screen; any other outcome clears isbtnClicked so saving can
     * resume.
     */
    public void saveVideoToNactusServer(String sId) {
        // Set before anything else so that, if the upload fails, the next save goes straight back
        // here with the same sId.
        isVideoInProgress = true;
        showProgress("Uploading file ...");
        if (getActivity() == null) {
            return;
        }
        int isPublish = cbPublish.isChecked() ? 1 : 0;
        // Sends the local path shown in edFileUrl, which PickiTonCompleteListener set from the
        // resolved pick.
        File[] file = new File[]{new File(edFileUrl.getText().toString())};
        FileUploader uploader = new FileUploader();
        String studyMat = sId;
        String userId = String.valueOf(userDTO.getId());
        String deviceId = sessionManager.getDeviceId();
        String ccDailingCode = userDTO.getCountry_dailing_code();
        String mobile = userDTO.getMobile();
        uploader.uploadFiles(mobile,userId, deviceId, ccDailingCode, studyMat, String.valueOf(isPublish), "/", "file",
                file, new FileUploader.FileUploaderCallback() {

                    @Override
                    public void onError() {
                        hideProgress();
                        isbtnClicked = false;
                    }

                    @Override
                    public void onFinish(String[] responses) {
                    }

                    // Only the overall percentage is passed on; updateProgress replaces the dialog
                    // message with an empty string.
                    @Override
                    public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                        Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
                        updateProgress(totalpercent, "Uploading file ...","");
                    }

                    // Unlike SAVE_STUDY_MAT_DATA, this reply marks success with the string status
                    // "0", not a boolean.
                    @Override
                    public void onResponse(BaseDTO dto) {
                        hideProgress();
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            if (dto.getStatus().equalsIgnoreCase("0")) {
                               isVideoInProgress = false;
                                Bundle bundle = new Bundle();
                                bundle.putString("sId", dto.getStudy_material_id());
                                bundle.putBoolean("isPublish", cbPublish.isChecked());
                                bundle.putString("fileType", selectedFileId);
                                bundle.putString("from","Add");
                                Fragment assignELibFragment = new AssignELibFragment();
                                assignELibFragment.setArguments(bundle);
                                if (getActivity() instanceof Home) {
                                    FragmentTransaction ft = ((Home) getActivity()).getSupportFragmentManager().beginTransaction();
                                    ft.addToBackStack("AssignELibFragment");
                                    ft.replace(R.id.frame_home, assignELibFragment);
                                    // commitAllowingStateLoss lets the switch go through even if
                                    // the activity has already saved its state when the upload
                                    // reply arrives.
                                    ft.commitAllowingStateLoss();
                                }
                            } else {
                                isbtnClicked = false;
                                Toast.makeText(getActivity(), dto.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (java.lang.Exception e) {
                            isbtnClicked = false;
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Failed to upload", Toast.LENGTH_SHORT).show();
                        }
                    }

                });

    }

    /**
     * Updates the dialog opened by showProgress; status is read against its maximum of 100.
     */
    public void updateProgress(int status, String title, String msg) {
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setProgress(status);
    }

    /**
     * Shows a blocking upload dialog, then posts the Word file as multipart part "file" with
     * action convertwordtopdf. With no network the dialog is closed and isbtnClicked cleared;
     * otherwise the reply arrives as CONVERT_DOC_TO_PDF_DATA, and transferred() moves the bar
     * while sending.
     */
    public void getConvertDocToPdf(String uPath) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Uploading File...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (getActivity() != null) {
            // The part name is set through a static setter on CustomRequest, so it stays in effect
            // for later multipart requests.
            CustomRequest.setFILE_PART_NAME("file");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "convertwordtopdf");
            map.put("tutor_id", String.valueOf(userDTO.getId()));
            ArrayList<File> fileArrayList = new ArrayList<>();
            fileArrayList.add(new File(uPath));
            if (CommonUtil.isNetworkConnected(activity)) {
                new RequestCall(activity, map, null, this, CONVERT_DOC_TO_PDF_DATA, fileArrayList, null, true);
            } else {
                progressDialog.dismiss();
                isbtnClicked = false;
            }


        }
    }

    /**
     * Handles Browse, the validity date field and the class selector. Browse asks for storage
     * permission with code 23 for video or 22 for files; onRequestPermissionsResult reopens the
     * matching picker once access is granted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBrowse:
                // parseInt works for every spinner id; with "-1" (no type) or "2" (url) neither
                // branch runs.
                if (Integer.parseInt(selectedFileId) == 1) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                23);
                    } else {
                        openVideoGallery();
                    }

                } else if (Integer.parseInt(selectedFileId) == 0) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                22);
                    } else {
                        openGallery();
                    }

                }
                break;

            case R.id.ed_vaild_till:
                showDatePickerDialog();
                break;
            case R.id.spClasses:
                // classArray is null until the class list reply arrives, so taps before then do
                // nothing.
                if (classArray != null) {
                    CommonUtil.showMultiSelectDialog("Select Classes", getActivity(), classArray, classSelectionArray, new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Each tap rebuilds the name text and the id tag from
                            // classSelectionArray, which it reads as the current checked state.
                            // Example: classes with ids 4, 7, 9 and the first and third checked
                            // give tag "4,9".
                            StringBuilder classNameList = new StringBuilder();
                            StringBuilder classIdList = new StringBuilder();
                            for (int i = 0; i < classSelectionArray.length; i++) {
                                if (classSelectionArray[i]) {
                                    if (classNameList.toString().length() != 0) {
                                        classNameList.append(",");
                                        classIdList.append(",");
                                    }
                                    classNameList.append(classArray[i]);
                                    classIdList.append(Tutorclass.get(i).getClass_id());
                                }
                            }
                            spClasses.setText(classNameList.toString());
                            spClasses.setTag(classIdList.toString());
                        }

                    });
                }
                break;
        }

    }

    /**
     * A URL passes only if java.net.URL can parse it and both URLUtil.isValidUrl and a full
     * Patterns.WEB_URL match accept it. A bare host name with no scheme fails in the URL
     * constructor and returns false.
     */
    private boolean isValid(String url) {
        boolean valid;
        try {
            URL url1 = new URL(url);
            valid = URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Dispatches every server reply by request code. List replies are skipped when the fragment is
     * detached or the body is empty. Save and conversion replies clear isbtnClicked on failure so
     * the form can be submitted again.
     */
    @Override
    public void onTaskComplete(String response, int requestCode) {
        switch (requestCode) {
            case 2000:
                if (getActivity() == null || response == null || response.length() == 0)
                    return;
                classCatDTO = new Gson().fromJson(response, ClassCatDTO.class);
                if (classCatDTO.isStatus()) {
                    // The list is cleared before refilling, so a repeated reply does not duplicate
                    // entries; the "-1" placeholder keeps index 0.
                    arrListClassCat.clear();
                    TeacherProfile studyType = new TeacherProfile();
                    studyType.setId("-1");
                    studyType.setName("Select Class Category");
                    arrListClassCat.add(studyType);
                    arrListClassCat.addAll(classCatDTO.getClsCatLists());
                    SpinnerAdapter classCategory = new SpinnerAdapter(getActivity(), arrListClassCat);
                    sp_clscat_type.setAdapter(classCategory);
                    // In edit mode the stored category is matched by name, ignoring case; index i
                    // maps to spinner position i + 1 because of the placeholder.
                    if (getArguments() != null) {
                        for (int i = 0; i < classCatDTO.getClsCatLists().size(); i++) {
                            if (studyMaterialItem.getClass_category_name().equalsIgnoreCase(classCatDTO.getClsCatLists().get(i).getName())) {
                                sp_clscat_type.setSelection(i + 1);
                                break;
                            }
                        }
                    }


                }
                break;
            case TAG_LIST_DATA:
                if (getActivity() == null || response == null || response.length() == 0)
                    return;
                tagListDTO = new Gson().fromJson(response, TagListDTO.class);
                if (tagListDTO.isStatus()) {
                    // Suggestions are appended to arrTagList, and the adapter and listener are
                    // attached only now, which is why the tag tap handler checks the list size
                    // first.
                    arrTagList.addAll(tagListDTO.getTag_list());
                    mTagsEditText.setTagsListener(this);
                    mTagsEditText.setTagsWithSpacesEnabled(true);
                    tagAdapter = new TagAdapter(getActivity(), R.layout.row_tag, arrTagList);
                    mTagsEditText.setAdapter(tagAdapter);
                    // A threshold of 1 opens suggestions after a single typed character.
                    mTagsEditText.setThreshold(1);

                }
                break;
            case TOPIC_LIST_DATA:
                if (getActivity() == null || response == null || response.length() == 0)
                    return;
                topicListDTO = new Gson().fromJson(response, TopicListDTO.class);
                if (topicListDTO.isStatus()) {
                    arrTopicList.addAll(topicListDTO.getTopic_list());
                    topicsEditText.setTagsListener(this);
                    topicsEditText.setTagsWithSpacesEnabled(true);
                    topicAdapter = new TopicAdapter(getActivity(), R.layout.row_tag, arrTopicList);
                    topicsEditText.setAdapter(topicAdapter);
                    topicsEditText.setThreshold(1);

                }
                break;
            case CLASS_LIST_DATA:
                if (getActivity() == null || response == null || response.length() == 0)
                    return;
                // Keeps only classes with is_expired == 0 and builds classArray and
                // classSelectionArray with the same indexes as Tutorclass.
                classDTO = CommonUtil.getGson().fromJson(response, ClassDTO.class);
                if (classDTO.isStatus()) {
                    ArrayList<ClassDTO> classDTOArrayList = new ArrayList<ClassDTO>();
                    for (int i = 0; i < classDTO.getTutorclass().size(); i++) {
                        if (classDTO.getTutorclass().get(i).getIs_expired() == 0) {
                            classDTOArrayList.add(classDTO.getTutorclass().get(i));
                        }
                    }
                    Tutorclass = classDTOArrayList;
                    classArray = new String[Tutorclass.size()];
                    classSelectionArray = new boolean[classArray.length];
                    for (ClassDTO cd : Tutorclass) {
                        classArray[Tutorclass.indexOf(cd)] = cd.getTitle();
                    }
                    if (studyMaterialItem != null) {
                        if (classDTO != null) {
                            // Example: visible class ids 4, 7, 9 and stored class_ids "9,4" mark
                            // indexes 2 and 0. The text and tag then follow Tutorclass order, so
                            // the tag reads "4,9". Ids not among the visible classes are left out.
                            String[] classAs = studyMaterialItem.getClass_ids().split(",");

                            for (int j = 0; j < classAs.length; j++) {
                                int val = Integer.parseInt(classAs[j]);
                                for (int i = 0; i < Tutorclass.size(); i++) {
                                    if (val == Tutorclass.get(i).getClass_id()) {
                                        classSelectionArray[i] = true;
                                        break;
                                    }
                                }
                            }
                            StringBuilder classNameList = new StringBuilder();
                            StringBuilder classIdList = new StringBuilder();
                            for (int i = 0; i < classSelectionArray.length; i++) {
                                if (classSelectionArray[i]) {
                                    if (classNameList.toString().length() != 0) {
                                        classNameList.append(",");
                                        classIdList.append(",");
                                    }
                                    classNameList.append(classArray[i]);
                                    classIdList.append(Tutorclass.get(i).getClass_id());
                                }
                            }
                            spClasses.setText(classNameList.toString());
                            spClasses.setTag(classIdList.toString());
                        }
                    }

                }
                break;
            case SUBJECTS_LIST_DATA:
                if (getActivity() == null || response == null || response.length() == 0)
                    return;
                // Builds the subject spinner with a "-1" placeholder first, so the placeholder's
                // initial selection leaves subject_id at "-1".
                subjectListDTO = CommonUtil.getGson().fromJson(response, SubjectListDTO.class);
                if (subjectListDTO.isStatus()) {
                    ArrayList<SubjectItem> subjectItemArrayList = new ArrayList<>();
                    SubjectItem si = new SubjectItem();
                    si.setId("-1");
                    si.setName("--Select Subject--");
                    subjectItemArrayList.add(si);
                    subjectItemArrayList.addAll(subjectListDTO.getSubectsList());

                    ArrayAdapter<SubjectItem> spinnerArrayAdapter = new ArrayAdapter<SubjectItem>(getActivity(), R.layout.spinner_item_selected, subjectItemArrayList);
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                    sp_subject.setAdapter(spinnerArrayAdapter);
                    sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            SubjectItem subjectItem = (SubjectItem) sp_subject.getSelectedItem();
                            Log.d("hi", subjectItem.getId());
                            subject_id = subjectItem.getId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // In edit mode subject_id is set directly as well as the spinner position, so
                    // it holds the stored subject even before the selection listener runs.
                    if (studyMaterialItem != null) {
                        for (int i = 0; i < subjectListDTO.getSubectsList().size(); i++) {
                            if (studyMaterialItem.getSubject_name().equalsIgnoreCase(subjectListDTO.getSubectsList().get(i).getName())) {
                                sp_subject.setSelection(i + 1);
                                subject_id = subjectListDTO.getSubectsList().get(i).getId();
                                break;
                            }
                        }
                    }

                }
                break;
            // Successful save: a video goes on to upload its file against the returned id;
            // anything else shows the message and opens AssignELibFragment with the id, publish
            // flag, file type and origin "Add".
            case SAVE_STUDY_MAT_DATA:
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        sId = jsonObject.getString("study_material_id");
                        if(selectedFileId.equalsIgnoreCase("1")) {
                            saveVideoToNactusServer(sId);
                        }else{
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("sId", sId);
                            bundle.putBoolean("isPublish", cbPublish.isChecked());
                            bundle.putString("fileType", selectedFileId);
                            bundle.putString("from","Add");
                            Fragment assignELibFragment = new AssignELibFragment();
                            assignELibFragment.setArguments(bundle);
                            if (getActivity() instanceof Home) {
                                FragmentTransaction ft = ((Home) getActivity()).getSupportFragmentManager().beginTransaction();
                                ft.addToBackStack("AssignELibFragment");
                                ft.replace(R.id.frame_home, assignELibFragment);
                                ft.commitAllowingStateLoss();
                            }


                        }

                    } else {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    isbtnClicked = false;
                    e.printStackTrace();
                }
                break;
            // Stores the S3 key pair when status is true; on failure or a parse error the earlier
            // values are kept.
            case AWS_S3_DATA:
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        key = jsonObject.getString("access_key");
                        secret = jsonObject.getString("secret_key");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Closes the conversion dialog, then saves with the returned PDF URL; a false status
            // or bad JSON clears isbtnClicked and shows a failure toast.
            case CONVERT_DOC_TO_PDF_DATA:
                if (getActivity() == null) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        converted_file_url = jsonObject1.getString("file_url");
                        if (converted_file_url != null) {
                            callStudyMaterialApi();
                        }
                    } else {
                        isbtnClicked = false;
                        Toast.makeText(getActivity(), "Failed to upload", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    isbtnClicked = false;
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Failed to upload", Toast.LENGTH_SHORT).show();
                }
                break;
            case SAVE_VIDEO_ON_NACTUS_DATA:
                if (getActivity() == null) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Here success is the string status "0", as in the FileUploader reply, and not
                    // a boolean as in the other cases.
                    if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                        isVideoInProgress = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("sId", jsonObject.getString("study_material_id"));
                        bundle.putBoolean("isPublish", cbPublish.isChecked());
                        bundle.putString("fileType", selectedFileId);
                        Fragment assignELibFragment = new AssignELibFragment();
                        assignELibFragment.setArguments(bundle);
                        if (getActivity() instanceof Home) {
                            FragmentTransaction ft = ((Home) getActivity()).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack("AssignELibFragment");
                            ft.replace(R.id.frame_home, assignELibFragment);
                            ft.commitAllowingStateLoss();
                        }
                    }else{
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shared by both tag widgets. tagEdit or topicEdit tells which widget changed, and the tags
     * list is checked first. When the widget's count differs from the saved list, the list is
     * rebuilt without case-insensitive duplicates and pushed back. Example: adding "math" next to
     * "Math" gives two widget tags, the rebuilt list keeps only "Math", and the widget is reset to
     * that.
     */
    @Override
    public void onTagsChanged(Collection<String> tags) {
        if (tagEdit) {
            // Equal sizes are taken as no change, so the flag is just cleared.
            if (mTagList.size() != mTagsEditText.getTags().size()) {
                mTagList.clear();
                boolean isAdd = false;
                for (int i = 0; i < mTagsEditText.getTags().size(); i++) {
                    if (!containsCaseInsensitive(mTagsEditText.getTags().get(i), mTagList)) {
                        isAdd = true;
                        mTagList.add(mTagsEditText.getTags().get(i));
                    }
                }
                if (isAdd) {
                    String tag[] = new String[mTagList.size()];
                    for (int j = 0; j < tag.length; j++) {
                        tag[j] = mTagList.get(j);
                    }
                    mTagsEditText.setTags(tag);
                }
            }
            tagEdit = false;
        } else if (topicEdit) {
            if (mTopicList.size() != topicsEditText.getTags().size()) {
                mTopicList.clear();
                boolean isAdd = false;
                for (int i = 0; i < topicsEditText.getTags().size(); i++) {
                    if (!containsCaseInsensitive(topicsEditText.getTags().get(i), mTopicList)) {
                        isAdd = true;
                        mTopicList.add(topicsEditText.getTags().get(i));
                    }
                }
                if (isAdd) {
                    String tag[] = new String[mTopicList.size()];
                    for (int j = 0; j < tag.length; j++) {
                        tag[j] = mTopicList.get(j);
                    }
                    topicsEditText.setTags(tag);
                }
            }
            topicEdit = false;


        }
    }


    /**
     * Linear scan that ignores case; an empty list returns false.
     */
    public boolean containsCaseInsensitive(String s, List<String> l) {
        for (String string : l) {
            if (string.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void setValue(String value) {
    }

    @Override
    public void setsubject(String somedata) {
    }

    @Override
    public void onEditingFinished() {
        Log.d("djhj", "djh");
    }


    /**
     * Dialog offering camera or gallery. The camera also needs CAMERA permission and asks with
     * code 23; the gallery asks for storage write permission only, with code 22.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.cancel();
                if (item == 0) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                23);
                    } else {
                        openCamera();
                    }
                } else if (item == 1) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                22);
                    } else {
                        openGallery();
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Inserts an empty MediaStore image row to get a content URI, then asks the camera app to
     * write the photo there; the URI is kept in selectedImageUri.
     */
    public void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
        selectedImageUri = getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
        startActivityForResult(intent, CAMERA_REQUEST);
        values.clear();
    }

    /**
     * Opens the system chooser for Word, plain text, PDF and image files; the result returns under
     * RESULT_LOAD_IMAGE.
     */
    public void openGallery() {
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"  , "text/plain", "application/pdf", "image/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // From KitKat on, EXTRA_MIME_TYPES carries the real filter list; the type string is the
        // pipe-joined list because the array has more than one entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "image/*|application/pdf|text/plain|application/vnd.openxmlformats-officedocument.wordprocessingml.document|application/msword");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            // Older versions get the types joined with "|", and the trailing "|" is cut off by the
            // substring.
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), RESULT_LOAD_IMAGE);
    }


    /**
     * ACTION_OPEN_DOCUMENT with the persistable flag lets onActivityResult call
     * takePersistableUriPermission on the returned video URI.
     */
    public void openVideoGallery() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(Intent.createChooser(intent, "Select Video"), RESULT_LOAD_VIDEO);
    }

    /**
     * Starts the camera crop action on the current image URI and redirects selectedImageUri to
     * profile.jpg in external storage as the 1:1 output. If no app handles the intent, or starting
     * it throws, an error dialog is shown.
     */
    private void cropIntent() {
        Uri _uri = selectedImageUri;
        selectedImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/profile.jpg"));
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image*//*");

        cropIntent.setData(_uri);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("circleCrop", new String(""));
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                selectedImageUri);


        try {
            if (cropIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(cropIntent, 100);
            } else {
                CommonUtil.errorAleart(getActivity(), "Nactus", "Image crop facility not available in your mobile.");
            }
        } catch (Exception anfe) {
            CommonUtil.errorAleart(getActivity(), "Nactus", "Image crop facility not available in your mobile.");
        }

    }


    /**
     * Both picks show a blocking "Getting file path" dialog and pass the URI to PickiT, which
     * copies or resolves it to a local path and calls PickiTonCompleteListener. isVideo records
     * which picker was used; other request codes are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Data", requestCode + "  " + resultCode);
        if (requestCode == RESULT_LOAD_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                selectedImageUri = data.getData();
                isVideo = false;
                progressDialog1 = new ProgressDialog(getActivity());
                progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog1.setMessage("Getting file path... \n(This may take some time depending upon size of File)");
                progressDialog1.setCancelable(false);
                progressDialog1.show();
                pickiT.getPath(selectedImageUri, Build.VERSION.SDK_INT);


            }

        } else if (requestCode == RESULT_LOAD_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                selectedImageUri = data.getData();
                Uri _ui = data.getData();
                // Keeps read access to the chosen video so the path can still be used after this
                // result returns.
                activity.getContentResolver().takePersistableUriPermission(_ui, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                isVideo = true;
                progressDialog1 = new ProgressDialog(getActivity());
                progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog1.setMessage("Getting file path... \n(This may take some time depending upon size of File)");
                progressDialog1.setCancelable(false);
                progressDialog1.show();
                pickiT.getPath(selectedImageUri, Build.VERSION.SDK_INT);

            }

        }

    }

    /**
     * Builds and sends the save request. Each tag or topic name that matches a loaded title,
     * ignoring case, is sent as its id, and the rest as plain text. The file fields depend on the
     * type and on how the file arrived. The reply comes back as SAVE_STUDY_MAT_DATA.
     */
    private void callStudyMaterialApi() {
        TeacherProfile classCategory = (TeacherProfile) sp_clscat_type.getSelectedItem();

        ArrayList<String> tagList = new ArrayList<>();
        StringBuilder tagIds = new StringBuilder();
        for (int i = 0; i < mTagList.size(); i++) {
            String name = mTagList.get(i);
            boolean isMatch = false;
            String tagId = null;
            // Example: names ["Algebra", "NewTag"] with Algebra listed under id "12" give
            // "12,NewTag"; if the tag list never loaded, every name is sent as text.
            for (int j = 0; tagListDTO != null && j < tagListDTO.getTag_list().size(); j++) {
                if (name.equalsIgnoreCase(tagListDTO.getTag_list().get(j).getTag_title())) {
                    isMatch = true;
                    tagId = tagListDTO.getTag_list().get(j).getId();
                    break;
                }
            }
            if (isMatch) {
                tagList.add(tagId);
            } else {
                tagList.add(name);
            }

        }
        for (int j = 0; j < tagList.size(); j++) {
            tagIds.append(tagList.get(j));
            tagIds.append(",");

        }
        // Removes the trailing comma left by the loop; an empty list stays "".
        if (tagIds.length() > 0)
            tagIds.setLength(tagIds.length() - 1);

        ArrayList<String> topicsList = new ArrayList<>();
        StringBuilder topicsId = new StringBuilder();
        for (int i = 0; i < mTopicList.size(); i++) {
            String name = mTopicList.get(i);
            boolean isMatch = false;
            String tagId = null;
            for (int j = 0; topicListDTO != null && j < topicListDTO.getTopic_list().size(); j++) {
                if (name.equalsIgnoreCase(topicListDTO.getTopic_list().get(j).getTopic_title())) {
                    isMatch = true;
                    tagId = topicListDTO.getTopic_list().get(j).getId();
                    break;
                }
            }
            if (isMatch) {
                topicsList.add(tagId);
            } else {
                topicsList.add(name);
            }

        }
        for (int j = 0; j < topicsList.size(); j++) {
            topicsId.append(topicsList.get(j));
            topicsId.append(",");

        }
        if (topicsId.length() > 0)
            topicsId.setLength(topicsId.length() - 1);


        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> hashMap = new HashMap<>();
            // Videos use a separate save action because their file is uploaded later against the
            // returned id.
            if(selectedFileId.equalsIgnoreCase("1")){
                hashMap.put("action", "StudyMaterialSaveForVideo");
            }else{
                hashMap.put("action", "StudyMaterialSaveNew");
            }

            // An existing id makes the request update that entry rather than create a new one.
            if (studyMaterialItem != null) {
                if (studyMaterialItem.getId() != null) {
                    hashMap.put("study_material_id", studyMaterialItem.getId());
                }
            }



            // 0 unpublished, 1 published; a video always sends 3 whatever the checkbox says, and
            // the edit prefill checks for that value.
            int status = 0;
            if (cbPublish.isChecked()) {
                status = 1;
            }
            if(selectedFileId.equalsIgnoreCase("1")){
                status = 3;
            }
            int is_download = 0;
            if (cbDownload.isChecked()) {
                is_download = 1;
            }
            hashMap.put("tutor_id", String.valueOf(userDTO.getId()));
            hashMap.put("created_by", String.valueOf(userDTO.getId()));
            hashMap.put("title", edTitle.getText().toString());
            hashMap.put("description", et_Desc.getText().toString());
            hashMap.put("class_category_id", classCategory.getId());
            hashMap.put("subject_id", String.valueOf(subject_id));
            hashMap.put("type", selectedFileId);
            hashMap.put("topic_ids", topicsId.toString());
            hashMap.put("tag_ids", tagIds.toString());
            Log.d("my tag", tagIds.toString());
            Log.d("my topic", topicsId.toString());
            if (selectedFileId.equalsIgnoreCase("2")) {
                hashMap.put("file_url", edFileUrl.getText().toString());
            } else {
                // Editing with no new pick resends the stored extension, name and URL unchanged.
                if (selectedImageUri == null && studyMaterialItem != null) {
                    hashMap.put("file_extension", studyMaterialItem.getFile_extension());
                    hashMap.put("file_name", studyMaterialItem.getFile_name());
                    hashMap.put("file_url", studyMaterialItem.getFile_url());
                } else {
                    // For converted Word files the name is the text after the last "/" of the PDF
                    // URL and the extension is the text after its last "."; this local extension
                    // hides the field of the same name.
                    if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                        String name = converted_file_url.substring(converted_file_url.lastIndexOf("/") + 1);
                        String extension = name.substring(name.lastIndexOf(".") + 1);
                        hashMap.put("file_extension", extension);
                        hashMap.put("file_name", name);
                        hashMap.put("file_url", converted_file_url);
                    } else {
                        // Videos send only name and extension, taken from the local path; no
                        // file_url is sent because the file is uploaded after the record exists.
                        if (selectedFileId.equalsIgnoreCase("1")) {
                            String name = edFileUrl.getText().toString().substring(edFileUrl.getText().toString().lastIndexOf("/") + 1);
                            String extension = name.substring(name.lastIndexOf(".") + 1);
                            hashMap.put("file_extension", extension);
                            hashMap.put("file_name", name);
                        } else {
                            hashMap.put("file_extension", extension);
                            hashMap.put("file_name", awsUploadFileName);
                            hashMap.put("file_url", "https://" + BUCKET_NAME + "." + this.middelUrl + "/" + awsUploadFileName);
                        }
                    }
                }
            }

            hashMap.put("status", String.valueOf(status));
            hashMap.put("is_download", String.valueOf(is_download));
            RequestCall call = new RequestCall(getActivity(), hashMap, null, AddStudyMaterialFragment.this, SAVE_STUDY_MAT_DATA);

        }

    }

    /**
     * Only the first grant result is checked: code 22 opens the file picker and code 23 the video
     * picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 22) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        } else if (requestCode == 23) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openVideoGallery();
            }
        }

    }

    /**
     * Opens a date picker for the validity field that starts at the field's date, or at today when
     * the field is empty, and writes the chosen date back into ed_vaild_till.
     */
    private void showDatePickerDialog() {
        int year;
        int month;
        int day;
        if (ed_vaild_till.getText().toString().equals("")) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // The text is read as day-month-year split on "-"; month 3 becomes Calendar index 2,
            // since Calendar months start at 0.
            String[] date = ed_vaild_till.getText().toString().split("-");
            year = Integer.parseInt(date[2]);
            month = Integer.parseInt(date[1]) - 1;
            day = Integer.parseInt(date[0]);
        }

        DatePickerFragment4 datePickerFragment = new DatePickerFragment4(false,this);
        datePickerFragment.setContext(getActivity());
        datePickerFragment.setEdittext(ed_vaild_till);
        datePickerDialog = new DatePickerDialog(getActivity(), datePickerFragment
                , year, month, day);
        datePickerDialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Going one second before now keeps today selectable while blocking earlier dates.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @Override
    public void DateOnClicked(String date) {
    }

    /**
     * Builds n random characters from a 61-character pool; save uses 4 of them to keep S3 keys
     * distinct.
     */
    String getAlphaNumericString(int n) {
        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                + "0123456789"
                + "abcdefghijklmnopqrstuvxyz";
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // Math.random() is in [0, 1), so index runs from 0 to length − 1 and charAt never goes
            // out of range.
            int index = (int) (AlphaNumericString.length() * Math.random());
            sb.append(AlphaNumericString.charAt(index));
        }
        return sb.toString();
    }

    /**
     * Lets the host activity restore its own toolbar when this form leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).refreshToolbar();
        } else if (activity instanceof Home) {
            ((Home) activity).refreshToolbar();
        }
    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int progress) {
    }

    /**
     * Receives the local path resolved by PickiT and closes the wait dialog; a null path leaves
     * the form unchanged. Videos reject wmv and avi and anything over 1 GB; other files are
     * limited to 150 MB. Accepted paths fill edFileUrl and extension; rejected ones clear
     * selectedImageUri so the save action will not upload them.
     */
    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        progressDialog1.dismiss();
        if (path != null) {
            if (isVideo) {
                filenew = new File(path);
                // Size in KB: a 1.5 GB video is 1,572,864 KB, over the limit of 1024 × 1024 =
                // 1,048,576 KB, so it is rejected.
                int originalSize = Integer.parseInt(String.valueOf(filenew.length() / 1024));
                // Checks the text after the last dot; with no dot, lastIndexOf gives −1 and the
                // whole path is checked.
                if (path.substring(path.lastIndexOf(".") + 1).contains("wmv") || path.substring(path.lastIndexOf(".") + 1).contains("avi")) {
                    CommonUtil.errorAleart(getActivity(), "Sample Academy", "This video format not support.");
                } else {
                    // size is in KB; limit is 1 GB
                    if(originalSize> 1024*1024) {
                        selectedImageUri = null;
                        CommonUtil.errorAleart(getActivity(), "Sample Academy", "Max. video size is 1 gb allowed only.");
                    }else{
                        edFileUrl.setText(path);
                        extension = path.substring(path.lastIndexOf(".") + 1);
                    }
                }
            } else {
                int originalSize = 0;
                filenew = new File(path);
                originalSize = Integer.parseInt(String.valueOf(filenew.length() / 1024));
                // The limit is 150 × 1024 = 153,600 KB; a 200 MB file (204,800 KB) is rejected and
                // a 100 MB file (102,400 KB) is accepted.
                if (originalSize > 150 * 1024) {
                    selectedImageUri = null;
                    CommonUtil.errorAleart(getActivity(), "Sample Academy", "Max. file size is 150 mb allowed only.");
                } else {
                    edFileUrl.setText(path);
                    extension = path.substring(path.lastIndexOf(".") + 1);
                }
            }
        }
    }

    @Override
    public void PickiTonUriReturned() {
    }

    /**
     * Compresses the picked video at low quality into the public Downloads folder. On success
     * filenew, the field path and extension point to the smaller copy; on failure the original
     * file stays selected.
     */
    public void compressVideo(String snPath) {
        File moviesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);

        // The epoch-millis prefix gives a new name for each run; an existing file with that name
        // is deleted and recreated empty before compression writes to it.
        final File desFile = new File(moviesDir, System.currentTimeMillis() + "_" + filenew.getName());
        if (desFile.exists()) {
            desFile.delete();
            try {
                desFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        VideoCompress.compressVideoLow(snPath, desFile.getPath(), new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                pDialogC = new ProgressDialog(activity);
                pDialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pDialogC.setMessage("Optimize video, Please wait ...");
                pDialogC.setCancelable(false);
                pDialogC.show();
            }

            @Override
            public void onSuccess() {
                Log.d("succesfully compress", "succesfully compress");
                pDialogC.dismiss();
                filenew = desFile;
                String path = filenew.getAbsolutePath();
                edFileUrl.setText(path);
                extension = path.substring(path.lastIndexOf(".") + 1);
            }



            @Override
            public void onFail() {
                pDialogC.dismiss();
            }

            @Override
            public void onProgress(float percent) {
            }
        });
    }

    /**
     * Progress callback for the multipart conversion upload; moves the bar of the progressDialog
     * that getConvertDocToPdf shows.
     */
    @Override
    public void transferred(long progress, int percentage) {
        Log.d("tranfered", "" + progress);
        Log.d("percentage", percentage + "");
        progressDialog.setProgress(percentage);

    }
}
