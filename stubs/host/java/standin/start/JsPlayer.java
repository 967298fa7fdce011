/*
 * Stand-in for the app's JS screens (not in this repository), used by the start command: it plays JS calls
 * from text, one a line, Module.method(JSON arguments), e.g. RNIotAppManager.getTimeZone() or
 * RNIotDevicesManager.scanBLEDevice(""). Each call goes to the @ReactMethod of the module registered under
 * that JS name in the current React context, on the native modules thread as RN's bridge calls it, with the
 * arguments as the bridge converts them (object -> ReadableMap, array -> ReadableArray, numbers as JS
 * numbers) and a Promise or Callbacks supplied for the parameters of those types. It prints a line each:
 * "resolve <json>", "reject <json>...", "callback <json array>", "return <json>" (a method with a result),
 * "event <name> <json>" (emitted to JS), "js <Module.method> <json array>" (other calls on JS modules),
 * "error <what>". A line "wait <ms>" lets the app run that long; "publish <topic> <payload>" sends an MQTT
 * message on the start's broker, as the cloud does; Module.getConstants() prints (as "return") the constants
 * the module hands JS; '#' starts a comment.
 */
package standin.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import standin.mqtt.Broker;
import standin.phone.Phone;
import standin.rn.JsSide;

public final class JsPlayer {
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?");
    /** The bridge's argument types (JavaMethodWrapper); any other parameter type is refused as the bridge refuses it. */
    private static final List<Class<?>> BRIDGE_TYPES = List.of(boolean.class, Boolean.class, double.class, Double.class,
            float.class, Float.class, int.class, Integer.class, String.class, ReadableMap.class, ReadableArray.class, Dynamic.class);
    private static final long TIMEOUT_MS = Long.getLong("start.timeout", 10000);

    private final ReactContext context;
    private final Consumer<String> out;
    private Broker broker;

    public JsPlayer(ReactContext context, Consumer<String> out) {
        this.context = context;
        this.out = out;
        JsSide.setListener(call -> out.accept("emit".equals(call.method)
                ? "event " + call.name() + " " + json(call.data())
                : "js " + call.module + "." + call.method + " " + json(call.args)));
    }

    /** Lines "publish <topic> <payload>" publish on this broker, as the cloud does. */
    public JsPlayer publishingOn(Broker broker) {
        this.broker = broker;
        return this;
    }

    /** Plays one line and returns when its Promise or a Callback settled, or the call ended if it has none. */
    public void play(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("wait ")) {
            run(Long.parseLong(line.substring(5).trim()), () -> false);
            return;
        }
        out.accept("> " + line);
        if (line.startsWith("publish ") && broker != null) {
            String[] message = line.split("\\s+", 3);
            broker.publish(message[1], message.length > 2 ? message[2] : "");
            run(100, () -> false);
            return;
        }
        Matcher call = CALL.matcher(line);
        NativeModule module = call.matches() ? context.getCatalystInstance().getNativeModule(call.group(1)) : null;
        // getConstants(): the constants the module hands JS when JS first needs it
        Method method = module == null ? null : module instanceof BaseJavaModule && call.group(2).equals("getConstants")
                ? BaseJavaModule.class.getMethod("getConstants") : reactMethod(module.getClass(), call.group(2));
        if (method == null) {
            out.accept("error no such module or @ReactMethod: " + line);
            return;
        }
        CountDownLatch settled = new CountDownLatch(1);
        CountDownLatch ended = new CountDownLatch(1);
        Object[] args;
        try {
            args = arguments(method, new JSONArray("[" + call.group(3) + "]"), settled);
        } catch (RuntimeException | JSONException e) {
            out.accept("error " + e.getMessage());
            return;
        }
        context.runOnNativeModulesQueueThread(() -> {
            try {
                Object result = method.invoke(module, args);
                if (method.getReturnType() != void.class) {
                    out.accept("return " + json(result));
                }
            } catch (InvocationTargetException e) {
                out.accept("error " + e.getCause());
            } catch (Exception e) {
                out.accept("error " + e);
            }
            ended.countDown();
        });
        run(TIMEOUT_MS, () -> ended.getCount() == 0 && settled.getCount() == 0);
        run(100, () -> false);
    }

    /** Lets the app's main looper and clock run for up to ms, until done says so. */
    public static void run(long ms, BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Phone.act();
            Thread.sleep(10);
        }
    }

    private static Method reactMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            for (Class<?> c = method.getDeclaringClass(); c != null && method.getName().equals(name); c = c.getSuperclass()) {
                try {
                    if (c.getDeclaredMethod(name, method.getParameterTypes()).isAnnotationPresent(ReactMethod.class)) {
                        return method;
                    }
                } catch (NoSuchMethodException ignored) {
                    // not declared at this level
                }
            }
        }
        return null;
    }

    /**
     * The JS arguments fill the parameters in order, as the bridge's argument extractors do; a Promise or
     * Callback parameter gets one that prints what it is given and counts settled down (at once if there is none).
     */
    private Object[] arguments(Method method, JSONArray given, CountDownLatch settled) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        boolean answers = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class || types[i] == Callback.class) {
                answers = true;
                String kind = types[i] == Callback.class ? "callback" : null;
                AtomicBoolean done = new AtomicBoolean();
                args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]}, (proxy, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? proxy == a[0] : m.invoke(settled, a);
                    }
                    if (kind == null && done.getAndSet(true)) {
                        return null; // a settled promise ignores later calls, as RN's PromiseImpl does
                    }
                    List<String> parts = new ArrayList<>();
                    for (Object arg : a) {
                        parts.add(json(arg));
                    }
                    out.accept(kind != null ? kind + " " + parts.get(0) : m.getName() + " " + String.join(" ", parts));
                    settled.countDown();
                    return null;
                });
            } else if (next < given.length()) {
                args[i] = fromJs(given.opt(next++), types[i]);
            } else {
                throw new IllegalArgumentException(method.getName() + " got " + given.length() + " arguments, expected more");
            }
        }
        if (next != given.length()) {
            throw new IllegalArgumentException(method.getName() + " got " + given.length() + " arguments, expected " + next);
        }
        if (!answers) {
            settled.countDown();
        }
        return args;
    }

    private static Object fromJs(Object value, Class<?> type) {
        if (!BRIDGE_TYPES.contains(type)) {
            throw new RuntimeException("Got unknown argument class: " + type.getSimpleName());
        }
        Object plain = plain(value);
        if (type == int.class || type == Integer.class) {
            return ((Number) plain).intValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) plain).floatValue();
        }
        return type == Dynamic.class ? new DynamicFromObject(plain) : plain;
    }

    /** JSON as JS hands it to the bridge: maps, arrays, doubles, strings, booleans, null. */
    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            // keys and values in turn: JavaOnlyMap.from(map) hands the map to the varargs constructor as one value
            List<Object> keysAndValues = new ArrayList<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                keysAndValues.add(key);
                keysAndValues.add(plain(((JSONObject) value).opt(key)));
            }
            return JavaOnlyMap.of(keysAndValues.toArray());
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).opt(i)));
            }
            return JavaOnlyArray.from(list);
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }

    static String json(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return String.valueOf(value);
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        if (value instanceof Object[]) {
            List<String> items = new ArrayList<>();
            for (Object item : (Object[]) value) {
                items.add(json(item));
            }
            return "[" + String.join(",", items) + "]";
        }
        return JSONObject.quote(String.valueOf(value));
    }
}
