package com.ixrania.surfie.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font from the assets once and keeps it, for all threads.
 */
public final class TypefaceCache {
	private static final String TAG = "TypefaceCache";
	private static final HashMap<String, Typeface> CACHE = new HashMap<String, Typeface>();

	private TypefaceCache() {
	}

	/**
	 * @param path the font's path in the assets, e.g. "fonts/DejaVuSans.ttf"
	 * @return the font, or null when the file is missing or unreadable (the view then keeps its
	 *         default font)
	 */
	public static Typeface get(AssetManager assets, String path) {
		synchronized (CACHE) {
			if (!CACHE.containsKey(path)) {
				try {
					CACHE.put(path, Typeface.createFromAsset(assets, path));
				} catch (RuntimeException e) {
					Logger.e(TAG, "Could not load font " + path + ": " + e);
					return null;
				}
			}
			return CACHE.get(path);
		}
	}
}
