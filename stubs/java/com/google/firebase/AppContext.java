// Not a Firebase class: how the Firebase stand-ins in stubs/ reach the app, since their getInstance()
// takes no Context (the real SDK learns it at start-up from a provider of its own).
package com.google.firebase;

import android.content.Context;

public class AppContext {
    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
