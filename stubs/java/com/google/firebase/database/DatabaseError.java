// Stands in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase): a local tree has no
// failures, so none is ever made; the type is here for the listeners' signatures.
package com.google.firebase.database;

public class DatabaseError {
}
