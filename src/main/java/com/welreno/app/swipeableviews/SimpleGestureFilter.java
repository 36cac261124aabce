/*
 * Wraps a GestureDetector that calls back into this listener. The owner feeds touch events to
 * onTouchEvent, each fling becomes one of four direction constants chosen by the longer axis of
 * travel, and double taps are passed on.
 */
package com.welreno.app.swipeableviews;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch events fed to onTouchEvent into flings, reported by direction, and double taps.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    public SimpleGestureFilter(Context context, SimpleGestureListener listener) {
        detector = new GestureDetector(context, this);
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without a starting event there is no distance to measure, so the fling is left
        // unhandled.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Screen y grows downward, so negative dy is up. Ties go horizontal: dx 30, dy -30 gives
        // SWIPE_RIGHT.
        if (Math.abs(dy) > Math.abs(dx)) {
            listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
        } else {
            listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
