/*
 * Clears references that the system InputMethodManager keeps to views of a screen being destroyed,
 * so that screen's context can be garbage-collected. It reads three private view fields by
 * reflection and nulls those whose view belongs to destContext.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodUtil {

    public static void clearInputMethodLeak(Context destContext) {

        if (destContext == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager == null) {
            return;
        }

        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};

        // A field that is missing on this platform version, or that reflection cannot reach, only
        // prints the error, and the loop moves on to the next name.
        for (String fieldName : fieldNames) {
            try {
                Field field = inputMethodManager.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object fieldValue = field.get(inputMethodManager);
                // Null and non-View values are passed over. A view from another context means a
                // newer screen already holds input, so the loop stops and leaves the remaining
                // fields as they are.
                if (fieldValue != null && fieldValue instanceof View) {
                    View view = (View) fieldValue;
                    if (view.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        field.set(inputMethodManager, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
