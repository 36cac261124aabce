package com.welreno.app.swipeableviews;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects swipes in the touch events it is fed through dispatchTouchEvent and reports them to its
 * listeners: "swiping" while a move has gone past 20 px, "swiped" when the finger is lifted past
 * 100 px. The larger of the two axes gives the direction.
 */
public class Swipe {

    private static final float SWIPING_THRESHOLD = 20;
    private static final float SWIPED_THRESHOLD = 100;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private float xDown;
    private float yDown;

    public void addListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns true when the event was reported as a swipe.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return report(event, SWIPING_THRESHOLD, false);
            case MotionEvent.ACTION_UP:
                return report(event, SWIPED_THRESHOLD, true);
        }
        return false;
    }

    private boolean report(MotionEvent event, float threshold, boolean swiped) {
        float dx = event.getX() - xDown;
        float dy = event.getY() - yDown;
        if (Math.max(Math.abs(dx), Math.abs(dy)) < threshold) {
            return false;
        }
        for (SwipeListener listener : listeners) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (dx < 0) {
                    if (swiped) listener.onSwipedLeft(event); else listener.onSwipingLeft(event);
                } else {
                    if (swiped) listener.onSwipedRight(event); else listener.onSwipingRight(event);
                }
            } else if (dy < 0) {
                if (swiped) listener.onSwipedUp(event); else listener.onSwipingUp(event);
            } else {
                if (swiped) listener.onSwipedDown(event); else listener.onSwipingDown(event);
            }
        }
        return true;
    }
}
