/*
 * The view hands its size to the indicator as its bounds and draws it in onDraw. It registers
 * itself as the indicator's callback and accepts it in verifyDrawable, so the indicator's own
 * redraw requests reach this view. The animation is started and stopped together with showing and
 * hiding, and with attaching to and detaching from the window.
 */
package com.welreno.app.indicatorviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.welreno.app.indicators.LineScaleIndicator;

/**
 * Draws a LineScaleIndicator over its whole area and animates it while shown and attached.
 */
public class AVLoadingIndicatorView extends View {

    private final Indicator mIndicator = new LineScaleIndicator();

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicator.setCallback(this);
    }

    public void smoothToShow() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
        mIndicator.start();
    }

    public void smoothToHide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        setVisibility(GONE);
        mIndicator.stop();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this match, the view would refuse the indicator's invalidation requests and the
        // animation would not redraw.
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mIndicator.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mIndicator.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the animation only if the view is visible on attach, matching smoothToShow.
        if (getVisibility() == VISIBLE)
            mIndicator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the view leaves the window, so the indicator does not keep animating
        // while off screen.
        mIndicator.stop();
        super.onDetachedFromWindow();
    }
}
