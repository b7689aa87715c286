/*
 * Maps integer action codes 0 to 9 to notification actions, such as opening a link or showing a
 * screen; fromKey scans the constants in order and returns null for an unmatched code.
 */
package com.ixrania.surfie.enums;

public enum NotificationActions {
    ACTION_NO_ACTION(0),
    ACTION_OPEN_LINK(1),
    ACTION_DISPLAY_LOCATION(2),
    ACTION_OPEN_DETAILS(3),
    ACTION_NEW_PRESET(4),
    ACTION_DISPLAY_WEB_SCREEN(5),
    ACTION_DISPLAY_MOBILE_SCREEN(6),
    ACTION_DISPLAY_TIME_SCREEN(7),
    ACTION_DISPLAY_LOCATION_SCREEN(8),
    ACTION_DISPLAY_SOCIAL_SCREEN(9),
    ;

    private final int key;

    private NotificationActions(int key) {
        this.key = key;
    }

    /**
     * @return the key
     */
    public int key() {
        return key;
    }

    public static NotificationActions fromKey(int key) {
        for (NotificationActions actions : values()) {
            if (actions.key() == key) {
                return actions;
            }
        }

        // Callers must handle null here, for example from fromKey(10).
        return null;
    }
}
