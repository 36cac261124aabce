/*
 * Animates a single view off to the left or right across the width of a container view and tells a
 * CardMoveListener when the animation ends. registerObservedView attaches the helper as the view's
 * touch listener; onTouch consumes down, move and up without moving the view, so touches stop at
 * it. checkViewPosition sorts a position into thirds of the container and, when isTipofDay is set,
 * hands the move to the listener instead of animating.
 */
package com.welreno.app.swipestack;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.welreno.app.interfacess.CardMoveListener;
import com.welreno.app.swipestack.util.AnimationUtils;

/**
 * This class handles the logic of swiping the observed view.
 */
public class SwipeHelperForUndoView implements View.OnTouchListener {

    private final View mSwipeStack;
    private View mObservedView;

    private float mInitialX;
    private float mInitialY;

    private float mDownX;
    private float mDownY;

    private int mPointerId;

    private boolean isTipofDay=false;
    private boolean isLeft=false;
    private boolean isRight=false;

    private float mRotateDegrees = 30f;
    private float mOpacityEnd = 1;
    private int mAnimationDuration = 0;

    private boolean isEnabled=false;
    private CardMoveListener cardMoveListener;

    /**
     * The observed view may be given here or later through registerObservedView; the container
     * supplies the width used for the off-screen distance.
     */
    public SwipeHelperForUndoView(View swipeStack, View observedView,CardMoveListener cardMoveListener) {
        mSwipeStack = swipeStack;
        mObservedView = observedView;
        this.cardMoveListener=cardMoveListener;
        isEnabled=isEnabled;
    }


    public void setIsTipForTut(boolean b)
    {
        isTipofDay=b;
    }

    public void setIsLeft(boolean isLeft)
    {
        this.isLeft=isLeft;

    }
    public void setisRight(boolean isR){
        isRight=isR;
    }



    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns true for down, move and up so the view keeps the gesture; the only refusal is a
        // down on a disabled view while isEnabled is true, and any other action returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!isEnabled) {
                    return true;
                }
                if(!view.isEnabled()){
                    return false;
                }
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                return true;
            }

            case MotionEvent.ACTION_UP: {
                return true;
            }
        }

        return false;
    }

    private void checkViewPosition() {
        if (!mSwipeStack.isEnabled()) {
            resetViewPosition();
            return;
        }

        // Example: a container 900 px wide gives thresholds 300 and 600; a view 200 px wide at x
        // 450 has its center at 550 and springs back, while at x 550 it goes right.
        float centerX = mObservedView.getX() + mObservedView.getWidth() / 2;
        float oneThirdScreenWidth = mSwipeStack.getWidth() / 3f;
        float twoThirdScreenWidth = 2f * oneThirdScreenWidth;

        if (centerX < oneThirdScreenWidth)
        {
            // In tip mode the listener's onMoveLeft replaces the animation; otherwise the swipe
            // runs at half the set duration.
            if(isTipofDay) {

                cardMoveListener.onMoveLeft();
            }else {
                swipeViewToLeft(mAnimationDuration / 2);
            }
        } else if (centerX > twoThirdScreenWidth ){
            if(isTipofDay) {

                cardMoveListener.onMoveRight();
            }else {
                swipeViewToRight(mAnimationDuration / 2);
            }
        } else {
            resetViewPosition();
        }


    }

    /**
     * Unlike the swipes, this does not cancel a running animation first; it replaces the targets
     * and overshoots slightly before settling at the registered start.
     */
    private void resetViewPosition() {
        mObservedView.animate()
                .x(mInitialX)
                .y(mInitialY)
                .rotation(0f)
                .alpha(1f)
                .setDuration(mAnimationDuration)
                .setInterpolator(new OvershootInterpolator(1.4f))
                .setListener(null);
    }

    /**
     * Slides the view one container width left of where it is, tilted and transparent, and reports
     * onViewSwipedToLeft when done; the view is not put back afterwards here.
     */
    public void swipeViewToLeft(int duration) {

        // Cancel any running animation
        mObservedView.animate().cancel();

        // Animate view off the screen to the left
        mObservedView.animate()
                .x(-mSwipeStack.getWidth() + mObservedView.getX())
                .rotation(-mRotateDegrees)
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cardMoveListener.onViewSwipedToLeft();
                    }
                });

    }

    /**
     * Mirror of the left swipe with positive tilt, reporting onViewSwipedToRight.
     */
    private void swipeViewToRight(int duration) {
        // Cancel any running animation
        mObservedView.animate().cancel();
        mObservedView.animate()
                .x(mSwipeStack.getWidth() + mObservedView.getX())
                .rotation(mRotateDegrees)
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cardMoveListener.onViewSwipedToRight();
                    }
                });

    }

    /**
     * Also makes this helper the view's touch listener; a null view keeps the current one.
     */
    public void registerObservedView(View view, float initialX, float initialY) {
        if (view == null) {
            return;
        }

        mObservedView = view;
        mObservedView.setOnTouchListener(this);

        mInitialX = initialX;
        mInitialY = initialY;

    }

    public void unregisterObservedView() {
        if (mObservedView != null) {
            mObservedView.setOnTouchListener(null);
        }

        mObservedView = null;
    }

    /**
     * The default of 0 makes swipes and resets jump to their end values.
     */
    public void setAnimationDuration(int duration) {
        mAnimationDuration = duration;
    }

    public void setRotation(float degrees) {
        mRotateDegrees = degrees;
    }

    public void setOpacityEnd(float opacityEnd) {
        mOpacityEnd = opacityEnd;
    }

    public void swipeViewToLeft() {
        swipeViewToLeft(mAnimationDuration);
    }

    public void swipeViewToRight() {
        swipeViewToRight(mAnimationDuration);
    }


}
