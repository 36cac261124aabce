/*
 * Passes all six arguments to ScrollViewPager unchanged and adds no members of its own, so paging,
 * direction detection and listener calls behave as in that class.
 */
package com.welreno.app.customViews;

import android.content.Context;
import android.view.ViewGroup;

import com.welreno.app.interfacess.ChangeImageListener;
import com.welreno.app.interfacess.TouchListenerForSwipeCard;

/**
 * The ScrollViewPager of the full-screen photo views (zoomable pages).
 */
public class ScrollViewPagerForImages extends ScrollViewPager {
    public ScrollViewPagerForImages(Context context, ScrollViewExt scrollView, ViewGroup content, TouchListenerForSwipeCard touchListener, ChangeImageListener changeImageListener, int pageCount) {
        super(context, scrollView, content, touchListener, changeImageListener, pageCount);
    }
}
