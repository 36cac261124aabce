/*
 * Starts the in-process backend and launches whatever activity the manifest declares as the
 * launcher. It then follows each screen started for a wall-clock period, advancing the looper 100
 * ms at a time. Finally it prints the visible texts of the last screen, saves a screenshot and
 * stops the backend.
 */
package com.welreno.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.welreno.backend.BackendServer;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: runs the backend replacement in-process, points the app at it, launches the
 * manifest's launcher activity under Robolectric, follows the screens it opens for -Dstart.millis
 * (default 9000), then prints the screen shown with its visible texts and saves target/screenshots/start.png.
 * Not a test (surefire's patterns skip it): mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = TestSupport.backend();
        System.out.println("backend replacement: " + server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the app's own package is queried; found.get(0) throws if no launcher activity is
        // declared.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(TestSupport.activityClass(launcher), launcher).setup().get();
        // Long.getLong reads the start.millis system property, defaulting to 9000; the loop runs
        // on real time, not looper time.
        long until = System.currentTimeMillis() + Long.getLong("start.millis", 9000);
        while (System.currentTimeMillis() < until) {
            TestSupport.run(100);
            // Each newly started screen replaces the current one, so the loop ends on the last
            // screen opened.
            Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                activity = TestSupport.next(activity);
            }
        }
        System.out.println("shown: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        File png = TestSupport.screenshot(activity.getWindow().getDecorView(), "start.png");
        System.out.println("screenshot: " + png.getAbsolutePath());
        // Stopped at the end of a successful run only; an earlier exception skips this call.
        server.stop();
    }

    /**
     * Walks the view tree depth-first; a hidden view's whole subtree is skipped, and only
     * non-empty texts are printed.
     */
    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
