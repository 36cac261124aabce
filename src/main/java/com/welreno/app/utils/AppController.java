/*
 * The Application subclass. It stores itself as the static instance in onCreate and creates the
 * Volley request queue on first use. It also counts started activities through lifecycle callbacks
 * registered on itself, so listeners hear foreground when the count goes from 0 to 1 and
 * background when it returns to 0.
 */
package com.welreno.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: holds the Volley queue, and tells listeners when the app comes to the
 * foreground (its first activity starts) or goes to the background (its last one stops).
 */
public class AppController extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onCreate has run.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private List<Listener> listeners = new ArrayList<>();
    /**
     * Started activities not yet stopped. A starts (1), B starts (2), A stops (1): no event. B
     * stops (0): background.
     */
    private int startedActivities = 0;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public interface Binding {
        void unbind();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Throws ClassCastException if the application is not this class.
     */
    public static AppController get(Application application) {
        return (AppController) application;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag, Context context) {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // The tag lets Volley's cancelAll(tag) find this request.
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    public Binding addListener(final Listener listener) {
        // Adding the same listener twice gives two callbacks. Each unbind removes one entry.
        listeners.add(listener);
        return new Binding() {
            @Override
            public void unbind() {
                listeners.remove(listener);
            }
        };
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count. Iterating a copy lets a listener unbind during
        // its callback.
        if (startedActivities++ == 0)
            for (Listener listener : new ArrayList<>(listeners))
                listener.onBecameForeground();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0)
            for (Listener listener : new ArrayList<>(listeners))
                listener.onBecameBackground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
