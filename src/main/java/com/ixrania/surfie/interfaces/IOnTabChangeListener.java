package com.ixrania.surfie.interfaces;

/**
 * Called with the index of the tab that was chosen.
 */
public interface IOnTabChangeListener {
    void onTabChange(int tab);
}
