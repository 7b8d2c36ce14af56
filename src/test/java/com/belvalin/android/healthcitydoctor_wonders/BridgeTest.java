/*
 * Robolectric tests for the JavaScript bridge of the app's web pages. They check that messages
 * from native reach the page and that its replies come back, and that requestData fetches over
 * HTTP and hands the body to a named page handler. They also check that gotoHome is ignored
 * outside the login screen and that the login page is told to save the password on one channel.
 * Each test builds an activity through the Pages helpers, takes its top web fragment and calls
 * handlers as the page would, then reads the last message sent to a handler with Pages.lastTo.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.belvalin.android.healthcitydoctor_wonders.ui.MainActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** Waits for the answer that a background request hands to the page. */
    private static JSONObject awaitPage(BaseWebviewFragment page, String handlerName) throws Exception {
        // Polls up to 200 times with 25 ms sleeps, about five seconds in all, because requestData
        // answers from a background thread. Each round first idles the main looper so that a
        // posted answer can reach the page.
        for (int i = 0; i < 200; i++) {
            Pages.idle();
            JSONObject m = Pages.lastTo(page, handlerName);
            if (m != null) {
                return m;
            }
            Thread.sleep(25);
        }
        // Reached only when no message for the handler arrived within the polling budget.
        throw new AssertionError("the page never got " + handlerName);
    }

    @Test
    public void answersReachThePageAndThePagesAnswersReachNative() throws Exception {
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = Pages.top(activity);
        // A one-slot array lets the lambda store the reply, since a captured local must be
        // effectively final.
        final String[] answer = new String[1];
        // Called before the page finishes loading; the check after finishLoading shows that the
        // message still arrives.
        page.webView.callHandler("askPage", "q", data -> answer[0] = data);
        Pages.finishLoading(page);
        JSONObject toPage = Pages.lastTo(page, "askPage");
        assertEquals("q", toPage.getString("data"));
        // Answering with the callbackId the page received routes the reply to the Java callback
        // above.
        Pages.answer(page, toPage.getString("callbackId"), "page says hi");
        assertEquals("page says hi", answer[0]);

        // An empty handler name is answered by the default handler, and the response echoes the
        // page's callback id js_1 as responseId.
        Pages.call(page, "", "hello", "js_1");
        JSONObject response = Pages.toPage(page).getJSONObject(0);
        assertEquals("js_1", response.getString("responseId"));
        assertEquals("DefaultHandler response data", response.getString("responseData"));
    }

    @Test
    public void requestDataGetsAndPostsAndHandsTheResponseToTheCallback() throws Exception {
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = Pages.top(activity);
        Pages.finishLoading(page);
        try (TrackingServer server = new TrackingServer()) {
            // For GET, params becomes the query string, so the server should see /api/list?page=2.
            Pages.call(page, "requestData", "{\"type\":\"GET\",\"url\":\"" + server.url() + "/api/list\",\"params\":\"page=2\",\"callBackMethod\":\"onList\"}", null);
            assertEquals(TrackingServer.EMPTY_PAGE, awaitPage(page, "onList").getString("data"));
            assertTrue(server.requests().contains("GET /api/list?page=2"));

            // For POST, params is sent form-encoded; the loginData value decodes to {"type":"x"},
            // which the tracking server records as a login and answers with 1.
            Pages.call(page, "requestData", "{\"type\":\"POST\",\"url\":\"" + server.url() + "/recordLog/recordLoginData\",\"params\":\"loginData=%7B%22type%22%3A%22x%22%7D\",\"callBackMethod\":\"onSaved\"}", null);
            assertEquals("1", awaitPage(page, "onSaved").getString("data"));
            assertEquals("x", server.logins().get(0).getString("type"));
        }
    }

    @Test
    public void aFailedRequestHandsOnAnEmptyAnswer() throws Exception {
        BaseWebviewFragment page = Pages.top(Pages.main());
        Pages.finishLoading(page);
        String closed;
        // Opening and closing a server gives a URL whose server is already gone, so the request
        // below fails.
        try (TrackingServer server = new TrackingServer()) {
            closed = server.url();
        }
        Pages.call(page, "requestData", "{\"type\":\"GET\",\"url\":\"" + closed + "/api\",\"params\":\"\",\"callBackMethod\":\"onFail\"}", null);
        // On failure the callback still runs, with an empty string as data.
        assertEquals("", awaitPage(page, "onFail").getString("data"));
    }

    @Test
    public void onlyTheLoginPageTakesGotoHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Pages.main();
        // Clearing first means that any start seen afterwards could only come from gotoHome.
        shadowOf(app).clearNextStartedActivities();
        Pages.call(Pages.top(activity), "gotoHome", "{\"username\":\"u\",\"password\":\"p\"}", null);
        // MainActivity is not the login screen, so gotoHome starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deqingLoginPageIsToldToSaveThePassword() throws Exception {
        // isSavaPass is stored as false, yet on this channel the login page receives true in
        // initLoginInfo.
        Pages.channel("deqingdoctor");
        Pages.pref("isSavaPass", "false");
        LoginActivity activity = Pages.login();
        BaseWebviewFragment page = Pages.top(activity);
        Pages.finishLoading(page);
        assertEquals("true", new JSONObject(Pages.lastTo(page, "initLoginInfo").getString("data")).getString("isSavaPass"));
    }
}
