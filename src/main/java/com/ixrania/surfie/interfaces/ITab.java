package com.ixrania.surfie.interfaces;

/**
 * A tab that shows whether it is the selected one.
 */
public interface ITab {
    void setTabSelected(boolean selected);
}
