package com.welreno.app.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The scroll view under a ScrollViewPager: touch scrolling can be switched off as in
 * CustomScrollViewForProfile, every child of its content is made as tall as this view, so each
 * child is one page, and a release does not fling: the pager snaps to a page instead.
 */
public class ScrollViewExt extends CustomScrollViewForProfile {
    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            for (int i = 0; i < content.getChildCount(); i++) {
                content.getChildAt(i).getLayoutParams().height = MeasureSpec.getSize(heightMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void fling(int velocityY) {
    }
}
