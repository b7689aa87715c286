/*
 * Checks that TypefaceCache returns null for an absent asset instead of throwing, and that each
 * font named in R.array.fonts loads and comes back as the same instance on a second call.
 */
package com.ixrania.surfie.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TypefaceCacheTest {

    /** The start-up prefetch of R.array.fonts must survive a missing file and load the rest once. */
    @Test
    public void missingFontGivesNullAndListedFontsLoadOnce() {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        assertNull(TypefaceCache.get(assets, "fonts/missing.ttf"));
        for (String name : RuntimeEnvironment.getApplication().getResources()
                .getStringArray(com.aldelor.ixrania.R.array.fonts)) {
            Typeface font = TypefaceCache.get(assets, "fonts/" + name);
            assertNotNull(name, font);
            // assertSame shows that the second lookup returns the cached instance instead of
            // loading the font again.
            assertSame(font, TypefaceCache.get(assets, "fonts/" + name));
        }
    }
}
