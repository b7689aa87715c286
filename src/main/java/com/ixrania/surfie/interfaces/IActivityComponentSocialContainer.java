package com.ixrania.surfie.interfaces;

/*
 * Any activities that contain bullying components, implement this interface to get notified of buttons press.
 */
public interface IActivityComponentSocialContainer {
    /**
     * Each method stands for one component button and takes no arguments.
     */
    void bullies_in();

    void bullies_out();

    void time();

    void popular();

    void newFriends();

    void predators();
}
