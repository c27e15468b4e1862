package com.ixlerel.dev886095.app979808;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a gap of the given size in dp around every grid cell, half of it on each side.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public SpaceItemDecoration(final Context context, final float dp) {
        // The dp size becomes pixels for the screen density, then is halved and truncated: 8dp at
        // density 2.0 gives 16px, so 8px per side.
        this.halfSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Neighbouring cells each add half, so cells are a full gap apart and the outer edges get
        // only half.
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
