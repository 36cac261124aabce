package com.welreno.app.customViews;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A vertical GridLayoutManager with the given number of columns.
 */
public class SpeedyGridManager extends GridLayoutManager {
    public SpeedyGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
