/*
 * Writes debug messages to logcat at error priority, gated on a fixed level. Log.WARN (5) is at
 * least Log.INFO (4), so both methods always log.
 */
package com.example.lx.wyredpacketandroid.utils;

import android.util.Log;

public class Logger {

    private static int logLevel = Log.WARN;

    public static int getLogLevel() {
        return logLevel;
    }


    public static void log(String msg) {

        if (getLogLevel() >= Log.INFO) {
            Log.e("TAGGG",msg);
        }
    }

    public static void logWithTag(String tag, String msg) {
        if (getLogLevel() >= Log.INFO) {
            Log.e(tag, msg);
        }
    }
}
