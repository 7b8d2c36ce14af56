/*
 * Tests page navigation driven by the bridge's forward, refreshPage and setHeader handlers, by the
 * back key and by an edge swipe. Pushed pages are added to the activity's own fragment manager
 * after the root MainFragment or LoginFragment. Stack depth is therefore the manager's fragment
 * count, and the visible page is what Pages.top returns. In forward, an absent animate pushes a
 * page and "pop" returns to the page whose URL is toPage. "present" loads toPage into the page
 * that sent it. refreshUrl sets what a popped-to page reloads, and "*" makes it load toPage.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.belvalin.android.healthcitydoctor_wonders.ui.MainActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.SetServerFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.HomeFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.MainFragment;
import com.belvalin.android.healthcitydoctor_wonders.util.helpers.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Every fragment on the activity's manager: the root first, then pushed pages in push order.
     */
    private static List<Fragment> pages(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments();
    }

    /**
     * Sends forward from the current top page. Pages.call idles, so the returned top is already
     * the new page.
     */
    private static BaseWebviewFragment push(FragmentActivity activity, String toPage) {
        Pages.call(Pages.top(activity), "forward", "{\"type\":\"H5\",\"toPage\":\"" + toPage + "\"}", null);
        return Pages.top(activity);
    }

    @Test
    public void pushesStackOnTheActivityAndPopGoesBackToToPage() throws Exception {
        MainActivity activity = Pages.main();
        BaseWebviewFragment a = push(activity, "/a.html");
        // The count is the root plus one pushed page.
        assertEquals(2, pages(activity).size());
        assertTrue(pages(activity).get(0) instanceof MainFragment);
        assertEquals(Pages.SERVER + "/a.html", Pages.loadedUrl(a));
        BaseWebviewFragment b = push(activity, "/b.html?id=1");
        assertEquals(3, pages(activity).size());
        assertEquals(Pages.SERVER + "/b.html?id=1", Pages.loadedUrl(b));

        // Popping back to /a.html removes b, puts a on top again and reloads a with refreshUrl's
        // query.
        Pages.call(b, "forward", "{\"type\":\"H5\",\"toPage\":\"/a.html\",\"animate\":\"pop\",\"refreshUrl\":\"/a.html?r=2\"}", null);
        assertEquals(2, pages(activity).size());
        assertEquals(a, Pages.top(activity));
        assertEquals(Pages.SERVER + "/a.html?r=2", Pages.loadedUrl(a));

        // b is pushed again so that a is covered when present is sent to it.
        push(activity, "/b.html");
        Pages.call(a, "forward", "{\"type\":\"H5\",\"toPage\":\"/c.html\",\"animate\":\"present\"}", null);
        assertEquals(Pages.SERVER + "/c.html", Pages.loadedUrl(a));
        // The pop is sent from the top page, b. With "*", a loads /a.html, not the /c.html it
        // showed last.
        Pages.call(Pages.top(activity), "forward", "{\"type\":\"H5\",\"toPage\":\"/a.html\",\"animate\":\"pop\",\"refreshUrl\":\"*\"}", null);
        assertEquals(a, Pages.top(activity));
        assertEquals(Pages.SERVER + "/a.html", Pages.loadedUrl(a));
    }

    @Test
    public void anArticleForwardRecordsAnArticleLog() throws Exception {
        // Resets the shared static click log so index 0 is this test's entry.
        DeviceInfo.clickLogs = new JSONArray();
        MainActivity activity = Pages.main();
        // The params type of article produces a log entry whose type is article and whose bqName
        // is the labelId.
        Pages.call(Pages.top(activity), "forward",
                "{\"type\":\"H5\",\"toPage\":\"/art.html\",\"params\":{\"type\":\"article\",\"labelId\":\"L7\"}}", null);
        JSONObject log = DeviceInfo.clickLogs.getJSONObject(0);
        assertEquals("article", log.getString("type"));
        assertEquals("L7", log.getString("bqName"));
    }

    @Test
    public void aQueuedRefreshRunsWhenThatPageShowsAgainAndAsksForPayCheck() throws Exception {
        MainActivity activity = Pages.main();
        BaseWebviewFragment home = Pages.top(activity);
        // The page is finished loading first so the later payCheck message can reach it.
        Pages.finishLoading(home);
        Pages.call(home, "refreshPage", "{\"pageUrl\":\"/html/ysd/indexYs.html\",\"refreshUrl\":\"/html/ysd/indexYs.html?fresh=1\"}", null);
        // refreshPage does not reload a page that is on top. The refresh is kept until that page
        // is shown again.
        assertEquals(Pages.SERVER + "/html/ysd/indexYs.html", Pages.loadedUrl(home));
        push(activity, "/a.html");

        // Popping back to home runs the queued refresh and also sends home a payCheck message.
        activity.onBackPressed();
        Pages.idle();
        assertEquals(home, Pages.top(activity));
        assertEquals(Pages.SERVER + "/html/ysd/indexYs.html?fresh=1", Pages.loadedUrl(home));
        assertNotNull(Pages.lastTo(home, "payCheck"));
    }

    @Test
    public void backKeyPopsAPushedPageGoesToBackUrlAndFinishesOnMain() {
        MainActivity activity = Pages.main();
        BaseWebviewFragment a = push(activity, "/a.html");
        push(activity, "/b.html");
        BaseWebviewFragment c = push(activity, "/c.html");
        // An init header whose back arrow has backUrl /a.html makes the back key pop straight to
        // a, past b. That leaves the root plus a.
        Pages.call(c, "setHeader", "{\"type\":\"init\",\"left\":{\"type\":\"back\",\"backUrl\":\"/a.html\"}}", null);
        activity.onBackPressed();
        Pages.idle();
        assertEquals(2, pages(activity).size());
        assertEquals(a, Pages.top(activity));

        // With no backUrl set on a, back pops one page to home. A back on the main root finishes
        // the activity.
        activity.onBackPressed();
        Pages.idle();
        assertTrue(Pages.top(activity) instanceof HomeFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerBackArrowAndEdgeSwipeGoToBackUrl() {
        MainActivity activity = Pages.main();
        BaseWebviewFragment a = push(activity, "/a.html");
        BaseWebviewFragment b = push(activity, "/b.html");
        BaseWebviewFragment c = push(activity, "/c.html");
        Pages.call(c, "setHeader", "{\"left\":{\"type\":\"back\",\"backUrl\":\"/b.html\"}}", null);
        // The header's back arrow follows backUrl the same way the back key does.
        c.getView().findViewById(R.id.img_left).performClick();
        Pages.idle();
        assertEquals(b, Pages.top(activity));

        BaseWebviewFragment d = push(activity, "/d.html");
        Pages.call(d, "setHeader", "{\"left\":{\"type\":\"back\",\"backUrl\":\"/a.html\"}}", null);
        View swipe = d.getView();
        // The drag starts 2 px from the left edge and moves to half the view's width, which the
        // page treats as a swipe back to backUrl.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, swipe.getWidth() * 0.5f, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, swipe.getWidth() * 0.5f, 100, 0));
        Pages.idle();
        // b and d are both removed, leaving the root and a.
        assertEquals(2, pages(activity).size());
        assertEquals(a, Pages.top(activity));
    }

    @Test
    public void loginPagePushesAndItsSettingsIconOpensServerSetting() {
        // Forward pushes onto the login activity the same way, with LoginFragment as the root.
        LoginActivity activity = Pages.login();
        BaseWebviewFragment login = Pages.top(activity);
        BaseWebviewFragment help = push(activity, "/help.html");
        assertTrue(pages(activity).get(0) instanceof LoginFragment);
        assertEquals(Pages.SERVER + "/help.html", Pages.loadedUrl(help));
        // Back pops the help page, so the login page is shown again.
        activity.onBackPressed();
        Pages.idle();

        // The login page's settings icon is visible. Tapping it pushes SetServerFragment and hides
        // the login root.
        View settings = login.getView().findViewById(R.id.setting_imageview);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        Pages.idle();
        assertEquals(2, pages(activity).size());
        assertTrue(pages(activity).get(1) instanceof SetServerFragment);
        assertTrue(pages(activity).get(0).isHidden());
    }
}
