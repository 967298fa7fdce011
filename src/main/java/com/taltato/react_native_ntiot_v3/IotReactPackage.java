/*
 * Registers this library's native modules with React Native. When the framework calls
 * createNativeModules, the given context is stored in the public static reactContext, which
 * R2Callback reads directly. BleStatusService.state is then set to 1, and five modules sharing
 * that context are returned. No view managers are provided.
 */
package com.taltato.react_native_ntiot_v3;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IotReactPackage implements ReactPackage {
    public static ReactApplicationContext reactContext;
    private String tag = this.getClass().getSimpleName();

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        Logger.verbose(tag, "createNativeModules");
        // reactContext stays null until this runs, so static readers must not run before module
        // creation.
        IotReactPackage.reactContext = reactContext;

        BleStatusService.state = 1;

        List<NativeModule> modules = new ArrayList<>();
        modules.add(new IotAppManagerModule(reactContext));
        modules.add(new IotDevicesManagerModule(reactContext));
        modules.add(new IotMqttManagerModule(reactContext));
        modules.add(new IotHealthConnectModule(reactContext));
        modules.add(new DataStoreModule(reactContext));

        return modules;
    }


    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        Logger.verbose(tag, "createViewManagers");
        return Collections.emptyList();
    }
}
