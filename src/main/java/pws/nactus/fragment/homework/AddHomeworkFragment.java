/*
 * Lets a tutor create or edit a homework assignment by choosing a class, subject, date, students
 * and attachment files, then sending the record to the server. onCreate reads the fragment
 * arguments. onCreateView wires the form and requests S3 credentials and the class list. Every
 * server reply comes back through onTaskComplete and is dispatched on the request tag: choosing a
 * class triggers the subject and student requests, and saving first uploads the picked files to S3
 * one at a time before saveRecord posts the homework. The string "-1" serves throughout as the
 * "nothing chosen" or "new homework" marker. The comma-separated student ids travel in the tag of
 * the students field.
 */
package pws.nactus.fragment.homework;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.adapter.SpinnerAdapter;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.FileHWBean;
import pws.nactus.dto.SubjectItem;
import pws.nactus.dto.SubjectListDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.TutorClasses;
import pws.nactus.dto.UserDTO;
import pws.nactus.pickit.PickiT;
import pws.nactus.pickit.PickiTCallbacks;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment4;
import pws.nactus.util.MyFileUtils;
import pws.nactus.util.RealPathUtil;
import pws.nactus.util.S3Endpoint;
import pws.nactus.util.SessionManager;

/**
 * Gets server replies through onTaskComplete, date picks through DateOnClicked and resolved file
 * paths through the PickiT callbacks, so most of its work is driven by callbacks rather than
 * direct calls.
 */
public class AddHomeworkFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, DateOnClick<String>, PickiTCallbacks {
    private View view;
    private Spinner sp_class, sp_subject;
    private EditText edFileUrl, et_date, et_Desc, edStudents;
    /**
     * Items for the class spinner. Case 1 of onTaskComplete fills it, starting with a "Select
     * Class" placeholder whose id is "-1".
     */
    ArrayList<TeacherProfile> arrListClassCat = new ArrayList<TeacherProfile>();
    private SubjectListDTO subjectListDTO;
    private DatePickerDialog datePickerDialog;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private CheckBox cbAllowNotification, cbAllowStudentReply;
    private Button btnBrowse;
    /**
     * Request code for the file chooser started in openGallery. onActivityResult only handles
     * results carrying this code.
     */
    final int        RESULT_LOAD_IMAGE        = 1;
    /**
     * Request tag for the S3 credential call. onTaskComplete matches it to store key and secret.
     */
    private final int AWS_S3_DATA = 6;
    private ClassDTO classDTO;
    private Uri selectedImageUri;
    private PickiT pickiT;
    /**
     * Progress dialog shown while PickiT turns a chosen Uri into a file path. It is dismissed in
     * PickiTonCompleteListener.
     */
    private ProgressDialog progressDialog1;
    String BUCKET_NAME = "nactus-homework";
    String middelUrl = "s3-ap-southeast-1.amazonaws.com";
    private ProgressDialog progressDialog;
    AmazonS3Client s3;
    TransferUtility transferUtility;
    BasicAWSCredentials credentials;
    TransferObserver observer;
    /**
     * key and secret stay null until the AWS_S3_DATA reply succeeds, and saveImagesOnAWS will not
     * upload while either is null.
     */
    private String key, secret, extension;
    /**
     * files holds local paths of picked files, and attachments holds their S3 URLs once uploaded.
     * The upload chain ends when both lists are the same size.
     */
    ArrayList<FileHWBean> files = new ArrayList<FileHWBean>();
    ArrayList<FileHWBean> attachments = new ArrayList<FileHWBean>();
    /**
     * Position in files of the upload in progress. Each completed upload advances it by one.
     */
    private int uploadIndex = 0;

    private FragmentActivity activity;
    /**
     * "-1" means no class chosen, and addHomeworkAPIcALL refuses to save in that state. The same
     * holds for subject_id.
     */
    private String selectedClassId = "-1";
    private String subject_id = "-1";
    /**
     * Names and selection flags run in parallel, both indexed like arrStudents. Case 15 of
     * onTaskComplete builds them.
     */
    private String[] studentArray;
    private boolean[] studentSelectionArray;
    /**
     * Number of existing attachments passed in for an edit. -1 means none was given, and the field
     * is then left empty.
     */
    int countFile = -1;
    boolean isAllowNotification;
    boolean isAllowStudentReply;
    ArrayList<UserDTO> arrStudents;
    String selectedDate = "-1";
    String desc;
    /**
     * "-1" selects the create path ("assign_homework"). Any other value is the id of the homework
     * being edited.
     */
    String homeworkId = "-1";
    /**
     * Comma-separated ids of the students already assigned to the edited homework. Case 15 uses
     * them to preselect students.
     */
    private String students_ids;

    public AddHomeworkFragment() {
        // Required empty public constructor
    }

    /**
     * Packs every value into the argument bundle under keys that onCreate reads back. The other
     * methods treat "-1" in classId, subject, date and homeworkId as unset, which is how a new,
     * empty form is requested.
     */
    public static AddHomeworkFragment newInstance(String classId, String subject, String date, String desc, boolean isAllowNotification,
                                                  boolean isAllowStudentReply, String homeworkId, String studentIds, int countAttachment) {

        Bundle args = new Bundle();
        args.putString("classId",classId);
        args.putString("subjectId",subject);
        args.putString("date",date);
        args.putString("desc",desc);
        args.putInt("countFile",countAttachment);
        args.putBoolean("isAllowNotification", isAllowNotification);
        args.putBoolean("isAllowStudentReply", isAllowStudentReply);
        args.putString("homeworkId",homeworkId);
        args.putString("students_ids", studentIds);
        AddHomeworkFragment fragment = new AddHomeworkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        // The fragment itself is the PickiT callback, so resolved paths arrive in
        // PickiTonCompleteListener.
        pickiT = new PickiT(activity, this, activity);

        // With no arguments the fields keep their "-1" defaults, which later code reads as a new
        // homework.
        if(getArguments() != null) {
            selectedClassId = getArguments().getString("classId");
            subject_id = getArguments().getString("subjectId");
            selectedDate = getArguments().getString("date");
            desc = getArguments().getString("desc");
            isAllowNotification = getArguments().getBoolean("isAllowNotification");
            isAllowStudentReply = getArguments().getBoolean("isAllowStudentReply");
            homeworkId = getArguments().getString("homeworkId");
            students_ids = getArguments().getString("students_ids");
            countFile = getArguments().getInt("countFile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        // The logged-in user is rebuilt from the JSON in the session. Its id is sent with requests
        // and becomes the prefix of uploaded object keys.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_add_homework, null, false);
        sp_class = (Spinner) view.findViewById(R.id.sp_class);
        sp_subject = (Spinner) view.findViewById(R.id.sp_subject);
        et_date = (EditText) view.findViewById(R.id.et_date_of_birth);
        cbAllowNotification = (CheckBox) view.findViewById(R.id.cbAllowNotification);
        cbAllowStudentReply = (CheckBox) view.findViewById(R.id.cbAllowStudentReply);
        edFileUrl = (EditText) view.findViewById(R.id.edFileUrl);
        // In edit mode only the count is shown. The existing files are not loaded into files, so
        // saving sends just the newly uploaded attachments.
        if(countFile != -1){
            edFileUrl.setText(countFile+" files selected");
        }
        et_Desc = (EditText) view.findViewById(R.id.et_Desc);
        btnBrowse = (Button) view.findViewById(R.id.btnBrowse);
        edStudents = (EditText) view.findViewById(R.id.edStudents);

        // The picker opens only after the student reply (tag 15) has filled studentArray. Until
        // then a tap does nothing.
        edStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(studentArray != null) {
                    Log.d("arr_size", studentArray.length+"");
                    CommonUtil.showMultiSelectDialog("Select Students", getActivity(), studentArray,
                            studentSelectionArray, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i, boolean b) {

                                    // Rebuilds the summary from the whole selection array on each
                                    // toggle. For example, with positions 0 and 2 selected and ids
                                    // 5 and 9, the tag becomes "5,9" and the text "2 students
                                    // selected". With nothing selected the tag is "", which later
                                    // fails validation.
                                    StringBuilder strb = new StringBuilder();
                                    StringBuilder stringBuilder = new StringBuilder();
                                    int selPosition = 0;
                                    for (int x = 0; x < studentSelectionArray.length; x++) {
                                        if (studentSelectionArray[x]) {
                                            selPosition++;
                                            // A comma is added only once something has been
                                            // appended, so the id list never starts with one.
                                            if (strb.toString().length() != 0) {
                                                strb.append(",");
                                                stringBuilder.append(",");
                                            }
                                            strb.append(studentArray[x]);
                                            stringBuilder.append(arrStudents.get(x).getId());
                                        }
                                    }
                                    if (selPosition > 1) {
                                        edStudents.setText(selPosition + " students selected");
                                    } else {
                                        edStudents.setText(selPosition + " student selected");
                                    }
                                    edStudents.setTag(stringBuilder.toString());
                                }
                            });
                }
            }
        });

        // Any date other than "-1" means edit mode, so the remaining saved fields are copied into
        // the form.
        if(!selectedDate.equalsIgnoreCase("-1")){
            et_date.setText(selectedDate);
            et_Desc.setText(desc);
            cbAllowNotification.setChecked(isAllowNotification);
            cbAllowStudentReply.setChecked(isAllowStudentReply);
        }
        Button btnSave = (Button) view.findViewById(R.id.btn_save);
        // Credentials are requested as soon as the form opens, so they have usually arrived before
        // the first save.
        getAwsKeyToken();
        getTutorList();

        // Until a class is chosen, the subject spinner holds only this placeholder, and subject_id
        // stays "-1".
        ArrayList<SubjectItem> arrayList = new ArrayList<>();
        SubjectItem subjectItem = new SubjectItem();
        subjectItem.setId("-1");
        subjectItem.setName("Select Subject");
        arrayList.add(subjectItem);
        ArrayAdapter adapter1 = new ArrayAdapter(getActivity(), R.layout.spinner_item_selected, arrayList );
        adapter1.setDropDownViewResource(R.layout.spinner_item);
        sp_subject.setAdapter(adapter1);

        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only when both storage permissions are already granted.
                // Otherwise they are requested under code 22 and no chooser is shown on this tap.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {

                    openGallery();
                }
                else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,}, 22);
                }
           }
        });

        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHomeworkAPIcALL();
            }
        });

        // Editing hides Browse, so no new files can be added to an existing homework.
        if(!homeworkId.equalsIgnoreCase("-1")){
            btnBrowse.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The request is skipped when the fragment is detached or offline. The reply (tag 6) fills key
     * and secret.
     */
    public void getAwsKeyToken(){
        if(getActivity()!=null && CommonUtil.isNetworkConnected(getActivity())){
            HashMap<String, String> map  = new HashMap<String, String>();
            map.put("action", "get_s3_details");
            new RequestCall(getActivity(), map, null, this, AWS_S3_DATA);
        }
    }

    /**
     * The checks run in order, and only the first failure is reported as a toast. The student
     * check reads the tag that the picker and case 15 write, not the visible text.
     */
    private void addHomeworkAPIcALL() {
        if(selectedClassId.equalsIgnoreCase("-1")){
            Toast.makeText(getActivity(), "Please select class!", Toast.LENGTH_LONG).show();
        }
        else if(subject_id.equalsIgnoreCase("-1")){
            Toast.makeText(getActivity(), "Please select subject!", Toast.LENGTH_LONG).show();
        }
        else if(et_date.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), "Please select date!", Toast.LENGTH_LONG).show();
        }
        else if(edStudents.getTag() == null || edStudents.getTag().toString().isEmpty()){
            Toast.makeText(getActivity(), "Please select at least one student!", Toast.LENGTH_LONG).show();
        }
        else{
            if (files.size()>0){
                // Each save restarts from the first file and clears attachments, so a retry after
                // a failed chain does not collect duplicates.
                uploadIndex = 0;
                attachments.clear();
                Uri uri = Uri.fromFile(new File(files.get(uploadIndex).getFile_url()));
                String extension = RealPathUtil.getRealPath(getActivity(), uri);
                // Keeps the text after the last dot of the real path, so "/docs/notes.pdf" gives
                // "pdf". With no dot, lastIndexOf returns -1 and the whole path is kept.
                String ex = extension.substring(extension.lastIndexOf(".") + 1);
                saveImagesOnAWS(uri,ex,files.get(uploadIndex).getDisplay_filename());
            }
            else{
                saveRecord();
            }
        }
    }

    /**
     * Uploads one file and, on completion, chains to the next through the transfer listener. A new
     * client and TransferUtility are built on every call. Without credentials it requests them
     * again and returns without uploading, so the user has to press save again.
     */
    public void saveImagesOnAWS(Uri selectedFile, String extension, String fileName) {
        if (selectedFile != null) {
            if (key == null || secret == null) {
                getAwsKeyToken();
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            final File file = new File(MyFileUtils.getPath(getActivity(), selectedFile));
            credentials    = new BasicAWSCredentials(key, secret);
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // Up to 4 retries, a 60 s connection timeout and a 5 min socket timeout, to allow for
            // large files on slow links.
            clientConfiguration.setMaxErrorRetry(4);
            clientConfiguration.setConnectionTimeout(60000);
            clientConfiguration.setSocketTimeout(5 * 60000);
            s3 = new AmazonS3Client(credentials,clientConfiguration);
            // The endpoint setup is applied to the client before the TransferUtility is built
            // around it.
            S3Endpoint.point(getActivity(), s3);
            transferUtility = TransferUtility.builder()
                .context(getActivity())
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(s3)
                .build();
            // A missing file stops the chain here. Nothing is uploaded and saveRecord is not
            // reached.
            if(!file.exists()){
                Toast.makeText(getActivity(), "File Not Found!", Toast.LENGTH_SHORT).show();
            }
            else{
                // The object key is userId_random4_millis.extension, for example
                // "42_aB3x_<millis>.pdf". The random part and the timestamp keep keys from
                // colliding when the same user uploads files with equal names.
                final String uploadedFileName = userDTO.getId()+"_"+getAlphaNumericString(4)+"_"+System.currentTimeMillis()+"."+extension;
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Uploading File...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // PublicRead makes the plain https URL built on completion readable without
                // signing.
                observer = transferUtility.upload(
                    BUCKET_NAME,     /* The bucket to upload to */
                    uploadedFileName,    /* The key for the uploaded object */
                    file,       /* The file where the data to upload exists */
                    CannedAccessControlList.PublicRead
                );
                observer.setTransferListener(new TransferListener(){

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // On completion, records the public URL with the original display name.
                        // Then it either saves, when every file is done, or starts the next file.
                        // With 3 files, the third completion makes attachments.size() 3, which
                        // equals files.size(), so saveRecord runs.
                        if(TransferState.COMPLETED.equals(observer.getState())){
                            progressDialog.dismiss();
                            String sfileUrl = "https://" + BUCKET_NAME + "." + middelUrl + "/" + uploadedFileName;
                            FileHWBean bean = new FileHWBean();
                            bean.setFile_url(sfileUrl);
                            bean.setDisplay_filename(fileName);
                            attachments.add(bean);
                            if(attachments.size() == files.size()){
                                saveRecord();
                            }
                            else{
                                // The index advances before the next call reads files, so each
                                // file is uploaded exactly once per chain.
                                uploadIndex = uploadIndex+1;
                                Uri uri = Uri.fromFile(new File(files.get(uploadIndex).getFile_url()));
                                String extension = RealPathUtil.getRealPath(getActivity(), uri);
                                String ex = extension.substring(extension.lastIndexOf(".") + 1);
                                saveImagesOnAWS(uri,ex,files.get(uploadIndex).getDisplay_filename());
                            }
                        }
                        if(TransferState.FAILED != state);
                        if(TransferState.WAITING_FOR_NETWORK != state);
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // Converts bytes to a percent for the horizontal dialog. For example, 512
                        // of 2048 bytes gives 25.0, shown as 25.
                        float percentage = (float) bytesCurrent / bytesTotal * 100;
                        Log.d("percentage", percentage+"");
                        progressDialog.setProgress((int) percentage);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // An error ends the chain without calling saveRecord, so no homework is
                        // sent with partial attachments.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), ""+ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                });
            }
        }
    }

    /**
     * Builds n characters, each drawn with Math.random from the alphabet string. The index stays
     * below the string length because Math.random is below 1.
     */
    String getAlphaNumericString(int n) {
        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" + "abcdefghijklmnopqrstuvxyz";
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            int index = (int)(AlphaNumericString.length() * Math.random());
            sb.append(AlphaNumericString.charAt(index));
        }
        return sb.toString();
    }

    public void openGallery(){
        String[] mimetypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "text/plain", "application/pdf","image/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Allows several files per pick. Multiple results come back as ClipData in
        // onActivityResult.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the pipe-joined type string is set and EXTRA_MIME_TYPES limits the
            // chooser to the listed types, since the array has more than one entry.
            intent.setType(mimetypes.length == 1?mimetypes[0]:"image/*|application/pdf|text/plain|application/vnd.openxmlformats-officedocument.wordprocessingml.document|application/msword");
            if (mimetypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
            }

        } else {
            String mimeTypes = "";
            for (String mimeType : mimetypes) {
                mimeTypes += mimeType + "|";
            }
            // The loop leaves a trailing "|", which the substring removes.
            intent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), RESULT_LOAD_IMAGE);
    }


    /**
     * Class list request under tag 1. The session academic year is split on ":;" and only the
     * first piece is sent as the id.
     */
    public void getTutorList() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "classlist");
            if(sessionManager.getAcademicYear() != null){
                map.put("academic_year_id",sessionManager.getAcademicYear().split(":;")[0]);
            }
            map.put("tutor","1");
            map.put("user_id", String.valueOf(userDTO.getId()));
            new RequestCall(activity, map, null, this, 1);
        }
    }

    /**
     * Student request under tag 15. The reply is filtered to the chosen class in onTaskComplete,
     * so selectedClassId must be set before it returns.
     */
    public void getStudentList() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "tutorClassStudent");
        map.put("status", "1");
        if(sessionManager.getAcademicYear() != null){
            map.put("academic_year_id",sessionManager.getAcademicYear().split(":;")[0]);
        }
        map.put("tutor_id", String.valueOf(userDTO.getId()));
        new RequestCall(activity, map, null, this, 15);
    }

    @Override
    public void onTaskComplete(String result, int tag) {
        switch (tag) {
            case 1:
                // Each branch first checks getActivity(), because a reply can arrive after the
                // fragment has been detached.
                if (getActivity() != null && result != null && result.length() != 0) {
                    classDTO = CommonUtil.getGson().fromJson(result, ClassDTO.class);
                    if (classDTO.isStatus()) {
                        TeacherProfile teacherProfile = new TeacherProfile();
                        teacherProfile.setId("-1");
                        teacherProfile.setName("Select Class");
                        arrListClassCat.add(teacherProfile);
                        // Only classes whose is_expired is 0 are offered, placed after the
                        // placeholder.
                        for (int i = 0; i < classDTO.getTutorclass().size(); i++) {
                            if(classDTO.getTutorclass().get(i).getIs_expired() == 0 ){
                                ClassDTO classDtoVal = classDTO.getTutorclass().get(i);
                                TeacherProfile teacherProfile1 = new TeacherProfile();
                                teacherProfile1.setId(String.valueOf(classDtoVal.getClass_id()));
                                teacherProfile1.setName(classDtoVal.getTitle());
                                arrListClassCat.add(teacherProfile1);
                            }
                        }
                        SpinnerAdapter adapter1 = new SpinnerAdapter(getActivity(), arrListClassCat);
                        sp_class.setAdapter(adapter1);

                        // In edit mode the spinner is moved to the entry whose id matches the
                        // stored class.
                        if(!selectedClassId.equalsIgnoreCase("-1")){
                            for (int i=0; i < arrListClassCat.size(); i++) {
                                if (selectedClassId.equalsIgnoreCase(arrListClassCat.get(i).getId())){
                                    sp_class.setSelection(i);
                                    break;
                                }
                            }
                        }

                        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                TeacherProfile item = (TeacherProfile) sp_class.getSelectedItem();
                                selectedClassId = item.getId();
                                // A real class triggers both the subject and the student requests.
                                // The placeholder triggers neither and resets selectedClassId to
                                // "-1".
                                if(!selectedClassId.equalsIgnoreCase("-1")){
                                    getSubject();
                                    getStudentList();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }
                }
                break;

            case 2:
                if (getActivity() != null && result != null && result.length() != 0) {
                    subjectListDTO = CommonUtil.getGson().fromJson(result, SubjectListDTO.class);
                    if (subjectListDTO.isStatus()) {
                        // The subject list is rebuilt with its placeholder first, so index 0
                        // always maps to "-1".
                        ArrayList<SubjectItem> arrayList = new ArrayList<>();
                        SubjectItem subjectItem = new SubjectItem();
                        subjectItem.setId("-1");
                        subjectItem.setName("Select Subject");
                        arrayList.add(subjectItem);
                        arrayList.addAll(subjectListDTO.getSubectsList());
                        ArrayAdapter adapter1 = new ArrayAdapter(getActivity(), R.layout.spinner_item_selected, arrayList );
                        adapter1.setDropDownViewResource(R.layout.spinner_item);
                        sp_subject.setAdapter(adapter1);

                        if(!subject_id.equalsIgnoreCase("-1")){
                            for (int i=0; i < arrayList.size(); i++) {
                                if (subject_id.equalsIgnoreCase(arrayList.get(i).getId())){
                                    sp_subject.setSelection(i);
                                    break;
                                }
                            }
                        }

                        sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                SubjectItem item = (SubjectItem) sp_subject.getSelectedItem();
                                Log.d("hi", item.getId());
                                // Choosing the placeholder resets subject_id to "-1", which blocks
                                // saving.
                                subject_id = item.getId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }
                }
                break;

            case AWS_S3_DATA:
                if (getActivity() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Credentials are stored only when status is true. A parse failure or a
                        // false status leaves them null, and the next upload asks the user to
                        // retry.
                        if(jsonObject.getBoolean("status")){
                            key = jsonObject.getString("access_key");
                            secret = jsonObject.getString("secret_key");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 10:
                if (getActivity() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On success in edit mode, a local "listRefreshHomework" broadcast is sent
                        // so a listener can reload. In either mode the fragment is then popped off
                        // the back stack.
                        if(jsonObject.getBoolean("status")){
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            if(!homeworkId.equalsIgnoreCase("-1")){
                                Intent intent = new Intent("listRefreshHomework");
                                intent.putExtra("message", "This is my message!");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        }else {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparsable replies show a generic toast and the form stays open.
                        Toast.makeText(getActivity(), "some error", Toast.LENGTH_LONG).show();
                    }

                }
                break;

            case 15:
                if (getActivity() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Here status is read as an int, unlike the boolean status of the other
                        // replies.
                        if(jsonObject.getInt("status") == 1){

                            Type studentMapListType = new TypeToken<ArrayList<UserDTO>>() {
                            }.getType();
                            Type classCatTeacherList1Type = new TypeToken<ArrayList<TutorClasses>>() {
                            }.getType();
                            arrStudents = new ArrayList<>();
                            ArrayList<UserDTO> studentList = CommonUtil.getGson().fromJson(
                                    jsonObject.getJSONArray("student").toString(), studentMapListType);

                            // Keeps only students whose license_status is true and whose classes
                            // include the selected class. The inner break stops a student from
                            // being added twice when a class id repeats.
                            for(int i = 0; i < studentList.size(); i++) {
                                if(studentList.get(i).isLicense_status()){
                                    ArrayList<ClassDTO> classArray = studentList.get(i).getClasses();
                                    Log.d("class_size", classArray.size()+"");
                                    for(int j = 0; j < classArray.size(); j++){
                                        Log.d("selectedClassId", ""+selectedClassId);
                                        if(selectedClassId.equalsIgnoreCase(String.valueOf(classArray.get(j).getId()))){
                                            arrStudents.add(studentList.get(i));
                                            break; // break out of inner loop only
                                        }
                                    }
                                }
                            }

                            // Names and flags are rebuilt at the size of the filtered list, with
                            // every student selected by default.
                            studentArray = new String[arrStudents.size()];
                            studentSelectionArray = new boolean[studentArray.length];
                            for (UserDTO item : arrStudents) {
                                studentArray[arrStudents.indexOf(item)] = item.getName();
                                studentSelectionArray[arrStudents.indexOf(item)] = true;
                            }

                            // For a new homework, every listed student stays selected and the tag
                            // receives all their ids.
                            if(homeworkId.equalsIgnoreCase("-1")){
                                StringBuilder strb = new StringBuilder();
                                StringBuilder stringBuilder = new StringBuilder();
                                int selPosition = 0;
                                for (int x = 0; x < studentSelectionArray.length; x++) {
                                    if (studentSelectionArray[x]) {
                                        selPosition++;
                                        if (strb.toString().length() != 0) {
                                            strb.append(",");
                                            stringBuilder.append(",");
                                        }
                                        strb.append(studentArray[x]);
                                        stringBuilder.append(arrStudents.get(x).getId());
                                    }
                                }
                                if (selPosition > 1) {
                                    edStudents.setText(selPosition + " students selected");
                                } else {
                                    edStudents.setText(selPosition + " student selected");
                                }
                                edStudents.setTag(stringBuilder.toString());
                            }
                            else {
                                int i,j;
                                // The split regex trims spaces around commas, so "3, 7 ,9" yields
                                // "3", "7" and "9" to compare with each student id.
                                List<String> selected_students_ids = Arrays.asList(students_ids.split("\\s*,\\s*"));
                                for(i = 0; i < arrStudents.size(); i++){
                                    // Each flag is cleared first and set again only on an id
                                    // match, so only previously assigned students stay selected.
                                    studentSelectionArray[i] = false;
                                    String id = String.valueOf(arrStudents.get(i).getId());
                                    Log.d("my_student_1", id);
                                    for(j = 0; j < selected_students_ids.size(); j++){
                                        Log.d("my_student_2", selected_students_ids.get(j));
                                        if(id.equalsIgnoreCase(selected_students_ids.get(j))){
                                            studentSelectionArray[i] = true;
                                            break;
                                        }
                                    }
                                }
                                StringBuilder strb = new StringBuilder();
                                StringBuilder stringBuilder = new StringBuilder();
                                int selPosition = 0;
                                for (int x = 0; x < studentSelectionArray.length; x++) {
                                    if (studentSelectionArray[x]) {
                                        selPosition++;
                                        if (strb.toString().length() != 0) {
                                            strb.append(",");
                                            stringBuilder.append(",");
                                        }
                                        strb.append(studentArray[x]);
                                        stringBuilder.append(arrStudents.get(x).getId());
                                    }
                                }
                                if (selPosition > 1) {
                                    edStudents.setText(selPosition + " students selected");
                                } else {
                                    edStudents.setText(selPosition + " student selected");
                                }
                                edStudents.setTag(stringBuilder.toString());
                            }
                        }
                    }catch (Exception e){

                    }
                }
                break;
        }
    }

    /**
     * Opens the date picker at today or at the date already in the field. The field text is split
     * on "-" as day, month and year, and the month is reduced by one because Calendar months start
     * at 0. The DatePickerFragment4 receives the field as its listener target.
     */
    private void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        if (!(et_date.getText().toString()).equals("")) {
            String getDate[] = et_date.getText().toString().split("-");
            mYear = Integer.parseInt(getDate[2]);
            mMonth = Integer.parseInt(getDate[1]) - 1;
            mDay = Integer.parseInt(getDate[0]);
        }
        DatePickerFragment4 datePickerFragment4 = new DatePickerFragment4(false, this);
        datePickerFragment4.setContext(getActivity());
        datePickerFragment4.setEdittext(et_date);
        datePickerDialog = new DatePickerDialog(getActivity(), datePickerFragment4, mYear, mMonth, mDay);
        // Blocking descendant focus stops the picker's fields from being edited with the keyboard.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Dates before now cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    @Override
    public void DateOnClicked(String date) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Subject request for the chosen class under tag 2. It is skipped when offline.
     */
    public void getSubject() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "subjects_list");
            map.put("class_id", selectedClassId);
            new RequestCall(activity, map, null, this, 2);
        }
    }

    @Override
    public void PickiTonStartListener() {
    }

    @Override
    public void PickiTonProgressUpdate(int i) {
    }

    @Override
    public void PickiTonCompleteListener(String filePath, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason) {
        // Runs once per resolved file. The dialog opened in onActivityResult is dismissed on the
        // first call.
        progressDialog1.dismiss();
        if (filePath != null) {
            File file = new File(filePath);
            // length/1024 gives KB, and anything above 10240 KB (10 MB) is refused. For example, a
            // 12 MB file is 12288 KB and is rejected without being added to files.
            if(Integer.parseInt( String.valueOf(file.length()/1024))> 10240)
            {
                CommonUtil.errorAleart(getActivity(),"Sample Learning Center","More than 10 mb files are not allowed");


            }else {
                FileHWBean bean = new FileHWBean();
                bean.setFile_url(filePath);
                bean.setDisplay_filename(file.getName());
                files.add(bean);
            }
            // With more than one file the field shows a count. Otherwise it shows the latest path.
            if (files != null && files.size()>1 ) {
                edFileUrl.setText(files.size()+ " files selected");
            } else if(filePath != null){
                edFileUrl.setText(filePath);
            }
        }
    }

    @Override
    public void PickiTonUriReturned() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Data", requestCode+"  "+resultCode);
        // Acts only on a successful result from this fragment's chooser that carries data.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null){
            progressDialog1 = new ProgressDialog(getActivity());
            progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog1.setMessage("Getting file path... \n" +
                "(This may take some time depending upon size of File)");
            progressDialog1.setCancelable(false);
            progressDialog1.show();

            // A single pick arrives through getData. A multiple pick arrives as ClipData, and each
            // of its Uris is resolved separately.
            if (data.getData() != null) {
                Uri fileUri = data.getData();
                Log.d("fileUri: ", String.valueOf(fileUri));
                pickiT.getPath(fileUri, Build.VERSION.SDK_INT);
            }
            else {
                for(int i=0;i<data.getClipData().getItemCount();i++){
                    Uri uri=data.getClipData().getItemAt(i).getUri();
                    pickiT.getPath(uri, Build.VERSION.SDK_INT);
                }
            }
        }
    }

    /**
     * Sends the homework once every upload has finished, or directly when no files were picked.
     * The checkboxes become "1" or "0". A homework id switches the action from "assign_homework"
     * to "edit_homework". The reply comes back under tag 10. Nothing is sent when offline.
     */
    private void saveRecord() {
        int checkNotification = 0;
        int checkStudentReply = 0;
        if(cbAllowNotification.isChecked()){
            checkNotification = 1;
        }
        if(cbAllowStudentReply.isChecked()){
            checkStudentReply = 1;
        }

        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<>();
            if(!homeworkId.equalsIgnoreCase("-1")){
                map.put("homework_id", homeworkId);
                map.put("action", "edit_homework");
            }
            else{
                map.put("action", "assign_homework");
            }
            map.put("tutor_id", String.valueOf(userDTO.getId()));
            map.put("class_id", selectedClassId);
            map.put("subject_id", subject_id);
            map.put("description", et_Desc.getText().toString());
            // The comma-separated ids come from the tag, which addHomeworkAPIcALL has already
            // checked to be non-empty.
            map.put("student_ids", edStudents.getTag().toString());
            map.put("schedule_date", et_date.getText().toString());
            // attachments is sent as a JSON array of URL and display-name pairs, and as "[]" when
            // no files were uploaded.
            String jsonString = new Gson().toJson(attachments);
            map.put("attachments", jsonString);
            map.put("allow_notification", String.valueOf(checkNotification));
            map.put("allow_student_reply", String.valueOf(checkStudentReply));
            new RequestCall(getActivity(), map, null, this, 10, true);
        }
    }
}
