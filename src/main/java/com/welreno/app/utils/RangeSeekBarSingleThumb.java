package com.welreno.app.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.welreno.app.customViews.RangeSeekBar;

/**
 * A RangeSeekBar with one thumb, at the selected maximum; the selected minimum is the lowest the
 * thumb goes and where the coloured part of the track starts. The listener hears the thumb's
 * value on each move, in the range's type (a Double range gives two decimals, e.g. 5.51).
 */
public class RangeSeekBarSingleThumb<T> extends RangeSeekBar<T> {
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBarSingleThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        singleThumb = true;
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(T value);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onValuesChanged() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(value(selectedMax));
        }
    }
}
