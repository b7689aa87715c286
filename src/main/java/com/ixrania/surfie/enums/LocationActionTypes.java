/*
 * Three choices for a location edit: save new, save changes, or abort.
 */
package com.ixrania.surfie.enums;

public enum LocationActionTypes {
    SAVE_LOCATION,
    SAVE_CHANGES,
    ABORT
}
