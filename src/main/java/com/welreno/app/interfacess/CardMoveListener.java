/*
 * Four no-argument callbacks for swipes and moves to either side.
 */
package com.welreno.app.interfacess;

public interface CardMoveListener {

     void onViewSwipedToLeft();

     void onViewSwipedToRight();



    void onMoveLeft();

    void onMoveRight();
}
