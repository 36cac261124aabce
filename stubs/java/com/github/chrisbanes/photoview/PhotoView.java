// Stands in for PhotoView 2.x (com.github.chrisbanes.photoview), which can't be had here: a plain
// ImageView, without its pinch and double-tap zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
