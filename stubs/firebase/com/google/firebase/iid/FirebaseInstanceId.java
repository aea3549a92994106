/*
 * Stand-in for the Firebase Instance ID client: hands out a random token made once per process
 * on this machine, both directly and through an already completed task. Nothing is registered
 * with any server.
 */
package com.google.firebase.iid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;
import java.util.UUID;

/** The process-wide instance ID client. */
public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A task that has already succeeded with this process's token. */
    public Task<InstanceIdResult> getInstanceId() {
        return new CompletedTask<>(() -> token);
    }

    /** This process's token; the same one the task returns. */
    @Deprecated
    public String getToken() {
        return token;
    }

    /** A successful task: success listeners are posted to the main thread, failure ones never run. */
    private static final class CompletedTask<T> extends Task<T> {

        private final T result;

        CompletedTask(T result) {
            this.result = result;
        }

        @Override
        public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
            Objects.requireNonNull(activity, "activity");
            Objects.requireNonNull(listener, "listener");
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!activity.isDestroyed()) {
                    listener.onSuccess(result);
                }
            });
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
            Objects.requireNonNull(activity, "activity");
            Objects.requireNonNull(listener, "listener");
            return this;
        }
    }
}
