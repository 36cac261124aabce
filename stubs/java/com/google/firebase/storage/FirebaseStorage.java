// Stands in for Firebase Storage (com.google.firebase:firebase-storage), which can't be had here: objects
// are files in the app's files folder, under firebase-storage/, whatever the bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.AppContext;

import java.io.File;

public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(new File(AppContext.get().getFilesDir(), "firebase-storage").getPath());
    }

    // gs://<bucket>/<path>
    public StorageReference getReferenceFromUrl(String url) {
        return getReference().child(Uri.parse(url).getPath());
    }
}
