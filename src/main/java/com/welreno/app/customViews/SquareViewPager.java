/*
 * Measures itself as a square: the width spec is passed as both measure specs, and both measured
 * dimensions are then set to the measured width. Touch events go to ViewPager unchanged.
 */
package com.welreno.app.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SquareViewPager extends ViewPager {
  public SquareViewPager(Context context) {
    super(context);
  }
  public SquareViewPager(Context context,AttributeSet attrs) {
    super(context,attrs);
  }
  @Override
  protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
    // Measure with the width spec in both directions so the pager stays square
    super.onMeasure(widthMeasureSpec,widthMeasureSpec);
    setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }
}
