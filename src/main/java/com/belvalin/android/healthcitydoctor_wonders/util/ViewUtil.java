/*
 * Adjusts drawables and backgrounds through the application context. tintDrawable returns a
 * compat-wrapped drawable tinted with a colour resource. setScaledBackground scales a resource
 * image to the screen width, then waits for the view's first pre-draw so its measured height is
 * known. It then crops the image evenly top and bottom to that height and sets the result as the
 * view's background.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;

public class ViewUtil {

    public static
    @NonNull
    Drawable tintDrawable(@NonNull int drawableId, int colorId) {
        // Resources.getColor(int) resolves the colour resource id to an ARGB value.
        int color = AppApplication.getAppContext().getResources().getColor(colorId);
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(AppApplication.getAppContext(), drawableId));
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public static void setScaledBackground(final Activity activity, final View view, int resId) {
        final Point screenSize = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(screenSize);
        Bitmap origin = BitmapFactory.decodeResource(activity.getResources(), resId);
        if (origin == null) return;
        float width = origin.getWidth();
        float height = origin.getHeight();
        float widthFitRatio = screenSize.x * 1.0f / width;
        // Height scales by the same factor as width, which keeps the aspect ratio: a 720x1600
        // image on a 1080-wide screen becomes 1080x2400.
        final Bitmap scaled = Bitmap.createScaledBitmap(origin, screenSize.x, Math.round(height * widthFitRatio), false);
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the cropping runs once, not on every frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (scaled.isRecycled()) {
                    return true;
                }
                int viewHeight = view.getMeasuredHeight();
                // Continuing the example, a view 1920 high gives (2400-1920)/2 = 240 cut from top
                // and bottom, leaving 1080x1920. A view taller than the image clamps the cut to 0
                // and keeps the whole image.
                int cutHeight = (scaled.getHeight() - viewHeight) / 2;
                if (cutHeight < 0) cutHeight = 0;
                Bitmap cutBitmap = Bitmap.createBitmap(scaled, 0, cutHeight, scaled.getWidth(), scaled.getHeight() - 2 * cutHeight);
                // createBitmap can return the source itself when the region covers it entirely, so
                // scaled is recycled only when a new bitmap was made.
                if (!cutBitmap.equals(scaled)) {
                    scaled.recycle();
                    System.gc();
                }
                Drawable background = new BitmapDrawable(AppApplication.getAppContext().getResources(), cutBitmap);
                view.setBackgroundDrawable(background);
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

}
