/*
 * Drives the profile editor through Robolectric to check that photos chosen from the gallery or
 * taken with the camera, and a profile video chosen or recorded, reach the test backend and can be
 * read back from its media URL. Helpers stand in for the outside apps: mediaStore puts files where
 * the galleries look, cameraPhoto writes into the camera's output URI, and answer delivers each
 * picker's result while the profile screen is stopped. Each profile test starts from
 * ProfileFlow.backend() and ProfileFlow.profile, which sign a new user in and reach the editor
 * with the tutorial closed. Upload services are built and started by hand, since started services
 * do not run on their own here.
 */
package com.welreno.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.google.common.io.ByteStreams;
import com.welreno.app.activities.PlayVideo;
import com.welreno.app.activities.ProfileEditActiity;
import com.welreno.app.cardforprofile.CardPagerAdapter;
import com.welreno.app.customgallery.VideoGalleryActivity;
import com.welreno.app.service.UploadVideoServices;
import com.welreno.app.service.UploadVideoServices1;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.PathUtil;
import com.welreno.app.utils.SessionManager;
import com.welreno.backend.BackendServer;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The five profile photos and the profile video, uploaded and served back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMediaTest {
    /**
     * Application whose content resolver holds the test's media files and whose shadow grants
     * permissions and records started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Appends the path the backend stored to the media base URL and reads what is served there.
     * Comparing those bytes with what was written checks the whole upload round trip.
     */
    private static byte[] served(String path) throws Exception {
        try (InputStream in = new URL(WebServices.SlinderMediaBaseUrl + path).openStream()) {
            return ByteStreams.toByteArray(in);
        }
    }

    /** Saves a file into the device's media store, as a camera app would. */
    private Uri mediaStore(Uri table, String name, String content) throws Exception {
        // The row gives only a display name and a DCIM relative path, and the resolver chooses
        // where the file lives. The content is then written through the returned URI, so callers
        // that need a file path derive it from that URI.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
        Uri uri = app.getContentResolver().insert(table, row);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(content.getBytes());
        }
        return uri;
    }

    /** Taps a sheet entry of the photo card in that slot. */
    private static void card(ProfileEditActiity p, int slot, int entry) {
        // Pages to the slot and idles 500 ms so the card at that position exists before its
        // container is clicked. The click opens the photo sheet, which must be the latest dialog
        // when the entry is looked up.
        ViewPager pager = p.findViewById(R.id.viewPager);
        pager.setCurrentItem(slot);
        ProfileFlow.idle(500);
        ((CardPagerAdapter) pager.getAdapter()).getCardViewAt(slot).findViewById(R.id.parent_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** The profile screen goes to the background while the picker or camera runs, and gets its answer. */
    private static void answer(ActivityController<ProfileEditActiity> profile, Intent request, int code, Intent data) {
        // The result is delivered while the screen is stopped, and the screen is then restarted
        // and resumed, as when another app had covered it.
        profile.pause().stop();
        shadowOf(profile.get()).receiveResult(request, code, data);
        profile.restart().resume();
    }

    /** Takes a photo for that slot with the camera app; the profile screen then uploads it. */
    private void cameraPhoto(ActivityController<ProfileEditActiity> profile, int slot, String content) throws Exception {
        // Fakes the camera by writing the content into the EXTRA_OUTPUT URI that the profile
        // screen put on its capture intent. The result carries no data because the photo is
        // already at that URI.
        card(profile.get(), slot, R.id.take_photo);
        Intent shot = ProfileFlow.started(profile.get());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        try (OutputStream out = app.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(content.getBytes());
        }
        answer(profile, shot, Activity.RESULT_OK, null);
    }

    /** Taps the profile's video thumbnail and presses Play in the player it opens. */
    private static void play(ProfileEditActiity p, String path) {
        // The player must receive the same path in its VideoUri extra. ShadowMediaPlayer prepares
        // only sources it has media info for, so the path is registered with a 10000 ms duration
        // and no preparation delay before PlayVideo is built. The Play control is found by its
        // text, and that text turning into Pause shows that playback started.
        p.findViewById(R.id.add_video_image).performClick();
        Intent play = ProfileFlow.started(p);
        assertEquals(path, play.getStringExtra("VideoUri"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity player = Robolectric.buildActivity(PlayVideo.class, play).setup().get();
        ProfileFlow.idle(100);
        TextView button = (TextView) ProfileFlow.find(player.getWindow().getDecorView(),
                v -> v instanceof TextView && "Play".equals(((TextView) v).getText().toString()));
        button.performClick();
        assertEquals("Pause", button.getText().toString());
    }

    @Test
    public void changePhotosFromGalleryAndCamera() throws Exception {
        BackendServer server = ProfileFlow.backend();
        ActivityController<ProfileEditActiity> c = ProfileFlow.profile("fb11020", true, "looking_for", "Man", "iam_here_to", "longTerm");
        ProfileEditActiity p = c.get();
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "beach.jpg", "beach photo");
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "hike.jpg", "hike photo");
        // Without storage permission, choosing an existing photo starts no picker; taking a photo
        // without the camera permission shows an alert instead.
        card(p, 0, R.id.choose_exiting);
        assertNull(ProfileFlow.started(p));
        card(p, 2, R.id.take_photo);
        assertEquals("Enable Camera Permission.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // With these granted, the same sheet entries now start the gallery and the camera.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);

        card(p, 0, R.id.choose_exiting);
        Intent pick = ProfileFlow.started(p);
        Activity gallery = Robolectric.buildActivity(TestSupport.activityClass(pick), pick).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recyler_gallery);
        // The grid may fill after setup returns, so the test waits until both stored photos are
        // listed.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        ProfileFlow.idle(100);
        // The first grid entry turns out to be the hike photo, and slot 0 ends up as profile_pic,
        // as the served bytes below show.
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        answer(c, pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals("gallery", p.mData.get(0).getWhereFrom());
        // The loader shown for the upload closes once the upload ends, so the served bytes are
        // checked only after that.
        Dialog loader = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loader.isShowing());
        assertArrayEquals("hike photo".getBytes(), served(server.users.get("fb11020").getString("profile_pic")));

        // A camera photo for slot 2 is stored as image2. The test waits for that field, then for
        // the loader to close, so the next card tap does not find an open dialog as the latest
        // one.
        cameraPhoto(c, 2, "summit photo");
        TestSupport.waitFor(() -> !server.users.get("fb11020").getString("image2").isEmpty());
        assertArrayEquals("summit photo".getBytes(), served(server.users.get("fb11020").getString("image2")));
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The system recreates the profile screen while the camera app runs: the photo still goes to slot 3.
        card(p, 3, R.id.take_photo);
        Intent shot = ProfileFlow.started(p);
        try (OutputStream out = app.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write("lake photo".getBytes());
        }
        // Recreation replaces the activity instance, so p is read again from the controller, and
        // the camera result goes to the new instance.
        c.recreate();
        p = c.get();
        answer(c, shot, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> !server.users.get("fb11020").getString("image3").isEmpty());
        // profile_pic still holds the hike photo, so the slot 3 photo did not replace slot 0.
        assertArrayEquals("hike photo".getBytes(), served(server.users.get("fb11020").getString("profile_pic")));
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Saved after the gallery: the loader opens over the profile screen.
        p.findViewById(R.id.lets_get_started).performClick();
        // The first Let's get started tap shows a dialog whose OK is pressed. The loader from the
        // second tap must be attached to this same profile screen, and the screen then finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_b).performClick();
        p.findViewById(R.id.lets_get_started).performClick();
        assertSame(p, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        TestSupport.waitFor(p::isFinishing);
    }

    @Test
    public void profileVideoChosenUploadedPlayedAndFetchedBack() throws Exception {
        BackendServer server = ProfileFlow.backend();
        ActivityController<ProfileEditActiity> c = ProfileFlow.profile("fb11030", true);
        ProfileEditActiity p = c.get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        cameraPhoto(c, 1, "face photo"); // the profile screen goes away for the camera and comes back
        // image1 must be filled and its loader closed before the video steps begin.
        TestSupport.waitFor(() -> !server.users.get("fb11030").getString("image1").isEmpty());
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The clip's file path is kept so the player can later be checked to receive exactly this
        // path.
        String clip = PathUtil.getPath(app, mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "a short clip"));
        p.findViewById(R.id.button_add_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_exiting).performClick();
        Intent pick = ProfileFlow.started(p);
        Activity videos = Robolectric.buildActivity(TestSupport.activityClass(pick), pick).setup().get();
        ProfileFlow.idle(100);
        ((RecyclerView) videos.findViewById(R.id.recyler_gallery)).getChildAt(0).findViewById(R.id.image).performClick();
        answer(c, pick, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        Dialog loader = ShadowDialog.getLatestDialog();
        // Picking the video shows the loader and records a start of UploadVideoServices, which the
        // test runs itself.
        assertTrue(loader.isShowing());
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadVideoServices.class.getName(), upload.getComponent().getClassName());
        // Creates the service and sends it one start command, with flags 0 and start id 1.
        Robolectric.buildService(UploadVideoServices.class, upload).create().startCommand(0, 1);
        TestSupport.waitFor(() -> !loader.isShowing());
        JSONObject saved = server.users.get("fb11030");
        assertArrayEquals("a short clip".getBytes(), served(saved.getString("profile_video")));
        // The thumbnail only has to be servable; its bytes are not compared.
        served(saved.getString("profile_thumbnail"));

        play(p, clip);

        // On another phone the profile's video is fetched from the server for the profile screen.
        File local = new File(Environment.getExternalStorageDirectory(), "Welreno/video.mp4");
        // The local copy must already exist for delete to succeed, so any file at this path
        // afterwards comes from the fetch below.
        assertTrue(local.delete());
        // The saved user, wrapped as a success response, is put into the session so that a new
        // profile screen reads it as another phone would.
        new SessionManager(p).setProfileJson(new JSONObject().put("status", "success").put("user_details", saved).toString());
        Robolectric.buildActivity(ProfileEditActiity.class, p.getIntent()).setup();
        // The new screen downloads the server's video back to the same local path.
        TestSupport.waitFor(() -> local.exists());
        assertArrayEquals("a short clip".getBytes(), Files.readAllBytes(local.toPath()));
        // After the download, a LoaderDissmissVideo broadcast is sent, and a receiver for that
        // action in the default category must be registered.
        TestSupport.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "LoaderDissmissVideo".equals(i.getAction())));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("LoaderDissmissVideo").addCategory(Intent.CATEGORY_DEFAULT)));
    }

    @Test
    public void recordedVideoNeedsTheCameraAFailedUploadClosesTheLoaderAndItPlays() throws Exception {
        ProfileFlow.backend();
        ActivityController<ProfileEditActiity> c = ProfileFlow.profile("fb11031", true);
        ProfileEditActiity p = c.get();
        // Recording a video without the camera permission shows the alert and starts nothing.
        p.findViewById(R.id.add_video_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        assertEquals("Enable Camera Permission.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(ProfileFlow.started(p));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        p.findViewById(R.id.add_video_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent record = ProfileFlow.started(p);
        // The recording intent limits clips to 10 seconds.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        assertEquals(10, record.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        Uri recorded = mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "rec.mp4", "recorded");
        // A recording whose file can't be found uploads nothing.
        answer(c, record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), "gone.mp4"))));
        assertNull(shadowOf(app).getNextStartedService());

        // Points the backend base URL at port 1 on the local host, so the upload below fails
        // instead of reaching the test backend.
        WebServices.SlinderBaseUrl = "http://127.0.0.1:1/web-services/index.php?";
        answer(c, record, Activity.RESULT_OK, new Intent().setData(recorded));
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        View indicator = loader.findViewById(R.id.loadingIndicator);
        loader.setOnDismissListener(null);
        // The indicator shows while the upload is pending. Once the failed upload ends, the loader
        // closes, the indicator is hidden and an error toast appears.
        assertEquals(View.VISIBLE, indicator.getVisibility());
        Robolectric.buildService(UploadVideoServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.waitFor(() -> !loader.isShowing());
        assertEquals(View.GONE, indicator.getVisibility());
        TestSupport.waitFor(() -> "Error while uploading,please try again later".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the recorded video still plays from its own file path.
        play(p, PathUtil.getPath(app, recorded));
    }

    @Test
    public void videoGalleryShowsTheStoredVideos() throws Exception {
        // Runs the video gallery on its own with a single stored video.
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "a short clip");
        Activity videos = Robolectric.buildActivity(VideoGalleryActivity.class, new Intent().putExtra("action", "video")).setup().get();
        RecyclerView grid = videos.findViewById(R.id.recyler_gallery);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // Measuring and laying out the grid at 480x800 creates its child views, so the first one
        // can be clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        // Picking a video sets RESULT_OK and finishes the gallery.
        assertEquals(Activity.RESULT_OK, shadowOf(videos).getResultCode());
        assertTrue(videos.isFinishing());
    }

    @Test
    public void videoUploadWithoutAFileSaysSo() throws Exception {
        // The service gets a thumbnail path but no video path, and reports the missing file with a
        // toast.
        Robolectric.buildService(UploadVideoServices1.class, new Intent().putExtra("thumbnailpath", "thumb.jpg")).create().startCommand(0, 1);
        assertEquals("File not exist", ShadowToast.getTextOfLatestToast());
    }
}
