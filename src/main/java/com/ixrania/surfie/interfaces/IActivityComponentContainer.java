package com.ixrania.surfie.interfaces;

/*
 * Any views that contain mobile activity components implement this interface to get notified of
 * the component to show.
 */
public interface IActivityComponentContainer {
    /**
     * Each method stands for one component and takes no arguments.
     */
    void comparison();

    void topUsed();

    void blocked();

    void violations();

    void time();
}
