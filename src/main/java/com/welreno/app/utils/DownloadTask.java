package com.welreno.app.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the profile video on its own thread to Welreno/video.mp4 in external storage, where
 * the profile screen looks for it, then sends "LoaderDissmissVideo".
 */
public class DownloadTask {

    public DownloadTask(Context context, final String url) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStorageDirectory(), "Welreno");
                dir.mkdirs();
                // Written under another name first, so video.mp4 exists only when complete
                File part = new File(dir, "video.mp4.part");
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1)
                        out.write(buffer, 0, n);
                    out.close();
                    in.close();
                    part.renameTo(new File(dir, "video.mp4"));
                } catch (IOException e) {
                    Log.e("DownloadTask", "failed: " + e);
                }
                Intent intent = new Intent("LoaderDissmissVideo");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                appContext.sendBroadcast(intent);
            }
        }).start();
    }
}
