// Stands in for Firebase Authentication (com.google.firebase:firebase-auth), a sign-in service that can't
// be reached here. It signs in only with a custom token from the backend replacement:
// uid + "." + lowercase hex of HmacSHA256(key, uid), the key being the system property
// firebase.auth.secret (default "local-firebase-auth-secret"). Tasks complete on the main thread.
package com.google.firebase.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.AppContext;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Context app = AppContext.get();
    // the email of each uid signed in so far in this process
    final Map<String, String> emails = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.app != AppContext.get())
            instance = new FirebaseAuth();
        return instance;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        String uid = token == null ? "" : token.substring(0, Math.max(token.lastIndexOf('.'), 0));
        if (uid.isEmpty() || !token.equals(uid + "." + hmac(uid)))
            return complete(null, new FirebaseAuthInvalidCredentialsException("The custom token format is incorrect."));
        currentUser = new FirebaseUser(this, uid);
        return complete(new AuthResult(), null);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    static <T> Task<T> complete(final T result, final Exception failure) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null)
                source.setResult(result);
            else
                source.setException(failure);
        });
        return source.getTask();
    }

    private static String hmac(String uid) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("firebase.auth.secret", "local-firebase-auth-secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(uid.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
