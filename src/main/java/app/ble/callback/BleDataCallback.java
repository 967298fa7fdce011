/*
 * Returns device data as six-string records, string lists, int codes, type and status pairs, or
 * errors.
 */
package app.ble.callback;

public interface BleDataCallback {
    void onDataRecord(String type, String dataType, String source, String format, String value, String unit);

    void onDataList(String[] recordList);

    void onDataCode(int stateCode);

    void onDataResult(String recordType, String status);

    void onDataError(String message);
}
