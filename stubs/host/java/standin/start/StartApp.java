/*
 * The start command (host stand-in; run by surefire only when named):
 *     mvn -q test -Dtest=StartApp -Dstart.input=example/calls.txt
 * It starts the stand-ins (HTTP servers holding -Dstart.server's records, MQTT broker with the login
 * -Dstart.mqtt=user:password, Health Connect through its shadow, the watches of -Dstart.watch), then the app under Robolectric
 * as on a phone: the Application from the manifest, its launcher activity created and resumed, which starts
 * the React instance (with Robolectric's NATIVE graphics, so the pictures the app draws hold their pixels).
 * Then JsPlayer plays the input file's JS calls ($http stands for the HTTP stand-in's base URL) and prints
 * what comes back.
 */
package standin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import standin.http.HttpStandIn;
import standin.mqtt.Broker;
import standin.phone.Phone;
import standin.watch.Watch;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String[] login = System.getProperty("start.mqtt", "user:token").split(":", 2);
        Broker broker = Broker.start(login[0], login[1]);
        String http = HttpStandIn.start();
        System.out.println("http " + http + ", mqtt " + Broker.HOST + ":" + Broker.PORT);
        serverHolds(System.getProperty("start.server"));
        JsPlayer player = new JsPlayer(startApp(), System.out::println).publishingOn(broker);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.input")))) {
            player.play(line.replace("$http", http));
        }
        broker.stop();
    }

    /** Starts the app as on a phone and returns the React context once the instance has started. */
    @SuppressWarnings("unchecked")
    public static ReactContext startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // on a phone utilcodex's start-up provider (in the merged manifest) does this on the main thread
        Utils.init(app);
        installWatches(app);
        // the phone's display gives a frame as its clock runs, not at once: RN's frame callbacks post the next one
        ShadowChoreographer.setPaused(true);
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        Phone.start();
        JsPlayer.run(30000, () -> manager.getCurrentReactContext() != null);
        JsPlayer.run(100, () -> false);
        return manager.getCurrentReactContext();
    }

    /**
     * The watch stand-in (standin.watch.Watch): the watches near the phone, -Dstart.watch=mac,name,pid,colour,
     * several separated by ';'. Each behaves as a watch does: it takes the Bluetooth bond when the app asks and
     * asks for the time after a connect (asksTime). -Dstart.watchState=FILE (JSON) sets their public fields,
     * by mac: {"AA:BB:CC:DD:EE:01": {"battery": 55, "records": {"0056": ["..."]}, ...}}.
     */
    private static void installWatches(Application app) throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // the phone's Bluetooth is on
        shadowOf(adapter).setEnabled(true);
        String stateFile = System.getProperty("start.watchState");
        JSONObject states = stateFile == null ? new JSONObject() : JSON.parseObject(Files.readString(Paths.get(stateFile)));
        for (String each : System.getProperty("start.watch", "AA:BB:CC:DD:EE:01,Watch 01,1234,0001").split(";")) {
            String[] watch = each.trim().split(",");
            Watch installed = Watch.install(app, watch[0], watch[1], Long.parseLong(watch[2]), watch[3]);
            shadowOf(adapter.getRemoteDevice(installed.mac)).setCreatedBond(true);
            installed.asksTime = true;
            holds(installed, states.getJSONObject(installed.mac));
            System.out.println("watch " + String.join(" ", watch));
        }
    }

    /** Sets the watch's public fields named in the JSON (a map or list field gets the entries given). */
    @SuppressWarnings("unchecked")
    private static void holds(Watch watch, JSONObject state) throws Exception {
        for (String name : state == null ? Collections.<String>emptySet() : state.keySet()) {
            Field field = Watch.class.getField(name);
            Object value = state.getObject(name, field.getGenericType());
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(watch, value);
            } else if (value instanceof Map) {
                ((Map<Object, Object>) field.get(watch)).putAll((Map<Object, Object>) value);
            } else {
                ((List<Object>) field.get(watch)).addAll((List<Object>) value);
            }
        }
    }

    /** What the maker's data API holds, -Dstart.server=FILE (JSON): records by kind (VendorApi), e.g. {"sport": [{...}]}. */
    private static void serverHolds(String file) throws Exception {
        JSONObject kinds = file == null ? new JSONObject() : JSON.parseObject(Files.readString(Paths.get(file)));
        for (String kind : kinds.keySet()) {
            for (Object record : kinds.getJSONArray(kind)) {
                HttpStandIn.put(kind, JSON.toJSONString(record));
            }
        }
    }
}
