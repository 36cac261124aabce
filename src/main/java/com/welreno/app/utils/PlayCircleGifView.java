package com.welreno.app.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The looping GIF player for the round intro animation and the chat's typing indicator.
 */
public class PlayCircleGifView extends PlayGifView {

    public PlayCircleGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(int resId) {
        setImageResource(resId, true);
    }
}
