/*
 * Lets the user pick one image or video from MediaStore in a three-column grid, chosen by the
 * intent's action extra, and returns it as an activity result. onCreate runs the query, shows a
 * progress dialog and starts a background scan that fills the static mUrls and mNames, reverses
 * them and attaches a GalleryAdapter on the UI thread. GalleryAdapter calls back into
 * GalleryItemClicked when a cell is tapped. The cursor stays open for the life of the activity and
 * is closed in onDestroy. decodeURI is a downsampling bitmap decoder, and ImageAdapter is a list
 * adapter over the same cursor and URIs.
 */
package com.welreno.app.customgallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welreno.app.R;
import com.welreno.app.customViews.RectangleImageView;

import java.util.ArrayList;
import java.util.Collections;

public class VideoGalleryActivity extends Activity {
    /**
     * strUrls, mUrls and mNames are static, so a single set is shared by every instance of this
     * activity and outlives each of them.
     */
    private static String[] strUrls = null;
    public static ArrayList<Uri> mUrls = new ArrayList<>();
    public static ArrayList<String> mNames = new ArrayList<>();
    private Cursor cursor = null;
    private ProgressDialog myProgressDialog = null;
    private RecyclerView recyler_gallery;
    int pos;
    private String action = "";
    private ImageView cross;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_gallery);
        pos = getIntent().getIntExtra("pos", 0);
        action = getIntent().getStringExtra("action");
        // Only the word image, in any letter case, selects the images table; any other value scans
        // videos.
        if (action.equalsIgnoreCase("image")) {
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, null);
        } else {
            cursor = getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, null);
        }
        recyler_gallery = (RecyclerView) findViewById(R.id.recyler_gallery);
        cross = (ImageView) findViewById(R.id.cross);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyler_gallery.setLayoutManager(mLayoutManager);
        recyler_gallery.setItemAnimator(new DefaultItemAnimator());
        if (cursor != null) {
            myProgressDialog = new ProgressDialog(VideoGalleryActivity.this);
            myProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog stays up until the scan thread's last step, which dismisses it outside
            // the try, so it also closes when the scan fails.
            myProgressDialog.show();
            new Thread() {
                public void run() {
                    try {
                        cursor.moveToFirst();
                        strUrls = new String[cursor.getCount()];
                        // The static lists are refilled from the cursor on each opening, so they
                        // neither grow nor flip their order between visits.
                        mUrls.clear();
                        mNames.clear();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            // Rows with a null column 1 are skipped, leaving nulls in strUrls at
                            // their indices; with the null projection, column 3 supplies the name.
                            if (cursor.getString(1) != null) {
                                strUrls[i] = cursor.getString(1);
                                mUrls.add(Uri.parse(strUrls[i]));
                                mNames.add(cursor.getString(3));
                            }
                        }
                        // Reversing lists the last cursor row first: for rows A, B, C the grid
                        // shows C, B, A and position 0 maps to C.
                        Collections.reverse(mUrls);
                        Collections.reverse(mNames);
                        Log.e("mUrls[i]", "mNames:" + mUrls.size());
                        // Views are touched only on the UI thread
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The adapter holds the static lists themselves, so a later clear
                                // and refill by another opening also changes what this grid shows.
                                recyler_gallery.setAdapter(new GalleryAdapter(
                                        VideoGalleryActivity.this, mNames, mUrls, action));
                            }
                        });
                    } catch (Exception e) {

                    }
                    myProgressDialog.dismiss();
                }
            }.start();
        }

        cross.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /** Returns the tapped item, as GalleryActivity does; position indexes the reversed mUrls. */
    public void GalleryItemClicked(int position) {
        Intent i = new Intent();
        i.putExtra("uri", mUrls.get(position).toString());
        i.putExtra("pos", pos);
        i.putExtra("path", mUrls.get(position).getPath());
        i.putExtra("wherefrom", "gallery");
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan thread leaves the cursor open, so it is released here; until then
        // ImageAdapter's count reads from it.
        if (cursor != null) cursor.close();
    }

    /**
     * Decodes a file into a bitmap shrunk by a power of two toward about 100 pixels on one side.
     * The first pass, with inJustDecodeBounds set, reads only the dimensions; the second pass
     * decodes with the chosen sample size.
     */
    public Bitmap decodeURI(String filePath) {

        // Decode image size only
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        // Scales by whichever side is further from 100: for 4000 wide by 3000 high the width
        // differs by 3900 and the height by 2900, so the width is used.
        Boolean scaleByHeight = Math.abs(o.outHeight - 100) >= Math.abs(
                o.outWidth - 100);
        // Only images of at least 8192 pixels are sampled down; smaller ones decode at full size.
        if (o.outHeight * o.outWidth * 2 >= 16384) {
            // The division is done on ints before becoming a double, then the largest power of two
            // not above it is taken: 4000 / 100 = 40, floor(log2 40) = 5, inSampleSize 32, giving
            // about 125 by 94. A chosen side under 100 yields 0, the log is negative infinity and
            // inSampleSize becomes 0, which BitmapFactory treats as 1.
            double sampleSize = scaleByHeight ? o.outHeight / 100
                    : o.outWidth / 100;
            o.inSampleSize = (int) Math.pow(
                    2d,
                    Math.floor(Math.log(sampleSize)
                            / Math.log(2d)));
        }
        o.inJustDecodeBounds = false;
        o.inTempStorage = new byte[512];
        return BitmapFactory.decodeFile(filePath, o);
    }

    /**
     * Counts rows from the activity's cursor but takes paths from the static mUrls, and labels
     * each cell with its path.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context localContext) {
            mContext = localContext;
        }

        public int getCount() {
            return cursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View convView = convertView;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // A fresh item view is inflated on every call; convertView is not reused.
            convView = mInflater.inflate(R.layout.gallery_item, null);
            // Errors while loading or labelling are swallowed, and the inflated view is returned
            // as it stands.
            try {
                RectangleImageView iv = (RectangleImageView) convView
                        .findViewById(R.id.image);

                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext).load(mUrls.get(position).getPath()).apply(requestOptions).into(iv);

                TextView name = (TextView) convView.findViewById(R.id.text);
                name.setText(mUrls.get(position).getPath());
            } catch (Exception e) {

            }

            return convView;
        }
    }

}
