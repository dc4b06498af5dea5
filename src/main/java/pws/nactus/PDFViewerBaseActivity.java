package pws.nactus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

/**
 * Screen (activity_pdf_view, not capturable) that shows a PDF once it is on the device, with the
 * extra "title" in the toolbar. Subclasses find or download the file in {@link #openFile()} and
 * then call {@link #displayFile(File)} or {@link #showError(String)}.
 */
public abstract class PDFViewerBaseActivity extends AppCompatActivity {

    private PDFView pdfView;
    private ProgressBar progressBar;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the shown files must not be captured
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pdf_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pdfView = (PDFView) findViewById(R.id.pdfView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvError = (TextView) findViewById(R.id.tvError);

        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        openFile();
    }

    /** Called at the end of onCreate: shows the file from the intent, downloading it first if needed. */
    protected abstract void openFile();

    /** The file fileName in folder; the folder is created when missing. */
    protected static File fileIn(File folder, String fileName) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName);
    }

    /** Shows the file when it has already been downloaded (exists and is not empty); tells whether it did. */
    protected boolean displayIfDownloaded(File file) {
        if (file.exists() && file.length() > 0) {
            displayFile(file);
            return true;
        }
        return false;
    }

    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void setDownloadProgress(int percent) {
        progressBar.setProgress(percent);
    }

    protected void displayFile(File file) {
        if (isFinishing()) {
            return;
        }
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

    protected void showError(String message) {
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
