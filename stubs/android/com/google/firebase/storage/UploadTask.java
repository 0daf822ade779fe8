// Stand-in for Firebase Storage's com.google.firebase.storage.UploadTask (no registry serves it):
// wraps a finished play-services Task and offers the one chaining call Chat makes.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class UploadTask {
    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return task.continueWithTask(continuation);
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
