package com.welreno.app.bottomsheets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with a fourth resting state, the anchor point, half way down the parent.
 * Expanded shows the whole sheet (its top at most at the parent's top), collapsed shows a 64 dp
 * peek, hidden puts it below the parent. The sheet is moved with translationY; a vertical drag on
 * it moves it between expanded and collapsed and lets it settle in the nearest state.
 */
public class BottomSheetBehaviorGoogleMapsLike<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_ANCHOR_POINT = 6;

    private final int mPeekHeight;
    private final int mTouchSlop;
    private final List<BottomSheetCallback> mCallbacks = new ArrayList<>();
    // The state the sheet is in, moving to, or STATE_DRAGGING
    private int mState = STATE_COLLAPSED;
    private V mSheet;
    private ValueAnimator mSettle;
    private int mParentHeight;
    private boolean mTouchOnSheet;
    private boolean mDragging;
    private float mLastY;

    public BottomSheetBehaviorGoogleMapsLike(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPeekHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehaviorGoogleMapsLike<V> from(V view) {
        return (BottomSheetBehaviorGoogleMapsLike<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Before the sheet's first layout the state is only kept, and applied when it is laid out.
     */
    public void setState(final int state) {
        mState = state;
        if (mSheet == null) {
            return;
        }
        if (mSettle != null) {
            mSettle.cancel();
        }
        dispatchState(STATE_SETTLING);
        mSettle = ValueAnimator.ofFloat(mSheet.getTranslationY(), offsetFor(state));
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSheet.setTranslationY((Float) animation.getAnimatedValue());
                dispatchSlide();
            }
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mState == state) {
                    dispatchState(state);
                }
            }
        });
        mSettle.start();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        mSheet = child;
        mParentHeight = parent.getHeight();
        if (!mDragging && (mSettle == null || !mSettle.isRunning())) {
            child.setTranslationY(offsetFor(mState));
        }
        return true;
    }

    // The translationY that puts the sheet's top where the state wants it.
    private float offsetFor(int state) {
        int expanded = Math.max(0, mParentHeight - mSheet.getHeight());
        int top;
        if (state == STATE_EXPANDED) {
            top = expanded;
        } else if (state == STATE_ANCHOR_POINT) {
            top = Math.max(expanded, mParentHeight / 2);
        } else if (state == STATE_HIDDEN) {
            top = mParentHeight;
        } else {
            top = Math.max(expanded, mParentHeight - mPeekHeight);
        }
        return top - mSheet.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return drag(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return drag(parent, child, event) || event.getActionMasked() == MotionEvent.ACTION_DOWN && mTouchOnSheet;
    }

    /**
     * A drag starts past the touch slop on the sheet: downwards once its content is scrolled to
     * the top, upwards while it is not expanded. Returns whether the sheet is being dragged.
     */
    private boolean drag(CoordinatorLayout parent, V child, MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchOnSheet = child.getVisibility() == View.VISIBLE && parent.isPointInChildBounds(child, (int) event.getX(), (int) y);
                mDragging = false;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                if (mDragging) {
                    float moved = Math.min(offsetFor(STATE_COLLAPSED), child.getTranslationY() + dy);
                    child.setTranslationY(Math.max(offsetFor(STATE_EXPANDED), moved));
                    dispatchSlide();
                } else if (mTouchOnSheet && Math.abs(dy) > mTouchSlop
                        && (dy > 0 ? !child.canScrollVertically(-1) : mState != STATE_EXPANDED)) {
                    mDragging = true;
                    mState = STATE_DRAGGING;
                    if (mSettle != null) {
                        mSettle.cancel();
                    }
                    dispatchState(STATE_DRAGGING);
                } else {
                    break;
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setState(nearestState(child.getTranslationY()));
                }
                break;
        }
        return mDragging;
    }

    private int nearestState(float translationY) {
        int nearest = STATE_EXPANDED;
        for (int state : new int[]{STATE_ANCHOR_POINT, STATE_COLLAPSED}) {
            if (Math.abs(offsetFor(state) - translationY) < Math.abs(offsetFor(nearest) - translationY)) {
                nearest = state;
            }
        }
        return nearest;
    }

    private void dispatchState(int state) {
        for (BottomSheetCallback callback : mCallbacks) {
            callback.onStateChanged(state);
        }
    }

    private void dispatchSlide() {
        for (BottomSheetCallback callback : mCallbacks) {
            callback.onSlide();
        }
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(int newState);

        public abstract void onSlide();
    }
}
