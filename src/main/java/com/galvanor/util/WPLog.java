package com.galvanor.util;

import java.util.LinkedList;

import android.util.Log;

/**
 * WPLog
 * Logging front end for the SDK and the app. Each level can be switched on or off (see
 * SDKConfig.setReleaseTarget), and the most recent lines are kept in a buffer that crash
 * reports send along (see RemoteExceptionReporter).
 */
public class WPLog {
	/**
	 * At most 100 lines are kept. Adding the 101st drops the oldest, so a crash report carries
	 * only the last 100.
	 */
	private static final int BUFFER_SIZE = 100;
	private static final LinkedList<String> sBuffer = new LinkedList<String>();

	private static boolean sDebug = true;
	private static boolean sInfo = true;
	private static boolean sWarn = true;
	private static boolean sError = true;

	public static void setLoggingPermissions(boolean debug, boolean info, boolean warn, boolean error) {
		sDebug = debug;
		sInfo = info;
		sWarn = warn;
		sError = error;
	}

	/** The tag is a String or the logging object, whose class name is then used. */
	public static void d(Object tag, String msg) {
		// The tag is worked out before the level check, so it happens even when debug logging is
		// off.
		String sTag = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
		if (sDebug) {
			Log.d(sTag, msg);
			buffer("D", sTag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sInfo) {
			Log.i(tag, msg);
			buffer("I", tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (sWarn) {
			Log.w(tag, msg);
			buffer("W", tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable t) {
		if (sError) {
			Log.e(tag, msg, t);
			// With a throwable, the buffered line gets only its toString after the message, with
			// no stack trace.
			buffer("E", tag, t == null ? msg : msg + " " + t);
		}
	}

	/** A copy of the most recent lines, oldest first. */
	public static LinkedList<String> GetBuffer() {
		// The copy is taken under the lock, so the caller can walk it while other threads keep
		// logging.
		synchronized (sBuffer) {
			return new LinkedList<String>(sBuffer);
		}
	}

	private static void buffer(String level, String tag, String msg) {
		// Adding and trimming happen under one lock, so the buffer never holds more than 100
		// lines.
		synchronized (sBuffer) {
			sBuffer.add(level + "/" + tag + ": " + msg);
			if (sBuffer.size() > BUFFER_SIZE) {
				sBuffer.removeFirst();
			}
		}
	}
}
