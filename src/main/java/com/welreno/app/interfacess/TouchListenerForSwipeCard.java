/*
 * Callbacks that forward card touch events, switch card touch handling on or off, and signal the
 * last scroll position.
 */
package com.welreno.app.interfacess;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListenerForSwipeCard {
    void onTouch(View view, MotionEvent motionEvent);


    void cardTouchEnable(boolean flag);

    void cardscrolllastpos();
}
