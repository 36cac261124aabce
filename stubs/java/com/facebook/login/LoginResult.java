// Stands in for the Facebook SDK's LoginResult (see LoginManager): every permission asked for is granted.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> granted;

    LoginResult(AccessToken accessToken, Set<String> granted) {
        this.accessToken = accessToken;
        this.granted = granted;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return granted;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        // Always empty in this stub, whereas the real SDK lists the permissions the user declined.
        return Collections.emptySet();
    }

    @Override
    public String toString() {
        return "LoginResult{user " + accessToken.getUserId() + ", granted " + granted + "}";
    }
}
