package pws.nactus.fileChooser.utils;

import android.content.Intent;

/**
 * File chooser helpers.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * @return an intent that lets the user pick any openable file (wrap it in Intent.createChooser)
     */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
