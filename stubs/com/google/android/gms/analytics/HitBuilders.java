// Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of analytics hits; a hit is a map of parameters.
 */
public final class HitBuilders {
    private HitBuilders() {
    }

    /**
     * Builds a screen-view hit.
     */
    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
