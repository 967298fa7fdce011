/*
 * Returns a LocationConfig alone or with a location string and message, or a failure code with a
 * message.
 */
package app.ble.callback;

import com.taltato.library.ble.bean.LocationConfig;

public interface LocationCallback {
    void onLocationResult(LocationConfig locationConfig);

    void onLocationDetail(String location, LocationConfig locationConfig, String message);

    void onLocationFailure(String errorCode, String errorMessage);
}
