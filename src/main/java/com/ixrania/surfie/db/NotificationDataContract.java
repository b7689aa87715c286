/*
 * Names the notifications table and its columns, which NotificationDbHelper uses to build its
 * CREATE statement.
 */
package com.ixrania.surfie.db;

import android.provider.BaseColumns;

public class NotificationDataContract {

    /* Inner class that defines the table contents */
    public static abstract class NotificationEntry implements BaseColumns {
        public static final String TABLE_NAME            = "notifications";
        /**
         * These column names are static but not final, so the helper's statements use whatever
         * values they hold when NotificationDbHelper is initialized.
         */
        public static  String _ID                     = "_id";
        public static  String COLUMN_NOTIFICATION_ID  = "notification_id";
        public static  String COLUMN_NAME_ACTION      = "action";
        public static  String COLUMN_NAME_DATA        = "data";
        public static  String COLUMN_NAME_DATE        = "received_date";
        public static  String COLUMN_PROFILE_ID       = "profile_id";
        public static  String COLUMN_CHILD_NAME       = "child_name";
        public static  String COLUMN_CHILD_GENDER     = "child_gender";
        public static  String COLUMN_NAME_IS_READ     = "is_read";
    }
}
