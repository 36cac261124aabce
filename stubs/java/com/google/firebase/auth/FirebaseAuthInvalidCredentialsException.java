// Stands in for Firebase Authentication's FirebaseAuthInvalidCredentialsException (see FirebaseAuth):
// the failure of a sign-in with a token the backend replacement did not issue.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {
    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
