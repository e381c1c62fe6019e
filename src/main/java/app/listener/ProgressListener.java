/*
 * Reports progress percentages, then a result code, message and file path.
 */
package app.listener;

public interface ProgressListener {
    void onProgress(int percent);
    void onResult(int code,  String msg,  String filePath);
}
