package pws.nactus;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import pws.nactus.util.S3Endpoint;

/**
 * Shows a PDF attached to a homework: the file (a public S3 URL, fetched where the s3_endpoint
 * setting says) is downloaded into the app's cache and then displayed. Extras: url, title,
 * extension (from, key and Secret are sent too).
 */
public class PDFViewActivityHW extends PDFViewerBaseActivity {

    private DownloadTask downloadTask;

    @Override
    protected void openFile() {
        String url = getIntent().getStringExtra("url");
        String extension = getIntent().getStringExtra("extension");

        if (url == null || url.isEmpty()) {
            showError("File not found");
            return;
        }
        url = url.replace("\\", "");
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.isEmpty()) {
            fileName = System.currentTimeMillis() + "." + (extension == null ? "pdf" : extension);
        }
        File file = fileIn(new File(getCacheDir(), "homework"), fileName);
        if (!displayIfDownloaded(file)) {
            showProgress();
            downloadTask = new DownloadTask(file);
            downloadTask.execute(S3Endpoint.url(this, url));
        }
    }

    @Override
    protected void onDestroy() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {

        private final File target;

        DownloadTask(File target) {
            this.target = target;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            File partial = new File(target.getPath() + ".part");
            try {
                InputStream input = new BufferedInputStream(new URL(urls[0]).openStream(), 8192);
                OutputStream output = new FileOutputStream(partial);
                byte[] data = new byte[8192];
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                if (isCancelled()) {
                    partial.delete();
                    return false;
                }
                return partial.renameTo(target);
            } catch (Exception e) {
                Log.e("PDFViewActivityHW", "download failed", e);
                partial.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (isFinishing()) {
                return;
            }
            if (ok) {
                displayFile(target);
            } else {
                showError("Unable to load the file");
            }
        }
    }
}
