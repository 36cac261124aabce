package com.welreno.app.swipestack.util;

import android.animation.Animator;

public class AnimationUtils {

    /**
     * An animator listener that only needs the end: start, cancel and repeat do nothing.
     */
    public abstract static class AnimationEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
