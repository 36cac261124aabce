/*
 * Plays an intro sequence on launch and then offers two sign-in routes: Facebook and phone.
 * onCreate binds the views and slides in the logo and a white cover. When the cover's slide ends,
 * it loads a GIF fragment and fades in the background, and that fade's end raises a green layer
 * from the screen bottom. Timers at 4000, 7000 and 7500 ms fade in the looping video, load a
 * circle GIF fragment and reveal the buttons. Facebook login reports through the callback
 * registered on callbackManager, which onActivityResult must feed. Phone login replies to request
 * code 1 with JSON that fills the SessionManager before MainActivity starts, and both successful
 * routes finish this screen.
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.welreno.app.R;
import com.welreno.app.fragments.CircleGifPlayfragment;
import com.welreno.app.fragments.GifPlayfragment;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.Connectivity;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstScreenActivity extends FragmentActivity implements TextureView.SurfaceTextureListener {
    /**
     * Playback starts only once its SurfaceTexture exists; this activity is the listener for that
     * event.
     */
    private TextureView introvideo;

    private ImageView onlyslogo;

    private SessionManager sessionManager;
    private CallbackManager callbackManager;
    /**
     * Null until onSurfaceTextureAvailable creates it; it is released in
     * onSurfaceTextureDestroyed.
     */
    private MediaPlayer mMediaPlayer;

    private ImageView greenlayerimg, backgroundimg;
    private TextView textSignwithfb, textSignWithPhone, nofbposts, trmsandcondition;
    private ProfileTracker profileTracker;
    private JSONObject phoneLoginData = null;
    /**
     * Wraps the TextureView's SurfaceTexture for the player and is released together with it.
     */
    private Surface mSurface;
    /**
     * Reschedules itself every 5000 ms to pulse the Facebook button; the loop stops when Facebook
     * login succeeds or the activity is destroyed, which remove it from handlerforSignin.
     */
    Runnable runSignin;
    /**
     * Static, so the token set on Facebook success is shared by every instance of this class.
     */
    public static AccessToken accessToken;
    Animation animFadein, animFadeout;
    int countImg = 0;
    private RelativeLayout mainContainer;
    /**
     * Screen height in pixels, used as the starting offset of the green layer's slide.
     */
    private int height = 0;
    /**
     * Created during construction, so it posts to the main thread; only runSignin goes through it,
     * which lets removeCallbacks end the pulse loop.
     */
    Handler handlerforSignin = new Handler();
    /**
     * Kept apart from handlerforSignin so that removeCallbacksAndMessages(null) in the login
     * callbacks clears only the overlay timer and leaves the pulse loop running.
     */
    Handler handlerforOverlay = new Handler();
    /**
     * Makes the white cover's end handler run once, even if onAnimationEnd is delivered again.
     */
    boolean isAlreadyCalled = false;
    private View whiteView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);

        // Its end listener chains the green layer slide, so only backgroundimg should run this
        // instance; the other fades load their own copies.
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        animFadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);

        sessionManager = new SessionManager(getApplicationContext());
        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference ref = mDatabase.getReference("users");
        // Hands SLUtils this activity; onDestroy undoes it with releaseContext.
        SLUtils.getInstance().setActivity(this);

        /* To create the Key Hash */
        try {
            // Reads the package's signing certificates and logs each one's SHA digest in Base64.
            // Lookup or digest failures are swallowed, so startup continues.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.welreno.app",
                    PackageManager.GET_SIGNATURES);
            for (android.content.pm.Signature signature : info.signatures) {
                MessageDigest messageDigest = null;
                messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;


        // Chain step: once the background has faded in, the green layer slides up.
        animFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MoveImageFromBottomtoTop();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Must run before the setup calls below, which all dereference the bound view fields.
        getViews();
        setupVideo();
        setupEntryLogo();
        // At 7000 ms the circle GIF fragment loads, half a second before the buttons appear at
        // 7500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadCicleGifFragment();
            }
        }, 7000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                setUpSignbtn();
            }
        }, 7500);
        // callbackManager has to exist before any Facebook tap and before onActivityResult, which
        // calls it unconditionally.
        setupFaceBookLogin();
        displayFirebaseRegId();


    }

    private String TAG = "LoginActivity";
    private LoginManager loginManager;

    /**
     * Creates the callback manager and registers one callback on the shared LoginManager. Success
     * stores the token and moves to MainActivity; cancel and error take down the overlay.
     */
    private void setupFaceBookLogin() {
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();

        FacebookCallback mCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.e(TAG, loginResult.toString());
                accessToken = loginResult.getAccessToken();
                for (int i = 0; i < loginResult.getRecentlyDeniedPermissions().size(); i++) {
                }
                Log.e("Deep", "Denied Permissions:" + loginResult.getRecentlyDeniedPermissions());
                Log.e("Deep", "Granted Permissions:" + loginResult.getRecentlyGrantedPermissions());
                // Stops the button pulse before leaving so the loop does not keep reposting.
                handlerforSignin.removeCallbacks(runSignin);
                // Only the token string is kept in the session; MainActivity learns the route from
                // the "from" extra.
                sessionManager.setAccessToken(accessToken.getToken());
                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("from", "fblogin").addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                // Finishing removes this screen, so Back from MainActivity does not return to the
                // intro.
                finish();

            }

            @Override
            public void onCancel() {
                Log.e("FacebookException", "onCancel:");
                // Drops or hides the overlay shown 5000 ms after the Facebook click and re-enables
                // both buttons so the user can retry.
                handlerforOverlay.removeCallbacksAndMessages(null);
                mainContainer.setVisibility(View.GONE);
                textSignwithfb.setEnabled(true);
                textSignwithfb.setClickable(true);
                textSignWithPhone.setEnabled(true);
                textSignWithPhone.setClickable(true);
                Bundle params = new Bundle();
                params.putInt("item_id", 15);
                params.putString("item_name", "Facebook  Cancel.");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("FacebookException", "Error:" + e);
                handlerforOverlay.removeCallbacksAndMessages(null);
                mainContainer.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "FacebookException :" + e, Toast.LENGTH_LONG).show();
                Bundle params = new Bundle();
                params.putInt("item_id", 24);
                params.putString("item_name", "FacebookException.");

            }
        };

        // Results reach mCallback only through callbackManager.onActivityResult.
        loginManager.registerCallback(callbackManager, mCallback);
    }

    /**
     * Called from every onResume; setOnClickListener replaces the old listeners rather than adding
     * more.
     */
    private void clickListeners() {
        textSignWithPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLUtils.getInstance().playButtonSound();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // Request code 1 is the value onActivityResult matches for the phone login reply.
                startActivityForResult(intent, 1);
                // INVISIBLE, unlike GONE, keeps the container's layout space while hiding it 5000
                // ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainContainer.setVisibility(View.INVISIBLE);
                    }
                }, 5000);
            }
        });
        textSignwithfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SLUtils.getInstance().playButtonSound();
                if (Connectivity.isConnected(getApplicationContext())) {
                    // Logging out first clears any current Facebook session, so every tap starts a
                    // fresh permission request.
                    LoginManager.getInstance().logOut();
                    loginManager.logInWithReadPermissions(FirstScreenActivity.this, Arrays.asList("email", "user_birthday", "user_friends", "user_photos", "public_profile", "user_gender"));
                } else {
                    // When offline, a dialog is shown and the early return skips the overlay timer
                    // below.
                    SLUtils.ShowCustomdialog(FirstScreenActivity.this, getResources().getString(R.string.internetavailability), "Alert!");
                    return;
                }
                // Shows the overlay 5000 ms after login started; onCancel and onError drop that
                // show or hide the overlay again.
                handlerforOverlay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainContainer.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            }
        });

        trmsandcondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // Opens the terms page in whatever app handles ACTION_VIEW for the URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appmaker.example/terms-of-use/"));
                startActivity(browserIntent);
            }
        });

    }


    /**
     * Reveals the sign-in buttons and texts with a fade. When the fade ends, it starts the
     * repeating pulse on the Facebook button.
     */
    private void setUpSignbtn() {

        // Built here rather than in a field initializer because it refers to itself in order to
        // repost.
        runSignin = new Runnable() {
            @Override
            public void run() {
                SLUtils.getInstance().BubbleAnimation(textSignwithfb);
                Log.e("DeepRun", "ForSignIn" + countImg);
                handlerforSignin.postDelayed(runSignin, 5000);
            }
        };

        textSignwithfb.setVisibility(View.VISIBLE);
        textSignWithPhone.setVisibility(View.VISIBLE);
        nofbposts.setVisibility(View.VISIBLE);
        trmsandcondition.setVisibility(View.VISIBLE);
        // A separate instance from animFadein, so this listener does not trigger the green layer
        // chain.
        Animation animFadein2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        textSignwithfb.startAnimation(animFadein2);
        textSignWithPhone.startAnimation(animFadein2);

        SLUtils.getInstance().ExpandView(textSignwithfb);
        animFadein2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first pulse comes 5000 ms after the fade ends; each run then schedules the
                // next.
                handlerforSignin.postDelayed(runSignin, 5000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Slides the logo in at once and the white cover 300 ms later. The cover's end hides it, loads
     * the GIF fragment and starts the background fade.
     */
    private void setupEntryLogo() {

        Animation animSlidelogo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidetoright);
        // A second instance of the same resource, so only the white cover's animation carries the
        // listener.
        final Animation animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidetoright);
        onlyslogo.startAnimation(animSlidelogo);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                whiteView.startAnimation(animSlide);
            }
        }, 300);

        animSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("DeepRun", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isAlreadyCalled) {
                    // Cancelling and clearing the animation stops it from holding the cover in
                    // place before the cover is hidden.
                    animation.cancel();
                    isAlreadyCalled = true;
                    whiteView.clearAnimation();
                    Log.e("DeepRun", "onAnimationEnd");
                    whiteView.setVisibility(View.INVISIBLE);
                    LoadGifFragment();
                    backgroundimg.startAnimation(animFadein);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Registers the surface listener now, so playback can begin as soon as the texture exists. The
     * view itself only fades in after 4000 ms.
     */
    private void setupVideo() {
        introvideo.setSurfaceTextureListener(this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Animation animFadein2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
                introvideo.setVisibility(View.VISIBLE);
                introvideo.startAnimation(animFadein2);
                animFadein2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, 4000);
    }

    private void getViews() {

        mainContainer = findViewById(R.id.mainContainer);
        introvideo = findViewById(R.id.introvideo);
        textSignwithfb = findViewById(R.id.textSignwithfb);
        textSignWithPhone = findViewById(R.id.textSignwithPhone);
        trmsandcondition = findViewById(R.id.trmsandcondition);
        nofbposts = findViewById(R.id.nofbpost);
        backgroundimg = findViewById(R.id.backgroundimg);
        greenlayerimg = findViewById(R.id.greenlayerimg);
        onlyslogo = findViewById(R.id.onlyslogo);
        whiteView = findViewById(R.id.whiteView);

    }


    /**
     * Builds an android.resource URI from the package name and raw id, prepares the player
     * synchronously and starts it on the new Surface. Any listed failure is printed and leaves the
     * video blank while the rest of the screen continues.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        try {
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.slindirseq);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(getApplicationContext(), video);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // A completed MediaPlayer restarts from the beginning on start(), so this
                    // loops the video.
                    mediaPlayer.start();
                }
            });
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.start();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (SecurityException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Stops the player if it is still playing, then releases it and the Surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        if (mSurface != null) {
            mSurface.release();
        }
        // True lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    /**
     * Slides greenlayerimg from height pixels below its place up to its layout position. For
     * example, on a 1920-pixel screen it starts 1920 px lower and rises over 500 ms; setFillAfter
     * keeps it at the end position.
     */
    private void MoveImageFromBottomtoTop() {
        greenlayerimg.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, (float) height, 0.0f);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {


            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        greenlayerimg.startAnimation(animation);
    }

    /**
     * Shows a long toast centered on screen; the return value is always 0.
     */
    private int DoUserError(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return 0;
    }

    /**
     * Every result goes to callbackManager first, so Facebook login replies reach mCallback. Only
     * request 1 with RESULT_OK is treated as a phone login reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String userResponse = data.getStringExtra("userLoginResponse");
            Log.e(TAG, "signInWithCredential:success");

            // Any missing key throws: the session is not left signed up with part of the data, the
            // user is told, and this screen stays.
            try {
                JSONObject jObj = new JSONObject(userResponse);
                JSONObject userDetails = jObj.getJSONObject("userDetails");
                sessionManager.setDob(userDetails.getString("dob"));
                sessionManager.setEmail(userDetails.getString("email"));
                sessionManager.setFacebookId(userDetails.getString("user_fb_id"));
                sessionManager.setSignedUp(true);
                sessionManager.setFirsName(userDetails.getString("user_name"));
                sessionManager.setWork(userDetails.getString("work"));
                String activities = userDetails.getString("activities");
                sessionManager.setActivities(activities);
                sessionManager.setPPic(userDetails.getString("profile_pic"));
                // Only "m", in either case, gives male. Any other value, such as "F" or "x", gives
                // female.
                String gender = "";
                if (userDetails.getString("gender").compareToIgnoreCase("m") == 0)
                    gender = "male";
                else
                    gender = "female";
                sessionManager.setGender(gender);
                // Appends image1 to image4, in order, to the static fbimages list.
                CommonArry.fbimages.add(userDetails.getString("image1"));
                CommonArry.fbimages.add(userDetails.getString("image2"));
                CommonArry.fbimages.add(userDetails.getString("image3"));
                CommonArry.fbimages.add(userDetails.getString("image4"));
            } catch (JSONException e) {
                sessionManager.setSignedUp(false);
                DoUserError("Login failed: " + e.getMessage());
                return;
            }
            // Passes the raw response on with "from" set to phonelogin, so MainActivity can tell
            // the two routes apart.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("from", "phonelogin").addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("userLoginResponse", userResponse).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 1);
            finish();


        }
    }


    /**
     * Ends the pulse loop and releases the activity reference given to SLUtils in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerforSignin.removeCallbacks(runSignin);
        SLUtils.getInstance().releaseContext();
    }

    @Override
    protected void onStop() {
        super.onStop();
        introvideo.destroyDrawingCache();
    }

    /**
     * Listeners are reattached here, and the profile-screen flag is reset each time this screen
     * comes forward.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clickListeners();
        CommonArry.isfromProfileScreen = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Reads "regId" from the session_Slidndir preferences, which is null when absent, and only
     * logs it.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("session_Slidndir", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + regId);

    }

    /**
     * Puts a GifPlayfragment into gif_play_frame on the back stack, so Back pops it first. Any
     * exception, such as a commit after state was saved, is swallowed.
     */
    private void LoadGifFragment() {
        try {
            Log.e("DeepRun", "LoadGifFragment");
            GifPlayfragment fragment = new GifPlayfragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.gif_play_frame,
                    fragment).commit();
        } catch (Exception err) {

        }
    }

    /**
     * Same as LoadGifFragment, but with a CircleGifPlayfragment in circleimages_container.
     */
    private void LoadCicleGifFragment() {

        try {
            CircleGifPlayfragment fragment = new CircleGifPlayfragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.circleimages_container,
                    fragment).commit();
        } catch (Exception err) {

        }
    }
}
