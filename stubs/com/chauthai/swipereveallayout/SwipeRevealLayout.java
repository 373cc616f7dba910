// Replacement for the SwipeRevealLayout library (not served): a row whose main view (its last
// child) slides left, by drag or by open(), to show the view behind it (its first child); close() closes it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    interface OpenListener {
        void onOpened(SwipeRevealLayout layout);
    }

    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private boolean opened;
    OpenListener openListener;

    /**
     * Only FrameLayout attributes are read; the library's dragEdge and mode attributes do nothing
     * here, so the main view always slides left by the first child's width.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private float openOffset() {
        return -getChildAt(0).getWidth();
    }

    public boolean isOpened() {
        return opened;
    }

    /** Opens the row. */
    public void open(boolean animation) {
        slideTo(openOffset(), animation);
        opened = true;
        if (openListener != null) openListener.onOpened(this);
    }

    /** Closes the row. */
    public void close(boolean animation) {
        slideTo(0, animation);
        opened = false;
    }

    private void slideTo(float x, boolean animation) {
        if (animation) mainView().animate().translationX(x).setDuration(200).start();
        else mainView().setTranslationX(x);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float base = opened ? openOffset() : 0;
        float x = Math.max(openOffset(), Math.min(0, base + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mainView().setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the release position decides, at half the open width; the library also
                // weighs fling speed.
                if (x < openOffset() / 2) open(true);
                else close(true);
                return true;
            default:
                return true;
        }
    }
}
