package pws.nactus.fragment;

import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;

import pws.nactus.PDFViewerBaseActivity;
import pws.nactus.util.S3Endpoint;

/**
 * Shows a PDF of the e-library. The file is private in the study-material bucket: it is
 * downloaded with the S3 credentials given by the caller into the app's private files and
 * then displayed. Extras: file_name (object key), url, title, extension, key, Secret.
 */
public class PDFViewActivity extends PDFViewerBaseActivity {

    private static final String BUCKET_NAME = "example-study-bucket";

    private TransferObserver downloadObserver;

    @Override
    protected void openFile() {
        String fileName = getIntent().getStringExtra("file_name");
        String url = getIntent().getStringExtra("url");
        if ((fileName == null || fileName.isEmpty()) && url != null) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        String key = getIntent().getStringExtra("key");
        String secret = getIntent().getStringExtra("Secret");

        if (fileName == null || fileName.isEmpty()) {
            showError("File not found");
            return;
        }
        fileName = fileName.replace("\\", "");
        File file = fileIn(new File(getFilesDir(), "Downloads/.nactus"), fileName);
        if (displayIfDownloaded(file)) {
            return;
        }
        if (key == null || key.isEmpty() || secret == null) {
            showError("Unable to load the file");
        } else {
            downloadFromAWS(key, secret, fileName, file);
        }
    }

    private void downloadFromAWS(String key, String secret, String objectKey, final File target) {
        showProgress();
        TransferNetworkLossHandler.getInstance(this);
        BasicAWSCredentials credentials = new BasicAWSCredentials(key, secret);
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setMaxErrorRetry(4);
        clientConfig.setConnectionTimeout(60000);
        clientConfig.setSocketTimeout(300000);
        AmazonS3Client s3Client = S3Endpoint.point(this, new AmazonS3Client(credentials, clientConfig));

        final File partial = new File(target.getPath() + ".part");
        downloadObserver = TransferUtility.builder()
                .context(this)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(s3Client)
                .build()
                .download(BUCKET_NAME, objectKey, partial);
        downloadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    if (partial.renameTo(target)) {
                        displayFile(target);
                    } else {
                        showError("Unable to load the file");
                    }
                } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                    partial.delete();
                    showError("Failed to download");
                } else if (state == TransferState.WAITING_FOR_NETWORK) {
                    showError("No Internet Access");
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                if (bytesTotal > 0) {
                    setDownloadProgress((int) (bytesCurrent * 100 / bytesTotal));
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e("PDFViewActivity", "download failed", ex);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (downloadObserver != null) {
            downloadObserver.cleanTransferListener();
        }
        super.onDestroy();
    }
}
