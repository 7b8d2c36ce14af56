/*
 * Robolectric tests of the main screen's bottom tabs and of the appointment screen's inner tabs.
 * Each test opens the main activity through Pages, which logs in against Pages.SERVER first. It
 * then clicks tab views and idles the main looper so the fragment transactions run, and checks
 * which page Pages.top reports and which fragments are hidden. A channel layout is chosen by
 * calling Pages.channel before the activity starts. Reselecting a tab is observed by registering
 * the test object itself on an EventBus, so onTabPosition collects the posted positions.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.android.healthcitydoctor_wonders.model.TabPosition;
import com.belvalin.android.healthcitydoctor_wonders.ui.MainActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.HomeFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.MainFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.PersonFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.QyjmFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.TreatmentFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.YyFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.BottomBar;
import com.belvalin.android.healthcitydoctor_wonders.util.CacheManager;
import com.belvalin.android.healthcitydoctor_wonders.util.helpers.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SwipeBackLayout;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Positions seen by onTabPosition, in arrival order. JUnit makes a new instance for each test
     * method, so the list starts empty in every test.
     */
    private final List<Integer> reselected = new ArrayList<>();

    /**
     * Runs on whichever bus the test registers this object with. The main tabs post on the
     * activity-scoped bus and the appointment tabs on the default bus, as the two reselect checks
     * show.
     */
    @Subscribe
    public void onTabPosition(TabPosition position) {
        reselected.add(position.position);
    }

    /**
     * Relies on MainFragment being the first fragment in the activity's manager. Pages pushed
     * later come after it, so index 0 stays the root.
     */
    private static MainFragment mainFragment(SupportActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Reads the label as the second child of the tab's view group. A tab laid out any other way
     * fails one of the casts.
     */
    private static String tabText(BottomBar bar, int i) {
        return ((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    @Test
    public void fourTabsShowTheirPagesAndATapSwitchesAndLogsTheTab() throws Exception {
        // Resets the shared static click log, so the last entry checked after the tap can only
        // come from this test.
        DeviceInfo.clickLogs = new JSONArray();
        MainActivity activity = Pages.main();
        MainFragment main = mainFragment(activity);
        BottomBar bar = main.mBottomBar;
        assertEquals(4, bar.getChildCount());
        assertEquals("首页", tabText(bar, 0));
        assertEquals("我的预约", tabText(bar, 1));
        assertEquals("签约酬金", tabText(bar, 2));
        assertEquals("个人中心", tabText(bar, 3));
        // Parallel arrays: index i holds the expected page class and its path under Pages.SERVER
        // for tab i.
        Class<?>[] pages = {HomeFragment.class, TreatmentFragment.class, QyjmFragment.class, PersonFragment.class};
        String[] urls = {"/html/ysd/indexYs.html", "/html/ysd/wdyy/order.html", "/html/ysd/qyjm/qyjm_index.html", "/html/ysd/center/selfCenterYs.html"};
        for (int i = 0; i < 4; i++) {
            // main.fragments holds one page per tab, in tab order. Every page already has its URL
            // loaded before any tab is clicked.
            BaseWebviewFragment page = (BaseWebviewFragment) main.fragments.get(i);
            assertEquals(pages[i], page.getClass());
            assertEquals(Pages.SERVER + urls[i], Pages.loadedUrl(page));
        }
        assertTrue(Pages.top(activity) instanceof HomeFragment);
        // The first and last tab pages hide their title bar. The third tab's page keeps its title
        // bar, and its styling is checked after the switch.
        assertEquals(View.GONE, main.fragments.get(0).getView().findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, main.fragments.get(3).getView().findViewById(R.id.ll_title).getVisibility());

        // The show/hide transaction runs only when the main looper is drained, so asserting before
        // idle would still see the home page on top.
        bar.getChildAt(2).performClick();
        Pages.idle();
        assertTrue(Pages.top(activity) instanceof QyjmFragment);
        assertTrue(main.fragments.get(0).isHidden());
        assertEquals(2, bar.getCurrentItemPosition());
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        // The tap appends a click-log entry whose bqName is the tapped tab's label.
        assertEquals("签约酬金", DeviceInfo.clickLogs.getJSONObject(DeviceInfo.clickLogs.length() - 1).getString("bqName"));
        View qyjm = main.fragments.get(2).getView();
        assertEquals(View.GONE, qyjm.findViewById(R.id.img_left).getVisibility());
        // 0xFFFFFFFF is opaque white as an ARGB int. The title text is white on the bg_title
        // color, with the left image hidden.
        assertEquals(0xFFFFFFFF, ((TextView) qyjm.findViewById(R.id.txt_title)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.bg_title),
                ((ColorDrawable) qyjm.findViewById(R.id.ll_title).getBackground()).getColor());

        // Registering only after the first switch means reselected holds just the event from the
        // second tap on the already selected tab. Its index 0 is therefore position 2.
        EventBusActivityScope.getDefault(activity).register(this);
        bar.getChildAt(2).performClick();
        assertEquals(2, (int) reselected.get(0));
    }

    @Test
    public void yantaiGetsThreeTabsAndEachShowsItsOwnPage() {
        // The channel must be set before Pages.main so the bar is built with three tabs. The label
        // that sat at index 2 in the default layout moves to index 1, and index 2 opens the person
        // page.
        Pages.channel("yantaidoctor");
        MainActivity activity = Pages.main();
        MainFragment main = mainFragment(activity);
        assertEquals(3, main.mBottomBar.getChildCount());
        assertEquals("签约酬金", tabText(main.mBottomBar, 1));
        main.mBottomBar.getChildAt(1).performClick();
        Pages.idle();
        assertTrue(Pages.top(activity) instanceof QyjmFragment);
        main.mBottomBar.getChildAt(2).performClick();
        Pages.idle();
        assertTrue(Pages.top(activity) instanceof PersonFragment);
    }

    @Test
    public void deqingBouncesBackFromAppointmentsWithAToast() {
        // In this channel, tapping the second tab shows a toast instead of switching. Position 0
        // stays selected and the home page stays on top.
        Pages.channel("deqingdoctor");
        MainActivity activity = Pages.main();
        MainFragment main = mainFragment(activity);
        main.mBottomBar.getChildAt(1).performClick();
        Pages.idle();
        assertEquals("模块未开放", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.mBottomBar.getCurrentItemPosition());
        assertTrue(Pages.top(activity) instanceof HomeFragment);
        assertTrue(main.fragments.get(1).isHidden());
        // deqingdoctor's pages are fragment_base_webview_dq: the common page inside the channel's frame
        assertTrue(main.fragments.get(0).getView().findViewById(R.id.ll_root).getParent().getParent() instanceof SwipeBackLayout);
    }

    @Test
    public void mainActivityTintsTheStatusBarAndItsEndClearsTheWebCache() throws Exception {
        // The controller is built without setup so that Pages.login can store the server
        // preference before MainActivity is created.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        Pages.login();
        controller.setup();
        Pages.idle();
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // The decor view's last child is taken as the status-bar tint, which must be colored
        // colorPrimary.
        View tint = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(controller.get().getResources().getColor(R.color.colorPrimary), ((ColorDrawable) tint.getBackground()).getColor());
        // the pages start below the tint, so their title bars are not covered
        int[] content = new int[2];
        controller.get().findViewById(R.id.fl_container).getLocationInWindow(content);
        // Requiring a bottom above 0 proves the tint has height. Without it, the check that the
        // content starts at or below the tint would pass trivially.
        assertTrue(tint.getBottom() > 0 && content[1] >= tint.getBottom());

        // The file is created in CacheManager.cacheDir before the activity ends. Its absence after
        // destroy shows that ending the activity deletes that cache.
        File cached = new File(CacheManager.cacheDir(), "page.db");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // The lifecycle steps run in the platform's order; destroy is reached only through pause
        // and stop.
        controller.pause().stop().destroy();
        assertFalse(cached.exists());
    }

    @Test
    public void appointmentTabsShowTheirPagesAndAReselectPostsOnEventBus() {
        // YyFragment is pushed from the main fragment onto the activity. Its child fragment
        // manager holds the three tab pages in tab order.
        MainActivity activity = Pages.main();
        YyFragment yy = new YyFragment();
        mainFragment(activity).start(yy);
        Pages.idle();
        List<Fragment> tabs = yy.getChildFragmentManager().getFragments();
        // these three URLs are built once from UrlConstants' own baseUrl; nothing rebuilds them
        assertEquals(UrlConstants.ysgrsyUrl, Pages.loadedUrl((BaseWebviewFragment) tabs.get(0)));
        assertEquals(UrlConstants.yyjcUrl, Pages.loadedUrl((BaseWebviewFragment) tabs.get(1)));
        assertEquals(UrlConstants.yycwUrl, Pages.loadedUrl((BaseWebviewFragment) tabs.get(2)));
        // At start, only the first child page is shown.
        assertFalse(tabs.get(0).isHidden());
        assertTrue(tabs.get(1).isHidden());

        ViewGroup bar = yy.getView().findViewById(R.id.bottomBar);
        bar.getChildAt(1).performClick();
        Pages.idle();
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(1).isHidden());

        // Here the default bus is used, not the activity-scoped one. Unregistering in finally
        // keeps this test object off the process-wide bus even if the click throws.
        EventBus.getDefault().register(this);
        try {
            bar.getChildAt(1).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The reselected tab is the second one, so the posted position is 1.
        assertEquals(1, (int) reselected.get(0));
    }

    @Test
    public void appointmentTabsComeBackAfterTheActivityIsRecreated() {
        Pages.login();
        // setup is called on the kept controller so the same controller can later recreate the
        // activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mainFragment(controller.get()).start(new YyFragment());
        Pages.idle();
        // recreate destroys and rebuilds the activity. The fragment manager restores YyFragment
        // after MainFragment, together with its child tab pages.
        controller.recreate();
        Pages.idle();
        // YyFragment is read back from the restored manager at index 1. The earlier instance
        // belonged to the destroyed activity.
        YyFragment yy = (YyFragment) controller.get().getSupportFragmentManager().getFragments().get(1);
        List<Fragment> tabs = yy.getChildFragmentManager().getFragments();
        ((ViewGroup) yy.getView().findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        Pages.idle();
        // The switch shows that the restored bar is wired to the restored child pages: tab 2 is
        // shown and tab 0 is hidden.
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(2).isHidden());
    }
}
