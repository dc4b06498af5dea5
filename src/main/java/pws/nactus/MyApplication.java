package pws.nactus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.AppController;

/**
 * The app's Application: holds the shared analytics tracker and the Volley context,
 * and shows the "new version available" dialog for the screens that check for updates.
 */
public class MyApplication extends Application {

    /** Tracker configuration resource; the app ships no tracker xml, so the default configuration is used. */
    private static final int TRACKER_CONFIG = 0;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        AppController.setContext(this);
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(TRACKER_CONFIG);
        }
        return mTracker;
    }

    /**
     * Tells the user a newer version of the app is out and offers to open its store page.
     * Called on a hand-made instance (new MyApplication()), so it only uses the activity.
     */
    public void showAppUpdateDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Update available");
        builder.setMessage("A new version of " + activity.getString(R.string.app_name)
                + " is available. Please update the app to continue with the latest features.");
        builder.setCancelable(false);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String packageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
