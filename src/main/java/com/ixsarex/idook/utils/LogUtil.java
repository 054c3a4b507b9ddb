package com.ixsarex.idook.utils;

import android.util.Log;

import java.util.Formatter;

/**
 * Logging helper that writes all output under a single TAG. Only plain debug
 * messages and error messages are written; the other levels are disabled.
 */
public class LogUtil {
	public final static String TAG = "idook"; // Use the unified log TAG

	private LogUtil() {
	}

	/**
	 * Uses java.util.Formatter syntax such as %s and %d. The text is built in a buffer that
	 * belongs to the calling thread and is reused.
	 */
	public static String format(String msg, Object... args) {
		// Each thread reuses its own ReusableFormatter
		ReusableFormatter formatter = thread_local_formatter.get();
		// To replace the log in the format string %? and args parameters
		return formatter.format(msg, args);
	}
	
	/**
	 * Formatter and its StringBuilder are not thread-safe, so each thread gets its own pair
	 * instead of sharing one.
	 */
	private static final ThreadLocal<ReusableFormatter> thread_local_formatter = new ThreadLocal<ReusableFormatter>() {
		protected ReusableFormatter initialValue() {
			return new ReusableFormatter();
		}
	};
	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String msg, Object... args) {
	}

	public static void d(Throwable t, String msg, Object... args) {
	}

	public static void i(String msg, Object... args) {
	}

	public static void i(String msg) {
	}

	public static void i(Throwable t, String msg, Object... args) {
	}

	public static void w(String msg, Object... args) {
	}

	public static void w(String msg) {
	}

	public static void w(Throwable t, String msg, Object... args) {
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Object... args) {
		Log.e(TAG, format(msg, args));
	}

	public static void e(Throwable t, String msg, Object... args) {
		Log.e(TAG, format(msg, args), t);
	}

	private static class ReusableFormatter {
		private Formatter formatter;
		private StringBuilder builder;

		public ReusableFormatter() {
			builder = new StringBuilder();
			formatter = new Formatter(builder);
		}

		public String format(String msg, Object... args) {
			// Also emptied first, in case the last call threw partway through formatting.
			builder.setLength(0);
			formatter.format(msg, args);
			String s = builder.toString();
			// The shared builder is emptied after each call so the next message does not start
			// with this one's text.
			builder.setLength(0);
			return s;
		}
	}
}
