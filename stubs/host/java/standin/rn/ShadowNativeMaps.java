/*
 * Stand-in for React Native's native bridge: the JNI-backed maps that RN's own code makes directly (not
 * through Arguments), such as DisplayMetricsHolder's window and screen dimensions that DeviceInfoModule
 * compares and emits as didUpdateDimensions, keep their entries in Java here: WritableNativeMap's put and
 * merge calls fill them, ReadableNativeMap reads them back through the imports it makes from C++, and they
 * print themselves as JSON, as the native maps do. Numbers are held as doubles, as the bridge holds them.
 */
package standin.rn;

import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

public final class ShadowNativeMaps {

    private ShadowNativeMaps() {
    }

    @Implements(NativeMap.class)
    public static class ShadowNativeMap {
        final Map<String, Object> entries = new LinkedHashMap<>();

        @Implementation
        @Override
        public String toString() {
            Map<String, Object> out = new LinkedHashMap<>();
            entries.forEach((key, value) -> out.put(key, ShadowJavaOnlyCollections.plain(value)));
            return new JSONObject(out).toString();
        }
    }

    @Implements(ReadableNativeMap.class)
    public static class ShadowReadableNativeMap extends ShadowNativeMap {
        @Implementation
        protected String[] importKeys() {
            return entries.keySet().toArray(new String[0]);
        }

        @Implementation
        protected Object[] importValues() {
            return entries.values().toArray();
        }

        @Implementation
        protected Object[] importTypes() {
            return entries.values().stream().map(value -> value == null ? ReadableType.Null
                    : value instanceof Boolean ? ReadableType.Boolean
                    : value instanceof Double ? ReadableType.Number
                    : value instanceof String ? ReadableType.String : ReadableType.Map).toArray();
        }
    }

    @Implements(WritableNativeMap.class)
    public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
        @Implementation
        protected void putBoolean(String key, boolean value) {
            entries.put(key, value);
        }

        @Implementation
        protected void putDouble(String key, double value) {
            entries.put(key, value);
        }

        @Implementation
        protected void putInt(String key, int value) {
            entries.put(key, (double) value);
        }

        @Implementation
        protected void putNull(String key) {
            entries.put(key, null);
        }

        @Implementation
        protected void putString(String key, String value) {
            entries.put(key, value);
        }

        @Implementation
        protected void putNativeMap(String key, ReadableNativeMap value) {
            entries.put(key, value);
        }

        @Implementation
        protected void mergeNativeMap(ReadableNativeMap source) {
            entries.putAll(((ShadowNativeMap) Shadow.extract(source)).entries);
        }
    }
}
