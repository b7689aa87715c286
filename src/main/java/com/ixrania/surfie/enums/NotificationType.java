/*
 * Two notification categories keyed 1 and 2; fromKey scans them in order and returns null for any
 * other key, such as 0.
 */
package com.ixrania.surfie.enums;

public enum NotificationType {
    ACCOUNT_NOTIFICATION(1), CHILD_DATA_CHANGED(2),
    ;

    private final int key;

    private NotificationType(int key) {
        this.key = key;
    }

    /**
     * @return the key
     */
    public int getKey() {
        return key;
    }

    public static NotificationType fromKey(int key) {
        for (NotificationType type : values()) {
            if (type.getKey() == key) {
                return type;
            }
        }

        return null;
    }
}
