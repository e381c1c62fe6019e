package cn.jpush.android.api;

/**
 * Stand-in for the JPush client's custom message (cn.jpush.android.api.CustomMessage), which is not
 * served here: the message's title (may be null), text and extras (JSON text).
 */
public class CustomMessage {
    public String title;
    public String message;
    public String extra;
}
