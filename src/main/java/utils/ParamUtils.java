package utils;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

/**
 * Reads a value of the map JS passed, or the default when the key is missing or null. JS sends
 * numbers where text is read and the reverse, so each getter also takes the other form.
 */
public class ParamUtils {

    public static String getString(ReadableMap map, String key, String def) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return def;
        }
        switch (map.getType(key)) {
            case String:
                return map.getString(key);
            case Number:
                double d = map.getDouble(key);
                return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
            case Boolean:
                return String.valueOf(map.getBoolean(key));
            default:
                return def;
        }
    }

    public static int getInt(ReadableMap map, String key, int def) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return def;
        }
        if (map.getType(key) == ReadableType.Number) {
            return map.getInt(key);
        }
        try {
            return Integer.parseInt(getString(map, key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(ReadableMap map, String key, boolean def) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return def;
        }
        if (map.getType(key) == ReadableType.Boolean) {
            return map.getBoolean(key);
        }
        return Boolean.parseBoolean(getString(map, key, String.valueOf(def)));
    }
}
