/*
 * Takes a video path and a thumbnail path from the start intent, compresses the video at medium
 * quality on a worker thread and, on success, queues a Volley MultipartRequest that posts the
 * video, the thumbnail, the user id and the file type to the profile-video endpoint. Control runs
 * from onStartCommand to uploadFile, which starts the thread, to compressAndUpload, whose listener
 * calls UploadFile, and from there to the request's body and response methods. The inner request
 * class reads the enclosing service's sessionManager and calls its sendBroadcast, so it is
 * declared non-static. Success, a network error, a compression failure and a missing path each
 * broadcast the loader-dismiss action, but none of them calls stopSelf, so the service keeps
 * running afterwards.
 */
package com.welreno.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.welreno.app.utils.AppController;
import com.welreno.app.utils.SessionManager;
import com.welreno.app.videocompressor.VideoCompress;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class UploadVideoServices1 extends Service {
    StorageReference mStorageRef;
    SessionManager sessionManager;

    /**
     * Returning null makes this a start-only service; no client can bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The service instance outlives each start, so these are built on the first start and
        // reused by later ones.
        if (sessionManager == null)
            sessionManager = new SessionManager(getApplicationContext());
        if (mStorageRef == null)
            mStorageRef = FirebaseStorage.getInstance().getReference();
        // With START_STICKY the system may restart a killed service and call this with a null
        // intent; that case starts no upload.
        if (intent != null)
            uploadFile((String) intent.getExtras().get("filePath"), (String) intent.getExtras().get("thumbnailpath"));
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    private void uploadFile(final String finalFile, final String thumbnailfile) {
        // A missing path is refused here, on the main thread, and closes the caller's loader
        if (finalFile == null || finalFile.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "File not exist", Toast.LENGTH_SHORT).show();
            Intent new_intent = new Intent();
            new_intent.setAction("LoaderDissmiss");
            new_intent.addCategory(Intent.CATEGORY_DEFAULT);
            sendBroadcast(new_intent);
            return;
        }
        // Compression and request setup run on a fresh thread for each start, keeping them off the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The type is fixed to profile_video on this path, so compressAndUpload always
                // takes its video branch.
                compressAndUpload(finalFile, thumbnailfile, "profile_video");
            }
        }).start();
    }

    public void compressAndUpload(String filePath, String
            thumbnailPath, final String type) {
        File compressedImageFile = null;
        if (filePath == null) {
            return;
        } else {
            File sourceFile = new File(filePath);
            sourceFile.exists();
            Log.e("File", "Exist:" + sourceFile.exists());

            // An absolute path, created on first use; the compressed video is always written to
            // video.mp4 inside it, replacing the previous one.
            File dir = new File("/sdcard/Welreno/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            try {
                if (type.equalsIgnoreCase("profile_video")) {
                    final File compressedVideoFile = new File(dir, "video.mp4");
                    final String outPutFilePath = compressedVideoFile.getAbsolutePath();
                    // The thumbnail is not compressed; it is wrapped as given and sent unchanged.
                    final File finalthumbnailfile = new File(thumbnailPath);
                    // The compressed video is uploaded from the listener once compression succeeds
                    VideoCompress.compressVideoMedium(sourceFile.getAbsolutePath(), outPutFilePath, new VideoCompress.CompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            Log.e("onSuccess", "percent:" + "");
                            // Size is logged in KiB by integer division, e.g. 1,048,576 bytes /
                            // 1024 gives 1024.
                            Log.e("onNext", "compressedImageFile Size:" + Integer.parseInt(String.valueOf(compressedVideoFile.length() / 1024)));
                            UploadFile(compressedVideoFile, finalthumbnailfile, type);
                            Log.e("onNext", "Msg: " + compressedVideoFile.exists());
                        }

                        @Override
                        public void onFail() {
                            Log.e("onFail", "percent:%");
                            // A failed compression only closes the caller's loader and tells the
                            // user; nothing is uploaded.
                            Intent new_intent = new Intent();
                            new_intent.setAction("LoaderDissmiss");
                            new_intent.addCategory(Intent.CATEGORY_DEFAULT);
                            sendBroadcast(new_intent);
                            Toast.makeText(getApplicationContext(), "Error while uploading,please try again later", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onProgress(float percent) {
                            Log.e("onProgress", "percent:" + percent + "%");
                        }
                    });
                    compressedImageFile = new File("");
                } else {
                    // Any other type goes through the image Compressor, whose compressToFile can
                    // throw the IOException caught below.
                    compressedImageFile = new Compressor(getApplicationContext()).compressToFile(sourceFile);
                }
                Log.e("onNext", "File Size:" + Integer.parseInt(String.valueOf(sourceFile.length() / 1024)));
                Log.e("onNext", "compressedImageFile path:" + compressedImageFile.getAbsolutePath());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void UploadFile(File videoFile, File thumbnailfile, String type) {

        if (videoFile.exists())
            Log.e("File exist", ".... Exist..");

        Map<String, String> params = new HashMap<>();
        params.put("user_fb_id", sessionManager.getFacebookId());
        params.put("file_type", type);

        // The empty braces make an anonymous subclass with no overrides; no success listener is
        // passed, so a successful reply is handled in deliverResponse.
        MultipartRequest multipartRequest = new MultipartRequest(
                Request.Method.POST,
                WebServices.SlinderBaseUrl + WebServices.uploadProfileVideo,
                params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Error while uploading,please try again later", Toast.LENGTH_SHORT).show();
                        Log.e("onErrorResponse", "Error :" + error);
                        Intent new_intent = new Intent();
                        new_intent.setAction("LoaderDissmiss");
                        new_intent.addCategory(Intent.CATEGORY_DEFAULT);
                        sendBroadcast(new_intent);
                    }
                },
                videoFile,
                null,
                thumbnailfile,
                type) {
        };
        // Keeps Volley from storing this POST's reply in its cache.
        multipartRequest.setShouldCache(false);
        // The request joins AppController's queue under the tag string_req, and Volley sends it
        // from there.
        AppController.getInstance().addToRequestQueue(multipartRequest, "string_req", getApplicationContext());
        Volley.newRequestQueue(getApplicationContext());

    }


    /**
     * A Request<String> whose body comes from an Apache httpmime MultipartEntity built once in the
     * constructor; Volley asks it for the content type and the body bytes when it sends.
     */
    public class MultipartRequest extends Request<String> {
        private static final String FILE_PART_NAME = "profileVideo";
        private static final String FILE_THUMBNAIL_NAME = "profileVideoThumbnail";
        private static final String STRING_PART_NAME = "text";

        /**
         * Initialised at declaration, which Java runs before the constructor body, so
         * buildMultipartEntity can already add parts to it.
         */
        MultipartEntity entity = new MultipartEntity();
        private final File mFilePart;
        private final File orignalfile;
        private final File thumbnailmFilePart;
        private final String type;


        /**
         * Only the error listener goes to Volley's constructor; the files and type are kept in
         * fields before the entity is built from them.
         */
        public MultipartRequest(int method, String url, Map<String, String> params, Response.ErrorListener errorListener, File file_profile, File orignalfile, File file_thumbnail, String type) {
            super(method, url, errorListener);
            this.mFilePart = file_profile;
            this.thumbnailmFilePart = file_thumbnail;
            this.orignalfile = orignalfile;
            this.type = type;
            buildMultipartEntity();
        }


        private void buildMultipartEntity() {
            Log.e("mFilePart", "exists: " + mFilePart.getPath());
            // The video part is added only when its file exists, while the thumbnail part is
            // always added.
            if (mFilePart.exists()) {
                entity.addPart(FILE_PART_NAME, new FileBody(mFilePart));
            }
            entity.addPart(FILE_THUMBNAIL_NAME, new FileBody(thumbnailmFilePart));
            // StringBody's constructor declares UnsupportedEncodingException; if it is thrown, the
            // fields after it are left out and the error is only logged.
            try {
                entity.addPart("user_fb_id", new StringBody(sessionManager.getFacebookId()));
                entity.addPart("file_type", new StringBody(type));
            } catch (UnsupportedEncodingException e) {
                VolleyLog.e("UnsupportedEncodingException");
            }
        }

        @Override
        public String getBodyContentType() {
            // The value carries the boundary the entity writes between parts, so it must come from
            // the same entity that getBody writes.
            return entity.getContentType().getValue();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            Log.e("getBody", "getBody");
            // The whole entity, video included, is copied into memory as one byte array.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            try {
                entity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
                // A body that could not be read whole fails the request instead of being sent cut
                throw new AuthFailureError("IOException writing to ByteArrayOutputStream", e);
            }
            return bos.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // An empty reply is replaced with {}, so a 200 with no body parses to the
                // two-character string {}.
                if (response.data.length == 0) {
                    byte[] responseData = "{}".getBytes("UTF8");
                    response = new NetworkResponse(response.statusCode, responseData, response.headers, response.notModified);
                }
                // The charset comes from the Content-Type header; Volley's parser falls back to
                // ISO-8859-1 when none is given.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                System.out.println("VolleyQueue: Encoding Error for " + getTag() + " (" + getSequence() + ")");
                // An error response sends the failure to the error listener instead of
                // deliverResponse.
                return Response.error(new ParseError(e));
            }
            return Response.success(parsed, getCacheEntry());
        }

        @Override
        protected void deliverResponse(String response) {
            // Called for a successful reply; it only logs the text and closes the caller's loader.
            Log.e("Custom Req", "Response ::" + response);
            Intent new_intent = new Intent();
            new_intent.setAction("LoaderDissmiss");
            new_intent.addCategory(Intent.CATEGORY_DEFAULT);
            sendBroadcast(new_intent);
        }

    }
}
