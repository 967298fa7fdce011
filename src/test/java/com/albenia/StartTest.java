package com.albenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.taltato.library.ble.utils.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import standin.http.HttpStandIn;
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
        // the display's initial density, an int from the window manager, comes as metrics
        assertNotNull(MainActivity.getInitialDisplayMetrics());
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

        // a JS object reaches the method as a ReadableMap: the query reads the server, sport type and page from it
        HttpStandIn.put("sport", "{deviceId:'dev1',sportType:'1',startTime:1767261600000,duration:600}");
        printed.clear();
        new JsPlayer(context, printed::add).play("DataStoreModule.queryUserMotionRecording({\"baseUrl\":\"" + HttpStandIn.start()
                + "\",\"userId\":\"u1\",\"deviceId\":\"dev1\",\"jwtToken\":\"jwt\",\"sportType\":\"1\",\"pageNum\":1,\"pageSize\":10})");
        String answer = printed.get(printed.size() - 1);
        assertTrue(printed.toString(), answer.startsWith("resolve ") && answer.contains("\\\"duration\\\":600"));

        // the phone's browser follows the Strava authorize page back into MainActivity, and the app stores the tokens
        new JsPlayer(context, printed::add).play("RNIotAppManager.stravaAuth()");
        JsPlayer.run(10000, () -> !SpHelper.getInstance().getString2(app, "RefreshToken").isEmpty());
        assertFalse(SpHelper.getInstance().getString2(app, "AccessToken").isEmpty());
    }
}
