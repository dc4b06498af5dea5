/*
 * Shows the notes a student owns, letting them open a note in a web view, write a review, or
 * download the file with a progress notification. The open button wraps the note's download URL in
 * the Google Docs embedded viewer and starts WebViewActivity; the review button records pos and
 * opens a dialog whose submit runs checkValidation, which posts a notesreviewadd request.
 * onTaskComplete then raises that note's review count by one and redraws. downloadFile starts an
 * ImageDownloader task saving under NactusDownload, keeps it in arr and registers a
 * NotificationReceiver that calls killTasks when told the notification was removed.
 */
package pws.nactus.adapter;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.WebViewActivity;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.NotesList;
import pws.nactus.dto.UserDTO;
import pws.nactus.holders.StudentMyNotesHolder;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.util.CommonUtil;

public class StudentMyNotesListAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    private Context context;
    private final int DEACTIVATE_NOTES = 1;
    /**
     * Service code matched in onTaskComplete; only replies carrying this code are handled.
     */
    private final int CREATE_REVIEW_RESPONSE = 4;
    ArrayList<NotesList> notes_list;
    StudentMyNotesHolder holder;
    private QuickAction quickAction;
    private ArrayList<ClassDTO> classList;

    /**
     * Position of the note whose review dialog was opened last; onTaskComplete updates that entry.
     */
    int pos;
    /**
     * Copies of the last submitted rating, heading and description, filled in checkValidation just
     * before the request.
     */
    private String r_heading, r_desc, r_rating;
    /**
     * Dialog widgets, reassigned each time showDialog runs and read by checkValidation, so only
     * the newest dialog's inputs are validated.
     */
    RatingBar ratingBar;
    EditText et_r, et_r_heading;
    Dialog dialog;
    Button submit;
    private NotificationReceiver nReceiver;
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    /**
     * Notification id shared by the progress and completion notifications, so the completion
     * update replaces the progress one instead of adding a second.
     */
    int id = 1;
    int counter = 0;
    UserDTO userDTO;
    /**
     * Tasks started by the latest downloadFile call, cancelled together by killTasks.
     */
    ArrayList<AsyncTask<String, String, Void>> arr;

    public StudentMyNotesListAdapter(Context context, ArrayList<NotesList> notes_list, UserDTO userDTO) {
        this.context = context;
        this.notes_list = notes_list;
        this.userDTO = userDTO;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_my_notes_item, parent, false);
        return new StudentMyNotesHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // This field always refers to the most recently bound row.
        this.holder = (StudentMyNotesHolder) holder;
        this.holder.heading.setText(notes_list.get(position).getTitle());
        this.holder.price.setText(notes_list.get(position).getPrice());
        this.holder.subject.setText(notes_list.get(position).getSubject());
        this.holder.type_of_file.setText(notes_list.get(position).getDoc_type());
        this.holder.size_of_file.setText(notes_list.get(position).getFile_size());
        this.holder.no_of_pages.setText(notes_list.get(position).getNo_of_pages());
        this.holder.no_of_downloads.setText(notes_list.get(position).getDownloads());
        this.holder.review.setText("Review(" + notes_list.get(position).getNotes_review_count() + ")");
        // The rating text is parsed as a float, e.g. "4.5" fills four and a half stars; a null
        // rating leaves the bar unchanged.
        if (notes_list.get(position).getAvg_rating() != null) {
            this.holder.ratingBar.setRating(Float.parseFloat(notes_list.get(position).getAvg_rating()));
        }

        Picasso.with(context)
                .load(notes_list.get(position).getImage())
                .into(this.holder.subject_iv);


        this.holder.btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The document is not loaded directly; its download URL is appended to the Google
                // Docs embedded viewer address so WebViewActivity renders it as a page.
                intent.putExtra("url", "http://docs.google.com/gview?embedded=true&url=" + notes_list.get(position).getDownloadurl());
                intent.putExtra("title", notes_list.get(position).getTitle());

                context.startActivity(intent);


            }
        });

        this.holder.btn_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the dialog opens, because onTaskComplete uses pos to find
                // whose review count to raise.
                pos = position;
                showDialog(String.valueOf(notes_list.get(position).getNotes_id()));


            }
        });
    }

    private void showDialog(final String notes_id) {

        // A new dialog is built on every tap, replacing the widget fields shared with
        // checkValidation.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.post_review_layout);
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();

        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.m_l);
        int height = (int) (displaymetrics.heightPixels);
        int width = (int) (displaymetrics.widthPixels);
        ViewGroup.LayoutParams params = ll.getLayoutParams();

        // The root layout's height is set to the screen width, e.g. a 1080 by 1920 pixel screen
        // gives a 1080-pixel-tall dialog body.
        params.height = width;
        ll.setLayoutParams(params);
        ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        et_r_heading = (EditText) dialog.findViewById(R.id.et_review_heading);
        et_r = (EditText) dialog.findViewById(R.id.et_review);
        submit = (Button) dialog.findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so a failed check shows its alert with the
                // form already gone and reopening builds a fresh form.
                dialog.dismiss();
                checkValidation(notes_id);
            }
        });
        dialog.show();

    }

    private void checkValidation(String notes_id) {
        // Checks run in order: rating, heading, then description; the first empty one shows an
        // alert and stops, so at most one alert appears per submit. A rating of 0 means no star
        // was chosen, and lengths are not trimmed, so a heading of only spaces passes.
        if (ratingBar.getRating() == 0) {
            CommonUtil.errorAleart(context, context.getResources().getString(
                    R.string.app_name), context.getResources().getString(
                    R.string.class_review_rating_validation));
        } else if (et_r_heading.getText().toString().length() == 0) {
            CommonUtil.errorAleart(context, context.getResources().getString(
                    R.string.app_name), context.getResources().getString(
                    R.string.class_review_heading_validation));
        } else if (et_r.getText().toString().length() == 0) {
            CommonUtil.errorAleart(context, context.getResources().getString(
                    R.string.app_name), context.getResources().getString(
                    R.string.class_review_desc_validation));
        } else {
            r_rating = String.valueOf(ratingBar.getRating());
            r_heading = et_r_heading.getText().toString();
            r_desc = et_r.getText().toString();
            // The rating is sent as float text, e.g. four stars as "4.0".
            callServiceForReview(String.valueOf(ratingBar.getRating()), et_r_heading.getText().toString(), et_r.getText().toString(), notes_id);
        }
    }

    private void callServiceForReview(String rating, String review_heading, String review_desc, String notes_id) {

        // Parameters of the notesreviewadd action; student_id comes from the UserDTO given to the
        // constructor.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "notesreviewadd");
        map.put("review_title", review_heading);
        map.put("review_description", review_desc);
        map.put("student_id", String.valueOf(userDTO.getId()));
        map.put("rating", rating);
        map.put("notes_id", notes_id);

        // No connectivity check is made here; the reply comes to onTaskComplete tagged
        // CREATE_REVIEW_RESPONSE.
        RequestCall requestCall = new RequestCall(context, map, null, StudentMyNotesListAdapter.this, CREATE_REVIEW_RESPONSE);

    }

    private void downloadFile(String url, String ext) {
        // An indeterminate progress notification is posted under id before the download starts.
        mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("Downloading Notes...")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.app_icon);
        mBuilder.setProgress(0, 0, true);
        mNotifyManager.notify(id, mBuilder.build());
        // Auto-cancel is set after the first notify, so it affects only notifications built
        // afterwards, including the completion one in onPostExecute.
        mBuilder.setAutoCancel(true);

        // The list is replaced on every call, so killTasks can only cancel the task started by the
        // latest download.
        arr = new ArrayList<AsyncTask<String, String, Void>>();

        // ext is appended directly to the generated file name, so it must include its leading dot.
        ImageDownloader downloadNotesInstance = new ImageDownloader(ext);
        downloadNotesInstance.execute(url);
        arr.add(downloadNotesInstance);
        // The setting is read only to decide whether to send the user to the listener settings
        // below; the download is already running either way.
        String enabledListeners =
                Settings.Secure.getString(context.getContentResolver(),
                        "enabled_notification_listeners");
        final String packageName = context.getPackageName();
        // check to see if the enabledNotificationListeners String contains our
        // package name
        if (enabledListeners == null || !enabledListeners.contains(packageName)) {
            // in this situation we know that the user has not granted the app
            // the Notification access permission
            Log.i("ACC", "Dont Have Notification access");
            Intent intent = new Intent(
                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            context.startActivity(intent);
        } else {
            // in this situation we know that the user has granted the app the
            // Notification access permission
            Log.i("ACC", "Have Notification access");

        }
        // Registered on every call for the custom listener action; broadcasts on it reach
        // NotificationReceiver, which may cancel the downloads.
        nReceiver = new NotificationReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.coderzheaven.NOTIFICATION_LISTENER");
        context.registerReceiver(nReceiver, filter1);
    }

    @Override
    public int getItemCount() {
        return notes_list.size();
    }

    @Override
    public void onClick(View v) {

        // No view ids are handled, so clicks routed to the adapter itself do nothing.
        switch (v.getId()) {

        }
    }

    @Override
    public void onTaskComplete(String response, int serviceCode) {

        // Replies for any other service code are ignored.
        if (serviceCode == CREATE_REVIEW_RESPONSE) {
            System.out.println("CREATE_REVIEW_RESPONSE:-" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                if (status) {
                    // The count is stored as text, so it is parsed, incremented and written back,
                    // e.g. "4" becomes "5"; a null count becomes "null", fails to parse and stays
                    // as it was.
                    String reviewCount = String.valueOf(notes_list.get(pos).getNotes_review_count());
                    try {
                        notes_list.get(pos).setNotes_review_count(String.valueOf(Integer.parseInt(reviewCount.trim()) + 1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the count could not be parsed, so the list is redrawn and the
                    // server message shown in either case.
                    notifyDataSetChanged();
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                // A malformed reply or a missing key ends here with a printed stack trace and no
                // toast.
                e.printStackTrace();
            }
        }
    }


    /**
     * Listens for notification events and stops the running downloads once
     * the download notification has been removed.
     */
    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is expected to carry extras with a not_key string; only the value
            // REMOVED, after trimming, stops the downloads.
            String receivedNotificationKey = intent.getExtras().getString(
                    "not_key");
            Log.i("NotificationReceiver",
                    "NotificationReceiver onReceive : "
                            + receivedNotificationKey);
            if (receivedNotificationKey.trim().contentEquals("REMOVED")) {

                killTasks();

            }

        }

    }


    // Killing all background download tasks and finalizing the notifications
    private void killTasks() {
        // Runs only when tasks exist; each is cancelled with interruption, and then every
        // notification this app has posted is cleared, not only the download one.
        if (arr != null & arr.size() > 0) {
            for (AsyncTask<String, String, Void> asyncTaskInstance : arr) {
                if (asyncTaskInstance != null) {
                    Log.i("NotificationReceiver", "Killing download thread");
                    asyncTaskInstance.cancel(true);
                }
            }
            mNotifyManager.cancelAll();

        }
    }


    // Downloads the notes file in the background and updates the download notification when done.
    private class ImageDownloader extends AsyncTask<String, String, Void> {

        String ext;

        public ImageDownloader(String ext) {
            this.ext = ext;
        }

        @Override
        protected void onPreExecute() {
            Log.i("Async-Example", "onPreExecute Called");

        }

        @Override
        protected Void doInBackground(String... params) {
            // The name joins "Notes", the current time in milliseconds and ext, e.g. ext ".pdf" at
            // time 12345 gives Notes12345.pdf, so repeated downloads get distinct files.
            downloadImagesToSdCard(params[0], "Notes"
                    + System.currentTimeMillis() + ext);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i("Async-Example", "onPostExecute Called");

            // Runs on the main thread after doInBackground; since downloadImagesToSdCard catches
            // its own exceptions, this update is posted whether or not the file was written, and
            // reusing id replaces the progress notification.
            mBuilder.setContentTitle("Done.");
            mBuilder.setContentText("Download complete")
                    // Removes the progress bar
                    .setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

    }

    // Downloads the file at the given URL into the NactusDownload folder on external storage.
    public void downloadImagesToSdCard(String downloadUrl,
                                       String fileName) {
        try {
            // A malformed URL throws here and is caught below, so nothing is written.
            URL url = new URL(downloadUrl);

            String extstore = Environment.getExternalStorageDirectory()
                    .toString();
            // The folder sits at the external storage root; mkdir creates only this last level.
            File myDir = new File(extstore, "NactusDownload");

            if (!myDir.exists()) {
                // create the download folder if it doesn't exist yet
                myDir.mkdir();
                Log.v("", "inside mkdir");
            }

            File file = new File(myDir, fileName);

            Log.d("file===========path", file + "");
            // With a time-stamped name this seldom matches, but any existing file is removed so
            // the write starts from an empty file.
            if (file.exists())
                file.delete();

            HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
            ucon.setRequestMethod("GET");
            ucon.connect();

            // this will be useful to save the file
            InputStream inputStream = ucon.getInputStream();
            // this will be used to write the downloaded data into the file we
            // created
            FileOutputStream fileOutput = new FileOutputStream(file);

            // create a buffer...
            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // read returns -1 at end of stream, which the > 0 test stops on; each pass copies at
            // most 1024 bytes.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            // clean up
            inputStream.close();
            fileOutput.close();
            Log.d("test", "File Saved in sdcard..");

        } catch (IOException e) {
            // Any failure is logged and swallowed; the caller gets no signal, and a partly written
            // file may remain.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
