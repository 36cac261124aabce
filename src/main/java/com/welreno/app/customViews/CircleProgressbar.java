/*
 * A ring whose foreground arc sweeps 3.6 degrees per percent of progress, drawn clockwise from the
 * top over a full background circle. Every setter stores its value and calls invalidate, so the
 * next onDraw reads the new state. Touch runs the other way from onDraw: it turns the finger's
 * angle around the centre back into a percentage and passes it to setProgress.
 */
package com.welreno.app.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A progress ring: a background circle and, over it, an arc from the top, clockwise, for the
 * progress (0 to 100 %). While touch is enabled, touching the ring sets the progress to the
 * touched angle.
 */
public class CircleProgressbar extends View {
    /**
     * Pixels per dp, used to turn the dp widths into the pixel stroke widths that Paint expects.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int foregroundColor = Color.GREEN;
    private int backgroundColor = Color.LTGRAY;
    /**
     * Fixed at 5 dp; only the background width has a setter.
     */
    private final float foregroundWidth = 5 * density;
    private float backgroundWidth = 5 * density;
    private boolean touchEnabled = true;
    private float progress;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setForegroundProgressColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    public void setBackgroundProgressColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    /** Width of the background circle, in dp. */
    public void setBackgroundProgressWidth(int width) {
        backgroundWidth = width * density;
        invalidate();
    }

    public void enabledTouch(boolean enable) {
        touchEnabled = enable;
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the thicker stroke, so that the stroke, which is centred on the oval's edge, stays
        // inside the view. For example, a 10 px stroke gives a 5 px inset.
        float inset = Math.max(foregroundWidth, backgroundWidth) / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(backgroundWidth);
        canvas.drawOval(oval, paint);
        paint.setColor(foregroundColor);
        paint.setStrokeWidth(foregroundWidth);
        // An angle of -90 puts the start at the top. A sweep of progress times 3.6 maps 100 % to
        // 360 degrees, so 25 % draws a quarter arc.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // While touch is off, the event gets View's default handling and progress stays
            // unchanged.
            return super.onTouchEvent(event);
        }
        // The arguments are given as (x offset, upward offset) so that 0 degrees is the top and
        // angles grow clockwise. A touch straight right of the centre gives 90 degrees, and one
        // straight left gives -90.
        double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Adding 360 and taking the remainder folds negative angles into 0 to 360, so -90 becomes
        // 270, which is 75 %. The result is always below 100.
        setProgress((float) ((degrees + 360) % 360 / 3.6));
        return true;
    }
}
