package pws.nactus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.amazonaws.HttpMethod;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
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

import java.util.Date;

import pws.nactus.util.S3Endpoint;

/**
 * Plays an e-library video. The video is private in the study-material bucket: a time-limited
 * signed URL is made with the S3 credentials given by the caller and streamed with ExoPlayer.
 * Extras: file_name (object key), url, title, extension, key, Secret.
 */
public class VideoPlayerNewActivity extends AppCompatActivity {

    private static final String BUCKET_NAME = "example-study-bucket";
    private static final long URL_VALIDITY_MS = 3 * 60 * 60 * 1000L;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_video_player);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        playerView = (PlayerView) findViewById(R.id.videoFullScreenPlayer);

        String fileName = getIntent().getStringExtra("file_name");
        String url = getIntent().getStringExtra("url");
        String key = getIntent().getStringExtra("key");
        String secret = getIntent().getStringExtra("Secret");

        if (fileName != null && !fileName.isEmpty() && key != null && !key.isEmpty() && secret != null) {
            try {
                AmazonS3Client s3Client = S3Endpoint.point(this, new AmazonS3Client(new BasicAWSCredentials(key, secret)));
                GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(BUCKET_NAME, fileName.replace("\\", ""))
                        .withMethod(HttpMethod.GET)
                        .withExpiration(new Date(System.currentTimeMillis() + URL_VALIDITY_MS));
                videoUri = Uri.parse(s3Client.generatePresignedUrl(request).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (videoUri == null && url != null && !url.isEmpty()) {
            videoUri = Uri.parse(url.replace("\\", ""));
        }
        if (videoUri == null) {
            Toast.makeText(this, "Some error occurred!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (videoUri != null && player == null) {
            initializePlayer();
            play(videoUri);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    private void initializePlayer() {
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);
        playerView.setPlayer(player);
    }

    private void play(Uri uri) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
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
