package com.belvalin.android.healthcitydoctor_wonders.util;

// Log output is disabled: every method is a no-op.
public class LogUtil {

    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logMessage(String tag, String msg) {
    }

    public static void log(String msg) {
    }

}
