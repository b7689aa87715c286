/*
 * Holds the table and column names of the child_data table, which ChildDataDbHelper uses to build
 * its CREATE and DROP statements and its queries.
 */
package com.ixrania.surfie.db;

import android.provider.BaseColumns;

public class ChildDataContract {

    /* Inner class that defines the table contents */
    public static abstract class ChildDataEntry implements BaseColumns {
        public static final String TABLE_NAME = "child_data";
        /**
         * Same value as the BaseColumns constant it hides; the helper declares this column as a
         * TEXT primary key, so child ids are stored and matched as strings.
         */
        public static final String _ID = "_id";
        public static final String COLUMN_NAME_GENDER = "gender";
        public static final String COLUMN_NAME_CHILD_NAME = "child_name";
        public static final String COLUMN_NAME_PICTURE_URL = "picture_url";
        public static final String COLUMN_NAME_PICTURE_DATE = "picture_date";
        public static final String COLUMN_NAME_INSTALL_STATUS = "install_status";
        public static final String COLUMN_NAME_PS_DEVICE_ID = "ps_device_id";
        public static final String COLUMN_NAME_CHILD_LOCATION = "child_location";
        public static final String COLUMN_NAME_CHILD_STATUS = "child_status";
        public static final String COLUMN_NAME_CHILD_ACTIVITY = "child_activity";
        /**
         * ChildDataDbHelper treats a row whose value here is 1 as the default child.
         */
        public static final String COLUMN_NAME_IS_DEFAULT = "is_default";
        public static final String COLUMN_NAME_BATTERY_USAGE = "battery_usage";
        public static final String COLUMN_NAME_CHILD_AGE = "child_age";
        public static final String COLUMN_NAME_MARKER_COLOR = "marker_color";
        public static final String COLUMN_NAME_CHILD_ACTION = "child_action";
        public static final String COLUMN_NAME_DASHBOARD_TYPE = "dashboard_type";

    }
}
