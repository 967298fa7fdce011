package com.facebook.react;

import app.config.RNPhotoManipulatorPackage;

import com.facebook.react.shell.MainReactPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The package list that React Native's Gradle plugin generates from the npm libraries (autolinking);
 * written here, where Maven builds the app: React Native's own package plus react-native-safe-area-context
 * and react-native-photo-manipulator (the app's own copy of its package). IotReactPackage is not here:
 * MainApplication adds it itself.
 */
public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /** A new, modifiable list on each call: MainApplication adds its own package to it. */
    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new SafeAreaContextPackage(),
                new RNPhotoManipulatorPackage()));
    }
}
