/*
 * Runs as a started service that takes a video path and a thumbnail path from the start intent,
 * compresses the video on a worker thread and posts both files, with the session's user id, to the
 * profile-video endpoint through OkHttp. Control passes from onStartCommand to uploadFile, which
 * spawns the thread, then to compressAndUpload, whose compression listener calls UploadFile on
 * success. A finished upload and a failed one both end in dismissLoader, which broadcasts the
 * loader-dismiss action and stops the service.
 */
package com.welreno.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.welreno.app.utils.SessionManager;
import com.welreno.app.videocompressor.VideoCompress;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadVideoServices extends Service {
    StorageReference mStorageRef;
    /**
     * Created on the first start and read by UploadFile for the user_fb_id form part.
     */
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

    /**
     * A missing path is refused here, on the main thread; otherwise work runs on a new thread so
     * compression and request building stay off the main thread; every start spawns its own thread.
     */
    private void uploadFile(final String finalFile, final String thumbnailfile) {
        if (finalFile == null || finalFile.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "File not exist", Toast.LENGTH_SHORT).show();
            dismissLoader();
            return;
        }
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

            File dir = new File(Environment.getExternalStorageDirectory(), "Welreno");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            try {
                if (type.equalsIgnoreCase("profile_video")) {
                    // The output name is fixed, so each upload writes over the previous video.mp4
                    // in that folder.
                    final File compressedVideoFile = new File(dir, "video.mp4");
                    final String outPutFilePath = compressedVideoFile.getAbsolutePath();
                    // The thumbnail is not compressed; it is wrapped as given and sent unchanged.
                    final File finalthumbnailfile = new File(thumbnailPath);
                    // The compressed video is uploaded from the listener once compression succeeds
                    VideoCompress.compressVideoLow(sourceFile.getAbsolutePath(), outPutFilePath, new VideoCompress.CompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            Log.e("onSuccess", "percent:" + "");
                            // Size is logged in KiB by integer division, e.g. 5,242,880 bytes /
                            // 1024 gives 5120.
                            Log.e("onNext", "compressedImageFile Size:" + Integer.parseInt(String.valueOf(compressedVideoFile.length() / 1024)));
                            UploadFile(compressedVideoFile, finalthumbnailfile, type);
                            Log.e("onNext", "Msg: " + compressedVideoFile.exists());
                        }

                        @Override
                        public void onFail() {
                            Log.e("onFail", "percent:%");
                            dismissLoader();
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

        // The timeouts (connect 1, write 2, read 3 minutes) leave room for a large body and a slow
        // server reply; a new client is built on each call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)//
                .writeTimeout(2, TimeUnit.MINUTES)//
                .readTimeout(3, TimeUnit.MINUTES)
                .build();

        String filePath = videoFile.getAbsolutePath();
        // Part file name is the last path segment, e.g. /sdcard/Welreno/video.mp4 gives video.mp4.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

        String thumbnailfile_path = thumbnailfile.getAbsolutePath();
        String thumbnailfile_name = thumbnailfile_path.substring(thumbnailfile_path.lastIndexOf("/") + 1);

        // Both file parts are typed multipart/form-data rather than a video or image type.
        final MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");

        Log.e("UploadDebug", "gallery_images:" + filePath);
        Log.e("UploadDebug", "thumbnailfile:" + thumbnailfile_path);

        // The form holds four parts: the video and thumbnail files under their own names, then the
        // session's user id and the type as plain fields.
        RequestBody postBodyImage = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("profileVideo", fileName, RequestBody.create(MEDIA_TYPE, videoFile))
                .addFormDataPart("profileVideoThumbnail", thumbnailfile_name, RequestBody.create(MEDIA_TYPE, thumbnailfile))
                .addFormDataPart("user_fb_id", sessionManager.getFacebookId())
                .addFormDataPart("file_type", type)
                .build();


        // The endpoint is the base URL followed by the upload query string, both read from
        // WebServices; noCache asks any cache not to answer from a stored copy.
        Request request = new Request.Builder()
                .url(WebServices.SlinderBaseUrl + WebServices.uploadProfileVideo)
                .post(postBodyImage)
                .cacheControl(new CacheControl.Builder().noCache().build())//
                .build();


        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // uploadFailed has to post its Toast to the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ON FAILURE", e.getStackTrace().toString());
                uploadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any reply closes the caller's loader; a non-2xx one is reported as a failed
                // upload, its body closed, and then throws.
                if (!response.isSuccessful()) {
                    Log.e("ON RESPON ERROR", String.valueOf(response));
                    uploadFailed();
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // string() reads the whole reply body and closes it.
                Log.e("RESPON", response.body().string());
                dismissLoader();
            }
        });

    }

    // Closes the profile screen's loader, also when the upload fails, and ends the service
    private void dismissLoader() {
        // Receivers registered for this exact action string pick up the broadcast, so a change
        // here must be matched on their side.
        Intent new_intent = new Intent();
        new_intent.setAction("LoaderDissmiss");
        new_intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(new_intent);
        // stopSelf with no start id ends the service as a whole, not just the start that made this
        // upload.
        stopSelf();
    }

    // Closes the loader and tells the user, on the main thread, that the upload failed
    private void uploadFailed() {
        dismissLoader();
        // A Toast needs a Looper thread, and this method is reached from OkHttp's worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "Error while uploading,please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
