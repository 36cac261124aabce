package com.welreno.app.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs that select a part of the range set by setRangeValues. The values
 * passed to the listener are in the range's type: Integer for an Integer range, and Double
 * rounded to two decimals for a Double range, whatever type the selected values were set with.
 * The listener hears each move of a thumb, and trackingStopedd when the thumb is let go.
 */
public class RangeSeekBar<T> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final float radius = 10 * density;
    private double rangeMin, rangeMax = 100;
    private double selectedMin;
    protected double selectedMax = 100;
    private boolean doubleRange;
    private int diffval;
    private boolean doublethumbUse;
    protected boolean singleThumb;
    // the thumb being dragged: 0 none, 1 the minimum, 2 the maximum
    private int pressed;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, T minValue, T maxValue);

        void trackingStopedd(RangeSeekBar bar);
    }

    public void setRangeValues(T min, T max) {
        doubleRange = min instanceof Double;
        rangeMin = ((Number) min).doubleValue();
        rangeMax = ((Number) max).doubleValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        selectedMin = ((Number) value).doubleValue();
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = ((Number) value).doubleValue();
        invalidate();
    }

    /** The least distance, in dp, that the two thumbs keep between them while dragged. */
    public void setDiffval(int diffval) {
        this.diffval = diffval;
    }

    /** When on, a thumb is drawn at double size while it is dragged. */
    public void setDoublethumbUse(boolean doublethumbUse) {
        this.doublethumbUse = doublethumbUse;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** The value, kept inside the range, in the range's type. */
    @SuppressWarnings("unchecked")
    protected T value(double value) {
        value = Math.max(rangeMin, Math.min(rangeMax, value));
        return (T) (doubleRange ? (Object) (Math.round(value * 100) / 100.0) : (Object) (int) Math.round(value));
    }

    protected void onValuesChanged() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, value(selectedMin), value(selectedMax));
        }
    }

    private float toX(double value) {
        value = Math.max(rangeMin, Math.min(rangeMax, value));
        return (float) (2 * radius + (value - rangeMin) / (rangeMax - rangeMin) * (getWidth() - 4 * radius));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (4 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, minX = toX(selectedMin), maxX = toX(selectedMax);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(2 * radius, y, getWidth() - 2 * radius, y, paint);
        paint.setColor(0xFF29B6F6);
        canvas.drawLine(minX, y, maxX, y, paint);
        paint.setColor(0xFF0D47A1);
        if (!singleThumb) {
            canvas.drawCircle(minX, y, pressed == 1 && doublethumbUse ? 2 * radius : radius, paint);
        }
        canvas.drawCircle(maxX, y, pressed == 2 && doublethumbUse ? 2 * radius : radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                pressed = !singleThumb && (x < toX(selectedMin) || Math.abs(x - toX(selectedMin)) < Math.abs(x - toX(selectedMax))) ? 1 : 2;
                // fall through: the touched thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                double perPixel = (rangeMax - rangeMin) / (getWidth() - 4 * radius);
                double value = rangeMin + (x - 2 * radius) * perPixel, gap = diffval * density * perPixel;
                if (pressed == 1) {
                    selectedMin = Math.max(rangeMin, Math.min(value, selectedMax - gap));
                } else {
                    selectedMax = Math.min(rangeMax, Math.max(value, selectedMin + gap));
                }
                onValuesChanged();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = 0;
                invalidate();
                if (listener != null) {
                    listener.trackingStopedd(this);
                }
                break;
        }
        return true;
    }
}
