package com.welreno.app.swipestack;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

import com.welreno.app.interfacess.CardMoveListener;
import com.welreno.app.swipestack.util.AnimationUtils;

/**
 * Lets the user drag one view sideways. Released past a third of the stack's width on an allowed
 * side, it is swiped off, or in tip mode it stays there and the listener's onMoveLeft/Right shows
 * the hint; otherwise it springs back.
 */
public class SwipeHelperForView implements View.OnTouchListener {

    private final View mSwipeStack;
    private final View mObservedView;
    private final CardMoveListener cardMoveListener;
    private final boolean isEnabled;

    private boolean isTipofDay = false;
    private boolean isLeft = false;
    private boolean isRight = false;

    private float mDownX;
    private float mDownTranslationX;

    /**
     * A view that is not enabled takes its touches but does not move.
     */
    public SwipeHelperForView(View swipeStack, View observedView, CardMoveListener cardMoveListener, boolean isEnabled) {
        mSwipeStack = swipeStack;
        mObservedView = observedView;
        this.cardMoveListener = cardMoveListener;
        this.isEnabled = isEnabled;
    }

    public void setIsTipForTut(boolean b) {
        isTipofDay = b;
    }

    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    public void setisRight(boolean isR) {
        isRight = isR;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isEnabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownTranslationX = mObservedView.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                mObservedView.setTranslationX(mDownTranslationX + event.getRawX() - mDownX);
                return true;
            case MotionEvent.ACTION_UP:
                checkViewPosition();
                return true;
        }
        return false;
    }

    private void checkViewPosition() {
        float centerX = mObservedView.getX() + mObservedView.getWidth() / 2;
        float oneThirdScreenWidth = mSwipeStack.getWidth() / 3f;

        if (centerX < oneThirdScreenWidth && isLeft) {
            if (isTipofDay) {
                cardMoveListener.onMoveLeft();
            } else {
                swipeViewToLeft();
            }
        } else if (centerX > 2 * oneThirdScreenWidth && isRight) {
            if (isTipofDay) {
                cardMoveListener.onMoveRight();
            } else {
                swipeViewToRight();
            }
        } else {
            mObservedView.animate().translationX(0).setListener(null);
        }
    }

    public void swipeViewToLeft() {
        swipeView(-1);
    }

    public void swipeViewToRight() {
        swipeView(1);
    }

    // Animates the view off the stack on one side (-1 left, 1 right), then tells the listener.
    private void swipeView(final int side) {
        mObservedView.animate().cancel();
        mObservedView.animate()
                .translationX(mObservedView.getTranslationX() + side * mSwipeStack.getWidth())
                .rotation(side * 30f)
                .alpha(0f)
                .setListener(new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (side < 0) {
                            cardMoveListener.onViewSwipedToLeft();
                        } else {
                            cardMoveListener.onViewSwipedToRight();
                        }
                    }
                });
    }
}
