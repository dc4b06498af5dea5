/*
 * Shows one image full screen. The URL and title arrive as intent extras; the URL is stripped of
 * backslashes and resolved through S3Endpoint.url, then Glide loads it into the ImageView while a
 * progress bar spins. The request listener hides the bar on both success and failure. The
 * toolbar's up arrow closes the activity.
 */
package pws.nactus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import pws.nactus.util.S3Endpoint;

public class FullImageActivityHW extends AppCompatActivity {
    /**
     * Title from the "title" intent extra, set on both the toolbar and the support action bar.
     */
    private String title;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_full_image);

        ImageView imageView = (ImageView) findViewById(R.id.ivImage);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Clears any logo so the toolbar shows only the up arrow and the title.
        toolbar.setLogo(null);


        String img=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("title");
        // Removes every backslash, so an escaped path such as a\/b becomes a/b before it is
        // resolved.
        img=img.replace("\\","");
        img = S3Endpoint.url(this, img);
        Log.d("my_url",img);
        toolbar.setTitle(title);
        getSupportActionBar().setTitle(title);

        // The bar stays visible until one of the two listener callbacks below hides it.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(img)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide still put the drawable into imageView.
                    return false;
                }
            })
            .into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id is the up arrow enabled in onCreate; any other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }


}
