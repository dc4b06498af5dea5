package com.talrivik.onlineprep.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.talrivik.onlineprep.R;

/**
 * Downloads a file (an invoice or paper PDF) with the system's DownloadManager into the public
 * Downloads folder, with a notification that opens it when done.
 */
public class DownloadUtil {

    private DownloadUtil() {
    }

    /**
     * Queues the download of {@code url} (absolute, or a path on the app's server) and saves it as
     * {@code name} (the url's extension is added when the name has none).
     */
    public static void downloadFile(Context context, String url, String name) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "File not available", Toast.LENGTH_LONG).show();
            return;
        }
        String address = url.trim();
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            String server = context.getString(R.string.server_url);
            address = server + (address.startsWith("/") && server.endsWith("/") ? address.substring(1) : address);
        }
        Uri uri = Uri.parse(address);
        String fileName = fileName(uri, name);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            Toast.makeText(context, "Download not available on this device", Toast.LENGTH_LONG).show();
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setDescription("Downloading " + fileName);
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mimeType = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType != null) {
            request.setMimeType(mimeType);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager.enqueue(request);
        Toast.makeText(context, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
    }

    /** The name to save under: the given name made safe for a file name, with the url's extension. */
    private static String fileName(Uri uri, String name) {
        String last = uri.getLastPathSegment();
        String urlExtension = "";
        if (last != null && last.lastIndexOf('.') > 0) {
            urlExtension = last.substring(last.lastIndexOf('.'));
        }
        String base = TextUtils.isEmpty(name) ? (last == null ? "download" : last) : name.trim();
        base = base.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
        if (!urlExtension.isEmpty() && !base.toLowerCase().endsWith(urlExtension.toLowerCase())) {
            base = base + urlExtension;
        }
        return base;
    }
}
