package pws.nactus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picked image scaled down to fit a maximum size (and turned upright by its EXIF
 * orientation), so large camera photos can be shown and uploaded without running out of memory.
 */
public class ImageLoadingUtils {

    private static final String TAG = "ImageLoadingUtils";

    private final Context context;

    public ImageLoadingUtils(Context context) {
        this.context = context;
    }

    /**
     * @return the image at the uri, at most maxWidth x maxHeight pixels (aspect ratio kept),
     * or null when it can not be read
     */
    public Bitmap compress(Uri uri, float maxWidth, float maxHeight) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
            Bitmap sampled = decode(uri, options);
            if (sampled == null) {
                return null;
            }

            float ratio = Math.min(1f, Math.min(maxWidth / sampled.getWidth(), maxHeight / sampled.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            int rotation = readRotation(uri);
            if (rotation != 0) {
                matrix.postRotate(rotation);
            }
            if (ratio == 1f && rotation == 0) {
                return sampled;
            }
            Bitmap result = Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(), sampled.getHeight(), matrix, true);
            if (result != sampled) {
                sampled.recycle();
            }
            return result;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Unable to load " + uri, e);
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Largest power of two that keeps the decoded image at least as large as the wanted size. */
    private static int calculateInSampleSize(int width, int height, float maxWidth, float maxHeight) {
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= maxWidth && height / (inSampleSize * 2) >= maxHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private int readRotation(Uri uri) {
        InputStream in = null;
        try {
            ExifInterface exif;
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return 0;
                }
                exif = new ExifInterface(in);
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
