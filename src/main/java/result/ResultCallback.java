package result;

/**
 * Result of a manager request made from the RN layer.
 */
public interface ResultCallback {

    void onSuccess(Object result);

    void onFailure(String code, String message);
}
