package com.welreno.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for the camera and file paths for picked media.
 */
public class PathUtil {

    // Path of the last file handed to the camera
    public static String mCurrentPhotoPath;

    public static Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * A new, time-stamped file under external storage's Welreno folder; only images are made.
     */
    public static File getOutputMediaFile(int type) {
        if (type != MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            return null;
        File dir = new File(Environment.getExternalStorageDirectory(), "Welreno");
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "IMG_" + stamp + ".jpg");
        mCurrentPhotoPath = file.getAbsolutePath();
        return file;
    }

    /**
     * The file path behind a file: or content: Uri.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        return cursor.getString(0);
                } finally {
                    cursor.close();
                }
            }
        }
        throw new URISyntaxException(uri.toString(), "no file path for this uri");
    }
}
