/*
 * A Drawable that hands drawing to a subclass along with one shared anti-aliased paint, which
 * setAlpha and setColorFilter change. The subclass's animators are created on the first start and
 * reused afterwards. start and stop run or end them, and isRunning reads only the first one.
 */
package com.welreno.app.indicatorviews;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A drawable whose subclass draws with the shared paint and supplies the animators that move it.
 */
public abstract class Indicator extends Drawable implements Animatable {

    /**
     * Starts white; changes from setAlpha and setColorFilter reach every later draw because this
     * one paint is passed to the subclass.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<ValueAnimator> mAnimators;

    public Indicator() {
        mPaint.setColor(Color.WHITE);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Called once, from the first start. The list must hold at least one animator, since isRunning
     * reads element 0.
     */
    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint);
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        animator.addUpdateListener(updateListener);
    }

    // The animators are made once, on the first start.
    @Override
    public void start() {
        if (mAnimators == null)
            mAnimators = onCreateAnimators();
        // A second start while running returns here, so animators are not restarted from their
        // beginning.
        if (isRunning())
            return;
        for (ValueAnimator animator : mAnimators)
            animator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        // end() jumps each animator to its final value. Before any start there is nothing to stop.
        if (mAnimators != null)
            for (ValueAnimator animator : mAnimators)
                animator.end();
    }

    @Override
    public boolean isRunning() {
        return mAnimators != null && mAnimators.get(0).isStarted();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
