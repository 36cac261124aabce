/*
 * Lets the user pick one item from the device's MediaStore images, shown in a three-column grid,
 * and returns it to the caller as an activity result. onCreate queries MediaStore. A background
 * thread then copies each row's URI string and name into mUrls and mNames, reverses both, builds a
 * GalleryAdapter over them and attaches it on the UI thread. A tap in the adapter calls back into
 * GalleryItemClicked, which indexes the same reversed mUrls, so the adapter and this activity must
 * keep reading the same lists. The close button and the back key both leave through onBackPressed.
 */
package com.welreno.app.customgallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welreno.app.R;
import com.welreno.app.utils.SLUtils;

import java.util.ArrayList;
import java.util.Collections;

public class GalleryActivity extends Activity {
    /**
     * Filled on the scan thread and given to the adapter by reference; after the reversal, index 0
     * holds the last cursor row.
     */
    public ArrayList<Uri> mUrls = new ArrayList<Uri>();
    private ImageView cross;
    private String[] strUrls = null;
    GalleryAdapter galleryAdapter;
    /**
     * Display names from column 3, added next to mUrls entries and reversed together with them.
     */
    public ArrayList<String> mNames = new ArrayList<String>();
    private Cursor cursor = null;
    private ProgressDialog myProgressDialog = null;
    private RecyclerView recyler_gallery;
    /**
     * Taken from the launching intent's "pos" extra (default 0) and echoed back unchanged in the
     * result.
     */
    int pos;
    private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_gallery);
        pos = getIntent().getIntExtra("pos", 0);
        action = getIntent().getStringExtra("action");
        if (action.equalsIgnoreCase("image")) {
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        } else {
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        }

        recyler_gallery = (RecyclerView) findViewById(R.id.recyler_gallery);
        cross = (ImageView) findViewById(R.id.cross);

        // Three thumbnails per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyler_gallery.setLayoutManager(mLayoutManager);
        recyler_gallery.setItemAnimator(new DefaultItemAnimator());

        // With no cursor the grid never gets an adapter and stays empty, but the close button is
        // still wired below.
        if (cursor != null) {
            myProgressDialog = new ProgressDialog(GalleryActivity.this);
            myProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            SLUtils.getInstance().setActivity(GalleryActivity.this);
            new Thread() {
                public void run() {
                    try {
                        // The projection is null, so columns are read by index: column 1 as the
                        // URI string and column 3 as the name; the provider's column order decides
                        // what is shown.
                        cursor.moveToFirst();
                        strUrls = new String[cursor.getCount()];
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            // Rows whose column 1 is null are skipped, so mUrls can be shorter
                            // than the cursor count and strUrls keeps nulls at those indices.
                            if (cursor.getString(1) != null) {
                                try {
                                    Uri uri = Uri.parse(cursor.getString(1));
                                    mUrls.add(uri);

                                    strUrls[i] = cursor.getString(1);
                                    mNames.add(cursor.getString(3));
                                } catch (Exception e) {
                                    Log.e("Exception", "e:" + e);
                                }
                            }
                        }
                        // The cursor is closed after the last read, so nothing later in this
                        // activity may read from it.
                        cursor.close();
                        // Reversal puts the last cursor rows first: rows A, B, C become C, B, A,
                        // so grid position 0 is row C.
                        Collections.reverse(mUrls);
                        Collections.reverse(mNames);

                        // If anything in the scan throws before this line, galleryAdapter stays
                        // null and the grid is given a null adapter.
                        galleryAdapter = new GalleryAdapter(GalleryActivity.this, mNames, mUrls, action);
                    } catch (Exception e) {

                    }
                    // Views are touched only on the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            recyler_gallery.setAdapter(galleryAdapter);
                        }
                    });
                }
            }.start();

            // One second after onCreate the grid is scrolled to its first position, whether or not
            // the scan has finished by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyler_gallery.smoothScrollToPosition(0);
                }
            }, 1000);
        }

        cross.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so the button sound and exit animation apply
                // here too.
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SLUtils.getInstance().playButtonSound();
        finish();
        // Runs after finish() so the stay and push-down-out animations apply to this closing
        // transition.
        overridePendingTransition(R.anim.stay, R.anim.push_down_out);
    }

    /**
     * Called by GalleryAdapter with the tapped adapter position, which indexes the reversed mUrls;
     * it returns the URI string, its path part and the caller's pos under RESULT_OK, then closes
     * without the back-press sound or animation.
     */
    public void GalleryItemClicked(int position) {
        Intent i = new Intent();
        i.putExtra("uri", mUrls.get(position).toString());
        i.putExtra("wherefrom", "gallery");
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

}
