// Stand-in for Firebase Storage's com.google.firebase.storage.StorageReference (no registry serves
// it): putFile keeps the file's bytes in memory under the path; getDownloadUrl writes them to the
// app's cache folder and returns that file's Uri, which Glide and others can read.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class StorageReference {
    private static final Map<String, byte[]> OBJECTS = new HashMap<>();
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putFile(Uri uri) {
        Context app = ActivityThread.currentApplication();
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            OBJECTS.put(path, in.readAllBytes());
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (Exception e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        byte[] bytes = OBJECTS.get(path);
        if (bytes == null) return Tasks.forException(new IOException("Object does not exist at location: " + path));
        File file = new File(ActivityThread.currentApplication().getCacheDir(), "firebase-storage/" + path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
