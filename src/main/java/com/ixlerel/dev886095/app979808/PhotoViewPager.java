package com.ixlerel.dev886095.app979808;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager; the viewer clears selectionState when a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    public Object selectionState;

    /**
     * Both constructors only pass through to ViewPager. Layout inflation uses the one that takes
     * an AttributeSet.
     */
    public PhotoViewPager(final Context context) {
        super(context);
    }

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
