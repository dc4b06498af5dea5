package pws.nactus;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows a PDF attached to a homework: the file (a public S3 URL) is downloaded into the app's
 * cache and then displayed. Extras: url, title, extension (from, key and Secret are sent too).
 */
public class PDFViewActivityHW extends AppCompatActivity {

    private PDFView pdfView;
    private ProgressBar progressBar;
    private TextView tvError;
    private DownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pdf_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pdfView = (PDFView) findViewById(R.id.pdfView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvError = (TextView) findViewById(R.id.tvError);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String extension = getIntent().getStringExtra("extension");
        getSupportActionBar().setTitle(title);

        if (url == null || url.isEmpty()) {
            showError("File not found");
            return;
        }
        url = url.replace("\\", "");
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.isEmpty()) {
            fileName = System.currentTimeMillis() + "." + (extension == null ? "pdf" : extension);
        }
        File folder = new File(getCacheDir(), "homework");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        if (file.exists() && file.length() > 0) {
            displayFile(file);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            downloadTask = new DownloadTask(file);
            downloadTask.execute(url);
        }
    }

    private void displayFile(File file) {
        progressBar.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        pdfView.fromFile(file)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(message);
    }

    @Override
    protected void onDestroy() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
