package com.welreno.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welreno.app.service.WebServices;
import com.welreno.backend.BackendServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests and StartApp: one backend replacement per test JVM, and waiting on the main looper. */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() {
    }

    /**
     * Starts the backend replacement once, points the app's web services at it, and signs the installed
     * app as a device would (Robolectric installs it unsigned).
     */
    public static BackendServer backend() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b0c")};
        if (server == null) {
            server = BackendServer.start(0);
        }
        WebServices.SlinderBaseUrl = server.baseUrl();
        WebServices.SlinderMediaBaseUrl = server.mediaBaseUrl();
        return server;
    }

    /** Idles the main looper (posted work, network answers) until the condition holds, or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the given time pass on the main looper's clock (and at least as much real time), running what falls due. */
    public static void run(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Reads a node of the Firebase stand-in's tree, as a listener on it sees it. */
    public static Object firebase(String path) throws Exception {
        Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> (Boolean) value[1]);
        return value[0];
    }

    /** Opens the activity that the given one started last, as the system would, and returns it. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 15; frame++) { // view animations advance only as frames are drawn
            clearEndedAnimations(root);
            bitmap.eraseColor(0);
            root.draw(new Canvas(bitmap));
            run(100);
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Robolectric's animation runner leaves an ended animation on a view that shares it with another. */
    private static void clearEndedAnimations(View v) {
        if (v.getAnimation() != null && v.getAnimation().hasEnded()) {
            v.clearAnimation();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clearEndedAnimations(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
