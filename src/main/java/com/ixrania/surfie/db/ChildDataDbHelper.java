/*
 * Opens and queries the local SQLite database that caches child records in one table. A single
 * shared helper and its writable database handle live in static fields that getInstance sets, so
 * getInstance must run before any query method, since the queries read that handle. The read
 * methods turn rows into ChildDataResponseEntity objects or single values, and print any exception
 * and return null instead of throwing. A schema upgrade drops the table and recreates it empty.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.utils.Logger;

public class ChildDataDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "ChildData.db";
    /**
     * Built once from the application context rather than the caller's context, then shared by
     * every caller.
     */
    private static ChildDataDbHelper sInstance;
    /**
     * Reassigned on every getInstance call; all query methods use this handle, so calling them
     * before getInstance leaves it null.
     */
    private static SQLiteDatabase sDb;


    private ChildDataDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the helper on first use; every call then asks for the writable database again, which
     * opens the file and runs onCreate or onUpgrade when it is first needed.
     */
    public static ChildDataDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChildDataDbHelper(context.getApplicationContext());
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
     * Column order follows the contract; _id is a TEXT primary key, numeric fields and flags are
     * INTEGER, and names, picture data, location, status and activity are TEXT.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + ChildDataContract.ChildDataEntry.TABLE_NAME + " (" +
                    ChildDataContract.ChildDataEntry._ID + " TEXT PRIMARY KEY," +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_GENDER + INTEGER_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_CHILD_NAME + TEXT_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_PICTURE_URL + TEXT_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_PICTURE_DATE + TEXT_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_INSTALL_STATUS + INTEGER_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_PS_DEVICE_ID + INTEGER_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_CHILD_LOCATION + TEXT_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_CHILD_STATUS + TEXT_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_CHILD_ACTIVITY + TEXT_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_IS_DEFAULT + INTEGER_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_BATTERY_USAGE + INTEGER_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_CHILD_AGE + INTEGER_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_MARKER_COLOR + INTEGER_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_CHILD_ACTION + INTEGER_TYPE + COMMA_SEP +
                    ChildDataContract.ChildDataEntry.COLUMN_NAME_DASHBOARD_TYPE + INTEGER_TYPE +
                    " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ChildDataContract.ChildDataEntry.TABLE_NAME;

    /**
     * Returns the _id of the first row whose is_default is 1, or null when no row is marked
     * default or the query throws; if several rows are marked, cursor order decides which one
     * wins.
     */
    public String getIsDefaultChildProfileId() {
        String profileId = null;
        Cursor cursor = null;
        try {
            cursor = sDb.rawQuery("SELECT * FROM " + ChildDataContract.ChildDataEntry.TABLE_NAME +
                    " WHERE " + ChildDataContract.ChildDataEntry.COLUMN_NAME_IS_DEFAULT + "=1", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                profileId = cursor.getString(cursor.getColumnIndex(
                        ChildDataContract.ChildDataEntry._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileId;
    }

    /**
     * Same default-row lookup as getIsDefaultChildProfileId, but maps the whole first matching row
     * through ChildDataResponseEntity.fromDb, with the cursor already moved onto that row.
     */
    public ChildDataResponseEntity getDefaultSharedDevice() {

        ChildDataResponseEntity defaultDevice = null;
        Cursor cursor = null;

        try {
            cursor = sDb.rawQuery("SELECT * FROM " + ChildDataContract.ChildDataEntry.TABLE_NAME +
                                    " WHERE " + ChildDataContract.ChildDataEntry.COLUMN_NAME_IS_DEFAULT + "=1", null);

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                defaultDevice = ChildDataResponseEntity.fromDb(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return defaultDevice;
    }

    /**
     * Sets picture_url on the row whose _id equals childId; String.valueOf turns a null argument
     * into the text "null" before binding, and unlike the read methods nothing here catches
     * exceptions.
     */
    public void updatePictureInDB(String pictureUrl, String childId) {
        String query = "UPDATE " + ChildDataContract.ChildDataEntry.TABLE_NAME + " SET " +
                ChildDataContract.ChildDataEntry.COLUMN_NAME_PICTURE_URL + "=?" +
                " WHERE " + ChildDataContract.ChildDataEntry._ID + "=?";
        // values are bound, not concatenated into the statement
        Cursor cursor = sDb.rawQuery(query, new String[] {String.valueOf(pictureUrl), String.valueOf(childId)});
        Logger.i("updatePictureQuery", "affected " + String.valueOf(cursor.getCount()) + " rows");
        cursor.close();
    }

    public String getChildNameFromDb(String childId) {
        String query = "SELECT " + ChildDataContract.ChildDataEntry.COLUMN_NAME_CHILD_NAME +
                        " FROM " + ChildDataContract.ChildDataEntry.TABLE_NAME +
                        " WHERE " + ChildDataContract.ChildDataEntry._ID + "=?";

        String childName = null;
        Cursor cursor = null;
        try {
            cursor = sDb.rawQuery(query, new String[] {String.valueOf(childId)});
            // When no row matches, moveToFirst returns false and getString throws, which the catch
            // below turns into a null result.
            cursor.moveToFirst();
            childName = cursor.getString(cursor.getColumnIndex(ChildDataContract.ChildDataEntry.COLUMN_NAME_CHILD_NAME));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return childName;
    }

    /**
     * Loads the full row for one id; unlike getDefaultSharedDevice it skips the count check, so an
     * unmatched id hands fromDb a cursor that is not on any row.
     */
    public ChildDataResponseEntity getChildFromDb(String childId) {    //take child profileId
        String query = "SELECT * " +
                " FROM " + ChildDataContract.ChildDataEntry.TABLE_NAME +
                " WHERE " + ChildDataContract.ChildDataEntry._ID + "=?";

        ChildDataResponseEntity child = null;
        Cursor cursor = null;
        try {
            cursor = sDb.rawQuery(query, new String[] {String.valueOf(childId)});
            cursor.moveToFirst();

            child = ChildDataResponseEntity.fromDb(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return child;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created through getWritableDatabase.
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade policy: discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        // Recreate the table right after the drop so later queries still find it, now empty.
        onCreate(db);
    }

    /**
     * Because the helper and handle are static, this cleanup closes them for every caller, not
     * just this object.
     */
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
     * Closes the shared helper and handle for all callers; the query methods then fail until
     * getInstance is called again and stores a newly opened handle.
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
