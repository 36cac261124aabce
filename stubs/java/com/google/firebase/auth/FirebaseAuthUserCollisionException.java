// Stands in for Firebase Authentication's FirebaseAuthUserCollisionException (see FirebaseAuth): the
// failure of updateEmail when another uid holds that address.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {
    FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
