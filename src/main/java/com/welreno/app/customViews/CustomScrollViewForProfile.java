package com.welreno.app.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose touch scrolling can be switched off. While it is off, touches on it are
 * taken and ignored, and scrolling from code (scrollTo) still works.
 */
public class CustomScrollViewForProfile extends ScrollView {
    private boolean enableScrolling = true;

    public CustomScrollViewForProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScrolling(boolean enable) {
        enableScrolling = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !enableScrolling || super.onTouchEvent(ev);
    }
}
