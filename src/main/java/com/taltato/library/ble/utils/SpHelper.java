/*
 * Thin wrapper over one private SharedPreferences file named NT. Each method takes the context to
 * use, and the shared instance itself stores nothing.
 */
package com.taltato.library.ble.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    private static volatile SpHelper instance;
    private static final String TAG = "x";

    private SpHelper() {
    }

    public static SpHelper getInstance() {
        if (instance == null) {
            // Locks on MediaKeyController's class object, the same monitor that class's
            // getInstance uses.
            synchronized (MediaKeyController.class) {
                if (instance == null) {
                    instance = new SpHelper();
                }
            }
        }
        return instance;
    }

    public void remove(Context context, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences("NT", Context.MODE_PRIVATE).edit();
        edit.remove(key);
        // apply writes to disk asynchronously, so remove returns before the change is persisted.
        // The put methods below use blocking commit instead.
        edit.apply();
    }

    public long getLong2(Context context, String key) {
        // Returns 0 when the key is absent, so a stored 0 and a missing key look the same.
        return context.getSharedPreferences("NT", Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public String getString2(Context context, String key) {
        return context.getSharedPreferences("NT", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Same read and default as getString2.
     */
    public String getText(Context context, String key) {
        return context.getSharedPreferences("NT", Context.MODE_PRIVATE).getString(key, "");
    }

    public void putLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("NT", Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        // commit blocks until the write finishes, and its boolean result is discarded.
        edit.commit();
    }

    public void putString(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("NT", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }
}
