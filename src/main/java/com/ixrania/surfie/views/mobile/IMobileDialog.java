package com.ixrania.surfie.views.mobile;

/**
 * The app dialog card, switched between its details page and its limit page.
 */
public interface IMobileDialog {
    /** Shows the limit page. */
    void limit();

    /** Leaves the limit page. */
    void cancel();
}
