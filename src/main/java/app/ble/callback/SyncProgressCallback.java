/*
 * Tracks a sync through a code, progress with two longs and a status, a done status, or a failure.
 */
package app.ble.callback;

public interface SyncProgressCallback {
    void onSyncCode(int code);

    void onSyncProgress(String recordType, long progress, long syncTotal, int syncStatus);

    void onSyncDone(int status);

    void onSyncFailure(String failureReason, String syncTotal);
}
