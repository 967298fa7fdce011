/*
 * Registers the photo manipulator native module with React Native, either eagerly through
 * createNativeModules or lazily through getModule by name, and reports no view managers.
 * getReactModuleInfoProvider hands the framework a reference to getModuleInfos, which builds a
 * fresh one-entry map each time it is called. The name "RNPhotoManipulator" appears as the map
 * key, in the ReactModuleInfo and in the getModule switch, so all three must change together.
 */
package app.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.guhungry.rnphotomanipulator.RNPhotoManipulatorModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNPhotoManipulatorPackage extends TurboReactPackage implements ReactPackage {
    private static Map getModuleInfos() {
        Map moduleInfos = new HashMap<>();
        moduleInfos.put(
                "RNPhotoManipulator",
                new ReactModuleInfo("RNPhotoManipulator", "RNPhotoManipulator", false, false, false, false, false));
        return moduleInfos;
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new module instance is built on each call; the package holds no shared instance.
        modules.add(new RNPhotoManipulatorModule(reactApplicationContext));

        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }

    @Override
    @Nullable
    public NativeModule getModule(@NonNull String name, @NonNull ReactApplicationContext reactContext) {
        // Any unknown name yields null, so this package only answers for its one module.
        switch (name) {
            case "RNPhotoManipulator":
                return new RNPhotoManipulatorModule(reactContext);
            default:
                return null;
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return RNPhotoManipulatorPackage::getModuleInfos;
    }
}
