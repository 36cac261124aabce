package com.welreno.app.customViews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.welreno.app.interfacess.ChangeImageListener;
import com.welreno.app.interfacess.TouchListenerForSwipeCard;

/**
 * Turns a ScrollViewExt into a vertical pager over the children of its content (one page each,
 * pageCount pages). Every touch is passed on to touchListener.onTouch, so the card the pager sits
 * on can still be swiped sideways. Once a drag shows its direction, a sideways drag stops the
 * scrolling (cardTouchEnable(true)) and an up/down drag stops the card (cardTouchEnable(false)).
 * On release, a drag of a fifth of the height moves one page and reports changeCurrentImage;
 * dragging up on the last page reports cardscrolllastpos; a tap reports clickListener with the
 * current page.
 */
public class ScrollViewPager {
    private final ScrollViewExt scrollView;
    private final TouchListenerForSwipeCard touchListener;
    private final ChangeImageListener changeImageListener;
    private final int pageCount;
    private final int touchSlop;
    private int currPage;
    private boolean tracking;
    private float downX, downY;
    // 0 while undecided, then 1 for a sideways drag or 2 for an up/down drag
    private int direction;

    /** content holds the pages; ScrollViewExt sizes them to its own height. */
    public ScrollViewPager(Context context, ScrollViewExt scrollView, ViewGroup content, TouchListenerForSwipeCard touchListener, ChangeImageListener changeImageListener, int pageCount) {
        this.scrollView = scrollView;
        this.touchListener = touchListener;
        this.changeImageListener = changeImageListener;
        this.pageCount = pageCount;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScrollViewPager.this.touchListener.onTouch(v, event);
                onScrollViewTouch(event);
                return false;
            }
        });
    }

    /** Sets the page the pager counts from, without scrolling. */
    public void setCurrPage(int page) {
        currPage = page;
    }

    /**
     * After delay ms (time for a new card to be laid out), scrolls in 200 ms so that the page's
     * top, moved down by offset px, is at the top.
     */
    public void snapToPage(final int page, final int offset, int delay) {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofInt(scrollView, "scrollY", page * scrollView.getHeight() + offset).setDuration(200).start();
            }
        }, delay);
    }

    private void onScrollViewTouch(MotionEvent event) {
        int action = event.getActionMasked();
        // When a page takes the touch down itself (a zoomable photo), the gesture starts at the
        // first event the scroll view sees.
        if (!tracking || action == MotionEvent.ACTION_DOWN) {
            tracking = true;
            direction = 0;
            downX = event.getRawX();
            downY = event.getRawY();
        }
        float dx = event.getRawX() - downX, dy = downY - event.getRawY();
        if (action == MotionEvent.ACTION_MOVE && direction == 0 && Math.hypot(dx, dy) > touchSlop) {
            direction = Math.abs(dx) > Math.abs(dy) ? 1 : 2;
            touchListener.cardTouchEnable(direction == 1);
            scrollView.setEnableScrolling(direction == 2);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
            scrollView.setEnableScrolling(true);
            if (direction == 0 && action == MotionEvent.ACTION_UP) {
                changeImageListener.clickListener(currPage);
            } else if (direction == 2) {
                int page = currPage + (dy > scrollView.getHeight() / 5f ? 1 : dy < -scrollView.getHeight() / 5f ? -1 : 0);
                if (page >= pageCount) {
                    page = pageCount - 1;
                    touchListener.cardscrolllastpos();
                }
                page = Math.max(page, 0);
                if (page != currPage) {
                    currPage = page;
                    changeImageListener.changeCurrentImage(page);
                }
                snapToPage(currPage, 0, 0);
            }
        }
    }
}
