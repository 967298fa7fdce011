/*
 * Reports an activity's name on success, or an error message on failure.
 */
package app.ble.callback;

public interface ActivityCallback {
    void success(String activityName);

    void onActivityError(String errorMessage);
}
