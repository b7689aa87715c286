// Stand-in for Google Play services' com.google.android.gms.maps.MapsInitializer.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * The stand-in maps need no set-up.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * @return 0, the services' SUCCESS code
     */
    public static int initialize(Context context) {
        return 0;
    }
}
