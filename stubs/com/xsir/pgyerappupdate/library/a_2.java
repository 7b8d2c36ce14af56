// Stand-in for the app-update check (its distribution server can't be had): checks nothing.
package com.xsir.pgyerappupdate.library;

import android.app.Activity;

public class a_2 {
    public static void a(Activity activity) {
    }
}
