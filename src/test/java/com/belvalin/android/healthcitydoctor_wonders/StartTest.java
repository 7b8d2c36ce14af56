/*
 * Opens the launcher intent under Robolectric and checks that it reaches LoginActivity. The saved
 * server and login fields should show up in the login page: the url is the saved server plus
 * "/html/ysd/login/login.html", and the initLoginInfo message carries back the saved username,
 * password and flags. The guide image starts visible and keeps one background object across
 * frames. It is gone once the main looper has run for three seconds. The preferences must be
 * written before the activity starts, since it reads them on startup.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoginPageWithGuideAndSavedLoginInfo() throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h800dp"); // the guide fits whole: nothing is cut
        Pages.pref("serverurl", "http://127.0.0.1:8780");
        Pages.pref("username", "doc1");
        Pages.pref("password", "pw");
        Pages.pref("isAutoLogin", "true");
        Pages.pref("isSavaPass", "true");
        // Resolving the launch intent through the package manager checks the manifest's launcher
        // entry, not only the activity class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Pages.start(LoginActivity.class, launch);
        BaseWebviewFragment page = Pages.top(activity);
        assertEquals("http://127.0.0.1:8780/html/ysd/login/login.html", Pages.loadedUrl(page));
        View guide = activity.findViewById(R.id.img_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        Drawable background = guide.getBackground();
        // One pre-draw pass stands in for a frame. assertSame then checks that the listener does
        // not replace the background drawable on each frame.
        guide.getViewTreeObserver().dispatchOnPreDraw();
        assertSame("set once, not again on every frame", background, guide.getBackground());

        // initLoginInfo is looked for only after the page has finished loading. Its "data" is
        // itself a JSON string, so it is parsed a second time.
        Pages.finishLoading(page);
        JSONObject init = new JSONObject(Pages.lastTo(page, "initLoginInfo").getString("data"));
        assertEquals("doc1", init.getString("username"));
        assertEquals("pw", init.getString("password"));
        assertEquals("true", init.getString("isAutoLogin"));
        assertEquals("true", init.getString("isSavaPass"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, guide.getVisibility());
    }
}
