package com.welreno.app.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a white knob at the
 * right when on and at the left when off. A tap toggles it before the click listener runs, so the
 * listener reads the new state.
 */
public class SwitchButton extends CompoundButton {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(isChecked() ? 0xFF4CAF50 : 0xFFBDBDBD);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 3 * density, paint);
    }
}
