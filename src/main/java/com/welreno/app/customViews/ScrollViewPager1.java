package com.welreno.app.customViews;

import android.content.Context;
import android.view.ViewGroup;

import com.welreno.app.interfacess.ChangeImageListener;
import com.welreno.app.interfacess.TouchListenerForSwipeCard;

/**
 * The ScrollViewPager of the profile screen's photo card.
 */
public class ScrollViewPager1 extends ScrollViewPager {
    public ScrollViewPager1(Context context, ScrollViewExt scrollView, ViewGroup content, TouchListenerForSwipeCard touchListener, ChangeImageListener changeImageListener, int pageCount) {
        super(context, scrollView, content, touchListener, changeImageListener, pageCount);
    }
}
