// Stands in for Firebase Storage's StorageReference (see FirebaseStorage). It is the stored file itself,
// so Glide, which the chat hands it to, loads it as a File.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference extends File {

    StorageReference(String path) {
        super(path);
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(this, path).getPath());
    }

    public UploadTask putBytes(byte[] bytes) {
        try {
            getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(this);
            out.write(bytes);
            out.close();
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }
}
