/*
 * Feeds a list of strings into an AdapterView, one carditem row per string, with the text in
 * txt_desc. Rows are recycled: a new row gets a ViewHolder stored in its tag, and a reused row
 * reads that holder back instead of searching its views again.
 */
package com.welreno.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.app.R;
import com.welreno.app.customViews.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class CustomBaseAdapter extends BaseAdapter {

    Context context;
    /**
     * Kept by reference. getCount and getView read it directly, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    List<String> rowItems;

    public CustomBaseAdapter(Context context, List<String> items) {
        this.context = context;
        this.rowItems = items;
    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView imageView;
        TextView txtDesc;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carditem, null);
            holder = new ViewHolder();
            holder.txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Runs for both new and recycled rows and overwrites any text left from the row's previous
        // position.
        holder.txtDesc.setText(rowItems.get(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal string, so duplicates share an id: for [a, b, a],
        // position 2 gets id 0.
        return rowItems.indexOf(getItem(position));
    }


    private void setUpPagerForProfileImages(CustomViewPager viewPager) {
        int[] resources = new int[]{
                R.drawable.rb1,
                R.drawable.rb1,
                R.drawable.rb1,
                R.drawable.rb1,
                R.drawable.rb1,
                R.drawable.rb1,
                R.drawable.rb1,
                R.drawable.rb1,
                R.drawable.rb1,
                R.drawable.rb1
        };


        ArrayList<Integer> resourceList = new ArrayList<Integer>();
        // Copies the ten entries of resources, all rb1, into resourceList one by one.
        for (int i = 0; i < resources.length; i++) {
            resourceList.add(resources[i]);
        }


    }
}
