package callbacks;

/**
 * Type of the manager's sendDataCallback field; nothing calls it.
 */
public interface CommandResultCallback {
}
