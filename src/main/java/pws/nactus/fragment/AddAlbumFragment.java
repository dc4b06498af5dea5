package pws.nactus.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import in.myinnos.awesomeimagepicker.activities.AlbumSelectActivity;
import in.myinnos.awesomeimagepicker.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.adapter.SpinnerAdapter;
import pws.nactus.dto.AlbumParentBean;
import pws.nactus.dto.FileBean;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.MyFileUtils;
import pws.nactus.util.RealPathUtil;
import pws.nactus.util.S3Endpoint;
import pws.nactus.util.SessionManager;

/**
 * Screen for creating an album or adding images to one. Selected files go to S3 one at a time:
 * cover first, then each image. Then a single "addalbum" request is posted. The same listener also
 * receives the S3 keys fetched when the view is built.
 */
public class AddAlbumFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private ProgressDialog progressDialog;
    private View view;
    private Button btnBrowse, btnBrowse1;
    final int RESULT_LOAD_IMAGE = 1;


    private Uri selectedImageUri = null;

    private EditText edTitle;
    private EditText edFileUrl;
    private EditText edFileUrl1;
    private RelativeLayout rlFile;
    private RelativeLayout rlFile1;
    private Spinner sp_parent, sp_child;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private FragmentActivity activity;

    /**
     * Replaced only by a get_s3_details reply whose status is true. Every upload builds fresh
     * credentials from whatever these hold at that moment.
     */
    String key = "";
    String secret = "";

    private String extension;
    private final int AWS_S3_DATA = 6;
    ArrayList<AlbumParentBean> mList;

    private ArrayList<TeacherProfile> arrParent;
    private ArrayList<TeacherProfile> arrChild;
    String BUCKET_NAME = "nactusstudymaterial1";
    String middelUrl = "s3-ap-southeast-1.amazonaws.com";
    AmazonS3Client s3;
    BasicAWSCredentials credentials;
    TransferUtility transferUtility;
    TransferObserver observer;
    /**
     * S3 key of the cover photo. saveRecord builds the cover_photo URL from it, so saveCoverPhoto
     * must have run first on the paths that send a cover.
     */
    String awsUploadFileName = null;
    ArrayList<Image> images;
    /**
     * Index into images of the upload in progress. files gets one FileBean per finished upload, in
     * order, so after each completion files.size() is uploadIndex + 1.
     */
    int uploadIndex = 0;
    ArrayList<FileBean> files = new ArrayList<>();

    /**
     * Empty list, so the parent spinner holds only its placeholder.
     */
    public AddAlbumFragment() {
        this.mList = new ArrayList<>();
    }

    /**
     * Parent albums with their child lists; the spinners are built from this list.
     */
    public AddAlbumFragment(ArrayList<AlbumParentBean>list) {
        this.mList=list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        arrParent = new ArrayList<>();
        arrChild = new ArrayList<>();
        sessionManager = new SessionManager(getActivity());
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_add_album, null, false);
        edTitle = (EditText) view.findViewById(R.id.edTitle);
        edFileUrl = (EditText) view.findViewById(R.id.edFileUrl);
        edFileUrl1 = (EditText) view.findViewById(R.id.edFileUrl1);
        rlFile = (RelativeLayout) view.findViewById(R.id.rlFile);
        rlFile1 = (RelativeLayout) view.findViewById(R.id.rlFile1);
        edFileUrl1 = (EditText) view.findViewById(R.id.edFileUrl1);
        btnBrowse = (Button) view.findViewById(R.id.btnBrowse);
        btnBrowse1 = (Button) view.findViewById(R.id.btnBrowse1);
        sp_parent = (Spinner) view.findViewById(R.id.sp_parent);
        sp_child = (Spinner) view.findViewById(R.id.sp_child);
        // An id of "-1" marks a placeholder meaning "nothing chosen". Every check compares it
        // case-insensitively.
        TeacherProfile user1 = new TeacherProfile();
        user1.setId("-1");
        user1.setName("Select Parent album");
        arrParent.add(user1);

        for (int i = 0; i < mList.size(); i++) {
            TeacherProfile user = new TeacherProfile();
            user.setId(mList.get(i).getParent_id());
            user.setName(mList.get(i).getParent_name());
            arrParent.add(user);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), arrParent);
        sp_parent.setAdapter(adapter);
        sp_parent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real parent shows both file rows. The child list is rebuilt from the first
                // entry with that parent_id and non-null child_info. If none matches, sp_child is
                // neither hidden nor given a new adapter.
                String id1 = (((TeacherProfile) (sp_parent.getItemAtPosition(position))).getId());
                if (!id1.equalsIgnoreCase("-1")) {
                    rlFile.setVisibility(View.VISIBLE);
                    rlFile1.setVisibility(View.VISIBLE);
                    arrChild.clear();

                    for (int i = 0; i < mList.size(); i++) {
                        if (id1.equalsIgnoreCase(mList.get(i).getParent_id()) && mList.get(i).getChild_info() != null) {
                            TeacherProfile user = new TeacherProfile();
                            user.setId("-1");
                            user.setName("Select Child");
                            arrChild.add(user);
                            for (int j = 0; j < mList.get(i).getChild_info().size(); j++) {
                                TeacherProfile user1 = new TeacherProfile();
                                user1.setId(mList.get(i).getChild_info().get(j).getChild_id());
                                user1.setName(mList.get(i).getChild_info().get(j).getChild_name());
                                arrChild.add(user1);
                            }
                            sp_child.setVisibility(View.VISIBLE);
                            SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), arrChild);
                            sp_child.setAdapter(adapter);
                            break;
                        }
                    }


                }
                else
                {
                    rlFile.setVisibility(View.GONE);
                    rlFile1.setVisibility(View.GONE);
                    sp_child.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_child.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real child means adding images to an existing album. Title and cover row are
                // hidden and only the image row stays.
                String id1 = (((TeacherProfile) (sp_child.getItemAtPosition(position))).getId());
                if (!id1.equalsIgnoreCase("-1")) {
                    edTitle.setVisibility(View.GONE);
                    rlFile.setVisibility(View.GONE);

                } else {
                    edTitle.setVisibility(View.VISIBLE);
                    rlFile.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Button btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three save paths. No parent: only a title is needed, and saveRecord runs with no
                // uploads and an empty files list. Parent with no real child: title, cover and
                // images are required, and the chain is cover, then images, then record. Parent
                // with a real child: only images are required, then images, then record.
                TeacherProfile user = (TeacherProfile) sp_parent.getSelectedItem();
                if (user != null && !user.getId().equalsIgnoreCase("-1"))
                {
                    TeacherProfile user1 = (TeacherProfile) sp_child.getSelectedItem();
                    if (user1 != null)
                    {
                        if (user1.getId().equalsIgnoreCase("-1"))
                        {
                            if (edTitle.getText().toString().isEmpty())
                                Toast.makeText(getActivity(), "Please enter album name !", Toast.LENGTH_LONG).show();
                            else if (selectedImageUri == null)
                                Toast.makeText(getActivity(), "Please select cover photo !", Toast.LENGTH_LONG).show();
                            else if (images == null)
                                Toast.makeText(getActivity(), "Please select images !", Toast.LENGTH_LONG).show();
                            else if (images.size() == 0)
                                Toast.makeText(getActivity(), "Please select images !", Toast.LENGTH_LONG).show();
                            else
                                saveCoverPhoto();
                        }
                        else
                        {
                            if (images == null)
                                Toast.makeText(getActivity(), "Please select images !", Toast.LENGTH_LONG).show();
                            else if (images.size() == 0)
                                Toast.makeText(getActivity(), "Please select images !", Toast.LENGTH_LONG).show();
                            else {
                                // Reset before each chain so URLs from an earlier attempt are not
                                // sent again, and so the chain starts at the first image.
                                uploadIndex = 0;
                                files.clear();
                                Uri uri = Uri.fromFile(new File(images.get(uploadIndex).path));
                                String filePath = RealPathUtil.getRealPath(getActivity(), uri);
                                // Text after the last '.', e.g. "/pics/a.jpg" gives "jpg". With no
                                // '.', lastIndexOf is -1 and the whole path is returned.
                                String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
                                saveImagesOnAWS(uri, extension);
                            }
                        }


                    }
                    else
                    {
                        if (edTitle.getText().toString().isEmpty())
                            Toast.makeText(getActivity(), "Please enter album name !", Toast.LENGTH_LONG).show();
                        else if (selectedImageUri == null)
                            Toast.makeText(getActivity(), "Please select cover photo !", Toast.LENGTH_LONG).show();
                        else if (images == null)
                            Toast.makeText(getActivity(), "Please select images !", Toast.LENGTH_LONG).show();
                        else if (images.size() == 0)
                            Toast.makeText(getActivity(), "Please select images !", Toast.LENGTH_LONG).show();
                        else
                            saveCoverPhoto();
                    }


                }
                else
                {
                    if (edTitle.getText().toString().isEmpty())
                        Toast.makeText(getActivity(), "Please enter album name !", Toast.LENGTH_LONG).show();
                    else {
                        saveRecord();
                    }

                }


            }
        });

        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must be granted before picking. The reply to code 22 is
                // handled in onRequestPermissionsResult, which opens the cover-photo picker.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 22);

                } else {
                    openGallery();

                }

            }
        });

        btnBrowse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 22);

                } else {
                    // Multi-select picker capped at 5 images. Its result arrives in
                    // onActivityResult under code 2000.
                    Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
                    // set limit on number of images that can be selected
                    intent.putExtra("limit", 5);
                    startActivityForResult(intent, 2000);

                }

            }
        });

        getAwsKeyToken();
        return view;
    }

    /**
     * Removes the host's menu items while this screen is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    public void openGallery() {
        //Create an Intent with action as ACTION_PICK
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Launching the Intent
        startActivityForResult(Intent.createChooser(intent, "Select Video"), RESULT_LOAD_IMAGE);
    }

    /**
     * Uploads the cover and, on completion, starts the image chain at index 0. On error only a
     * toast is shown: no images are uploaded and no record is saved.
     */
    public void saveCoverPhoto() {
        if (selectedImageUri != null) {
            File file = new File(MyFileUtils.getPath(getActivity(), selectedImageUri));
            credentials = new BasicAWSCredentials(key, secret);
            s3 = new AmazonS3Client(credentials);
            S3Endpoint.point(getActivity(), s3);
            transferUtility = new TransferUtility(s3, getActivity());
            if (!file.exists()) {
                Toast.makeText(getActivity(), "File Not Found!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Key is "<userId>_<4 random chars>_<millis>", e.g. "42_aB3x_1234567890123". Time plus
            // random characters keeps keys from one user apart.
            awsUploadFileName = (userDTO.getId()) + "_" + getAlphaNumericString(
                    4) + "_" + System.currentTimeMillis();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Uploading File...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();

            observer = transferUtility.upload(BUCKET_NAME, awsUploadFileName, file);

            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    // Reads the state from the observer field rather than the callback argument.
                    if (TransferState.COMPLETED.equals(observer.getState())) {
                        progressDialog.dismiss();
                        uploadIndex = 0;
                        files.clear();
                        Uri uri = Uri.fromFile(new File(images.get(uploadIndex).path));
                        String filePath = RealPathUtil.getRealPath(getActivity(), uri);
                        String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
                        saveImagesOnAWS(uri, extension);
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {
                    // Bytes sent over total, times 100, e.g. 512000 / 2048000 gives 25.
                    float percentage = (l / (float) l1 * 100);
                    Log.d("percentage", percentage + "");
                    progressDialog.setProgress((int) percentage);
                }

                @Override
                public void onError(int i, Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), e.getMessage() + "", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Uploads one image. On completion it records the image's public URL, then either saves the
     * record once every image has a URL, or calls itself for the next index. Images therefore go
     * up strictly one after another. An error stops the chain and nothing is saved.
     */
    public void saveImagesOnAWS(Uri images, String extension) {
        if (images != null) {
            File file = new File(MyFileUtils.getPath(getActivity(), images));
            credentials = new BasicAWSCredentials(key, secret);
            s3 = new AmazonS3Client(credentials);
            S3Endpoint.point(getActivity(), s3);
            transferUtility = new TransferUtility(s3, getActivity());
            if (!file.exists()) {
                Toast.makeText(getActivity(), "File Not Found!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Final because the listener below reads it when the upload finishes.
            final String uploadedFileName = (userDTO.getId()) + "_" + getAlphaNumericString(
                    4) + "_" + System.currentTimeMillis();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Uploading File...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();

            observer = transferUtility.upload(BUCKET_NAME, uploadedFileName, file);

            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (TransferState.COMPLETED.equals(observer.getState())) {
                        progressDialog.dismiss();
                        String fileUrl = "https://" + BUCKET_NAME + "." + middelUrl + "/" + uploadedFileName;
                        FileBean fileBean = new FileBean();
                        fileBean.setFile_url(fileUrl);
                        files.add(fileBean);
                        // Done when every selected image has a URL. Otherwise advance to the next
                        // image.
                        if (AddAlbumFragment.this.images.size() == files.size())
                        {
                            saveRecord();
                        }
                        else
                        {
                            uploadIndex++;
                            Uri uri = Uri.fromFile(new File(AddAlbumFragment.this.images.get(uploadIndex).path));
                            String filePath = RealPathUtil.getRealPath(getActivity(), uri);
                            String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
                            saveImagesOnAWS(uri,extension);
                        }


                    }
                    if (transferState != TransferState.FAILED || transferState == TransferState.WAITING_FOR_NETWORK) {
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {
                    float percentage = (l / (float) l1 * 100);
                    Log.d("percentage", percentage + "");
                    progressDialog.setProgress((int) percentage);
                }

                @Override
                public void onError(int i, Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), e.getMessage() + "", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Returns n characters picked from the string below. Math.random() is in [0, 1), so index
     * stays within 0 to length - 1.
     */
    String getAlphaNumericString(int n) {
        // chose a Character random from this String
        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789"
                + "abcdefghijklmnopqrstuvxyz";

        // create StringBuilder of size n
        StringBuilder sb = new StringBuilder(n);

        for (int i = 0; i < n; i++) {

            // generate a random number between
            // 0 to AlphaNumericString variable length
            int index = (int) (AlphaNumericString.length() * Math.random());

            // add Character one by one in end of sb
            sb.append(AlphaNumericString.charAt(index));
        }
        return sb.toString();
    }

    /**
     * Sends the album record. parent_id is the child id when a real child is chosen, else the
     * parent id, and is left out when neither is set. album_name is the typed title, or the
     * child's name when a real child is chosen. cover_photo is sent only alongside a typed title.
     */
    private void saveRecord() {
        TeacherProfile user = (TeacherProfile) sp_parent.getSelectedItem();
        String parent_id = "-1";
        if (!user.getId().equalsIgnoreCase("-1"))
            parent_id = user.getId();
        TeacherProfile user1 = (TeacherProfile) sp_child.getSelectedItem();
        if (user1 != null )
        {
            if (!user1.getId().equalsIgnoreCase("-1"))
                parent_id = user1.getId();
        }


        // When offline nothing is sent and no message is shown.
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> mPostParams = new HashMap<>();
            mPostParams.put("action", "addalbum");
            mPostParams.put("tutor_id", String.valueOf(userDTO.getId()));
            if (user!= null && !parent_id.equalsIgnoreCase("-1"))
                mPostParams.put("parent_id", parent_id);

            if (user1!= null)
            {
                if (user1.getId().equalsIgnoreCase("-1"))
                {
                    mPostParams.put("album_name", edTitle.getText().toString());
                    mPostParams.put("cover_photo","https://" + BUCKET_NAME + "." + middelUrl + "/" + awsUploadFileName);
                }
                else {
                    mPostParams.put("album_name", user1.getName());

                }
            }
            else
            {
                mPostParams.put("album_name", edTitle.getText().toString());
                mPostParams.put("cover_photo","https://" + BUCKET_NAME + "." + middelUrl + "/" + awsUploadFileName);
            }

            // files goes as a JSON array of FileBean, one per uploaded image in upload order.
            mPostParams.put("files", new Gson().toJson(files));
            // Request code 10 routes the reply to the first branch of onTaskComplete.
            new RequestCall(getActivity(), mPostParams, null, AddAlbumFragment.this, 10, true);
        }

    }


    @Override
    public void onTaskComplete(String result, int requestcode) {
        // Replies can arrive after the fragment is detached, hence the activity check. On status
        // true the server message is shown and this screen is popped. On false, or on a JSON
        // error, nothing visible happens.
        if (requestcode == 10) {
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject response = new JSONObject(result);
                if (response.getBoolean("status"))
                {
                    Toast.makeText(getActivity(), response.getString("message"),Toast.LENGTH_LONG).show();
                    getActivity().getSupportFragmentManager().popBackStackImmediate();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestcode == AWS_S3_DATA) {
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject response = new JSONObject(result);
                if (response.getBoolean("status")) {
                    key = response.getString("access_key");
                    secret = response.getString("secret_key");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("Data", requestCode + "  " + resultCode);

        switch (requestCode) {

            case RESULT_LOAD_IMAGE:

                // Size is taken in whole KB by integer division and capped at 10240 KB. E.g.
                // 10,485,760 bytes is 10240 KB and accepted; 10,486,784 bytes is 10241 KB and
                // rejected. A rejected pick clears selectedImageUri, so save asks for a cover
                // again.
                if (resultCode == Activity.RESULT_OK) {
                    selectedImageUri = data.getData();
                    String uriString = RealPathUtil.getRealPath(getActivity(), selectedImageUri);
                    long fileSizeInBytes = new File(uriString).length();
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    String strDocumentSize = String.valueOf(fileSizeInKB);
                    int filesize = Integer.parseInt(strDocumentSize);
                    if (filesize > 10240) {
                        selectedImageUri = null;
                        CommonUtil.errorAleart(getActivity(), "Nactus", "Max. file size is 10 mb allowed only.");
                    } else {
                        edFileUrl.setText(uriString);
                        extension = uriString.substring(uriString.lastIndexOf(".") + 1);
                    }

                }

                break;

            case 2000:
                //The array list has the selected images
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    // Replaces any earlier selection rather than adding to it.
                    images = data.getParcelableArrayListExtra("images");
                    edFileUrl1.setText(images.size() + " files selected");



                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 22) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        }
    }

    /**
     * Fetches the S3 keys. Skipped when detached or offline, and then key and secret keep their
     * initial values. The reply comes back under AWS_S3_DATA.
     */
    public void getAwsKeyToken() {
        if (getActivity() == null || !CommonUtil.isNetworkConnected(getActivity()))
            return;
        HashMap<String, String> mPostParams = new HashMap<>();
        mPostParams.put("action", "get_s3_details");
        new RequestCall(getActivity(), mPostParams, null, this, AWS_S3_DATA);
    }


}
