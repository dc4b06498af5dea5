package pws.nactus.pickit;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pws.nactus.util.MyFileUtils;

/**
 * Gets a file path for a picked Uri. A uri of a local file is answered at once; content that
 * only a provider can give (Google Drive, other apps) is copied into the app's cache on a
 * background thread, with progress, and the copy's path is answered.
 */
public class PickiT {

    private static final String TAG = "PickiT";
    private static final String COPY_DIR = "pickit";

    private final Context context;
    private final PickiTCallbacks listener;
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PickiT(Context context, PickiTCallbacks listener, Activity activity) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Finds the path of the uri; the answer comes through {@link PickiTCallbacks#PickiTonCompleteListener}.
     *
     * @param apiLevel the device's API level (Build.VERSION.SDK_INT)
     */
    public void getPath(final Uri uri, int apiLevel) {
        if (uri == null) {
            listener.PickiTonCompleteListener(null, false, false, false, "No file was picked");
            return;
        }
        String localPath = MyFileUtils.getLocalPath(context, uri);
        if (localPath != null && new File(localPath).canRead()) {
            listener.PickiTonCompleteListener(localPath, false, false, true, "");
            return;
        }
        final boolean isDrive = isDriveUri(uri);
        listener.PickiTonUriReturned();
        listener.PickiTonStartListener();
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyFile(uri, isDrive);
            }
        }, TAG).start();
    }

    private void copyFile(Uri uri, final boolean isDrive) {
        InputStream in = null;
        OutputStream out = null;
        File target = null;
        try {
            File dir = new File(context.getCacheDir(), COPY_DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Can not create " + dir);
            }
            long size = getSize(uri);
            target = new File(dir, getFileName(uri));
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("No content for " + uri);
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long copied = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                if (size > 0) {
                    int progress = (int) Math.min(100, copied * 100 / size);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        postProgress(progress);
                    }
                }
            }
            out.flush();
            postComplete(target.getAbsolutePath(), isDrive, !isDrive, true, "");
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Unable to copy " + uri, e);
            if (target != null) {
                target.delete();
            }
            postComplete(null, isDrive, !isDrive, false, e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private void postProgress(final int progress) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.PickiTonProgressUpdate(progress);
            }
        });
    }

    private void postComplete(final String path, final boolean wasDriveFile, final boolean wasUnknownProvider,
                              final boolean wasSuccessful, final String reason) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.PickiTonCompleteListener(path, wasDriveFile, wasUnknownProvider, wasSuccessful, reason);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            mainHandler.post(runnable);
        }
    }

    private static boolean isDriveUri(Uri uri) {
        String authority = uri.getAuthority();
        return authority != null && (authority.startsWith("com.google.android.apps.docs.storage")
                || authority.equals("com.google.android.apps.docs.files"));
    }

    private long getSize(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getLong(index);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "No size for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private String getFileName(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "No name for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";
        }
        name = name.replace('/', '_');
        if (name.lastIndexOf('.') < 0) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            if (extension != null) {
                name = name + "." + extension;
            }
        }
        return System.currentTimeMillis() + "_" + name;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
