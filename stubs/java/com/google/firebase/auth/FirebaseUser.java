// Stands in for Firebase Authentication's FirebaseUser (see FirebaseAuth).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> updateEmail(String email) {
        // Only addresses set in this process count as taken here, whereas the real service checks
        // all of its accounts.
        for (Map.Entry<String, String> e : auth.emails.entrySet())
            if (!e.getKey().equals(uid) && e.getValue().equalsIgnoreCase(email))
                return FirebaseAuth.complete(null, new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        auth.emails.put(uid, email);
        return FirebaseAuth.complete(null, null);
    }

    public Task<Void> delete() {
        auth.emails.remove(uid);
        auth.signOut();
        return FirebaseAuth.complete(null, null);
    }
}
