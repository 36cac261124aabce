/*
 * Lets callers count cards, fetch the CardView at a position, and read a base elevation.
 */
package com.welreno.app.cardforprofile;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    public final int MAX_ELEVATION_FACTOR = 8;

    public float getBaseElevation();

    public CardView getCardViewAt(int position);

    public int getCount();
}
