// Stand-in for the Fragmentation library (not served): a page on the support FragmentManager.
// start() pushes a page into this page's container (one back-stack entry each), pop() goes back,
// and onSupportVisible()/onSupportInvisible() follow the page the user actually sees.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class SupportFragment extends Fragment {
    protected FragmentActivity _mActivity;

    private boolean supportVisible;
    private boolean resumedState;
    private SupportFragment resultTarget;
    private int resultRequestCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumedState = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumedState = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultTarget != null) {
            // The result is always code 0 with null data, since this stub has no
            // setFragmentResult, while Fragmentation passes on the code and bundle the page set
            // with it.
            resultTarget.onFragmentResult(resultRequestCode, 0, null);
            resultTarget = null;
        }
    }

    /** The user sees this page when it is resumed and shown, and so is the page that holds it. */
    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = resumedState && !isHidden() && getUserVisibleHint()
                && (parent == null || (parent instanceof SupportFragment && ((SupportFragment) parent).supportVisible));
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateSupportVisible();
                }
            }
        }
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Pushes a page into this page's container, on top of it, with one back-stack entry. */
    public void start(SupportFragment to) {
        String tag = to.getClass().getName();
        getFragmentManager().beginTransaction()
                .add(getId(), to, tag)
                .hide(this)
                .addToBackStack(tag)
                .commit();
    }

    public void startForResult(SupportFragment to, int requestCode) {
        to.resultTarget = this;
        to.resultRequestCode = requestCode;
        start(to);
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName() + i);
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) {
            ft.hide(hide);
        }
        ft.commit();
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f)) {
                return fragmentClass.cast(f);
            }
        }
        return null;
    }
}
