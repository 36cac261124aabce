/*
 * Loading indicator that draws five rounded vertical bars whose heights pulse in a wave. Each
 * animator writes one entry of scaleYFloats and requests a redraw, and draw reads those entries to
 * scale each bar about the view's vertical centre.
 */
package com.welreno.app.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.welreno.app.indicatorviews.Indicator;

import java.util.ArrayList;

public class LineScaleIndicator extends Indicator {
    public static final float SCALE = 1.0f;
    float[] scaleYFloats = new float[]{SCALE,SCALE, SCALE,SCALE,SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        final float lineWidth = getWidth() / 11;
        final float translateY = getHeight() / 2 ;
        for (int i = 0; i < 5; i++) {
            canvas.save();
            // The width is split into 11 units and bar i is centred at 2i+1.5 units, so the bars
            // cover units 1-2, 3-4 and so on up to 9-10, with one-unit gaps. Before scaling, each
            // bar is 0.8 of the view height.
            canvas.translate(lineWidth * (2 + i * 2) - lineWidth / 2, translateY);
            canvas.scale(1, scaleYFloats[i]);
            canvas.drawRoundRect(new RectF(-lineWidth / 2, -getHeight()/2.5f , lineWidth / 2,getHeight()/2.5f),5,5, paint);
            canvas.restore();

        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        long[] delays = new long[]{100, 200, 300, 400, 500};
        for (int i = 0; i < 5; i++) {
            final int index = i;
            // Each bar goes from 1 down to 0.4 and back in 1000 ms, repeating forever. Start
            // delays of 100 to 500 ms stagger the bars into a wave.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(SCALE, 0.4f, SCALE);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    scaleYFloats[index] = (Float) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
