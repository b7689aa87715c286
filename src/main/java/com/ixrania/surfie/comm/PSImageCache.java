package com.ixrania.surfie.comm;

import com.android.volley.toolbox.ImageLoader;

/**
 * A Volley image cache that can also drop one picture, e.g. after a profile picture changed.
 */
public interface PSImageCache extends ImageLoader.ImageCache {

    void removeBitmap(String url);
}
