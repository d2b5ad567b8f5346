/*
 * Debug-only logging that tags each message with the caller's method, file and line. Every level
 * method does nothing until setDebugMode(true), and otherwise builds a fresh stack trace.
 * getMethodNames stores the caller's details in static fields, and createLog reads them straight
 * away, so both steps must run in that order. The fields are shared by all callers and rewritten
 * on every log call.
 */
package com.galrara.sdk.game.util;

import android.util.Log;

public class LogUtils {
	/**
	 * The default is false, so nothing is logged before setDebugMode(true).
	 */
	static boolean mIsDebug;
	static final String TAG = "TCGameSdk_LOG";
	static String className;
	static int lineNumber;
	static String methodName;

	private LogUtils() {
	}

	public static void setDebugMode(boolean bIsDebug) {
		mIsDebug = bIsDebug;
	}

	/**
	 * @param log
	 * @return 采用堆栈来对方法定位
	 */
	private static String createLog(String log) {

		StringBuffer buffer = new StringBuffer();
		buffer.append(methodName);
		// The result looks like "bar(Foo.java:42)message", with no separator before the message.
		buffer.append("(").append(className).append(":").append(lineNumber)
				.append(")");
		buffer.append(log);
		return buffer.toString();
	}

	private static void getMethodNames(StackTraceElement[] sElements) {
		// Index 0 is the level method that created the Throwable, so index 1 is its caller. For
		// example, when Foo.bar calls d, element 1 is bar.
		className = sElements[1].getFileName();
		methodName = sElements[1].getMethodName();
		lineNumber = sElements[1].getLineNumber();
	}

	public static void e(String message) {
		if (mIsDebug) {
			getMethodNames(new Throwable().getStackTrace());
			Log.e(TAG, createLog(message));
		}
	}

	public static void i(String message) {
		if (mIsDebug) {
			getMethodNames(new Throwable().getStackTrace());
			Log.i(TAG, createLog(message));
		}
	}

	public static void d(String message) {
		if (mIsDebug) {
			getMethodNames(new Throwable().getStackTrace());
			Log.d(TAG, createLog(message));
		}
	}

	public static void v(String message) {
		if (mIsDebug) {
			getMethodNames(new Throwable().getStackTrace());
			Log.v(TAG, createLog(message));
		}
	}

	public static void w(String message) {
		if (mIsDebug) {
			getMethodNames(new Throwable().getStackTrace());
			Log.w(TAG, createLog(message));
		}
	}

	/**
	 * 在开发系统尚未可知的情况下执行的日志记录
	 * 
	 * @param message
	 */
	public static void wtf(String message) {
		if (mIsDebug) {
			getMethodNames(new Throwable().getStackTrace());
			Log.wtf(TAG, createLog(message));
		}
	}

}
