package com.albenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.taltato.library.ble.service.BleStatusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import standin.start.JsPlayer;
import standin.start.StartApp;

/**
 * The start as the start command makes it: MainApplication from the manifest, MainActivity resumed with
 * BleStatusService started, the React instance with the app's and PackageList's modules, and a JS call.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAsOnAPhoneWithTheModulesUnderTheirJsNamesAndAnswersAJsCall() throws Exception {
        ReactContext context = StartApp.startApp();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        Collection<Activity> resumed = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED);
        assertEquals(1, resumed.size());
        assertTrue(resumed.iterator().next() instanceof MainActivity);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BleStatusService.class.getName(), service.getComponent().getClassName());
        assertEquals("device", service.getStringExtra("DeviceMsgNotify"));

        CatalystInstance instance = context.getCatalystInstance();
        for (String name : new String[]{"RNIotAppManager", "RNIotDevicesManager", "RNIotMqttManager",
                "RNIotHealthConnect", "DataStoreModule", "RNCSafeAreaContext", "RNPhotoManipulator", "AppState", "UIManager"}) {
            assertNotNull(name, instance.getNativeModule(name));
        }

        List<String> printed = new ArrayList<>();
        new JsPlayer(context, printed::add).play("RNIotHealthConnect.isServiceBind(\"com.google.android.apps.healthdata\")");
        // the resumed activity tells JS the app is active, whenever the call prints its answer
        assertTrue(printed.remove("event appStateDidChange {\"app_state\":\"active\"}"));
        assertEquals(Arrays.asList("> RNIotHealthConnect.isServiceBind(\"com.google.android.apps.healthdata\")", "resolve true"), printed);
    }
}
