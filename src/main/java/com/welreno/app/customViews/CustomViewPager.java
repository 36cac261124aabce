package com.welreno.app.customViews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name the image viewer uses for SquareViewPager: a ViewPager as tall as it is wide.
 */
public class CustomViewPager extends SquareViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
