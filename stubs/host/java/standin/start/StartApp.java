/*
 * The start command (host stand-in; run by surefire only when named):
 *     mvn -q test -Dtest=StartApp -Dstart.input=example/calls.txt
 * It starts the stand-ins (HTTP servers, MQTT broker with the login -Dstart.mqtt=user:password, Health
 * Connect through its shadow, the watch once its stand-in is in the build), then the app under Robolectric
 * as on a phone: the Application from the manifest, its launcher activity created and resumed, which starts
 * the React instance. Then JsPlayer plays the input file's JS calls and prints what comes back.
 */
package standin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import standin.http.HttpStandIn;
import standin.mqtt.Broker;
import standin.watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String[] login = System.getProperty("start.mqtt", "user:token").split(":", 2);
        Broker broker = Broker.start(login[0], login[1]);
        System.out.println("http " + HttpStandIn.start() + ", mqtt " + Broker.HOST + ":" + Broker.PORT);
        JsPlayer player = new JsPlayer(startApp(), System.out::println);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.input")))) {
            player.play(line);
        }
        broker.stop();
    }

    /** Starts the app as on a phone and returns the React context once the instance has started. */
    @SuppressWarnings("unchecked")
    public static ReactContext startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // on a phone utilcodex's start-up provider (in the merged manifest) does this on the main thread
        Utils.init(app);
        installWatch(app);
        // the phone's display gives a frame as its clock runs, not at once: RN's frame callbacks post the next one
        ShadowChoreographer.setPaused(true);
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        JsPlayer.run(30000, () -> manager.getCurrentReactContext() != null);
        JsPlayer.run(100, () -> false);
        return manager.getCurrentReactContext();
    }

    /**
     * The watch stand-in (standin.watch.Watch, once it is in the build): one watch near the phone,
     * -Dstart.watch=mac,name,pid,colour.
     */
    private static void installWatch(Application app) {
        String[] watch = System.getProperty("start.watch", "AA:BB:CC:DD:EE:01,Watch 01,1234,0001").split(",");
        // the phone's Bluetooth is on
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        Watch.install(app, watch[0], watch[1], Long.parseLong(watch[2]), watch[3]);
        System.out.println("watch " + String.join(" ", watch));
    }
}
