/*
 * Holds one notification, combining fields that Gson fills from the server JSON through the
 * SerializedName keys with local state (read flag, received date, database id, child name and
 * gender) that is set through setters or from a stored row. toContentValue flattens an entity into
 * ContentValues for the notification table: the data payload becomes a JSON string, and the
 * action, notification ID and gender become integers. fromDb reads a cursor row back through the
 * same column names and turns the integers back into enums with fromKey. The two methods must
 * change together, column by column, or stored rows stop reading back as they were written.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.db.NotificationDataContract;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.enums.NotificationId;

public class NotificationResponseEntity {

    @SerializedName("notificationId")
    protected NotificationId mNotificationId;

    @SerializedName("action")
    protected NotificationActions mAction;

    @SerializedName("data")
    protected NotificationData mData;

    @SerializedName("profileId")
    protected int mProfileId;


    /**
     * These fields have no JSON key and are filled by setters or by fromDb; mIsRead starts false,
     * so a newly built entity counts as unread until it is marked.
     */
    protected boolean mIsRead = false;
    protected long mReceivedDate;
    protected long mDbId;
    protected String mChildName;
    protected Gender mChildGender;

    public NotificationActions getAction() {
        return mAction;
    }

    public void setAction(NotificationActions action) {
        mAction = action;
    }

    public NotificationData getData() {
        return mData;
    }

    public void setData(NotificationData data) {
        mData = data;
    }

    /**
     * Falls back to UNKNOWN, so callers never get null here even when the JSON had no usable
     * notificationId.
     */
    public NotificationId getNotificationId() {
        return mNotificationId == null ? NotificationId.UNKNOWN : mNotificationId;
    }

    public void setNotificationId(NotificationId notificationId) {
        mNotificationId = notificationId;
    }

    public int getProfileId() {
        return mProfileId;
    }

    public void setProfileId(int profileId) {
        mProfileId = profileId;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setIsRead(boolean isRead) {
        mIsRead = isRead;
    }

    public long getReceivedDate() {
        return mReceivedDate;
    }

    public void setReceivedDate(long date) {
        mReceivedDate = date;
    }

    public long getDBId() {
        return mDbId;
    }

    public void setDBId(long id) {
        mDbId = id;
    }

    public String getChildName() {
        return mChildName;
    }

    public void setChildName(String childName) {
        this.mChildName = childName;
    }

    public void setChildGender(Gender gender) {
        mChildGender = gender;
    }

    /**
     * The UNKNOWN fallback lets toContentValue call key() without a null check.
     */
    public Gender getChildGender() {
        return mChildGender == null ? Gender.UNKNOWN : mChildGender;
    }

    @Override
    public String toString() {
        return "DB ID: " + String.valueOf(mDbId) + ", notification ID: " + mNotificationId + ", Action: " + mAction + ", Data: " + mData;
    }

    public ContentValues toContentValue() {
        Gson gson = new Gson();
        ContentValues values = new ContentValues();

        // _ID is written as held, so an entity whose DB id was never set puts 0 into the id
        // column.
        values.put(NotificationDataContract.NotificationEntry._ID, getDBId());
        // The action is stored as the enum ordinal, so reordering NotificationActions constants
        // changes what existing rows mean. A missing or unmapped action is not stored, so the row
        // reads back as ACTION_NO_ACTION.
        if (getAction() != null) {
            values.put(NotificationDataContract.NotificationEntry.COLUMN_NAME_ACTION, getAction().ordinal());
        }
        // Gson writes a null payload as the text "null", which fromDb's fromJson turns back into
        // null.
        values.put(NotificationDataContract.NotificationEntry.COLUMN_NAME_DATA, gson.toJson(getData(), NotificationData.class));
        // getNotificationId never returns null, so a missing ID is written as the UNKNOWN key
        // rather than left out of the row.
        if (getNotificationId() != null) {
            values.put(NotificationDataContract.NotificationEntry.COLUMN_NOTIFICATION_ID, getNotificationId().getKey());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; fromDb treats any value
        // above 0 as read.
        values.put(NotificationDataContract.NotificationEntry.COLUMN_NAME_IS_READ, isRead() ? 1 : 0);
        values.put(NotificationDataContract.NotificationEntry.COLUMN_NAME_DATE, getReceivedDate());
        values.put(NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID, getProfileId());
        values.put(NotificationDataContract.NotificationEntry.COLUMN_CHILD_NAME, getChildName());
        values.put(NotificationDataContract.NotificationEntry.COLUMN_CHILD_GENDER, getChildGender().key());

        return values;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first; getColumnIndex
     * returns -1 for a column the query did not select, and each read below depends on every
     * listed column being present.
     */
    public static NotificationResponseEntity fromDb(Cursor cursor) {
        NotificationResponseEntity entity = new NotificationResponseEntity();
        Gson gson = new Gson();

        entity.setDBId(cursor.getLong(cursor.getColumnIndex(NotificationDataContract.NotificationEntry._ID)));
        entity.setAction(NotificationActions.fromKey(cursor.getInt(cursor.getColumnIndex(NotificationDataContract.NotificationEntry.COLUMN_NAME_ACTION))));
        entity.setData(gson.fromJson(cursor.getString(cursor.getColumnIndex(NotificationDataContract.NotificationEntry.COLUMN_NAME_DATA)), NotificationData.class));
        entity.setNotificationId(NotificationId.fromKey(cursor.getInt(cursor.getColumnIndex(NotificationDataContract.NotificationEntry.COLUMN_NOTIFICATION_ID))));
        entity.setIsRead(cursor.getInt(cursor.getColumnIndex(NotificationDataContract.NotificationEntry.COLUMN_NAME_IS_READ)) > 0 ? true : false);
        entity.setReceivedDate(cursor.getLong(cursor.getColumnIndex(NotificationDataContract.NotificationEntry.COLUMN_NAME_DATE)));
        entity.setProfileId(cursor.getInt(cursor.getColumnIndex(NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID)));
        // getString returns null for an SQL NULL, so a row with no child name gives a null name.
        entity.setChildName(cursor.getString(cursor.getColumnIndex(NotificationDataContract.NotificationEntry.COLUMN_CHILD_NAME)));
        entity.setChildGender(Gender.fromKey(cursor.getInt(cursor.getColumnIndex(NotificationDataContract.NotificationEntry.COLUMN_CHILD_GENDER))));
        return entity;
    }
}
