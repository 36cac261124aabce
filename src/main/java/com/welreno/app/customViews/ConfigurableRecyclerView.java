package com.welreno.app.customViews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that layouts inflate by this name; it is set up in code like any RecyclerView.
 */
public class ConfigurableRecyclerView extends RecyclerView {
    public ConfigurableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
