// Stand-in for Google Play services' com.google.android.gms.analytics.Logger.
package com.google.android.gms.analytics;

/**
 * The analytics log level: 0 verbose, 1 info, 2 warning, 3 error.
 */
public final class Logger {
    private int mLogLevel = 2;

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public int getLogLevel() {
        return mLogLevel;
    }
}
