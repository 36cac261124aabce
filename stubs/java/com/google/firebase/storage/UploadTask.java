// Stands in for Firebase Storage's UploadTask (see FirebaseStorage): the bytes are already stored when it
// is made; listeners run on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.File;

public class UploadTask {
    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        return task.addOnFailureListener(listener);
    }

    public static class TaskSnapshot {
        private final File file;

        TaskSnapshot(File file) {
            this.file = file;
        }

        public Uri getUploadSessionUri() {
            return Uri.fromFile(file);
        }
    }
}
