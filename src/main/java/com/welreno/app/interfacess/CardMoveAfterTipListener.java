/*
 * Callback with two no-argument hooks, one per side, for moves.
 */
package com.welreno.app.interfacess;

public interface CardMoveAfterTipListener {

    void onMoveFromLeft();

    void onMoveFromRight();
}
