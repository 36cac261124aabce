package com.welreno.app.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A check box drawn as a rounded square: green when checked, light grey when not. It takes no
 * taps itself; the row around it toggles it, so a tap passes through to that row.
 */
public class Customcheckbox extends CompoundButton {
    private final float size = 24 * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Customcheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) size, widthMeasureSpec), resolveSize((int) size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        paint.setColor(isChecked() ? 0xFF4CAF50 : 0xFFCCCCCC);
        canvas.drawRoundRect(0, 0, side, side, side / 5, side / 5, paint);
    }
}
