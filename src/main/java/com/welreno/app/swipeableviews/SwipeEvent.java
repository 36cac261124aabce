package com.welreno.app.swipeableviews;

/**
 * Holds swipe events to be raised from the SwipeableView.
 */

public enum SwipeEvent 
{
    /**
     * Each direction has an in-progress SWIPING value and a finished SWIPED value.
     */
    SWIPING_LEFT,
    SWIPED_LEFT,
    SWIPING_RIGHT,
    SWIPED_RIGHT,
    SWIPING_UP,
    SWIPED_UP,
    SWIPING_DOWN,
    SWIPED_DOWN
}
