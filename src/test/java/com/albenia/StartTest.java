package com.albenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.start.JsPlayer;
import standin.start.StartApp;

/** The start as the start command makes it: the React instance with the app's and PackageList's modules, and a JS call. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void instanceStartsWithTheModulesUnderTheirJsNamesAndAnswersAJsCall() throws Exception {
        ReactContext context = StartApp.startApp();
        CatalystInstance instance = context.getCatalystInstance();
        for (String name : new String[]{"RNIotMqttManager", "RNIotHealthConnect", "RNCSafeAreaContext", "RNPhotoManipulator", "AppState"}) {
            assertNotNull(name, instance.getNativeModule(name));
        }

        List<String> printed = new ArrayList<>();
        new JsPlayer(context, printed::add).play("RNIotHealthConnect.isServiceBind(\"com.google.android.apps.healthdata\")");
        assertEquals(Arrays.asList("> RNIotHealthConnect.isServiceBind(\"com.google.android.apps.healthdata\")", "resolve true"), printed);
    }
}
