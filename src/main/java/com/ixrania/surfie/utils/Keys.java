/*
 * Collects string constants used as keys, each built by joining a prefix to a name. Top-level keys
 * sit directly under PACKAGE. Each nested class defines its own PACKAGE that extends the outer one
 * with a group segment, so a name reused in a group gives a different key.
 */
package com.ixrania.surfie.utils;

/**
 * Every key is prefixed with the package name; for example, CHILD_NAME is
 * "com.aldelor.ixrania.CHILD_NAME". Changing PACKAGE changes every key built on it.
 */
public class Keys {
	/**
	 * The trailing dot keeps the prefix and the name apart; without it, CHILD_NAME would become
	 * "com.aldelor.ixraniaCHILD_NAME".
	 */
	private static final String PACKAGE = "com.aldelor.ixrania.";

	/**
	 * These are compile-time constant strings, so classes compiled against them embed the values,
	 * and changing one needs those classes rebuilt.
	 */
	public static final String CHILD_GENDER = PACKAGE + "CHILD_GENDER";
	public static final String CHILD_NAME = PACKAGE + "CHILD_NAME";
	public static final String ACCOUNT_ID = PACKAGE + "ACCOUNT_ID";
	public static final String ACCOUNT = PACKAGE + "ACCOUNT";
	public static final String LEFT = PACKAGE + "LEFT";
	public static final String TOP = PACKAGE + "TOP";
	public static final String HEIGHT = PACKAGE + "HEIGHT";
	public static final String WIDTH = PACKAGE + "WIDTH";
	public static final String CHILD_DATA = PACKAGE + "CHILD_DATA";
	public static final String GCM_REG_ID = PACKAGE + "GCM_REG_ID";
	/**
	 * This is the only top-level key without the prefix, so its value is exactly "message".
	 */
	public static final String GCM_MESSAGE = "message";
	public static final String GCM_APP_VERSION = PACKAGE + "GCM_APP_VERSION";
	public static final String SIGNED_IN = PACKAGE + "SIGNED_IN";
	public static final String WAS_EVER_SIGNED_IN = PACKAGE + "WAS_EVER_SIGNED_IN";
	public static final String TIMEOUT_LAST_SEEN = PACKAGE + "TIMEOUT_LAST_SEEN";
	public static final String ACTION_SIGNED_IN = PACKAGE + "ACTION_SIGNED_IN";
	public static final String ACTION_LOG_OUT = PACKAGE + "ACTION_LOG_OUT";
	public static final String ACTION_START = PACKAGE + "ACTION_START";
	public static final String ACTION_START_ABSORBED = PACKAGE + "ACTION_START_ABSORBED";
	public static final String PS_DEVICE_ID = PACKAGE + "PS_DEVICE_ID";
	public static final String REFRESH_DATA_INTENT = PACKAGE + "REFRESH_DATA_INTENT";
	public static final String LICENSE_STATUS = PACKAGE + "LICENSE_STATUS";
	public static final String HAS_SHOWN_TIP = PACKAGE + "HAS_SHOWN_TIP";
	public static final String PROTECTION_LINK_TYPE = PACKAGE + "PROTECTION_LINK_TYPE";

	public class AlmostDone {
		/**
		 * Shadows the outer PACKAGE, hence the explicit Keys.PACKAGE. AlmostDone.CHILD_NAME
		 * becomes "com.aldelor.ixrania.AlmostDone.CHILD_NAME", which is distinct from
		 * Keys.CHILD_NAME.
		 */
		private static final String PACKAGE = Keys.PACKAGE + "AlmostDone.";
		
		public static final String MAIL_TO = PACKAGE + "MAIL_TO";
		public static final String CHILD_NAME = PACKAGE + "CHILD_NAME";
		public static final String CHILD_GENDER = PACKAGE + "CHILD_GENDER";
		public static final String PROFILE_ID = PACKAGE + "PROFILE_ID";
	}

	public class MapIntent {
		/**
		 * Here WIDTH becomes "com.aldelor.ixrania.map.intent.WIDTH", which is distinct from the
		 * top-level Keys.WIDTH.
		 */
		private static final String PACKAGE = Keys.PACKAGE + "map.intent.";
		public static final String WIDTH = PACKAGE + "WIDTH";
		public static final String HEIGHT = PACKAGE + "HEIGHT";
		public static final String X_CENTER = PACKAGE + "X_CENTER";
		public static final String Y_CENTER = PACKAGE + "Y_CENTER";
	}

	public class NotificationIntent {
		/**
		 * The segment here is lowercase and dotted, unlike "AlmostDone.". So profileId here
		 * differs from AlmostDone.PROFILE_ID in both segment and case.
		 */
		private static final String PACKAGE = Keys.PACKAGE + "notification.intent.";
		
		/**
		 * Each value repeats its field name, e.g.
		 * "com.aldelor.ixrania.notification.intent.topPadding".
		 */
		public static final String topPadding = PACKAGE + "topPadding";
		public static final String rightPadding = PACKAGE + "rightPadding";
		public static final String bottomPadding = PACKAGE + "bottomPadding";
		public static final String leftPadding = PACKAGE + "leftPadding";
		public static final String X = PACKAGE + "X";
		public static final String Y = PACKAGE + "Y";
		public static final String profileId = PACKAGE + "profileId"; 
	}

	public class NotificationAction {
		/**
		 * NEW_NOTIFICATION_ACTION thus reads
		 * "com.aldelor.ixrania.notification.action.NEW_NOTIFICATION_ACTION", repeating the group
		 * name in the key.
		 */
		private static final String PACKAGE = Keys.PACKAGE + "notification.action.";
		
		public static final String NEW_NOTIFICATION_ACTION = PACKAGE + "NEW_NOTIFICATION_ACTION";
		public static final String NEW_NOTIFICATION_CHILD_PROFILE_ID = PACKAGE + "NEW_NOTIFICATION_CHILD_PROFILE_ID";
	}
	
	public class ChildContent {
		/**
		 * The single key here is "com.aldelor.ixrania.childcontent.CONTENT_TAB".
		 */
		private static final String PACKAGE = Keys.PACKAGE + "childcontent.";
		public static final String CONTENT_TAB = PACKAGE + "CONTENT_TAB";
	}
	


}
