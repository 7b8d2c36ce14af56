/*
 * Typed access to one private preferences file, app_prefs. get chooses the reader from the runtime
 * type of the default value. put chooses the writer from the runtime type of the value. Anything
 * else is stored and read as a string. Reading a key with a different type from the one it was
 * written with makes SharedPreferences throw ClassCastException. The typed put wrappers simply box
 * their argument and go through put.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序的配置，存在一个SharedPreferences文件里
 */
public class PrefUtil {
    /**
     * Every method reads and writes this one file.
     */
    private static final String FILE_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 取值，类型和默认值一样
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default's type selects the getter; get(ctx, "k", 5) calls getInt and returns an
        // Integer.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default, a String or any other type is read as a string; a non-string default is
        // passed as its toString().
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * 按值的类型保存
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value stores null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() commits in memory at once and writes to disk in the background, without
        // reporting failure.
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * The long is boxed to a Long, so put takes the putLong branch.
     */
    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }
}
