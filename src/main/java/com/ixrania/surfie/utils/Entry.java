package com.ixrania.surfie.utils;

import java.io.Serializable;

/**
 * One cached server reply, stored through InternalStorage. getName() is the reply's JSON.
 */
public class Entry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mName;

    public Entry(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
