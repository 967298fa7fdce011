/*
 * Stand-in for React Native's native bridge: the JNI-backed maps and arrays that JS input arrives in
 * (ReadableNativeMap/Array) print themselves as JSON. Here JS input is a JavaOnlyMap/JavaOnlyArray, so
 * their toString gives the same JSON text.
 */
package standin.rn;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

public final class ShadowJavaOnlyCollections {

    private ShadowJavaOnlyCollections() {
    }

    /** Nested maps and arrays as plain Java collections, which org.json prints. */
    static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((ReadableMap) value).toHashMap().entrySet()) {
                out.put(entry.getKey(), plain(entry.getValue()));
            }
            return out;
        }
        if (value instanceof ReadableArray) {
            List<Object> out = new ArrayList<>();
            for (Object item : ((ReadableArray) value).toArrayList()) {
                out.add(plain(item));
            }
            return out;
        }
        return value == null ? JSONObject.NULL : value;
    }

    @Implements(JavaOnlyMap.class)
    public static class ShadowJavaOnlyMap {
        @RealObject
        private JavaOnlyMap realMap;

        @Implementation
        @Override
        public String toString() {
            return new JSONObject((Map<?, ?>) plain(realMap)).toString();
        }
    }

    @Implements(JavaOnlyArray.class)
    public static class ShadowJavaOnlyArray {
        @RealObject
        private JavaOnlyArray realArray;

        @Implementation
        @Override
        public String toString() {
            return new JSONArray((List<?>) plain(realArray)).toString();
        }
    }
}
