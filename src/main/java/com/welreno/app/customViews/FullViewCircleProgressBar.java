package com.welreno.app.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A solid disc that fills clockwise from the top as the progress (0 to 100 %) grows, shaded from
 * the start colour to the end colour, with the percentage written in the middle.
 */
public class FullViewCircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int backgroundColor = Color.LTGRAY;
    private int startColor = Color.GREEN;
    private int endColor = Color.GREEN;
    private float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;

    public FullViewCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    /** Size of the percentage text, in sp. */
    public void setProgressTextSize(float size) {
        textSize = size * getResources().getDisplayMetrics().scaledDensity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(0, 0, getWidth(), getHeight());
        paint.setColor(backgroundColor);
        canvas.drawOval(oval, paint);
        // Turned so that the arc and its shading both start at the top.
        canvas.save();
        canvas.rotate(-90, cx, cy);
        paint.setColor(startColor);
        paint.setShader(new SweepGradient(cx, cy, startColor, endColor));
        canvas.drawArc(oval, 0, progress * 3.6f, true, paint);
        canvas.restore();
        paint.setShader(null);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(textSize);
        canvas.drawText(progress + "%", cx, cy + textSize / 3, paint);
    }
}
