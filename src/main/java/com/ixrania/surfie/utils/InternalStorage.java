package com.ixrania.surfie.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serialized objects in the app's private cache dir, one file per key, so that sign-out's cache clearing removes them.
 */
public final class InternalStorage {

    private InternalStorage() {
    }

    /**
     * Replaces the object stored under key.
     */
    public static void writeObject(Context context, String key, Object object) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), key)))) {
            out.writeObject(object);
        }
    }

    /**
     * Reads the object stored under key. A key never written throws FileNotFoundException.
     */
    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getCacheDir(), key)))) {
            return in.readObject();
        }
    }
}
