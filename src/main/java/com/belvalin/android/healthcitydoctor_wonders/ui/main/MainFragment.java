/*
 * Hosts the bottom tab bar and swaps web-page tabs under it. onCreateView reads the build channel
 * and the tab names, then initFragments creates or recovers the tab fragments into the fragments
 * list, and initTabs adds matching bar items and registers for activity-scoped events. The list
 * and the bar must stay index-aligned, because tab positions index straight into fragments. A
 * Handler started in onActivityCreated hands click-log upload scheduling to TrackingLogger every
 * three minutes, and the EventBus subscriptions start pages that other fragments request on this
 * fragment's stack.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.UrlConstants;
import com.belvalin.android.healthcitydoctor_wonders.model.FragmentRef;
import com.belvalin.android.healthcitydoctor_wonders.model.TabPosition;
import com.belvalin.android.healthcitydoctor_wonders.tracking.TrackingLogger;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.BottomBar;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.BottomTabItem;
import com.belvalin.android.healthcitydoctor_wonders.util.CacheManager;
import com.belvalin.android.healthcitydoctor_wonders.util.ChannelUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends SupportFragment {
    @BindView(R.id.bottomBar)
    public BottomBar mBottomBar;

    /**
     * Index i holds the page for bar position i; for the yantaidoctor and taizhoudoctor channels
     * the second page is removed so that the three items shown still line up.
     */
    public List<SupportFragment> fragments = new ArrayList<SupportFragment>();

    String channel;
    public String[] tabNames;
    private Handler handler = null;
    /**
     * Three minutes in milliseconds: 1000 * 60 * 3 = 180000.
     */
    private int refreshDelay = 1000 * 60 * 3;
    /**
     * Used as Message.what both to post the refresh message and to recognize it in
     * ActivityHandler.
     */
    public static int refreshMessageId = 547;

    private void initTabs(View view) {
        // Registers on the bus scoped to the host activity; onDestroyView unregisters it, so each
        // view creation is paired with one destruction.
        EventBusActivityScope.getDefault(_mActivity).register(this);/*注册事件*/
        mBottomBar.addItem(new BottomTabItem(_mActivity, R.drawable.bottom_home_blue, tabNames[0]));

        LogUtil.logMessage("channel===", channel);
        // The second item is skipped for two channels, so those builds show three tabs and the
        // later items move down one position.
        if (!"yantaidoctor".equals(channel) && !"taizhoudoctor".equals(channel)) {
            LogUtil.logMessage("channel===11", channel);
            mBottomBar.addItem(new BottomTabItem(_mActivity, R.drawable.bottom_yygl_gray, tabNames[1]));
        }
        mBottomBar.addItem(new BottomTabItem(_mActivity, R.drawable.bottom_hzgl_gray, tabNames[2]));
        mBottomBar.addItem(new BottomTabItem(_mActivity, R.drawable.bottom_grzx_gray, tabNames[3]));

        if ("yantaidoctor".equals(channel)||"taizhoudoctor".equals(channel)) {
            // Drops index 1, the TreatmentFragment, so fragments matches the three-item bar; it
            // was already added to the container by initFragments before this runs.
            fragments.remove(1);
        }

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabSelected(int position, int prePosition) {
                LogUtil.logMessage("current===", position + "," + prePosition);
                // For deqingdoctor, tapping position 1 skips the fragment swap, selects the previous
                // tab again and shows a "module not open" toast instead.
                if ("deqingdoctor".equals(channel) && position == 1) {
                    mBottomBar.setCurrentItem(prePosition);
                    Toast.makeText(AppApplication.getAppContext(), "模块未开放", Toast.LENGTH_SHORT).show();
                } else {
                    // Example on a four-tab channel: moving from position 3 to 0 shows
                    // fragments.get(0) and hides fragments.get(3).
                    showHideFragment(fragments.get(position), fragments.get(prePosition));
                }

                // Logs the name of the tapped tab, in both branches. Without the tabNames[1] tab,
                // positions from 1 on are one behind tabNames.
                boolean noSecondTab = "yantaidoctor".equals(channel) || "taizhoudoctor".equals(channel);
                TrackingLogger.recordClickLog(tabNames[noSecondTab && position > 0 ? position + 1 : position]);
            }

            @Override
            public void onTabReselected(int index) {
                // Tapping the current tab again posts its index, so subscribers on the
                // activity-scoped bus learn which tab was re-tapped.
                EventBusActivityScope.getDefault(_mActivity).post(new TabPosition(index));
            }
        });
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Must run before initTabs, which removes an entry from the list filled here.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            fragments.clear();
            fragments.add(HomeFragment.newInstance(UrlConstants.indexUrl, false));
            fragments.add(TreatmentFragment.newInstance(UrlConstants.orderUrl, true));
            fragments.add(QyjmFragment.newInstance(UrlConstants.qyjmUrl, true));
            fragments.add(PersonFragment.newInstance(UrlConstants.centerUrl, false));

            SupportFragment[] fs = new SupportFragment[fragments.size()];
            fragments.toArray(fs);
            // Adds all four pages to fl_tab_container and shows index 0; the others stay hidden
            // until showHideFragment selects them.
            loadMultipleRootFragment(R.id.fl_tab_container, 0, fs);

        } else {
            // After a restore no fragments are created. The list is refilled through findChildFragment per
            // class, in the same order as above.
            fragments.clear();
            fragments.add(findChildFragment(HomeFragment.class));
            fragments.add(findChildFragment(TreatmentFragment.class));
            fragments.add(findChildFragment(QyjmFragment.class));
            fragments.add(findChildFragment(PersonFragment.class));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler holds the activity only through a WeakReference, so a pending message does
        // not keep a finished activity reachable.
        handler = new ActivityHandler(getActivity());
        // The first tick fires refreshDelay, 180000 ms, after the activity is created; later ticks
        // depend on what TrackingLogger.scheduleClickLogUpload does with the handler it is given.
        handler.sendEmptyMessageDelayed(refreshMessageId, refreshDelay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            LogUtil.logMessage("MainFragment", "getArguments():" + getArguments().toString());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);

        // Channel name, with "SD" as the second argument; the value decides which tabs appear and
        // how taps on position 1 behave.
        channel = ChannelUtil.getChannel(_mActivity, "SD");
        // Must hold at least four names, since initTabs and the tap logging read indexes 0 to 3.
        tabNames = getResources().getStringArray(R.array.bottom_tab_name);

        initFragments(savedInstanceState);
        initTabs(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending refresh message so no upload is scheduled after the fragment is
            // gone.
            handler.removeCallbacksAndMessages(null);/*clear message loop*/
        }
        CacheManager.clear();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, matching the registration in initTabs that runs
        // on each onCreateView.
        EventBusActivityScope.getDefault(_mActivity).unregister(this);/*反注册事件*/
        super.onDestroyView();
    }

    @Subscribe
    public void startBrother(FragmentRef fr) {
        // Starts the fragment carried by a FragmentRef event on this fragment's stack.
        start(fr.fragment);
    }

    @Subscribe
    public void startBrotherFragment(SupportFragment fragment) {
        start(fragment);
    }

    @Subscribe
    public void startBrotherFragment(SupportFragment fragment, int reqCode) {
        startForResult(fragment, reqCode);
    }

    /**
     * Non-static inner class, so it can read MainFragment's handler and refreshDelay fields when a
     * message arrives.
     */
    class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef;/*activity的弱引用*/

        public ActivityHandler(Activity a) {
            activityRef = new WeakReference<Activity>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // Does nothing once the activity has been collected, or for any other message code.
            if (activity != null && msg.what == refreshMessageId) {
                TrackingLogger.scheduleClickLogUpload(handler, refreshMessageId, refreshDelay);
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back on the tab screen closes the host activity instead of popping a fragment; returning
        // true marks the press as handled.
        _mActivity.finish();
        return true;
    }
}
