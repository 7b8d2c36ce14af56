/*
 * Gives the web cache directory and empties it by deleting everything inside it recursively. The
 * directory itself is kept, and failed deletions are ignored.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;

import java.io.File;

/**
 * 网页缓存的目录，initWebSettings 也用它
 */
public class CacheManager {

    public static File cacheDir() {
        // The path is the files directory path with "webview" appended and no separator, so
        // ".../files" becomes ".../fileswebview".
        return new File(AppApplication.getAppContext().getFilesDir().getAbsolutePath() + "webview");
    }

    public static void clear() {
        // listFiles returns null when the directory does not exist, in which case nothing happens.
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    private static void delete(File file) {
        // Null for a plain file, so recursion stops at files; children are deleted before their
        // directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is ignored; a file that cannot be deleted stays and the walk continues.
        file.delete();
    }
}
