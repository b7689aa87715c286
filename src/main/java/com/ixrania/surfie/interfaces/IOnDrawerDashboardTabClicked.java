/*
 * A single callback reporting which child content screen a drawer tab selects.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.ChildContentScreen;

public interface IOnDrawerDashboardTabClicked {
    void onDrawerTabClicked(ChildContentScreen screen);
}
