/*
 * Robolectric tests for login and usage tracking. They cover the server setting on the login
 * screen, gotoHome saving the login and posting a login record, the upload of queued click logs on
 * a timer, logout by page call or by broadcast, and the counting of online time. A local
 * TrackingServer records what the app sends. DeviceInfo's static logId and clickLogs are reset by
 * hand because they persist from one test to the next. Timed behaviour is driven by advancing the
 * main looper's clock, while network answers arrive on other threads and are waited for with
 * await.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.belvalin.android.healthcitydoctor_wonders.ui.MainActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginActivity;
import com.belvalin.android.healthcitydoctor_wonders.util.DateUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.helpers.DeviceInfo;
import com.hyphenate.chat.EMClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times, 25 ms apart, idling the main looper each round, then asserts the
        // condition one final time so that a timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Pages.idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /**
     * Reads a saved preference through PrefUtil, passing the default along.
     */
    private Object pref(String key, Object def) {
        return PrefUtil.get(app, key, def);
    }

    @Test
    public void serverSettingSavesRebuildsAndRestartsOnTheNewServer() {
        LoginActivity activity = Pages.login();
        // The settings icon on the login page opens the server field and its save button.
        Pages.top(activity).getView().findViewById(R.id.setting_imageview).performClick();
        Pages.idle();
        ((EditText) activity.findViewById(R.id.setserver_edittext)).setText("http://127.0.0.1:9001");
        activity.findViewById(R.id.setserver_btn).performClick();
        assertEquals("http://127.0.0.1:9001", pref("serverurl", ""));
        // Saving rebuilds the URL constants from the new server: indexUrl becomes the server plus
        // /html/ysd/indexYs.html.
        assertEquals("http://127.0.0.1:9001/html/ysd/indexYs.html", UrlConstants.indexUrl);
        assertTrue(activity.isFinishing());

        // The activity finishes and starts itself again, and the new one loads the login page from
        // the new server.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        LoginActivity restarted = Pages.start(LoginActivity.class, restart);
        assertEquals("http://127.0.0.1:9001/html/ysd/login/login.html", Pages.loadedUrl(Pages.top(restarted)));
    }

    @Test
    public void otherChannelsShowNoSettingsIcon() {
        // On the taizhoudoctor channel the settings icon is hidden.
        Pages.channel("taizhoudoctor");
        LoginActivity activity = Pages.login();
        assertEquals(View.GONE, Pages.top(activity).getView().findViewById(R.id.setting_imageview).getVisibility());
    }

    @Test
    public void gotoHomeSavesPostsTheLoginRecordLogsInToChatAndOpensMain() throws Exception {
        EMClient.getInstance().logout(false);
        // Static tracking state is reset so that the login record's id and the first click log
        // come from this test.
        DeviceInfo.logId = "";
        DeviceInfo.clickLogs = new JSONArray();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (TrackingServer server = new TrackingServer()) {
            LoginActivity activity = Pages.login();
            // cover_url points at the tracking server, which is where the login record is posted.
            Pages.call(Pages.top(activity), "gotoHome", "{\"username\":\"doc1\",\"password\":\"pw\",\"isSavaPass\":\"true\","
                    + "\"isAutoLogin\":\"false\",\"cover_url\":\"" + server.url() + "\",\"dysj\":60,"
                    + "\"easemob\":{\"username\":\"hx_doc1\",\"password\":\"hxpw\",\"photo\":\"p.png\",\"nickname\":\"Dr One\"}}", null);

            assertEquals("doc1", pref("username", ""));
            assertEquals("pw", pref("password", ""));
            assertEquals("true", pref("isSavaPass", ""));
            assertEquals("false", pref("isAutoLogin", ""));
            assertEquals(server.url(), pref("coverUrl", ""));
            // dysj is stored as a number, not as text.
            assertEquals(60, pref("dysj", 0));
            assertEquals("hx_doc1", pref("easeUserName", ""));
            assertEquals(true, pref("isLogin", false));
            // No cookie came from the page, and the text null is what gets stored.
            assertEquals("null", pref("cookie", ""));
            // Login queues a click log named 工作报告 as the first entry.
            assertEquals("工作报告", DeviceInfo.clickLogs.getJSONObject(0).getString("bqName"));
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());

            // The login record is posted in the background; the server's answer 1 ends up as
            // DeviceInfo.logId.
            await(() -> "1".equals(DeviceInfo.logId));
            JSONObject record = server.logins().get(0);
            assertEquals("login", record.getString("type"));
            assertEquals("Android", record.getString("os"));
            assertEquals("1.0.0", record.getString("versionName"));
            assertEquals("hx_doc1", EMClient.getInstance().getCurrentUser());
            // Once the chat login succeeds, isLoginHx holds the chat user name.
            assertEquals("hx_doc1", pref("isLoginHx", ""));
        }
    }

    @Test
    public void gotoHomeWithoutCoverUrlSavesNothingAndStillOpensMain() {
        LoginActivity activity = Pages.login();
        // Without cover_url nothing is saved, yet MainActivity still opens.
        Pages.call(Pages.top(activity), "gotoHome", "{\"username\":\"doc2\",\"password\":\"pw\",\"dysj\":60,\"easemob\":\"\"}", null);
        assertEquals("", pref("username", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clicksGoUpEveryThreeMinutesAndEmptyOnSuccess() throws Exception {
        try (TrackingServer server = new TrackingServer()) {
            Pages.pref("coverUrl", server.url());
            Pages.pref("dysj", 60);
            DeviceInfo.logId = "";
            DeviceInfo.clickLogs = new JSONArray();
            MainActivity activity = Pages.main();
            DeviceInfo.clickLogs.put(new JSONObject().put("logId", "L9").put("bqName", "首页").put("type", "click"));
            // Three minutes pass with logId empty, and nothing is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            assertTrue("no log id: nothing is sent", server.requests().isEmpty());

            DeviceInfo.logId = "L9";
            // With a logId set, the next upload sends the queue and empties it on success.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            await(() -> DeviceInfo.clickLogs.length() == 0);
            assertEquals("首页", server.clicks("L9").get(0).getString("bqName"));

            DeviceInfo.clickLogs.put(new JSONObject().put("logId", "L9").put("bqName", "个人中心").put("type", "click"));
            // Sixty more seconds are enough for the next upload to carry the new entry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            await(() -> server.clicks("L9").size() == 2);

            // an entry without logId: the server answers {"state":false}; uploads still go on
            int sent = server.requests().size();
            // The whole queue is replaced by one entry without logId, and the loop advances a
            // minute at a time until a request goes out.
            DeviceInfo.clickLogs = new JSONArray().put(new JSONObject().put("bqName", "患者"));
            await(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); return server.requests().size() > sent; });
            DeviceInfo.clickLogs = new JSONArray().put(new JSONObject().put("logId", "L9").put("bqName", "患者"));
            // Uploads keep running: a later valid entry still reaches the server as the third
            // click.
            await(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); return server.clicks("L9").size() == 3; });
        }
    }

    @Test
    public void pageLogoutOpensLoginClearsAndSendsTheLogoutRecord() throws Exception {
        try (TrackingServer server = new TrackingServer()) {
            Pages.pref("coverUrl", server.url());
            Pages.pref("password", "pw");
            Pages.pref("isAutoLogin", "true");
            DeviceInfo.logId = "42";
            MainActivity activity = Pages.main();
            // A forward to toPage login logs out: it opens login with loginout true, finishes
            // main, and clears password and isAutoLogin.
            Pages.call(Pages.top(activity), "forward", "{\"type\":\"native\",\"toPage\":\"login\"}", null);
            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(login.getBooleanExtra("loginout", false));
            assertTrue(activity.isFinishing());
            // The default x differs from the expected empty string, so a missing key would fail
            // this check.
            assertEquals("", pref("password", "x"));
            assertEquals("", pref("isAutoLogin", "x"));
            // The logout record is posted to coverUrl in the background and carries logId 42.
            await(() -> server.logouts().size() == 1);
            assertEquals("loginOut", server.logouts().get(0).getString("type"));
            assertEquals("42", server.logouts().get(0).getString("logId"));

            LoginActivity again = Pages.start(LoginActivity.class, login);
            // When restarted with loginout, the login screen hides img_guide.
            assertEquals(View.GONE, again.findViewById(R.id.img_guide).getVisibility());
        }
    }

    @Test
    public void logoutBroadcastOpensLoginAndMainsEndClearsTheLoginState() throws Exception {
        Pages.pref("isAutoLogin", "true");
        Pages.pref("isLogin", true);
        Pages.pref("cookie", "sid=1");
        Pages.pref("onLineTime", 5000L);
        Pages.login();
        // Built by hand so that the controller can later pause, stop and destroy this activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Pages.idle();
        // The stored cookie is set for pages under the server before they load.
        assertEquals("the pages send the login cookie", "sid=1", CookieManager.getInstance().getCookie(Pages.SERVER + "/html/ysd/indexYs.html"));
        // This broadcast logs out: login opens with loginout, and isAutoLogin is cleared.
        app.sendBroadcast(new Intent("com.wonder.sendBroadCast"));
        Pages.idle();
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("loginout", false));
        assertEquals("", pref("isAutoLogin", "x"));

        // Destroying MainActivity clears cookie, onLineTime and isLogin.
        controller.pause().stop().destroy();
        assertEquals("", pref("cookie", "x"));
        assertEquals(0L, pref("onLineTime", 1L));
        assertEquals(false, pref("isLogin", true));
    }

    @Test
    public void onlineTimeCountsEachShownStretchOnceAndThePageGetsIt() throws Exception {
        Pages.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Pages.idle();
        Pages.pref("isLogin", true);
        Pages.pref("onLineTime", 0L);
        // onResumeTime is set ten seconds in the past, so the screen going off should add about
        // 10000 ms; the window from 9000 to 12000 allows for time spent in the test.
        Pages.pref("onResumeTime", DateUtil.formatTime(new Date(System.currentTimeMillis() - 10_000)));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Pages.idle();
        long afterScreenOff = (long) pref("onLineTime", 0L);
        assertTrue(afterScreenOff + "", afterScreenOff >= 9000 && afterScreenOff <= 12000);
        // A hide after the screen is already off must not count the same stretch twice.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("hidden after the screen went off: counted once", afterScreenOff, pref("onLineTime", 0L));

        // Resuming starts a new stretch; onResumeTime is then backdated 20 seconds, so the hide
        // adds about 20000 ms.
        controller.pause().resume();
        Pages.pref("onResumeTime", DateUtil.formatTime(new Date(System.currentTimeMillis() - 20_000)));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        long afterBackground = (long) pref("onLineTime", 0L);
        assertTrue(afterBackground + "", afterBackground >= afterScreenOff + 19000 && afterBackground <= afterScreenOff + 22000);
        // The screen going off while the app is already hidden adds nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Pages.idle();
        assertEquals("the screen goes off in the background: nothing more", afterBackground, pref("onLineTime", 0L));

        // The page's onLineTime request adds the running stretch of about 5 s and answers in
        // seconds: for example, 30000 plus 5000 ms gives 35, inside the bounds 34 to 37.
        Pages.pref("onResumeTime", DateUtil.formatTime(new Date(System.currentTimeMillis() - 5_000)));
        BaseWebviewFragment page = Pages.top(controller.get());
        Pages.finishLoading(page);
        Pages.call(page, "nativePermission", "{\"type\":\"onLineTime\",\"callBackMethod\":\"onTime\"}", null);
        long seconds = new JSONObject(Pages.lastTo(page, "onTime").getString("data")).getLong("onLineTime");
        assertTrue(seconds + "", seconds >= (afterBackground + 4000) / 1000 && seconds <= (afterBackground + 7000) / 1000);
        // Answering the page resets the stored total to 0.
        assertEquals(0L, pref("onLineTime", 1L));
    }
}
