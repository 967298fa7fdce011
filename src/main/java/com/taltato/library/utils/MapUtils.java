package com.taltato.library.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

/**
 * JSON for the beans and lists that go to and come from JS and the preferences (Gson), and the
 * conversion of a bean into the map that an event hands to JS.
 */
public class MapUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T parseJson(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** The bytes as signed decimals, for logs: [1, -2, 3]. */
    public static String arrayToString(byte[] bytes) {
        return Arrays.toString(bytes);
    }

    /** The bytes as hex pairs separated by spaces, for logs: "01 FE 03". */
    public static String formatBytes(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * The object's JSON as a JS map. A list has no keys of its own, so it is handed over under
     * "data" (guess).
     */
    public static WritableMap toWritableMap(Object object) {
        JsonElement tree = GSON.toJsonTree(object);
        if (tree.isJsonObject()) {
            return toWritableMap(tree.getAsJsonObject());
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", tree);
        return toWritableMap(wrapper);
    }

    private static WritableMap toWritableMap(JsonObject object) {
        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                map.putMap(key, toWritableMap(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                map.putArray(key, toWritableArray(value.getAsJsonArray()));
            } else if (value.isJsonNull()) {
                map.putNull(key);
            } else {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    map.putBoolean(key, primitive.getAsBoolean());
                } else if (primitive.isNumber()) {
                    map.putDouble(key, primitive.getAsDouble());
                } else {
                    map.putString(key, primitive.getAsString());
                }
            }
        }
        return map;
    }

    private static WritableArray toWritableArray(JsonArray array) {
        WritableArray list = Arguments.createArray();
        for (JsonElement value : array) {
            if (value.isJsonObject()) {
                list.pushMap(toWritableMap(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                list.pushArray(toWritableArray(value.getAsJsonArray()));
            } else if (value.isJsonNull()) {
                list.pushNull();
            } else {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    list.pushBoolean(primitive.getAsBoolean());
                } else if (primitive.isNumber()) {
                    list.pushDouble(primitive.getAsDouble());
                } else {
                    list.pushString(primitive.getAsString());
                }
            }
        }
        return list;
    }

    /* Names the callers log beans under, and the records handed to a callback as a JS array. */
    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static String format(Object object) {
        return toJson(object);
    }

    public static WritableArray toMap(java.util.List<?> list) {
        return toWritableArray(GSON.toJsonTree(list).getAsJsonArray());
    }
}
