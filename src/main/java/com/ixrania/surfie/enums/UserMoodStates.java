package com.ixrania.surfie.enums;

/**
 * A child's mood, which picks the mascot picture; the constants hold no key, only their names.
 */
public enum UserMoodStates {
    HAPPY,
    BLUE,
    SAD
}
