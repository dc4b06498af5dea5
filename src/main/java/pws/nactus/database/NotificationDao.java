package pws.nactus.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the stored push notifications of {@link AppDatabase}.
 */
public class NotificationDao {

    static final String TABLE = "notification";
    static final String COL_ID = "id";
    static final String COL_USER_ID = "user_id";
    static final String COL_TITLE = "title";
    static final String COL_MESSAGE = "message";
    static final String COL_TYPE = "type";
    static final String COL_CREATED_AT = "created_at";

    static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_USER_ID + " INTEGER, "
            + COL_TITLE + " TEXT, "
            + COL_MESSAGE + " TEXT, "
            + COL_TYPE + " TEXT, "
            + COL_CREATED_AT + " TEXT)";

    private final AppDatabase database;

    NotificationDao(AppDatabase database) {
        this.database = database;
    }

    /**
     * The notifications stored for a user, newest first.
     */
    public List<Notification> getNotification(int userId) {
        List<Notification> notifications = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.query(TABLE, null, COL_USER_ID + " = ?",
                new String[]{String.valueOf(userId)}, null, null, COL_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                Notification notification = new Notification();
                notification.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
                notification.setUser_id(cursor.getInt(cursor.getColumnIndex(COL_USER_ID)));
                notification.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                notification.setMessage(cursor.getString(cursor.getColumnIndex(COL_MESSAGE)));
                notification.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
                notification.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                notifications.add(notification);
            }
        } finally {
            cursor.close();
        }
        return notifications;
    }

    /**
     * Stores a notification and returns its new row id.
     */
    public long insert(Notification notification) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_ID, notification.getUser_id());
        values.put(COL_TITLE, notification.getTitle());
        values.put(COL_MESSAGE, notification.getMessage());
        values.put(COL_TYPE, notification.getType());
        values.put(COL_CREATED_AT, notification.getCreated_at());
        long id = database.getWritableDatabase().insert(TABLE, null, values);
        notification.setId((int) id);
        return id;
    }
}
