// Stand-in for the Fragmentation library (not served): wraps a page's view; a drag from the left
// edge moves the page, tells the listeners how far it went, and a release past the threshold
// takes the page back.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    private static final float THRESHOLD = 0.4f;

    private final List<OnSwipeListener> listeners = new ArrayList<>();
    private final float edgeSize;
    private int edgeOrientation = EDGE_LEFT;
    private SupportFragment fragment;
    private View content;
    private boolean dragging;
    private float downX;
    private float fraction;

    public interface OnSwipeListener {
        void onDragStateChange(int state);

        void onEdgeTouch(int edgeFlag);

        void onDragScrolled(float scrollPercent);
    }

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = 20 * context.getResources().getDisplayMetrics().density;
    }

    public void setEdgeOrientation(int orientation) {
        edgeOrientation = orientation;
    }

    public void addSwipeListener(OnSwipeListener listener) {
        listeners.add(listener);
    }

    public void attachToFragment(SupportFragment fragment, View view) {
        this.fragment = fragment;
        this.content = view;
        removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (edgeOrientation & EDGE_LEFT) != 0 && ev.getX() <= edgeSize) {
            dragging = true;
            downX = ev.getX();
            fraction = 0;
            for (OnSwipeListener l : listeners) {
                l.onEdgeTouch(EDGE_LEFT);
                l.onDragStateChange(STATE_DRAGGING);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = Math.max(0, ev.getX() - downX);
                fraction = getWidth() > 0 ? Math.min(1f, dx / getWidth()) : 0;
                if (content != null) {
                    content.setTranslationX(dx);
                }
                for (OnSwipeListener l : listeners) {
                    l.onDragScrolled(fraction);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (content != null) {
                    content.setTranslationX(0);
                }
                for (OnSwipeListener l : listeners) {
                    l.onDragStateChange(STATE_IDLE);
                }
                // Only the dragged fraction decides here, and the page snaps back before the pop,
                // while Fragmentation also takes the page back on a quick rightward fling and
                // slides it out first.
                if (fraction > THRESHOLD && fragment != null && fragment.isAdded() && !fragment.isRemoving()
                        && fragment.getFragmentManager().getBackStackEntryCount() > 0) {
                    fragment.pop();
                }
                break;
        }
        return true;
    }
}
