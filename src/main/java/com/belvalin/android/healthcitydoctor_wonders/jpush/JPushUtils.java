/*
 * True for null, empty, or whitespace-only strings, since trim() is applied first.
 */
package com.belvalin.android.healthcitydoctor_wonders.jpush;

public class JPushUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
