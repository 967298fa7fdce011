/*
 * Tracks a transfer through an int code, progress with two longs and a type, a final string, a
 * status, or a failure.
 */
package app.ble.callback;

public interface DataSyncCallback {
    void onDataCode(int code);

    void onDataProgress(String str, long uploadPath, long size, int type);

    void onSuccess(String totalSize);

    void onDataStatus(int uploadState);

    void onDataFailure(String str, String message);
}
