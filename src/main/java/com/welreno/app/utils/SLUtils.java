/*
 * Gathers app-wide helpers behind one lazily created instance. Screens register through
 * setActivity, which also stores the application context, and the loader and sound methods then
 * work against that stored state. Sounds, the profile image upload and its loader-dismiss
 * broadcast use the application context, while showProgress builds on the held activity. The rest
 * are conversions between stored and shown values (age, design-pixel scaling, the feet-and-inches
 * slider encoding), fixed catalogues of activities and quiz pictures, and ObjectAnimator wrappers
 * that scale, fade or slide a view. Apart from the activity, context and loader, tipCount is the
 * only mutable state, advanced by each getTipforcard call.
 */
package com.welreno.app.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.welreno.app.R;
import com.welreno.app.getset.InterstedItem;
import com.welreno.app.getset.QuizItem;
import com.welreno.app.popupviews.SlinderLoader;
import com.welreno.app.service.WebServices;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared helpers, kept in one instance that holds the current activity: dialogs, click sounds, a
 * loader, the profile image upload, value conversions, the activity and quiz catalogues and view
 * animations.
 */
public class SLUtils {

    /**
     * Created on the first getInstance call and then reused, so every caller shares the activity,
     * loader and tip position held here.
     */
    private static SLUtils instance;
    /**
     * Set by setActivity and cleared only by releaseContext once that activity is destroyed;
     * showProgress builds its loader on it, so setActivity must have run first.
     */
    private Activity activity;
    // The application context stays after releaseContext, for sounds and uploads
    private Context context;
    /**
     * Holds the loader from the latest showProgress; dismissProgress dismisses this one and then
     * nulls the field.
     */
    private SlinderLoader slinderLoader;
    /**
     * Keeps rising with each getTipforcard call; only its remainder by the number of tips picks a
     * tip.
     */
    private int tipCount = 0;
    // Scale of a selected activity bubble and of an unselected quiz image
    private static final float SELECTED_SCALE = 1.2f;
    private static final float QUIZ_SMALL_SCALE = 0.85f;
    // Screen size that the design values of getHeightRatio and getWidthRatio refer to
    private static final int DESIGN_WIDTH = 1080, DESIGN_HEIGHT = 1920;

    private final String[] tips = {
            "Swipe right on someone you like, left to pass.",
            "Gold activities are the ones you both enjoy.",
            "Passed someone by mistake? Undo brings the card back."};

    /**
     * No activity or context is set until setActivity is called, so until then play returns at its
     * null check and no sound is heard.
     */
    public static SLUtils getInstance() {
        if (instance == null)
            instance = new SLUtils();
        return instance;
    }

    /**
     * Each call replaces both the activity and the context, so the screen that registered last is
     * the one the loader is built on.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    /**
     * Called from onDestroy. The next screen has usually set itself already, so only a destroyed
     * activity is let go.
     */
    public void releaseContext() {
        if (activity != null && activity.isDestroyed())
            activity = null;
    }

    /**
     * Returns 0 in every case; the toast is moved to the centre of the screen instead of its
     * default position.
     */
    public static int DoUserError(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return 0;
    }

    /**
     * The OK button has no listener, so pressing it only closes the dialog.
     */
    public static void ShowCustomdialog(Activity activity, String message, String title) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * Cancel has no listener and only closes the dialog; Settings opens the system location-source
     * settings through the given context.
     */
    public static void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Location")
                .setMessage("Location is not enabled for Welreno. Do you want to go to the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // Sounds, played only while sound is on in the profile settings

    public void playButtonSound() {
        play(R.raw.snd_button);
    }

    public void playDisableButtonSound() {
        play(R.raw.snd_disable);
    }

    public void playKrrrSound() {
        play(R.raw.snd_krrr);
    }

    public void playbottomsound() {
        play(R.raw.snd_bottom);
    }

    public void PlaySendMessageSound() {
        play(R.raw.snd_send);
    }

    /**
     * Reads the sound setting from SessionManager on every call, so a change in the settings
     * applies to the next sound at once. MediaPlayer.create returns null when the resource cannot
     * be prepared, and then nothing plays. Each call makes its own player, released in its
     * completion listener, so overlapping sounds each run to their end.
     */
    private void play(int sound) {
        if (context == null || !new SessionManager(context).getSoundEnable())
            return;
        MediaPlayer player = MediaPlayer.create(context, sound);
        if (player == null)
            return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    // Loader over the held activity, set up the way the login screens set up theirs

    public void showProgress() {
        // Builds a fresh loader on the held activity each call; it cannot be cancelled by the
        // user, and its window background is transparent so only the loader's own content shows.
        slinderLoader = new SlinderLoader(activity);
        slinderLoader.setCancelable(false);
        slinderLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        slinderLoader.show();
    }

    public void dismissProgress() {
        // With no loader held this does nothing, so a second call after the first finds null and
        // returns quietly.
        if (slinderLoader != null)
            slinderLoader.dismiss();
        slinderLoader = null;
    }

    /**
     * Uploads one profile image (type profile_pic or image1..image4) for the session user, then
     * sends "LoaderDissmiss" for the profile screen's loader.
     */
    public void uploadProfileImage(String imagePath, String type) {
        // Copied into a final local so the network callback keeps the context that started the
        // upload, even if setActivity runs before the server answers.
        final Context appContext = context;
        File file = new File(imagePath);
        // A multipart form with the session user's id, the image slot name and the file; the file
        // part is read from imagePath when OkHttp sends the request.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_fb_id", new SessionManager(appContext).getFacebookId())
                .addFormDataPart("file_type", type)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        Request request = new Request.Builder()
                .url(WebServices.SlinderBaseUrl + WebServices.upLoadfile)
                .post(body)
                .build();
        // enqueue runs the request on OkHttp's own threads and calls back there, not on the main
        // thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("UploadImage", "failed: " + e);
                // Failure and response both broadcast the dismissal, so the profile screen's
                // loader closes whether or not the upload worked.
                sendLoaderDismiss(appContext);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole response body into memory for the log.
                Log.e("UploadImage", "response: " + response.body().string());
                sendLoaderDismiss(appContext);
            }
        });
    }

    private void sendLoaderDismiss(Context appContext) {
        // An implicit broadcast with the default category; receivers registered for this action
        // string get it.
        Intent intent = new Intent("LoaderDissmiss");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        appContext.sendBroadcast(intent);
    }

    // Values

    /**
     * Age in whole years of a date of birth stored as "yyyy-M-d"; 0 when it can't be read.
     */
    public int getDiffYears(String dob) {
        Calendar birth = Calendar.getInstance();
        try {
            // The pattern has no padding, so "1990-1-2" and "1990-01-02" both parse to the same
            // day; text that does not match throws ParseException and the age is 0.
            birth.setTime(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(dob));
        } catch (ParseException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        // Year difference first, then one less if this year's birthday is still ahead: for a
        // birthday on day 10 of month 3, on day 9 of month 3 a year count of N becomes N - 1, and
        // from day 10 it stays N.
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
            years--;
        return years;
    }

    public int getHeightRatio(int designPx, Context context) {
        // Multiplies before dividing so the integer result loses less: 100 design px on a
        // 1280-pixel-high screen give 100 * 1280 / 1920 = 66, the 66.67 truncated.
        return designPx * context.getResources().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
    }

    public int getWidthRatio(int designPx, Context context) {
        // The same rule for widths: 540 design px on a 720-pixel-wide screen give 540 * 720 / 1080
        // = 360.
        return designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    // The next tip, in turn
    public String getTipforcard() {
        // With three tips, successive calls return tips 0, 1, 2, 0, 1 and so on, since only the
        // remainder of the rising counter is used.
        return tips[tipCount++ % tips.length];
    }

    // Height: stored as "feet.inches" ("5.6" is 5' 6"), the slider's fraction is inches * 8.5
    // ("5.51"). One-value forms of the profile screen's own helpers.

    // "5.6" -> 5.51, "5.1" -> 5.08
    public Double getValForSlider(String strHeight) {
        // Expects exactly one dot: "5.6" splits into "5" and "6", and 6 * 8.5 = 51 gives the
        // fraction of 5.51.
        String[] arry = strHeight.split("\\.");
        int inches = (int) (Double.parseDouble(arry[1]) * 8.5);
        // A value below 10 gets a leading zero so that 8 inches-times-8.5 reads as .08 and not .8.
        return Double.parseDouble(arry[0] + "." + (inches < 10 ? "0" + inches : inches));
    }

    // "5.51" -> 5' 6"
    public String getHeightTextShow(String sliderVal) {
        String[] arry = sliderVal.split("\\.");
        // Feet are shown as stored; inches come back through sliderInches, so "51" gives 51 / 8.5
        // = 6.
        return arry[0] + "' " + sliderInches(arry[1]) + "\"";
    }

    // "5.51" -> "5.6"
    public String getSliderVal(String sliderVal) {
        String[] arry = sliderVal.split("\\.");
        // The same split as getHeightTextShow, joined back with a dot in the stored "feet.inches"
        // form.
        return arry[0] + "." + sliderInches(arry[1]);
    }

    // "5.6" -> 5' 6"
    public String getHeightTextShowReplaceDot(String strHeight) {
        // An empty string gives an empty text instead of a parse failure; any other value needs
        // whole numbers on both sides of one dot.
        if (strHeight.isEmpty())
            return "";
        String[] arry = strHeight.split("\\.");
        return Integer.parseInt(arry[0]) + "' " + Integer.parseInt(arry[1]) + "\"";
    }

    private int sliderInches(String fraction) {
        // A one-digit fraction is read as tenths, because a Double such as 5.80 prints as "5.8":
        // "8" becomes 80, and 80 / 8.5 = 9.41 truncates to 9.
        String strNum = fraction.length() == 1 ? fraction + "0" : fraction;
        return (int) (Integer.parseInt(strNum) / 8.5);
    }

    // Catalogues

    /**
     * The activities to pick from. The names are what the server stores, comma-joined; each has
     * a normal, a selected and a gold (shared) image.
     */
    public List<InterstedItem> setUpdata() {
        // Eight activities in a fixed order, all starting unselected.
        List<InterstedItem> items = new ArrayList<>();
        items.add(activityItem("Archery", R.drawable.act_archery_n, R.drawable.act_archery_s, R.drawable.act_archery_g));
        items.add(activityItem("Badminton", R.drawable.act_badminton_n, R.drawable.act_badminton_s, R.drawable.act_badminton_g));
        items.add(activityItem("Golf", R.drawable.act_golf_n, R.drawable.act_golf_s, R.drawable.act_golf_g));
        items.add(activityItem("Hiking", R.drawable.act_hiking_n, R.drawable.act_hiking_s, R.drawable.act_hiking_g));
        items.add(activityItem("Scuba Diving", R.drawable.act_scubadiving_n, R.drawable.act_scubadiving_s, R.drawable.act_scubadiving_g));
        items.add(activityItem("Tennis", R.drawable.act_tennis_n, R.drawable.act_tennis_s, R.drawable.act_tennis_g));
        items.add(activityItem("Volleyball", R.drawable.act_volleyball_n, R.drawable.act_volleyball_s, R.drawable.act_volleyball_g));
        items.add(activityItem("Yoga", R.drawable.act_yoga_n, R.drawable.act_yoga_s, R.drawable.act_yoga_g));
        return items;
    }

    private InterstedItem activityItem(String name, int normal, int selected, int gold) {
        // The normal image goes in through the constructor as the thumbnail; the selected and gold
        // images are set afterwards.
        InterstedItem item = new InterstedItem(name, false, normal);
        item.setThumbnailSelected(selected);
        item.setThumbnailGold(gold);
        return item;
    }

    /**
     * The quiz pictures, each with a normal and a selected image; answers are sent by position.
     */
    public List<QuizItem> setupQuizData() {
        // Each row is {normal, selected}; rows become items in the same order, so row i is item i.
        int[][] images = {{R.drawable.quiz_1_n, R.drawable.quiz_1_s}, {R.drawable.quiz_2_n, R.drawable.quiz_2_s},
                {R.drawable.quiz_3_n, R.drawable.quiz_3_s}, {R.drawable.quiz_4_n, R.drawable.quiz_4_s},
                {R.drawable.quiz_5_n, R.drawable.quiz_5_s}, {R.drawable.quiz_6_n, R.drawable.quiz_6_s}};
        List<QuizItem> items = new ArrayList<>();
        for (int[] image : images) {
            // Quiz items carry no text, only their two images.
            QuizItem item = new QuizItem("", false, image[0]);
            item.setThumbnailSelected(image[1]);
            items.add(item);
        }
        return items;
    }

    /**
     * Hides the soft keyboard for the whole window through the decor view's token, whichever view
     * has focus.
     */
    public void hideKeyboard(MotionEvent event, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public void ImageViewAnimatedChange(ImageView imageView, TransitionDrawable transitionDrawable) {
        // The drawable is set first so the transition runs on this view; startTransition
        // cross-fades from its first layer to its second over 300 ms.
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(300);
    }

    // View animations

    // A pulse on a button
    public void BubbleAnimation(View view) {
        // The values are keyframes spread evenly over the duration, so this goes 1, 1.15, 0.95, 1
        // in roughly 267 ms per step.
        scale(view, 800, 1f, 1.15f, 0.95f, 1f);
    }

    public void BubbleAnimationForPopUp(View view) {
        // Pops open from 0, overshooting to 1.1 before settling at 1, in 500 ms.
        scale(view, 500, 0f, 1.1f, 1f);
    }

    // Grows from nothing with a bounce
    public void BubbleAnimationFromStart(View view) {
        scale(view, 600, 0f, 1.2f, 1f);
    }

    // The same for a selected activity, which ends at the selected size
    public void BubbleAnimationFromStartForBigImg(View view) {
        // Overshoots to 1.4 and settles at 1.2, the same scale ExpandViewfromOrignal ends at.
        scale(view, 600, 0f, 1.4f, SELECTED_SCALE);
    }

    public void BubbleAnimationFromStartForOkBtn(View view) {
        // Overshoot to 1.3, undershoot to 0.9, then 1, over 800 ms.
        scale(view, 800, 0f, 1.3f, 0.9f, 1f);
    }

    public void CollaspeQuizImages(View view) {
        // The start value is fixed at 1, so a view already at 0.85 jumps to full size before
        // shrinking again.
        scale(view, 300, 1f, QUIZ_SMALL_SCALE);
    }

    public void CollaspeQuizImagesWithoutAnimation(View view) {
        // Puts the collapsed quiz scale on both axes at once, with no animation.
        setScale(view, QUIZ_SMALL_SCALE);
    }

    public void ExPandQuizImages(View view) {
        scale(view, 300, QUIZ_SMALL_SCALE, 1f);
    }

    public void ExPandQuizImagesWithoutAnimation(View view) {
        setScale(view, 1f);
    }

    // Shrinks to nothing; the view stays VISIBLE
    public void CollaspeViewsToHide(View view) {
        view.setVisibility(View.VISIBLE);
        // The view is made VISIBLE before the shrink starts, so a hidden view can still be seen
        // shrinking.
        scale(view, 600, 1f, 0f);
    }

    // A selected activity back to its normal size
    public void CollaspeViewstoOrignal(View view) {
        // From the selected 1.2 back to 1, undoing ExpandViewfromOrignal.
        scale(view, 300, SELECTED_SCALE, 1f);
    }

    // Shows the view, growing from nothing
    public void ExpandView(View view) {
        view.setVisibility(View.VISIBLE);
        scale(view, 600, 0f, 1f);
    }

    public void ExpandViewProfile(View view) {
        view.setVisibility(View.VISIBLE);
        // Like ExpandView but with an overshoot to 1.2, over 800 ms.
        scale(view, 800, 0f, 1.2f, 1f);
    }

    public void ExpandViewQ(View view) {
        view.setVisibility(View.VISIBLE);
        scale(view, 400, 0f, 1f);
    }

    // An activity growing to its selected size
    public void ExpandViewfromOrignal(View view) {
        scale(view, 300, 1f, SELECTED_SCALE);
    }

    public void ExpandViewfromOrignalWithoutAnimation(View view) {
        // Puts the selected scale of 1.2 on both axes at once.
        setScale(view, SELECTED_SCALE);
    }

    public void ExpandViewforOrignalWithoutAnimation(View view) {
        // Resets both axes to 1 at once, the size CollaspeViewstoOrignal ends at.
        setScale(view, 1f);
    }

    public void FadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        // Alpha starts from 0 whatever it was, so an already visible view blinks out and fades
        // back in.
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(500).start();
    }

    public void FadeInSlow(View view) {
        view.setVisibility(View.VISIBLE);
        // The same fade-in as FadeIn, three times as long.
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(1500).start();
    }

    public void FadeOut(View view) {
        // ViewPropertyAnimator starts on its own at the next frame; visibility is left unchanged,
        // so the transparent view keeps receiving touches.
        view.animate().alpha(0f).setDuration(500);
    }

    public void FadeOutAndHide(final View view) {
        // withEndAction runs only when the fade ends; INVISIBLE keeps the view's space in the
        // layout.
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void FadeOutAndHideImm(View view) {
        // Reaches the end state of FadeOutAndHide at once.
        view.setAlpha(0f);
        view.setVisibility(View.INVISIBLE);
    }

    // Slides in from above the screen
    public void SLideDown(View view) {
        view.setVisibility(View.VISIBLE);
        // Translation is relative to the laid-out position, so starting at minus the full screen
        // height puts the view out of sight above, wherever it sits.
        slideY(view, 700, -screenHeight(view), 0f);
    }

    public void SLideUpFast(View view) {
        // Leaves translationY at minus the screen height, so the view stays VISIBLE but off screen
        // until something moves it back.
        slideY(view, 300, 0f, -screenHeight(view));
    }

    public void SLideUpExit(View view) {
        // A slower, 500 ms form of SLideUpFast.
        slideY(view, 500, 0f, -screenHeight(view));
    }

    private void scale(View view, long duration, float... values) {
        // Both axes get the same keyframes, so the view scales uniformly about its pivot.
        ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, values),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, values)).setDuration(duration).start();
    }

    private void setScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    private void slideY(View view, long duration, float from, float to) {
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to).setDuration(duration).start();
    }

    private float screenHeight(View view) {
        // Display height in pixels, taken from the view's resources.
        return view.getResources().getDisplayMetrics().heightPixels;
    }
}
