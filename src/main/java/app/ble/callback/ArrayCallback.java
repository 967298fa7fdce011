/*
 * Reports an int code, a status with a string positions array, or a failure.
 */
package app.ble.callback;

public interface ArrayCallback {
    void onArrayCode(int deviceAddress);

    void onArrayResult(String deviceAddress, String statusCode, String[] positions);
    void onArrayFailure(String errorMessage, String statusCode);
}
