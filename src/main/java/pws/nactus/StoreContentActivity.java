/*
 * Shows course study material, either a PDF or a video, that it fetches from an S3 bucket and
 * caches in app storage. onCreate fills a list from the launching intent's bundle and requests S3
 * access keys from the server; the keys arrive in onTaskComplete. showContent checks storage,
 * permissions and keys, then CheckFileLenght reads the remote object's size on a background
 * thread. downloadFromAWS reuses the cached copy when its length matches that size and otherwise
 * downloads it. displayFromAsset then hands the file to the PDF viewer or the video player. The
 * isTapped flag keeps a second request from starting while one is in progress.
 */
package pws.nactus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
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
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.adapter.CourseContentAdapter;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.S3Endpoint;

public class StoreContentActivity extends AppCompatActivity implements AsyncTaskCompleteListener<String>, OnPageChangeListener, OnLoadCompleteListener {
    /**
     * Last page reported by onPageChanged; the next PDF opens at this page too.
     */
    Integer pageNumber = 0;
    private PDFView pdfview;
    private RelativeLayout rlNote;
    /**
     * Name and type of the item now requested; file_name is the S3 object key and the local file
     * name, and a file_type of "0" means PDF.
     */
    String file_name,file_type;
    String BUCKET_NAME ="nactusstudymaterial1";
    private final int AWS_S3_DATA = 6;
    /**
     * Filled by onTaskComplete; stays empty until the server answers with a true status, and
     * showContent will not start a download while key is empty.
     */
    private String key = "",secret="";
    private ProgressDialog progressDialog;
    private String folder;

    /**
     * True from the moment a request starts until it is shown or fails. While it is set, further
     * calls to showContent are ignored.
     */
    boolean isTapped =false;
    /**
     * Remote object size set by CheckFileLenght; downloadFromAWS compares it with the cached
     * file's length.
     */
    private long awsfileSIZE=0;
    private PlayerView videoFullScreenPlayer;
    SimpleExoPlayer player;
    /**
     * Kept so onDestroy can detach the transfer listener.
     */
    private TransferObserver downloadObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots and screen recording of the content
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_store_content);
        RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_view);
        rlNote = findViewById(R.id.rlNote);
        // The cache folder lives under the app's internal files directory, in a hidden ".nactus"
        // subfolder; every downloaded item is stored here under its S3 key.
        folder = getFilesDir() + File.separator + "Downloads/" + ".nactus" + "/";
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        // The list sizes itself to its content and does not scroll on its own, so it can sit
        // inside an outer scrolling parent.
        rv.getLayoutManager().setAutoMeasureEnabled(true);
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(false);
        videoFullScreenPlayer=(PlayerView)findViewById(R.id.videoFullScreenPlayer);
        pdfview = (PDFView) findViewById(R.id.pdfView);
        Bundle args = getIntent().getBundleExtra("BUNDLE");
        List<CourseItem.Subjects.ChaptersItem.SubChaptersItem.StudyMaterialsItem> itemArray =
                (List<CourseItem.Subjects.ChaptersItem.SubChaptersItem.StudyMaterialsItem>)
                        args.getSerializable("itemArray");
        // The raw List cast hands the study-material items to the adapter unchanged.
        CourseContentAdapter adapter = new CourseContentAdapter(this, (List) itemArray);
        rv.setAdapter(adapter);
        // The keys are fetched at start so they are usually present by the time an item is chosen.
        getAwsKeyToken();
    }

    /**
     * Starts showing an item: stops any playing video, records the item, then walks through the
     * storage, permission, key and network checks before the size check starts.
     */
    public void showContent(String name,String type) {
        releasePlayer();
        file_name = name;
        file_type=type;
        boolean isSDPresent = isSDCardPresent();
        if (isSDPresent) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // With no key yet, another fetch is started and the user is told to retry. The
                // next check still sees the empty key unless it was filled in between, so nothing
                // more happens on this call.
                if (key.isEmpty()) {
                    getAwsKeyToken();
                    Toast.makeText(this, CommonUtil.isNetworkConnected(this) ? "Please try again" : "No Internet connection", Toast.LENGTH_LONG).show();
                }
                if (!key.isEmpty() && !isTapped) {
                    isTapped = true;
                    // isTapped was set just above, so on a network failure it is cleared again to
                    // let the user retry.
                    if (CommonUtil.isNetworkConnected(this) && key != null && !key.isEmpty())
                    {
                        new CheckFileLenght().execute();
                    } else {
                        isTapped = false;
                        Toast.makeText(this, "No Internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Request code 22 brings the answer to onRequestPermissionsResult, which continues
                // the same flow if the grant succeeds.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 22);
            }
        } else {
            Toast.makeText(this, "SD Card not found", Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isSDCardPresent() {
        return (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED));
    }

    /**
     * Handles REST results. For AWS_S3_DATA, the id passed in getAwsKeyToken, it stores both keys
     * only when "status" is true. Malformed JSON is logged, and the keys keep their old values.
     */
    @Override
    public void onTaskComplete(String result, int task) {
        switch (task) {
            case AWS_S3_DATA:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        key = jsonObject.getString("access_key");
                        secret = jsonObject.getString("secret_key");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfview.getDocumentMeta();
        printBookmarksTree(pdfview.getTableOfContents(), "-");
    }

    /**
     * Recurses into each bookmark's children, adding one dash to sep per level, e.g. "-" at the
     * top and "--" for the children.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 22:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (!key.isEmpty() && !isTapped) {
                            isTapped = true;
                            if (CommonUtil.isNetworkConnected(this) && key != null && !key.isEmpty())
                            {
                                new CheckFileLenght().execute();
                            } else {
                                isTapped = false;
                                Toast.makeText(this, "No Internet connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
            case 23:
                if (grantResults.length > 0) {
                    int CAMERA_PERMISSION = grantResults[0];
                    if (CAMERA_PERMISSION == PackageManager.PERMISSION_GRANTED) {

                    }
                }
                break;
        }
    }


    /**
     * Precondition: CheckFileLenght has just set awsfileSIZE to a positive size. The cached file
     * is reused only if it exists and its length equals that size. For example, a local 1000 bytes
     * against a remote 1000 shows it at once, while a remote 1200 downloads it again.
     */
    public void downloadFromAWS() {
        String filename=file_name;
        try {
            File data = new File(folder +filename);

            long fileSize = data.length();
            if(data.exists() && awsfileSIZE == fileSize){
                displayFromAsset(data);
            }else {
                // The network-loss handler is obtained before the transfer starts so
                // TransferUtility can pause for network loss; the WAITING_FOR_NETWORK state
                // handled below comes from this.
                TransferNetworkLossHandler.getInstance(this);

                File folderFile = new File(folder);
                if(!folderFile.exists())
                    folderFile.mkdirs();
                // The target file is created, or reused if it exists, before the transfer writes
                // into it. A failure here is only logged, and the download is still attempted.
                File fileLocal = new File(folderFile, filename);
                try {
                    fileLocal.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("");
                // The dialog cannot be cancelled, so it stays up until a terminal transfer state
                // or onDestroy dismisses it.
                progressDialog.setMessage("Loading content.... Please wait" + "\n" + "Dont press back button till the time content is loading");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                BasicAWSCredentials credentials = new BasicAWSCredentials(key, secret);
                ClientConfiguration clientConfig = new ClientConfiguration();
                // Up to 4 retries, a 60 s connect timeout and a 300 s socket timeout, to allow for
                // large media files.
                clientConfig.setMaxErrorRetry(4);
                clientConfig.setConnectionTimeout(60000);
                clientConfig.setSocketTimeout(300000);
                AmazonS3Client s3Client=new AmazonS3Client(credentials,clientConfig);
                S3Endpoint.point(this, s3Client);


                downloadObserver =
                        TransferUtility.builder()
                                .context(this)
                                .awsConfiguration(
                                        AWSMobileClient.getInstance().getConfiguration()
                                )
                                .s3Client(s3Client)
                                .build().download(BUCKET_NAME, filename, fileLocal);

                downloadObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int i, TransferState transferState) {
                        // On completion the file is read again from the same path and shown only
                        // if it exists.
                        if (TransferState.COMPLETED == transferState) {
                            progressDialog.dismiss();
                            Log.d("download complete", "download complete");
                            File data = new File(folder+filename);
                            if (data.exists())
                            {
                                displayFromAsset(data);
                            }
                        } else if (transferState == TransferState.FAILED) {
                            // FAILED and CANCELED clear isTapped so the user can tap the item
                            // again.
                            isTapped = false;
                            progressDialog.dismiss();
                            Toast.makeText(StoreContentActivity.this, "Failed to download", Toast.LENGTH_SHORT).show();
                        } else if (transferState == TransferState.CANCELED) {
                            isTapped = false;
                            progressDialog.dismiss();
                            Toast.makeText(StoreContentActivity.this, "download cancelled", Toast.LENGTH_SHORT).show();
                        } else if (transferState == TransferState.WAITING_FOR_NETWORK) {
                            progressDialog.dismiss();
                            Toast.makeText(StoreContentActivity.this, "No Internet Access", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProgressChanged(int i, long current, long total) {
                        // Converts bytes to percent: 512 of 2048 gives 0.25, times 100 is 25.
                        progressDialog.setProgress((int) ((current / (float) total) * 100));
                    }

                    @Override
                    public void onError(int i, Exception e) {
                        Log.d("my_error", e.getMessage());
                    }
                });
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Frees the player so the next video builds a fresh one in initializePlayer.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            // The returned playback state is not used.
            player.getPlaybackState();
        }
    }
    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // Paused video resumes in onRestart when the activity comes back.
        pausePlayer();
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        resumePlayer();
    }
    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the listener detached before the activity goes away, so
        // transfer callbacks no longer reach its views.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (downloadObserver != null)
            downloadObserver.cleanTransferListener();
        super.onDestroy();
        releasePlayer();
    }
    /**
     * Ends the request by clearing isTapped, then shows only one of the PDF viewer and the video
     * player and hides the note layout.
     */
    private void displayFromAsset(File data) {
        isTapped = false;
        Log.d("my_path", data.getAbsolutePath().toString());
        data.getAbsolutePath();
        if(file_type.equalsIgnoreCase("0")) {
            rlNote.setVisibility(View.GONE);
            pdfview.setVisibility(View.VISIBLE);
            videoFullScreenPlayer.setVisibility(View.GONE);
            // The PDF opens at pageNumber, scrolls vertically, and reports page changes and load
            // completion back to this activity.
            pdfview.fromFile(data)
                    .defaultPage(pageNumber)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
        }else {
            rlNote.setVisibility(View.GONE);
            pdfview.setVisibility(View.GONE);
            videoFullScreenPlayer.setVisibility(View.VISIBLE);
            String sourceUrl =String.valueOf(Uri.fromFile(data));
            initializePlayer();
            buildMediaSource(Uri.parse(sourceUrl));
        }
    }
    /**
     * Builds the player only once; later videos reuse it until releasePlayer sets it to null.
     */
    private void initializePlayer() {
        if (player == null) {
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);
            videoFullScreenPlayer.setPlayer(player);
        }
    }
    /**
     * player must already exist, so initializePlayer has to run first. The local file is read
     * through an extractor source, and playback starts as soon as it is ready.
     */
    private void buildMediaSource(Uri mUri) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(dataSourceFactory);
        ExtractorMediaSource mediaSource = factory.createMediaSource(mUri);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }
    /**
     * Asks the REST service for the S3 keys. Nothing is sent offline, and key stays empty until a
     * later call succeeds.
     */
    public void getAwsKeyToken() {
        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "get_s3_details");
            RequestCall call = new RequestCall(this, params, null, this, AWS_S3_DATA);
        }
    }
    /**
     * Reads the S3 object's metadata on a background thread and returns "Success" only when the
     * size is above zero. Any exception, such as a missing object or bad keys, leaves the result
     * as "fail".
     */
    private class CheckFileLenght extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String strStatus="fail";
            try {
                String key12= file_name;
                // Backslashes are removed from the name before the metadata lookup.
                key12=key12.replace("\\","");
                BasicAWSCredentials credentials=new BasicAWSCredentials(key,secret);
                AmazonS3Client s3Client=new AmazonS3Client(credentials);
                S3Endpoint.point(StoreContentActivity.this, s3Client);
                // getInstanceLength is the total object size that downloadFromAWS compares with
                // the cached file.
                awsfileSIZE=s3Client.getObjectMetadata(BUCKET_NAME,key12).getInstanceLength();
                Log.d("myfileSize",awsfileSIZE+"");
                Log.d("myfileSize1",s3Client.getObjectMetadata(BUCKET_NAME,key12).getContentLength()+"");
                if(awsfileSIZE>0){
                     strStatus="Success";
                }
            } catch (Exception e) { }
            return strStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equalsIgnoreCase("Success")){
                downloadFromAWS();
            }else {
                isTapped = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(StoreContentActivity.this);
                builder.setMessage("There is some issue. We have noted " + "issue...please try after sometime [Error-v107]").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
