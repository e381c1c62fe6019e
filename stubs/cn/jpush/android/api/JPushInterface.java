package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client (cn.jpush.android.api.JPushInterface), which is not served here.
 * No push service runs; it has only the members the app calls.
 */
public class JPushInterface {
    /** Extras of the custom-message broadcast: title, text and the extras' JSON text. */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) { }

    /**
     * This is empty here, while JPush's init starts its push service.
     */
    public static void init(Context context) { }

    /** No push service registered the device, so it has no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
