// Stands in for the Facebook SDK's LoginManager (com.facebook.android:facebook-login), a sign-in service
// that can't be reached here. The account is named by the system properties facebook.user_id and
// facebook.access_token; without both, sign-in fails with a FacebookException.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        final String userId = System.getProperty("facebook.user_id");
        final String token = System.getProperty("facebook.access_token");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId != null && token != null)
                callback.onSuccess(new LoginResult(new AccessToken(token, userId), new HashSet<>(permissions)));
            else
                callback.onError(new FacebookException("Facebook sign-in is not available"));
        });
    }

    public void logOut() {
        // no session is kept
    }
}
