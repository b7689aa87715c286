package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;

/**
 * Called with the family overview drawer tab that was clicked.
 */
public interface IOnDrawerFamilyOverviewTabClicked {
    void onDrawerTabClicked(DrawerFamilyOverviewTabs tab);
}
