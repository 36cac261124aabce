package com.welreno.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.welreno.app.activities.MainActivity;
import com.welreno.app.activities.ProfileEditActiity;
import com.welreno.app.activities.SplashActvity;
import com.welreno.app.utils.CommonArry;
import com.welreno.backend.BackendServer;
import java.time.Duration;
import java.util.function.Predicate;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The way a new user reaches the activity picker and the profile editor, shared by the profile tests. */
final class ProfileFlow {
    private ProfileFlow() {
    }

    /** The backend replacement, with the screens' shared statics as a fresh process has them. */
    static BackendServer backend() {
        CommonArry.isfromProfileScreen = false;
        CommonArry.isfromSplashScreen = false;
        CommonArry.card_pos = 0;
        CommonArry.videPath = "";
        CommonArry.isfrom = "";
        return TestSupport.backend();
    }

    /** Looper-clock time only (timers, animations), no network. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the activity started, passing over permission requests; null when none. */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Opens the next screen the given activity started and returns its controller. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from) {
        Intent intent = started(from);
        return (ActivityController<T>) Robolectric.buildActivity(TestSupport.activityClass(intent), intent).setup();
    }

    /** A new user starts the app and signs in with Facebook: the activity picker shows. */
    static MainActivity signIn(String fbId) throws Exception {
        System.setProperty("facebook.user_id", fbId);
        System.setProperty("facebook.access_token", "token-" + fbId);
        try {
            Activity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
            idle(1100);
            Activity first = TestSupport.next(splash);
            first.findViewById(R.id.textSignwithfb).performClick();
            TestSupport.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
            MainActivity main = (MainActivity) TestSupport.next(first);
            TestSupport.waitFor(() -> grid(main) != null && grid(main).getChildCount() > 0);
            idle(1500);
            return main;
        } finally {
            System.clearProperty("facebook.user_id");
            System.clearProperty("facebook.access_token");
        }
    }

    static RecyclerView grid(Activity main) {
        return main.findViewById(R.id.recyler_item_selction);
    }

    /** The picture of the named activity in the grid. */
    static View item(Activity main, String name) {
        RecyclerView grid = grid(main);
        grid.scrollToPosition(0);
        idle(100);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.intersting_item_name);
            if (text != null && name.equals(text.getText().toString())) {
                return grid.getChildAt(i).findViewById(R.id.intersting_item_img);
            }
        }
        throw new AssertionError("not in the grid: " + name);
    }

    /** A view of the grid's footer, scrolled into sight. */
    static View footer(Activity main, int id) {
        RecyclerView grid = grid(main);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        idle(100);
        return grid.getLayoutManager().findViewByPosition(grid.getAdapter().getItemCount() - 1).findViewById(id);
    }

    /** The first view in the tree that matches. */
    static View find(View root, Predicate<View> match) {
        for (int i = 0; !match.test(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return match.test(root) ? root : null;
    }

    /** A finger put down and lifted on a slider of that range at that value. */
    static void slide(View bar, double min, double max, double value) {
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        float x = (float) (2 * r + (value - min) / (max - min) * (bar.getWidth() - 4 * r));
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    static void tap(Activity main, String... names) {
        for (String name : names) {
            item(main, name).performClick();
            idle(200);
        }
    }

    /**
     * A new user (name, birthday, town and the given fields known to the server) signs in, picks four
     * activities and lands on the profile editor; with tutorialDone, the first-run tutorial is also closed.
     */
    static ActivityController<ProfileEditActiity> profile(String fbId, boolean tutorialDone, String... fields) throws Exception {
        MainActivity main = signIn(fbId);
        JSONObject user = TestSupport.backend().users.get(fbId);
        user.put("user_name", "Alex").put("dob", "1990-5-17").put("location", "Austin");
        for (int i = 0; i < fields.length; i += 2) {
            user.put(fields[i], fields[i + 1]);
        }
        tap(main, "Archery", "Golf", "Hiking", "Yoga");
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<ProfileEditActiity> profile = open(main);
        if (tutorialDone) {
            idle(9300);
            profile.get().findViewById(R.id.got_it).performClick();
            idle(600);
        }
        return profile;
    }
}
