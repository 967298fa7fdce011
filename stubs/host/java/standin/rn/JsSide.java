/*
 * Stand-in for the React Native JS side (the app's screens are JS and not in this repository).
 * It records what the native layer sends to JS: every call on a JS module, such as
 * RCTDeviceEventEmitter.emit(name, data). Tests and the start command read it.
 */
package standin.rn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class JsSide {

    /** One call from native code to a JS module, e.g. an emitted event. */
    public static final class Call {
        public final String module;
        public final String method;
        public final Object[] args;

        Call(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        /** The event name for RCTDeviceEventEmitter.emit, else the method name. */
        public String name() {
            return "emit".equals(method) && args.length > 0 ? String.valueOf(args[0]) : method;
        }

        /** The event payload for emit, else the first argument. */
        public Object data() {
            return "emit".equals(method) ? (args.length > 1 ? args[1] : null) : (args.length > 0 ? args[0] : null);
        }
    }

    private static final List<Call> calls = new ArrayList<>();
    private static Consumer<Call> listener;

    private JsSide() {
    }

    static synchronized void record(String module, String method, Object[] args) {
        Call call = new Call(module, method, args);
        calls.add(call);
        if (listener != null) {
            listener.accept(call);
        }
    }

    /** Everything sent to JS so far. */
    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The payloads of the events emitted under this name, oldest first. */
    public static synchronized List<Object> events(String name) {
        List<Object> out = new ArrayList<>();
        for (Call call : calls) {
            if ("emit".equals(call.method) && name.equals(call.name())) {
                out.add(call.data());
            }
        }
        return out;
    }

    public static synchronized void clear() {
        calls.clear();
    }

    /** Called for each call as it arrives (the start command prints them). */
    public static synchronized void setListener(Consumer<Call> consumer) {
        listener = consumer;
    }
}
