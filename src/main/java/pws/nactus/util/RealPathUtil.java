package pws.nactus.util;

import android.content.Context;
import android.net.Uri;

/**
 * Real file path of a picked Uri on every API level (see {@link MyFileUtils#getPath(Context, Uri)}:
 * file, media store and storage documents resolve to their file; other content is copied into the cache).
 */
public class RealPathUtil {

    private RealPathUtil() {
    }

    public static String getRealPath(Context context, Uri uri) {
        return MyFileUtils.getPath(context, uri);
    }
}
