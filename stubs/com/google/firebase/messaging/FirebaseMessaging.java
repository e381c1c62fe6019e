package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging), which is
 * not served here. No push service runs; it has only the members the app calls.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** No push service registered the device, so its token is empty. */
    public Task<String> getToken() {
        return new Task<>("");
    }
}
