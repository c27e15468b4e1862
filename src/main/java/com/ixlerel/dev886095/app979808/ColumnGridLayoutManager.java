/*
 * Grid layout manager that, when ScreenUtils enables adaptive columns, chooses a span count from
 * the RecyclerView's width so each column stays close to the width a column would have across the
 * whole screen. The count last set through setSpanCount is the starting point; the adjusted count
 * is applied when the view attaches, or after its next layout if its width is still zero then. The
 * view is held only through a weak reference that detaching clears.
 */
package com.ixlerel.dev886095.app979808;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager
extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);
    protected int columnCount;

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }

    /**
     * Returns the base count when no view is attached, adaptive columns are off, or the width is
     * 0. Example: screen 1080 and base 3 give a target of 360; for a 1600-wide view, 3 columns
     * give 533 (diff 173), 4 give 400 (diff 40), 5 give 320 (diff 40, kept going), 6 give 266
     * (diff 94, growing), so 4 is returned.
     */
    protected final int calculateSpanCount(int baseSpanCount) {
        RecyclerView recyclerView = this.recyclerRef.get();
        if (recyclerView == null) {
            return baseSpanCount;
        }
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return baseSpanCount;
        }
        Context context = recyclerView.getContext();
        if (ScreenUtils.useAdaptiveColumns(context)) {
            int width = recyclerView.getWidth();
            // The base count must be positive, since it divides the screen width here.
            int targetColumnWidth = ScreenUtils.getScreenWidth(context) / baseSpanCount;
            int minWidthDiff = Integer.MAX_VALUE;
            int closestSpanCount = baseSpanCount;
            int lastWidthDiff = Integer.MAX_VALUE;
            // Try up to eight extra columns and stop once the column width starts drifting away from the target
            for (int extraSpans = 0; extraSpans < 9; ++extraSpans) {
                int newSpanCount = baseSpanCount + extraSpans;
                int newWidth = width / newSpanCount;
                int newWidthDiff = Math.abs(newWidth - targetColumnWidth);
                if (newWidthDiff < minWidthDiff) {
                    closestSpanCount = newSpanCount;
                    minWidthDiff = newWidthDiff;
                } else if (newWidthDiff > lastWidthDiff) {
                    return closestSpanCount;
                }
                lastWidthDiff = newWidthDiff;
            }
            return closestSpanCount;
        }
        return baseSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerRef = new WeakReference<RecyclerView>(view);
        // Calls the superclass setter so the recalculated count does not overwrite columnCount.
        super.setSpanCount(this.calculateSpanCount(this.columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Cleared on detach so a later calculation falls back to the base count.
        this.recyclerRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int columnCount) {
        super.setSpanCount(columnCount);
        // The requested count is kept, so each recalculation starts from it. The recalculated
        // counts go to GridLayoutManager directly and do not replace it.
        this.columnCount = columnCount;
    }

    /**
     * Removes itself on its first call, so each zero-width attempt triggers one recalculation.
     */
    protected final class SpanCountLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            RecyclerView recyclerView = this.recyclerView;
            // Before API 16 only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.columnCount));
        }
    }

}
