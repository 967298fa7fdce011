/*
 * Provides the static hook that MainApplication.onCreate calls with its ReactInstanceManager.
 */
package com.albenia;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactSetupHelper {
    public static void initReactInstance(Context context, ReactInstanceManager reactInstanceManager) {
    }
}
