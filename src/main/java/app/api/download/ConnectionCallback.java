package app.api.download;

/**
 * Callback contract for a connection; only the method signatures are declared here, no behaviour.
 */
public interface ConnectionCallback {
    void onStatus(int status);

    void onClosed();

    void onText(String payload);
}
