// Stand-in for AwesomeImagePicker (not served here): has no gallery to show, so it closes at once with nothing picked.
package in.myinnos.awesomeimagepicker.activities;

import android.app.Activity;
import android.os.Bundle;

public class AlbumSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
