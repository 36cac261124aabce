package com.welreno.app.cardforprofile;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * Raises the card in the middle of the pager to MAX_ELEVATION_FACTOR times the base elevation, and
 * with scaling enabled grows it by 10 %, blending between the two cards as the pager scrolls.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private final ViewPager mViewPager;
    private final CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        CardView card = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
        if (card != null) {
            card.animate().scaleX(enable ? 1.1f : 1f).scaleY(enable ? 1.1f : 1f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        raise(position, 1 - positionOffset);
        raise(position + 1, positionOffset);
    }

    // share: 1 for the card in the middle, 0 for a card a whole page away
    private void raise(int position, float share) {
        CardView card = position < mAdapter.getCount() ? mAdapter.getCardViewAt(position) : null;
        if (card == null) {
            return;
        }
        float base = mAdapter.getBaseElevation();
        card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * share);
        if (mScalingEnabled) {
            card.setScaleX(1 + 0.1f * share);
            card.setScaleY(1 + 0.1f * share);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The work is done per card in onPageScrolled.
     */
    @Override
    public void transformPage(View page, float position) {
    }
}
