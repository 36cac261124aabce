// Stands in for Firebase Authentication's AuthResult (see FirebaseAuth): the app only names the type.
package com.google.firebase.auth;

public class AuthResult {
}
