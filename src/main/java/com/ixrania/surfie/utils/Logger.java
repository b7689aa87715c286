/*
 * Wraps android.util.Log so that output depends on logState. It also holds a process-wide
 * noConnectionError flag, read and written through its static getter and setter. Because logState
 * is a final constant set to VISIBLE, the level methods always log and heapDump always runs.
 */
package com.ixrania.surfie.utils;

import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class Logger {
	private static final LogState logState = LogState.VISIBLE;
	private static boolean noConnectionError = false;

	private static enum LogState {
		VISIBLE, HIDDEN
	}

	public static boolean getNoConnectionError() {
		return noConnectionError;
	}

	public static void setNoConnectionError(boolean noConnectionError) {
		Logger.noConnectionError = noConnectionError;
	}

	/**
	 * Splits long text into 4000-character pieces by recursion; a 9000-character message logs as
	 * 4000, 4000 and 1000. It does not check logState.
	 */
	public static void longInfo(String tag, String message) {
		if (message.length() > 4000) {
			Log.i(tag, message.substring(0, 4000));
			longInfo(tag, message.substring(4000));
		} else
			Log.i(tag, message);
	}

	/**
	 * A null fileName falls back to a fixed name in the app's data directory. An IOException is
	 * printed, not thrown.
	 */
	public static void heapDump(Context context, String fileName) {
		if (logState != LogState.VISIBLE) {
			return;
		}
		if (fileName == null) {
			fileName = "MemoryLeaker.dalvik-hprof";
		}
		File hprofDumpFile = new File(context.getApplicationContext()
				.getApplicationInfo().dataDir, fileName);
		String hprofDumpPath = hprofDumpFile.getAbsolutePath();

		try {
			Debug.dumpHprofData(hprofDumpPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void d(String tag, String message) {
		if (logState == LogState.VISIBLE)
			Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		if (logState == LogState.VISIBLE)
			Log.i(tag, message);
	}

	public static void w(String tag, String message) {
		if (logState == LogState.VISIBLE)
			Log.w(tag, message);
	}

	public static void v(String tag, String message) {
		if (logState == LogState.VISIBLE)
			Log.v(tag, message);
	}

	public static void e(String tag, String message) {
		if (logState == LogState.VISIBLE)
			Log.e(tag, message);
	}
}
