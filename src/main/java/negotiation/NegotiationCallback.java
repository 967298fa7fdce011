package negotiation;

/**
 * Progress and result of the SPP bind and update requests (cancelSppUpdate, consultSppParams,
 * startSppUpdate).
 */
public interface NegotiationCallback {

    void onSuccess(String data);

    void onFailure(String code, String message);

    void onProgress(String category, long progress, int total);

    void onEvent(String category);

    void onResult(int result);
}
