package pws.nactus;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.amazonaws.HttpMethod;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Date;

import pws.nactus.util.S3Endpoint;

/**
 * Full-screen view of an e-library image. The image is private in S3, so it is loaded through a
 * signed URL made with the credentials given by the caller. Extras: url, title, key, Secret.
 */
public class FullImageActivity extends AppCompatActivity {

    private static final String DEFAULT_BUCKET = "example-study-bucket";
    private static final long URL_VALIDITY_MS = 60 * 60 * 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_full_image);

        ImageView imageView = (ImageView) findViewById(R.id.ivImage);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setLogo(null);

        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);

        String url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
            return;
        }
        url = url.replace("\\", "");
        String imageUrl = signedUrl(url, getIntent().getStringExtra("key"), getIntent().getStringExtra("Secret"));

        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Signs an S3 URL (https://BUCKET.s3-REGION.amazonaws.com/KEY); returns the URL unchanged when
     * no credentials are given or it is not an S3 URL.
     */
    private String signedUrl(String url, String key, String secret) {
        if (key == null || key.isEmpty() || secret == null) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            if (host == null || !host.endsWith("amazonaws.com") || path == null || path.length() < 2) {
                return url;
            }
            String bucket;
            String objectKey;
            if (host.contains(".s3")) {
                // virtual-hosted style: BUCKET.s3-REGION.amazonaws.com/KEY
                bucket = host.substring(0, host.indexOf(".s3"));
                objectKey = path.substring(1);
            } else if (path.indexOf('/', 1) > 0) {
                // path style: s3-REGION.amazonaws.com/BUCKET/KEY
                bucket = path.substring(1, path.indexOf('/', 1));
                objectKey = path.substring(path.indexOf('/', 1) + 1);
            } else {
                bucket = DEFAULT_BUCKET;
                objectKey = path.substring(1);
            }
            AmazonS3Client s3Client = S3Endpoint.point(this, new AmazonS3Client(new BasicAWSCredentials(key, secret)));
            GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(bucket, objectKey)
                    .withMethod(HttpMethod.GET)
                    .withExpiration(new Date(System.currentTimeMillis() + URL_VALIDITY_MS));
            return s3Client.generatePresignedUrl(request).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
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
