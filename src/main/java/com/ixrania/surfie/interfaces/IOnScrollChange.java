package com.ixrania.surfie.interfaces;

/**
 * Called with a scrolling view's new scroll position.
 */
public interface IOnScrollChange {
    void onScrollXChange(int x);

    void onScrollYChange(int y);
}
