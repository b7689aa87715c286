package com.ixrania.surfie.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serialized objects in the app's private files, one file per key.
 */
public final class InternalStorage {

    private InternalStorage() {
    }

    /**
     * Replaces the object stored under key.
     */
    public static void writeObject(Context context, String key, Object object) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        }
    }

    /**
     * Reads the object stored under key. A key never written throws FileNotFoundException.
     */
    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
            return in.readObject();
        }
    }
}
