/*
 * Runs the app under Robolectric to check where a push notification's payload ends up.
 * JpushActivity takes the bundle from its "JPush" extra and opens the url held in it.
 * LoginActivity keeps that bundle and hands it on to JpushActivity once the page's gotoHome call
 * completes. A separate test sends a forward call from the main page and checks that it starts the
 * SDK screen only when an id number is given. Saved preferences and page calls go through the
 * shared Pages helper.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.jpushui.JpushActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import homeland.wanda.com.mylibrary.SDKMainActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The bundle a notification tap hands on: its extra JSON holds a JSON string with params. */
    private static Bundle notification(JSONObject params) throws Exception {
        // The notification's params sit under "params", so a payload looks like
        // {"params":{"url":"…"}} before it is turned into a string.
        JSONObject extras = new JSONObject().put("params", params);
        Bundle bundle = new Bundle();
        // The payload is nested three deep: the extra is a JSON object whose one value is the
        // params JSON as a string, e.g. {"androidNotification extras
        // key":"{\"params\":{\"url\":\"…\"}}"}. A reader must therefore parse the string value
        // again to reach the url.
        bundle.putString("cn.jpush.android.EXTRA",
                new JSONObject().put("androidNotification extras key", extras.toString()).toString());
        return bundle;
    }

    @Test
    public void aNotificationOpensItsUrlWithoutTitleBarOnTheSavedServer() throws Exception {
        Pages.pref("serverurl", "http://127.0.0.1:8781");
        Bundle push = notification(new JSONObject().put("url", "http://127.0.0.1:8781/html/ysd/notice.html?id=3"));
        JpushActivity activity = Pages.start(JpushActivity.class, new Intent(app, JpushActivity.class).putExtra("JPush", push));
        BaseWebviewFragment page = Pages.top(activity);
        assertEquals("http://127.0.0.1:8781/html/ysd/notice.html?id=3", Pages.loadedUrl(page));
        // A page opened from a push has no title bar, so ll_title must be GONE rather than merely
        // INVISIBLE.
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_title).getVisibility());
        assertEquals("http://127.0.0.1:8781", UrlConstants.baseUrl);

        // A push with empty params must not fail; the page loads the empty string instead.
        JpushActivity noUrl = Pages.start(JpushActivity.class,
                new Intent(app, JpushActivity.class).putExtra("JPush", notification(new JSONObject())));
        assertEquals("", Pages.loadedUrl(Pages.top(noUrl)));
    }

    @Test
    public void aPushThatStartedTheLoginOpensAfterLogin() throws Exception {
        Bundle push = notification(new JSONObject().put("url", "http://127.0.0.1:8780/x.html"));
        // Setting the server after the push is built is fine, since the bundle holds only the url.
        Pages.pref("serverurl", Pages.SERVER);
        LoginActivity activity = Pages.start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("JPush", push));
        Pages.call(Pages.top(activity), "gotoHome", "{\"username\":\"d\",\"password\":\"p\",\"cover_url\":\"http://127.0.0.1:1\",\"dysj\":60,\"easemob\":\"\"}", null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(JpushActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(push.getString("cn.jpush.android.EXTRA"), opened.getBundleExtra("JPush").getString("cn.jpush.android.EXTRA"));
    }

    @Test
    public void provideAgedOpensTheSdkScreenWithTheIdCard() {
        BaseWebviewFragment page = Pages.top(Pages.main());
        // Pages.main() may itself have queued activity starts, so the queue is cleared before the
        // forward calls are checked.
        shadowOf(app).clearNextStartedActivities();
        Pages.call(page, "forward", "{\"type\":\"native\",\"toPage\":\"provideAged\",\"params\":{}}", null);
        // Without identifyNum in params, the forward call starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        Pages.call(page, "forward", "{\"type\":\"native\",\"toPage\":\"provideAged\",\"params\":{\"identifyNum\":\"330100199001011234\"}}", null);
        Intent sdk = shadowOf(app).getNextStartedActivity();
        assertEquals(SDKMainActivity.class.getName(), sdk.getComponent().getClassName());
        assertEquals("330100199001011234", sdk.getStringExtra("idCard"));
    }
}
