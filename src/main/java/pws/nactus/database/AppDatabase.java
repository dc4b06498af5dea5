package pws.nactus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database of received push notifications.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "nactus_notifications";
    private static final int DATABASE_VERSION = 1;

    private static AppDatabase instance;

    private final NotificationDao notificationDao;

    private AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        notificationDao = new NotificationDao(this);
    }

    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public NotificationDao notificationDao() {
        return notificationDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NotificationDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + NotificationDao.TABLE);
        onCreate(db);
    }
}
