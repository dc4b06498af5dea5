package pws.nactus.database;

import android.content.Context;

/**
 * Offline store of online-test answers, shared with the online-prep module
 * (same database and answers table as {@link com.talrivik.onlineprep.database.DatabaseHandler}).
 */
public class DatabaseHandler extends com.talrivik.onlineprep.database.DatabaseHandler {

    public DatabaseHandler(Context context) {
        super(context);
    }
}
