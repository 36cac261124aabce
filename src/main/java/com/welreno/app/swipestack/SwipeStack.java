package com.welreno.app.swipestack;

import android.animation.Animator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welreno.app.swipestack.util.AnimationUtils;

/**
 * A stack of cards from an adapter. The top card is the last child; it is handed to the
 * SwipeHelper, which gets its touches through detectTouch.
 */
public class SwipeStack extends ViewGroup {

    private static final int STACK_SIZE = 2;

    private final SwipeHelper mSwipeHelper = new SwipeHelper(this, false, true, true, null);
    private BaseAdapter mAdapter;
    private View mTopView;
    // Adapter position of the top card
    private int mTopPosition;
    private boolean isLeft = true;
    private boolean isRight = true;
    private boolean isTipForTut = false;
    private SwipeStackListener mListener;
    private SwipeProgressListener mProgressListener;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillStack();
        }
    };

    public SwipeStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        resetStack();
    }

    public void setListener(SwipeStackListener listener) {
        mListener = listener;
    }

    public void setSwipeProgressListener(SwipeProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * Rebuilds the stack from adapter position 0.
     */
    public void resetStack() {
        removeAllViews();
        mTopPosition = 0;
        fillStack();
    }

    // Adds cards below the top one until the stack is full or the adapter runs out.
    private void fillStack() {
        while (mAdapter != null && getChildCount() < STACK_SIZE && mTopPosition + getChildCount() < mAdapter.getCount()) {
            addView(mAdapter.getView(mTopPosition + getChildCount(), null, this), 0);
        }
        mTopView = getChildAt(getChildCount() - 1);
        mSwipeHelper.registerObservedView(mTopView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    /**
     * Every card fills the stack at 0,0, where SwipeHelper puts it back.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    public View getTopView() {
        return mTopView;
    }

    /**
     * 0 = both sides, 1 = left only, 2 = right only. With neither side, detectTouch holds the card.
     */
    public int getAllowedSwipeDirections() {
        return isLeft == isRight ? 0 : isLeft ? 1 : 2;
    }

    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
        mSwipeHelper.setIsLeft(isLeft);
    }

    public void setisRight(boolean isRight) {
        this.isRight = isRight;
        mSwipeHelper.setisRight(isRight);
    }

    public void setIsTipForTut(boolean isTipForTut) {
        this.isTipForTut = isTipForTut;
        mSwipeHelper.setIsTipForTut(isTipForTut);
    }

    /**
     * Touches on the top card. While a tutorial tip shows, or no side is allowed, the card stays.
     */
    public void detectTouch(View view, MotionEvent event) {
        if (mTopView != null && !isTipForTut && (isLeft || isRight)) {
            mSwipeHelper.onTouch(view, event);
        }
    }

    public void isTouchEnable(boolean value) {
        mSwipeHelper.isTouchEnable(value);
    }

    /**
     * Swipes the top card off to the left from code and reports it like a touch swipe.
     */
    public void swipeTopViewToLeft() {
        final View top = mTopView;
        if (top == null) {
            return;
        }
        top.animate().cancel();
        top.animate().x(-getWidth()).rotation(-30f).alpha(0f)
                .setListener(new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (top == mTopView) {
                            onViewSwipedToLeft();
                        }
                    }
                });
    }

    void onSwipeStart() {
        if (mProgressListener != null) {
            mProgressListener.onSwipeStart(mTopPosition);
        }
    }

    void onSwipeProgress(float progress) {
        if (mProgressListener != null) {
            mProgressListener.onSwipeProgress(mTopPosition, progress);
        }
    }

    void onSwipeEnd() {
        if (mProgressListener != null) {
            mProgressListener.onSwipeEnd(mTopPosition);
        }
    }

    void onViewSwipedToLeft() {
        int position = removeTopView();
        if (mListener != null) {
            mListener.onViewSwipedToLeft(position);
        }
        reportIfEmpty();
    }

    void onViewSwipedToRight() {
        int position = removeTopView();
        if (mListener != null) {
            mListener.onViewSwipedToRight(position);
        }
        reportIfEmpty();
    }

    // Drops the top card and adds the next one; returns the dropped card's position.
    private int removeTopView() {
        removeView(mTopView);
        mTopPosition++;
        fillStack();
        return mTopPosition - 1;
    }

    private void reportIfEmpty() {
        if (mListener != null && getChildCount() == 0) {
            mListener.onStackEmpty();
        }
    }

    public interface SwipeStackListener {
        void onViewSwipedToLeft(int position);

        void onViewSwipedToRight(int position);

        void onStackEmpty();
    }

    public interface SwipeProgressListener {
        void onSwipeStart(int position);

        void onSwipeProgress(int position, float progress);

        void onSwipeEnd(int position);
    }

    public interface SwipeEndDetection {
        void onTouchrelease();
    }
}
