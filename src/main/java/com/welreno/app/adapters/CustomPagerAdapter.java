/*
 * Serves six fixed drawables as ViewPager pages, inflating pager_item for each and setting the
 * drawable on its imageView.
 */
package com.welreno.app.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreno.app.R;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * Page order follows this array, and getCount is its length, so adding an entry adds a page.
     */
    int[] mResources = {R.drawable.archery, R.drawable.volleyball, R.drawable.badminton_sel, R.drawable.foractivesmall,R.drawable.scubadiving,R.drawable.golf};

    public CustomPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches a
        // key to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        imageView.setImageResource(mResources[position]);

        // A PagerAdapter must add the page to the container itself, since inflate was called with
        // false.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs pager_item's root to be a LinearLayout; otherwise removing a page throws
        // ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
