/*
 * Reports a sync code, progress with a type and two longs, a done result, or a failure.
 */
package app.ble.callback;

public interface SyncResultCallback {
    void onResultCode(int code);

    void onResultFailure(String str, String message);

    void onResultProgress(String syncType, long syncProgress, long syncStatus, int type);

    void onResultDone(int result);
}
