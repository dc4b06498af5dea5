/*
 * Downloads a file through the system DownloadManager from an AsyncTask, holding a partial wake
 * lock and showing the progress dialog from onPreExecute until onPostExecute. doInBackground
 * builds the file name from title and extension and calls downloadFile, which registers a
 * completion receiver, enqueues the request and stores its id in downloadId. When a completion
 * broadcast carries that id, the receiver unregisters itself and opens the file in a viewing app.
 * onPostExecute runs as soon as the request is enqueued, so the dialog closes before the file
 * itself arrives.
 */
package pws.nactus.MarksModule;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * Asynchronous task for downloading CSV file.
 */
public class CsvDownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private PowerManager.WakeLock mWakeLock;
    ProgressDialog mProgressDialog;
    String title, extension;
    /**
     * Stays -1 until enqueue returns an id; the receiver acts only on a broadcast whose id equals
     * this value.
     */
    private long downloadId = -1;

    public CsvDownloadTask(Context context, ProgressDialog mProgressDialog, String title, String extension) {
        this.context = context;
        this.mProgressDialog = mProgressDialog;
        this.title=title;
        this.extension = extension;
    }

    /**
     * Looks the download up by id and opens it only when its status is successful and it has a
     * local URI; any other status, or an id with no row, just closes the cursor.
     */
    public static void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
                Toast.makeText(context, "File downloaded.", Toast.LENGTH_LONG).show();
            }
        }
        cursor.close();
    }

    /**
     * A null URI does nothing, and a device with no matching viewer gets a toast instead of an
     * uncaught exception.
     */
    private static void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            // Get Content Uri.
            if ("file".equals(attachmentUri.getScheme())) {
                // FileUri - Convert it to contentUri.
                File file = new File(attachmentUri.getPath());
                // A file-scheme URI is wrapped through the FileProvider authority so the viewer
                // receives a content URI rather than a raw path.
                attachmentUri = FileProvider.getUriForFile(context, "pws.nactus.anandaim.provider", file);
            }

            Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType);
            // Without this grant the receiving app could not read the content URI.
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(openAttachmentIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Unable to open file", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Released in onPostExecute, so each execution pairs one acquire with one release.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        mProgressDialog.dismiss();
        // A null result means the request was enqueued or the URL was empty; anything else is the
        // message returned by downloadFile.
        if (result != null)
            Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
    }


    @Override
    protected String doInBackground(String... sUrl) {
        String path=sUrl[0];
        // For example, title "marks" and extension "csv" give "marks.csv", used both as the
        // notification title and as the name in Downloads.
        return downloadFile(context, path, title + "." + extension);
    }

    /** Enqueues the download; returns the message to show when it can't be enqueued, else null. */
    public String downloadFile(final Context context, String url, String fileName) {

        try {
            if (url != null && !url.isEmpty()) {

                final Uri uri = Uri.parse(url);
                try {
                    // Unregistering first keeps repeated calls from registering the same receiver
                    // twice; unregistering one that was never registered throws, which is caught
                    // and only printed.
                    if(attachmentDownloadCompleteReceive!=null){
                        context.unregisterReceiver(attachmentDownloadCompleteReceive);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                context.registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setMimeType(getMimeType(uri.toString()));
                request.setTitle(fileName);
                request.setDescription("Downloading attachment..");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // This call throws IllegalStateException when the public Downloads directory
                // cannot be used, which the outer catch turns into a message.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Enqueue returns at once; completion is reported only through the
                // ACTION_DOWNLOAD_COMPLETE broadcast.
                downloadId = manager.enqueue(request);
            }
        } catch (IllegalStateException e) {
            return "Please insert an SD card to download file";
        }
        return null;
    }

    /**
     * Takes the extension from the URL, so ".../report.csv" gives "csv" and its MIME type; a URL
     * with no recognizable extension yields null.
     */
    private String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A broadcast without the id extra reads as 0, which never equals a stored id of
                // -1.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (downloadId == CsvDownloadTask.this.downloadId) {
                    // Unregistering before opening means later broadcasts for this task are not
                    // handled again.
                    CsvDownloadTask.this.context.unregisterReceiver(this);
                    openDownloadedAttachment(context, downloadId);
                }
            }
        }
    };
}
