package com.welreno.app.swipeableviews;

import android.view.MotionEvent;

/**
 * Defines a group of methods that are called when a swipe event has occurred.
 */

public interface SwipeListener 
{
    /**
     * The swiped methods report a completed swipe and the swiping methods one still under way, for
     * each direction.
     */
    void onSwipedLeft(MotionEvent event);
    void onSwipedRight(MotionEvent event);
    void onSwipedUp(MotionEvent event);
    void onSwipedDown(MotionEvent event);
    void onSwipingLeft(MotionEvent event);
    void onSwipingRight(MotionEvent event);
    void onSwipingUp(MotionEvent event);
    void onSwipingDown(MotionEvent event);
}
