/*
 * A booking screen with three web pages switched by a horizontal tab bar. onCreateView binds the
 * views, then either creates the three pages or picks up the restored ones into tabFragments, and
 * only after that calls initTabs, since the tab listener indexes tabFragments by position. The
 * three bar items line up with the three slots, so positions 0, 1 and 2 map to the registration,
 * exam and bed pages. Re-tapping a tab posts its index on the default EventBus.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.UrlConstants;
import com.belvalin.android.healthcitydoctor_wonders.model.TabPosition;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.BottomBarHorizontal;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.HorizontalBottomTabItem;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

public class YyFragment extends SupportFragment {
    /**
     * Three fixed slots, one per bar item; filled in onCreateView before any tab listener can read
     * them.
     */
    private SupportFragment []tabFragments = new SupportFragment[3];

    @BindView(R.id.fl_tab_container)
    FrameLayout flTabContainer;
    /**
     * On a fresh start these are the same objects as tabFragments[0] to [2]; after a restore they
     * stay null and only tabFragments is filled.
     */
    private BaseWebviewFragment registrationFragment;
    private BaseWebviewFragment examFragment;
    private BaseWebviewFragment bedFragment;
    @BindView(R.id.bottomBar)
    BottomBarHorizontal bottomBar;
    @BindView(R.id.img)
    ImageView img;
    /**
     * The same view as bottomBar, looked up again by id in initTabs.
     */
    private BottomBarHorizontal tabBar;

    private void initTabs(View rootView) {
        tabBar = rootView.findViewById(R.id.bottomBar);
        // Item order sets the positions: registration at 0, exam at 1 and bed at 2, matching the
        // slots of tabFragments.
        tabBar.addItem(new HorizontalBottomTabItem(_mActivity, R.drawable.blue_yygh, "预约挂号"))
                .addItem(new HorizontalBottomTabItem(_mActivity, R.drawable.gray_yyjc, "预约检查"))
                .addItem(new HorizontalBottomTabItem(_mActivity, R.drawable.gray_yycw, "预约床位"))
                ;
        //设置底部切换事件的监听事件
        tabBar.setOnTabSelectedListener(new BottomBarHorizontal.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabSelected(int position, int prePosition) {
                SupportFragment fragment = tabFragments[position];
                SupportFragment preFragment = tabFragments[prePosition];
                // Example: moving from tab 2 to tab 0 shows tabFragments[0] and hides
                // tabFragments[2].
                showHideFragment(fragment, preFragment);

            }

            @Override
            public void onTabReselected(int position) {
                // Unlike MainFragment, reselection is posted through EventBus.getDefault() rather than the
                // activity-scoped bus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new TabPosition(position));
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode,resultCode,data);/*这边直接传输过去即可*/
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_yy, container, false);
        ButterKnife.bind(this, rootView);

        if (savedInstanceState == null) {
            registrationFragment = BaseWebviewFragment.newInstance(UrlConstants.ysgrsyUrl,true);
            tabFragments[0] = registrationFragment;
            examFragment = BaseWebviewFragment.newInstance(UrlConstants.yyjcUrl,true);
            tabFragments[1] = examFragment;
            bedFragment = BaseWebviewFragment.newInstance(UrlConstants.yycwUrl,true);
            tabFragments[2] = bedFragment;

            // Adds all three pages to fl_tab_container and shows slot 0; the other two start
            // hidden.
            loadMultipleRootFragment(R.id.fl_tab_container, 0, tabFragments[0], tabFragments[1], tabFragments[2]);
        } else {
            // On restore nothing new is created. The slots are refilled with the restored pages in
            // the add order above; all three are BaseWebviewFragment, so their class can't tell them apart.
            tabFragments[0] = (SupportFragment) getChildFragmentManager().getFragments().get(0);
            tabFragments[1] = (SupportFragment) getChildFragmentManager().getFragments().get(1);
            tabFragments[2] = (SupportFragment) getChildFragmentManager().getFragments().get(2);
        }

        // Runs after the slots are filled in both branches, so the listener does not read an empty
        // slot.
        initTabs(rootView);
        return rootView;
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }


    @Subscribe
    public void startBrotherFragment(SupportFragment fragment) {
        start(fragment);
    }
}
