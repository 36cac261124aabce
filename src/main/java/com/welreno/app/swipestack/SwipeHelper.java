/*
 * Drives a card's drag and fling from touch input for a SwipeStack. onTouch starts a gesture on
 * down and decides on the first move whether it runs sideways. It then drags, tilts and optionally
 * fades the registered view in proportion to how far it has moved across the stack's width. On up,
 * checkViewPosition either animates the view off to one side or springs it back; the public swipe
 * methods reach the same animations from code. The count and prevcount pair makes each swipe
 * report to the stack once, and mListenForTouchEvents lets only one off-screen animation start
 * until it is re-armed.
 */
package com.welreno.app.swipestack;

import android.animation.Animator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.welreno.app.interfacess.CardMoveListener;
import com.welreno.app.swipestack.util.AnimationUtils;

/**
 * This class handles the logic of swiping the observed view.
 */
public class SwipeHelper implements View.OnTouchListener
{
    private final SwipeStack mSwipeStack;
    private float mInitialX;
    private float mInitialY;
    private boolean DetectEventListenerStops=true;
    private boolean isTouchEnable =true;
    float x,y;
    /**
     * lastx and lasty hold the down position; x and y become the offset from it and are read only
     * on the first move, to pick the gesture's axis.
     */
    float lastx=0,lasty=0;
    boolean ismovefirstTime=false;
    private View mObservedView;
    /**
     * Gates the off-screen animations: set by registerObservedView, cleared when a swipe animation
     * starts, so a second swipe on the same view is ignored until swiping is re-armed.
     */
    private boolean mListenForTouchEvents;
    private float mDownX;
    private float mDownY;
    private int mPointerId;
    private boolean isTipofDay=false;
    private boolean isLeft=false;
    private boolean isRight=false;

    private float mRotateDegrees = 30f;
    private float mOpacityEnd = 1;
    /**
     * With the default of 0, swipes and resets jump straight to their end values.
     */
    private int mAnimationDuration = 0;
    /**
     * count is bumped by every touch-up and every swipe started from code; prevcount catches up to
     * it when a swipe animation ends.
     */
    private int count=0,prevcount=0;
    private CardMoveListener cardMoveListener;

    public SwipeHelper(SwipeStack swipeStack, boolean isTipofDay,boolean isLeft,boolean isRight,CardMoveListener cardMoveListener) 
    {
        mSwipeStack = swipeStack;
        this.isTipofDay=isTipofDay;
        this.isLeft=isLeft;
        this.isRight=isRight;

        this.cardMoveListener=cardMoveListener;
    }

    public void setMoveListener(CardMoveListener cardMoveListener) {
        this.cardMoveListener =cardMoveListener;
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

    public boolean getTouchEnable(){
        return isTouchEnable;
    }

    /**
     * Overwritten on the first move of every gesture, so a value set here only lasts until the
     * next drag begins.
     */
    public void isTouchEnable(boolean value){
        isTouchEnable =value;
    }

    /**
     * Bumps count first so the animation end reports the swipe to the stack; the animation itself
     * does nothing if swiping is not armed.
     */
    public void onMoveFromLeft(){
        count++;
        swipeViewToLeft(mAnimationDuration,"onMoveFromLeft");

    }

    public void onMoveFromRight(){
        count++;
        swipeViewToRight(mAnimationDuration);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        try{

            Log.e("swipehelper on touch","enter");
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    Log.e("swipehelper on touch","action_down");
                    // A disabled stack declines the gesture by returning false, so no further
                    // events of it arrive here; it also re-arms mListenForTouchEvents.
                    if (!mSwipeStack.isEnabled()) 
                    {
                        mListenForTouchEvents = true;
                        return false;
                    }

                    // Keeps parent views from taking over the drag; released again on touch-up.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    mSwipeStack.onSwipeStart();
                    // Tracks the first pointer so move events follow the same finger even if
                    // others touch down.
                    mPointerId = event.getPointerId(0);
                    try {
                        mDownX = event.getX(mPointerId);
                        mDownY = event.getY(mPointerId);
                    }catch (Exception e){

                    }
                    // Marks the next move as the one that picks the gesture's axis.
                    ismovefirstTime=true;
                    lastx=event.getX();
                    lasty=event.getY();
                    Log.e("swipehelper on touch"," done return true");
                    return true;
                }

                case MotionEvent.ACTION_UP:
                {
                    DetectEventListenerStops=false;
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    mSwipeStack.onSwipeEnd();
                    // Each touch-up bumps count, as a swipe from code does; the swipe end
                    // callbacks report to the stack only while count differs from prevcount, so
                    // one gesture reports at most one swipe.
                    count++;
                    Log.e("swipehelper on touch","action_up");
                    // Decides swipe or reset from where the drag left the view.
                    checkViewPosition();
                    Log.e("swipehelper on touch"," done return true");
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    Log.e("swipehelper on touch","checkviewpostion action_move");

                    // A move that no longer carries the tracked pointer is declined.
                    int pointerIndex = event.findPointerIndex(mPointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }
                    float newX = event.getX(pointerIndex);
                    float newY = event.getY(pointerIndex);
                    float dx = newX - mDownX;
                    float dy = newY - mDownY;

                    x=event.getX();
                    y=event.getY();
                    x=x-lastx;
                    y=y-lasty;

                    // On the first move, decide whether the gesture is horizontal (a swipe) or vertical
                    if(ismovefirstTime)
                    {
                        // Each gesture's drag starts with the view placed at the origin.
                        mObservedView.setY(0);
                        mObservedView.setX(0);
                        // Example: a first move of 30 px across and 10 px down enables dragging;
                        // equal offsets count as vertical, and the view then stays put for the
                        // rest of the gesture while its events are still consumed.
                        if((Math.abs(x) > Math.abs(y))){
                            isTouchEnable =true;
                        }else{
                            isTouchEnable =false;
                        }
                        ismovefirstTime=false;
                    }

                    // dx and dy measure from the down point; only the X position is applied, so
                    // the card never moves vertically while dragged.
                    float newPosX = mObservedView.getX() + dx;
                    float newPosY = mObservedView.getY() + dy;

                    if(getTouchEnable()){
                        mObservedView.setX(newPosX);
                        float deltaX = newPosX - mInitialX;
                        // Fraction of the stack width dragged, clamped to -1..1. Example: a stack
                        // 1000 px wide with the view 250 px right of its start gives 0.25, a 7.5
                        // degree tilt at the default 30 degrees.
                        float mFraction = Math.min(Math.max(deltaX / mSwipeStack.getWidth(), -1f), 1f);
                            
                        mSwipeStack.onSwipeProgress(mFraction);

                        if (mRotateDegrees > 0f) 
                        {
                            float rotation = mRotateDegrees * mFraction;
                            mObservedView.setRotation(rotation);
                        }

                        if (mOpacityEnd < 1f) 
                        {
                            // Fades to zero at half the width: fraction 0.25 gives opacity 0.5,
                            // and 0.5 or more gives 0. Runs only when setOpacityEnd was given a
                            // value below 1.
                            float opacity = 1f - Math.min(Math.abs(mFraction * 2f), 1f);
                            mObservedView.setAlpha(opacity);
                        }
                    }
                    // Moves are consumed even for a vertical gesture, so the parent never receives
                    // them.
                    return true;

                }
                default:
                {
                    break;
                }
            }
        }
        catch (Exception e){
            Log.e("swipehelper on touch","touch exception");
            e.printStackTrace();
        }
        Log.e("swipehelper on touch"," return falses");
        // Reached for other actions such as cancel, and when any step above throws, for example a
        // move before a view is registered.
        return false;
    }

    /**
     * Example: a stack 900 px wide gives thresholds 300 and 600; a 200 px view at x 50 has its
     * center at 150 and swipes left unless the stack allows only right swipes, while a center
     * between 300 and 600 springs back.
     */
    private void checkViewPosition()
    {
        Log.e("swipehelper","checkviewpositon");
        try {
            if (!mSwipeStack.isEnabled()) {
                resetViewPosition();
                return;
            }
            float centerX =   mObservedView.getX() + mObservedView.getWidth() / 2;
            float oneThirdScreenWidth = mSwipeStack.getWidth() / 3f;
            float twoThirdScreenWidth = 2f * oneThirdScreenWidth;

            // 2 = only right swipes allowed, 1 = only left swipes allowed
            if (centerX < oneThirdScreenWidth && mSwipeStack.getAllowedSwipeDirections() != 2) 
            {
                swipeViewToLeft(this.mAnimationDuration,"checkViewPosition");
            } 
            else if (centerX > twoThirdScreenWidth && mSwipeStack.getAllowedSwipeDirections() != 1) 
            {
                swipeViewToRight(this.mAnimationDuration);
            } 
            else 
            {
                resetViewPosition();
            }
        }catch (Exception e){
            Log.e("swipehelper FAILURE",e.getStackTrace()+"");
        }
        Log.e("swipehelper","exitcheckviewpositon");
    }

    /**
     * Reports zero progress to the stack and animates position, tilt and opacity back to the
     * registered start, overshooting slightly past it before settling.
     */
    private void resetViewPosition() 
    {
        mSwipeStack.onSwipeProgress(0f);
        DetectEventListenerStops=true;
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
     * Slides the view one stack width further left from where it is: width 900 and x 50 end at
     * -850, fully tilted and transparent. Cancelling first stops a reset still running from taking
     * over the view.
     */
    private void swipeViewToLeft(int duration,String caller) {
        if(!mListenForTouchEvents){
            return;
        }
        mListenForTouchEvents=false;
        Log.e("Testttt","swipeViewToLeft: "+count);
        mObservedView.animate().cancel();
        mObservedView.animate()
                .x(-mSwipeStack.getWidth() + mObservedView.getX())
                .rotation(-mRotateDegrees)
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.e("Testttt","onAnimationEnd: "+count+"   PrevCount: "+prevcount);
                        // A touch-up or a swipe started from code bumps count, so each swipe is
                        // reported to the stack once.
                        if (count != prevcount) {
                            mSwipeStack.onViewSwipedToLeft();
                        }
                        // The view is put back at the origin, still transparent, and prevcount
                        // catches up so a later end without a new touch-up or call reports
                        // nothing.
                        mObservedView.setX(0);
                        mObservedView.setY(0);
                        mObservedView.requestLayout();
                            DetectEventListenerStops=true;

                        prevcount=count;
                    }
                });

    }

    /**
     * Mirror of the left swipe: ends one stack width to the right, tilted by plus mRotateDegrees,
     * and reports onViewSwipedToRight under the same count rule.
     */
    private void swipeViewToRight(int duration)
    {
        if(!mListenForTouchEvents)
        {
            return;
        }
        mListenForTouchEvents =false;


        mObservedView.animate().cancel();
        mObservedView.animate()
                .x(mSwipeStack.getWidth() + mObservedView.getX())
                .rotation(mRotateDegrees).alpha(0f)
                .setDuration(duration)
                .setListener(new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Reported once per touch-up or swipe from code, as for left swipes.
                        if (count != prevcount)
                        mSwipeStack.onViewSwipedToRight();
                        DetectEventListenerStops=true;
                        mObservedView.setX(0);
                        mObservedView.setY(0);
                        mObservedView.requestLayout();
                        prevcount=count;
                    }
                });

    }

    /**
     * Stores the view and the rest position that resets animate back to, and re-arms swiping; a
     * null view leaves the previous registration in place. It sets no touch listener itself.
     */
    public void registerObservedView(View view, float initialX, float initialY) 
    {
        if(view == null)
        {
            return;
        }
        mObservedView=view;
        mInitialX = initialX;
        mInitialY = initialY;

        mListenForTouchEvents = true;
    }

    /**
     * Detaches the view's touch listener and disarms swiping; onTouch's move step then fails
     * inside its try and returns false until another view is registered.
     */
    public void unregisterObservedView() 
    {
        if(mObservedView != null)
        {
            mObservedView.setOnTouchListener(null);
        }
        mObservedView=null;
        mListenForTouchEvents = false;
    }

    public void setAnimationDuration(int duration) 
    {
        mAnimationDuration = duration;
    }

    public void setRotation(float degrees) 
    {
        mRotateDegrees = degrees;
    }

    public void setOpacityEnd(float opacityEnd) 
    {
        mOpacityEnd = opacityEnd;
    }

    /**
     * Public entry points bump count before animating so the stack is told of the swipe, as a
     * touch-up does.
     */
    public void swipeViewToLeft()
    {
        count++;
        swipeViewToLeft(mAnimationDuration,"swipeViewToLeft");
    }

    public void swipeViewToRight() 
    {
        count++;
        swipeViewToRight(mAnimationDuration);
    }
}
