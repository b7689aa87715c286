/*
 * Creates and opens the local SQLite database that stores received notifications in one table. A
 * single helper and its writable database handle live in static fields set by getInstance; callers
 * read and write rows through getDatabase, as this class defines no query methods of its own. An
 * upgrade drops the table and recreates it, so stored notifications are lost.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Notifications.db";
    private static NotificationDbHelper sInstance;
    private static SQLiteDatabase sDb;

    private NotificationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the helper once from the application context; each call refreshes sDb, opening the
     * database and running onCreate or onUpgrade when needed.
     */
    public static NotificationDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationDbHelper(context.getApplicationContext());
        }
        sDb = sInstance.getWritableDatabase();
        return sInstance;
    }

    public SQLiteDatabase getDatabase() {
        return sDb;
    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out;
     * received_date and profile_id are stored as INTEGER.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + NotificationDataContract.NotificationEntry.TABLE_NAME + " (" +
                    NotificationDataContract.NotificationEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NOTIFICATION_ID + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NAME_ACTION + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NAME_DATA + TEXT_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NAME_IS_READ + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NAME_DATE + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_CHILD_NAME + TEXT_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_CHILD_GENDER + INTEGER_TYPE + ")";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + NotificationDataContract.NotificationEntry.TABLE_NAME;


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade policy: discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    protected void finalize() throws Throwable {
        if (sInstance != null) {
            sInstance.close();
        }
        if (sDb != null) {
            sDb.close();
        }
        super.finalize();
    }

    /**
     * Closes the shared helper and handle for every caller; getDatabase keeps returning the closed
     * handle until getInstance runs again.
     */
    public void closeAll() {
        if (sInstance != null) {
            sInstance.close();
        }
        if (sDb != null) {
            sDb.close();
        }
    }


}
