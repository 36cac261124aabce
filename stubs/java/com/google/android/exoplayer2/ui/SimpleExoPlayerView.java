// Stands in for ExoPlayer's SimpleExoPlayerView (com.google.android.exoplayer2.ui), which can't be had
// here in a form that fits: the frame that the ExoPlayerHelper stand-in fills with its surface and controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimpleExoPlayerView extends FrameLayout {
    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
