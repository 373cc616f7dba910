// Replacement for the DiscreteScrollView library (not served): a horizontal RecyclerView that
// brings an item to its centre (any item: the padding beside the items is half the free space),
// scales the items beside it through its transformer, and reports the centred item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are centred through padding: onLayout sets each side to half the width left beside the
 * first child, so with a 1080-pixel view and 800-pixel items each side is 140, then lays out again
 * at the current item. Every scroll gives each child its distance from the centre in item widths,
 * clamped to -1..1, for the transformer. A jump or smooth scroll reports its target at once,
 * before the scroll runs, and a fling reports the snapped view when scrolling goes idle.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final List<OnItemChangedListener<ViewHolder>> listeners = new ArrayList<>();
    private ScaleTransformer transformer;
    private int currentItem = NO_POSITION;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    /** The stand-in scrolls at RecyclerView's own speed. */
    public void setItemTransitionTimeMillis(int millis) {
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
    }

    public void addOnItemChangedListener(OnItemChangedListener<ViewHolder> listener) {
        listeners.add(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        // the item starts where the padding ends: at the centre
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        setCurrentItem(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
        setCurrentItem(position);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != SCROLL_STATE_IDLE) return;
        View centred = snapHelper.findSnapView(getLayoutManager());
        if (centred != null) setCurrentItem(getChildAdapterPosition(centred));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View item = getChildAt(0);
        int side = item == null ? getPaddingLeft() : (getWidth() - item.getWidth()) / 2;
        if (side != getPaddingLeft()) {
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
            scrollToPosition(currentItem);
            super.onLayout(changed, l, t, r, b);
        }
        transformItems();
    }

    private void setCurrentItem(int position) {
        if (position == currentItem || position == NO_POSITION) return;
        currentItem = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener<ViewHolder> listener : listeners) listener.onCurrentItemChanged(holder, position);
    }

    private void transformItems() {
        if (transformer == null) return;
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            float offset = (child.getLeft() + child.getWidth() / 2f - centre) / width;
            transformer.transformItem(child, Math.max(-1f, Math.min(1f, offset)));
        }
    }
}
