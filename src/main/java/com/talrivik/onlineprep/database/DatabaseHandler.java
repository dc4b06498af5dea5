/*
 * Stores saved test answers in a local SQLite table, one row per DbAnswer holding purchase, test,
 * series and student ids plus the answers as text. addAnswer writes rows, getAnswer and
 * deleteAnswer find and remove them by test id, and getAnswerRowCount counts them. getTestId
 * reports the test id of the first stored row, or 0. The table has no primary key or unique rule
 * on test_id, so several rows can share one test id.
 */
package com.talrivik.onlineprep.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper
{
    /**
     * Raising this number makes onUpgrade drop and recreate the answers table, which discards
     * every stored row.
     */
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "onlinePrep";

    // Answers table name
    private static final String TABLE_ANSWER = "answers";

    // Answers table column names
    private static final String KEY_PURCHASE_ID = "purchase_id";
    private static final String KEY_TEST_ID = "test_id";
    private static final String KEY_SERIES_ID = "series_id";
    /**
     * Column holding the answer string that DbAnswer calls answerArrayString.
     */
    private static final String KEY_ANS_STRING = "result_json";
    private static final String KEY_STUDENT_ID = "student_id";

    public DatabaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Builds a table of five columns with no primary key or constraints.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_ANSWER + "("
                + KEY_PURCHASE_ID + " INTEGER ," + KEY_TEST_ID + " INTEGER ," + KEY_SERIES_ID
                + " INTEGER ," + KEY_ANS_STRING + " TEXT,"+ KEY_STUDENT_ID+ " INTEGER"+")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANSWER);

        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts a new row on every call, even when the test id is already stored, and closes the
     * connection afterwards.
     */
    public void addAnswer(DbAnswer answer)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PURCHASE_ID, answer.getPurchase_id());
        values.put(KEY_TEST_ID, answer.getTest_id());
        values.put(KEY_SERIES_ID, answer.getSeries_id());
        values.put(KEY_ANS_STRING, answer.getAnswerArrayString());
        values.put(KEY_STUDENT_ID,answer.getStudent_id());

        // Inserting Row
        db.insert(TABLE_ANSWER, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Returns the first row whose test_id matches, or null when none does. Cursor indices 0 to 4
     * follow the projection order, and the student id is read as text and then parsed to an int.
     */
    public DbAnswer getAnswer(int test_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_ANSWER, new String[]{KEY_PURCHASE_ID,
                        KEY_TEST_ID, KEY_SERIES_ID, KEY_ANS_STRING,KEY_STUDENT_ID}, KEY_TEST_ID + "=?",
                new String[]{String.valueOf(test_id)}, null, null, null, null);
        if (cursor.moveToFirst())
        {
            DbAnswer answer = new DbAnswer(cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    Integer.parseInt(cursor.getString(4)));

            return answer;
        }
        return null;
    }

    /**
     * Matches on test id alone, so every row with that test id is removed, whatever its other
     * fields hold.
     */
    public void deleteAnswer(DbAnswer answer)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ANSWER, KEY_TEST_ID + " = ?", new String[]{String.valueOf(answer.getTest_id())});
        db.close();
    }

    /**
     * Counts rows by selecting them all and taking the cursor size; an empty table gives 0.
     */
    public int getAnswerRowCount() {
        String countQuery = "SELECT  * FROM " + TABLE_ANSWER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        return cursor.getCount();
    }

    /**
     * Returns column 1 (test_id) of the first row the query yields, or 0 when the table is empty.
     */
    public int getTestId()
    {
        String countQuery = "SELECT  * FROM " + TABLE_ANSWER;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if(cursor.moveToFirst()){
            return Integer.parseInt(cursor.getString(1));
        }
        return 0;
    }
}
