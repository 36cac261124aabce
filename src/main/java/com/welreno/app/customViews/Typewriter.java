package com.welreno.app.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can type its text out one character at a time.
 */
public class Typewriter extends TextView {
    private static final long DELAY = 70;
    private CharSequence mText;
    private int mIndex;
    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            setText(mText.subSequence(0, mIndex++));
            if (mIndex <= mText.length()) {
                postDelayed(characterAdder, DELAY);
            }
        }
    };

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the view and types the text out, one character every 70 ms. A new call restarts the
     * typing with the new text.
     */
    public void animateText(CharSequence text) {
        mText = text;
        mIndex = 0;
        setText("");
        removeCallbacks(characterAdder);
        postDelayed(characterAdder, DELAY);
    }
}
