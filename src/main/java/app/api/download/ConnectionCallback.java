/*
 * Callback contract for integer progress, completion, or an error message.
 */
package app.api.download;

public interface ConnectionCallback {
    void onProgress(int progress);

    void onComplete();

    void onError(String message);
}
