package com.welreno.app.customViews;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;

/**
 * The default add, remove, move and change animations of RecyclerView.
 */
public class ItemAnimator extends DefaultItemAnimator {
    public ItemAnimator(Context context) {
    }
}
