/*
 * A SQLite helper over one two-column table. insertdata adds a row, the two lookups count the rows
 * that match one column, and the two removals delete every row that matches one column. Every
 * query passes the value as a bound "?" argument, so names holding quotes need no escaping.
 */
package com.evreno.statussaver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Pairs each status file name with the name of its saved copy, so the lists know which statuses
 * are already saved and the saved screens can drop the pairing when a copy is deleted.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "saved";
    private static final String STATUS_NAME = "status_name";
    private static final String SAVED_NAME = "saved_name";

    public DBHelper(Context context) {
        // The database is at version 1, and onUpgrade does nothing, so raising the number leaves
        // the existing table unchanged.
        super(context, "statussaver.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so inserting the same pair twice gives two
        // rows, and the lookups still answer true.
        db.execSQL("CREATE TABLE " + TABLE + " (" + STATUS_NAME + " TEXT, " + SAVED_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertdata(String statusName, String savedName) {
        ContentValues values = new ContentValues();
        values.put(STATUS_NAME, statusName);
        values.put(SAVED_NAME, savedName);
        // insert returns -1 on failure, and the result is ignored here.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** True when the status has a saved copy. */
    public boolean getsavesData(String statusName) {
        return exists(STATUS_NAME, statusName);
    }

    /** True when a row has this saved file name. */
    public boolean getsavesDatabysavedlist(String savedName) {
        return exists(SAVED_NAME, savedName);
    }

    public void removeBySavedName(String savedName) {
        // Every row with this saved name is deleted, including duplicates.
        getWritableDatabase().delete(TABLE, SAVED_NAME + " = ?", new String[]{savedName});
    }

    public void removeByStatusName(String statusName) {
        getWritableDatabase().delete(TABLE, STATUS_NAME + " = ?", new String[]{statusName});
    }

    private boolean exists(String column, String value) {
        // queryNumEntries counts the rows where the given column equals the value; any count above
        // zero means the value is present.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, column + " = ?", new String[]{value}) > 0;
    }
}
