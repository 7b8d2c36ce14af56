/*
 * Looks up a drawable id by name in this app's package; an unknown name gives 0.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;

public class ResourceUtil {

    /**
     * 本包里这个名字的图片id，没有时是0
     */
    public static int getDrawableId(String name) {
        return AppApplication.getAppContext().getResources()
                .getIdentifier(name, "drawable", AppApplication.getAppContext().getPackageName());
    }
}
