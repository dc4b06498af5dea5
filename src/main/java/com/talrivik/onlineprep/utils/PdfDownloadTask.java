package com.talrivik.onlineprep.utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrivik.onlineprep.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF (a paper's invoice) from the url given to {@code execute(url)} into the
 * Downloads folder as "{fileName}.pdf", showing the progress in the given dialog, then opens it.
 * Cancelling the task stops the download and removes the partial file.
 */
public class PdfDownloadTask extends AsyncTask<String, Integer, String> {

    private final Context context;
    private final ProgressDialog progressDialog;
    private final String fileName;
    private File file;

    public PdfDownloadTask(Context context, ProgressDialog progressDialog, String fileName) {
        this.context = context;
        this.progressDialog = progressDialog;
        String name = TextUtils.isEmpty(fileName) ? "invoice" : fileName.trim();
        this.fileName = name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_") + ".pdf";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        if (urls.length == 0 || TextUtils.isEmpty(urls[0])) {
            return "No file to download";
        }
        String address = urls[0].trim();
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            String server = context.getString(R.string.server_url);
            address = server + (address.startsWith("/") && server.endsWith("/") ? address.substring(1) : address);
        }
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null || (!directory.exists() && !directory.mkdirs()) || !directory.canWrite()) {
            directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        if (directory == null) {
            directory = context.getFilesDir();
        }
        file = new File(directory, fileName);

        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }
            int length = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(buffer)) != -1) {
                if (isCancelled()) {
                    return null;
                }
                total += count;
                if (length > 0) {
                    publishProgress((int) (total * 100 / length));
                }
                output.write(buffer, 0, count);
            }
            return null;
        } catch (IOException e) {
            return e.getMessage() == null ? e.toString() : e.getMessage();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progressDialog != null) {
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onCancelled(String result) {
        dismiss();
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        dismiss();
        if (error != null) {
            if (file != null && file.exists()) {
                file.delete();
            }
            Toast.makeText(context, "Download error: " + error, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(context, "File downloaded: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        open();
    }

    private void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void open() {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, "Unable to open file", Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application to open PDF files", Toast.LENGTH_LONG).show();
        }
    }
}
