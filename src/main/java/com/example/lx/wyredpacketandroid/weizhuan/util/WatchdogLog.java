/*
 * Thin static wrappers over android.util.Log that all write at error level, plus a helper that
 * reports where its caller stands, read from a fresh stack trace.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.util.Log;

/**
 * The weizhuan code's log: every line goes to logcat at error level under one tag.
 */
public class WatchdogLog
{
    private static final String TAG = "WatchdogLog";

    public static void logMessage(String msg)
    {
        // String.valueOf turns a null message into "null" instead of handing null to Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logMessage(String tag, String msg)
    {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logKeyValue(String key, String value)
    {
        // String concatenation already prints a null key or value as "null".
        Log.e(TAG, key + "=" + value);
    }

    public static void e(String msg)
    {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Where the code that calls this stands, as "Class.method(File:line)".
     */
    public static String logCallerLocation()
    {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 2)
        {
            return "";
        }
        // Index 0 is logCallerLocation itself, so index 1 is the method that called it; the length
        // check covers a VM that leaves stack frames out.
        StackTraceElement caller = trace[1];
        return caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    }
}
