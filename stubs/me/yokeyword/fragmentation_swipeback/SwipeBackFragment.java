// Stand-in for the Fragmentation library (not served): a page that a drag from the left edge
// takes back (SwipeBackLayout).
package me.yokeyword.fragmentation_swipeback;

import android.os.Bundle;
import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackFragment extends SupportFragment {
    private SwipeBackLayout swipeBackLayout;
    protected float parallaxOffset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(getActivity());
    }

    protected View attachToSwipeBack(View view) {
        swipeBackLayout.attachToFragment(this, view);
        return swipeBackLayout;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setParallaxOffset(float offset) {
        parallaxOffset = offset;
    }
}
