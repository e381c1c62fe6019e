package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task, which is not served here: a task that has already
 * completed with its result.
 */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // The listener runs inline here, while Play services posts it to the main thread.
        listener.onComplete(this);
        return this;
    }
}
