/*
 * Loads the paths of all videos once in onCreate and holds them in mPaths. An inline adapter then
 * binds each grid cell to one path by position, and loads a thumbnail for it with Glide. A tap
 * writes the path both to CommonArry's static fields and to the result intent before finishing.
 * Both exits, a tap and the cross, go through the overridden finish, so each closes with the same
 * slide-down transition.
 */
package com.welreno.app.customgallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welreno.app.R;
import com.welreno.app.utils.CommonArry;

import java.util.ArrayList;

/**
 * Shows the device's videos, newest first, in a three-column grid. A tap returns the video's file
 * path as "filePath" and leaves it in CommonArry for the caller's onResume.
 */
public class VideoStoredInSDCard extends Activity {

    /**
     * Filled only in onCreate, before the adapter is set, so each adapter position indexes it
     * directly.
     */
    private final ArrayList<String> mPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android accepts window features only before content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_gallery);
        // Only the DATA column is requested, which is why getString(0) reads the file path. A null
        // cursor leaves the list empty, so the grid shows nothing.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext())
                mPaths.add(cursor.getString(0));
            // Closed once every path has been copied into mPaths, since the adapter reads only the
            // list.
            cursor.close();
        }
        RecyclerView recyler_gallery = (RecyclerView) findViewById(R.id.recyler_gallery);
        recyler_gallery.setLayoutManager(new GridLayoutManager(this, 3));
        recyler_gallery.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String path = mPaths.get(position);
                ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.image);
                // Glide takes a frame of the video as its thumbnail.
                Glide.with(VideoStoredInSDCard.this).load(path).apply(new RequestOptions().centerCrop().override(100, 100)).into(thumbnail);
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isfrom records which screen produced videPath, so a caller reading
                        // CommonArry can tell this source apart from others.
                        CommonArry.isfrom = "VideoStoredInSDCard";
                        CommonArry.videPath = path;
                        // The result is set before finish so that it reaches the caller.
                        setResult(RESULT_OK, new Intent().putExtra("filePath", path));
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mPaths.size();
            }
        });
        findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the stay and push-down animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.stay, R.anim.push_down_out);
    }
}
