/*
 * Stand-in for a video compressor: no served package transcodes video here and MediaCodec does not
 * run under Robolectric, so both qualities copy the source to the destination unchanged, on a
 * background thread. The listener is called on the main thread.
 */
package com.welreno.app.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    /**
     * Every callback is posted to the main looper, so implementations may touch views.
     */
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        copy(srcPath, destPath, listener);
    }

    public static void compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        copy(srcPath, destPath, listener);
    }

    private static void copy(final String srcPath, final String destPath, final CompressListener listener) {
        // One main-thread handler posts both onStart and the result; its queue runs them in
        // posting order, so onStart always arrives first.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread() {
            public void run() {
                boolean copied = false;
                // Both streams are closed when the block ends, before the result is posted.
                try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at the end of the file, which ends the loop.
                    while ((read = in.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    // Set only after the last chunk is written; any exception, a missing source
                    // for one, leaves it false and leads to onFail.
                    copied = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = copied;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // onProgress is called once, with 100, and only on success.
                            listener.onProgress(100);
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }.start();
    }
}
