/*
 * Callback pair: text messages through onMessage, and completion through onComplete.
 */
package app.listener;

public interface ResultListener {
    void onMessage(String msg);
    void onComplete();
}
