package event;

import com.facebook.react.bridge.Promise;

import java.util.List;

/**
 * A request, posted on the EventBus, that MainActivity ask the user for these permissions and
 * settle the promise with the outcome.
 */
public class EventMessage {
    private final List<String> permissions;
    private final Promise promise;

    public EventMessage(List<String> permissions, Promise promise) {
        this.permissions = permissions;
        this.promise = promise;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public Promise getPromise() {
        return promise;
    }
}
