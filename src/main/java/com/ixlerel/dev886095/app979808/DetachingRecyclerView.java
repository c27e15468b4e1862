/*
 * A RecyclerView that lets go of its adapter whenever it is detached from its window, so the
 * adapter and its views are not held while the view is off screen.
 */
package com.ixlerel.dev886095.app979808;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        // The base detach handling runs first; swapAdapter with true then removes and recycles the
        // existing item views along with clearing the adapter.
        super.onDetachedFromWindow();
        // release the adapter once the view leaves the window
        swapAdapter(null, true);
    }

}
