/*
 * Stand-in for the phone around the app (host stand-in, played by the start command with Robolectric's
 * shadows): what Android, the user and other apps do while the start lets the app run (JsPlayer.run calls
 * act() after each step of the main looper). It prints a "phone ..." line for what it does.
 * - Permission dialogs: the user grants every runtime permission the activity requests (on SDK 35 the
 *   Health Connect screen is such a request; standin.health.HealthConnectHost grants its part), and the
 *   result comes back to the activity as the dialog's activity result (onRequestPermissionsResult). The
 *   battery-optimisation screen, started for a result, is allowed: the app then ignores battery
 *   optimisations and gets RESULT_OK.
 * - The browser: an ACTION_VIEW of an http(s) URL is fetched (the HTTP stand-in through the hosts file),
 *   redirects followed; a redirect to a URI that the running activity handles comes to it as a new intent.
 * - startService/startForegroundService: the service is created once and gets onStartCommand, on the
 *   instance that robolectric.bindRealServices made if it is bound at that time; one bound later is that
 *   instance too, and stays running when its clients unbind. An intent without a component starts the app's
 *   service it resolves to; another package's (Firebase's c2dm REGISTER to Play services) is left to it.
 * - ACTION_TIME_TICK at each minute of the main looper's clock.
 * - GPS fixes and step counts from the file -Dstart.phone, one a line, "<ms> gps <latitude> <longitude>"
 *   or "<ms> steps <step counter total>" ('#' comments), fed when the looper's clock is <ms> past the
 *   phone's start (a fix by the GPS and the network provider both); a steps line gives the phone a step
 *   counter. Without the file it has neither. "<ms> notify <package> <title>|<text>": that app posts a
 *   notification, which the system hands to the app's notification listener. "<ms> xview <textType> [<address>]":
 *   another app binds the app's XViewService, asks it getTextInfo (e.g. BATTERY of a watch) and unbinds.
 */
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import com.taltato.xservice.IXViewService;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import standin.health.HealthConnectHost;

public final class Phone {
    private static Phone phone;

    private final Activity activity;
    private final Application app;
    private final long start = SystemClock.uptimeMillis();
    private final Deque<String[]> feed = new ArrayDeque<>();
    private final Set<Intent> started = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<ComponentName, Service> services = new HashMap<>();
    private Sensor stepCounter;
    private long minute = start / 60000;
    private int startId;

    private Phone(Activity activity) {
        this.activity = activity;
        this.app = activity.getApplication();
    }

    /** The phone around the app, with the activity that the user sees (the one resumed now). */
    public static void start() throws IOException {
        phone = new Phone(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next());
        String file = System.getProperty("start.phone");
        for (String line : file == null ? List.<String>of() : Files.readAllLines(Paths.get(file))) {
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                phone.feed.add(line.trim().split("\\s+"));
            }
        }
        if (phone.feed.stream().anyMatch(line -> line[1].equals("steps"))) {
            phone.stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
            shadowOf((SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE)).addSensor(phone.stepCounter);
        }
    }

    /** Does what is due on the phone (nothing before start). */
    public static void act() {
        if (phone != null) {
            phone.screens();
            phone.services();
            phone.clock();
        }
    }

    private void screens() {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            Intent intent = next.intent;
            Uri data = intent.getData();
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null && data.getScheme().startsWith("http")) {
                browse(URI.create(data.toString()));
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                HealthConnectHost.get().requestPermissions(Arrays.stream(names)
                        .filter(name -> name.startsWith("android.permission.health.")).collect(Collectors.toList()));
                shadowOf(app).grantPermissions(names);
                System.out.println("phone grants " + String.join(" ", names) + " (request " + next.requestCode + ")");
                shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            } else if (Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(intent.getAction()) && next.requestCode >= 0) {
                shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
                System.out.println("phone allows " + intent.getAction() + " (request " + next.requestCode + ")");
                shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
            }
        }
    }

    private void browse(URI url) {
        try {
            while (url.getScheme().startsWith("http")) {
                HttpURLConnection page = (HttpURLConnection) url.toURL().openConnection();
                page.setInstanceFollowRedirects(false);
                System.out.println("phone browser " + page.getResponseCode() + " " + url);
                String location = page.getHeaderField("Location");
                if (location == null) {
                    return;
                }
                url = url.resolve(location);
            }
        } catch (IOException e) {
            System.out.println("phone browser " + e + " " + url);
            return;
        }
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(back, 0);
        if (handler != null && handler.activityInfo.name.equals(activity.getClass().getName())) {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, back);
        } else {
            System.out.println("phone browser: no app opens " + url);
        }
    }

    @SuppressWarnings("unchecked")
    private void services() {
        Object bound = ReflectionHelpers.getField(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "realBoundServices");
        Map<ComponentName, Object> records = (Map<ComponentName, Object>) ReflectionHelpers.getField(bound, "records");
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            ComponentName component = componentOf(intent);
            if (component == null) {
                continue; // another package's service (Firebase's c2dm REGISTER to Play services): not the app's to run
            }
            Object record = records.get(component);
            Service service = record == null ? services.get(component) : ReflectionHelpers.getField(record, "service");
            if (record != null && service == null) {
                return; // the bound instance is being created on the main looper: next time
            }
            if (!started.add(intent)) {
                continue;
            }
            if (service == null) {
                System.out.println("phone creates " + component.getClassName());
                service = Robolectric.buildService(classOf(component), intent).create().get();
                services.put(component, service);
                // one instance, as on a phone: a later bindService binds this one; started, it is held by the phone too, so
                // its clients' unbinding leaves it running
                Object mine = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                        "org.robolectric.shadows.RealBoundServices$ServiceRecord"), ClassParameter.from(ComponentName.class, component));
                ReflectionHelpers.setField(mine, "service", service);
                ((Set<Object>) ReflectionHelpers.getField(mine, "connections")).add(this);
                synchronized (bound) {
                    records.put(component, mine);
                }
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The app's service an intent starts: its component, or what it resolves to in the app; null for another package's. */
    private ComponentName componentOf(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            component = resolved == null ? null : new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
        }
        return component != null && component.getPackageName().equals(app.getPackageName()) ? component : null;
    }

    @SuppressWarnings("unchecked")
    private static Class<Service> classOf(ComponentName component) {
        try {
            return (Class<Service>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another app posts a notification: the system hands it to the app's notification listener. */
    private void post(String packageName, String[] titleAndText) {
        Intent listener = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ComponentName component = new ComponentName(app, app.getPackageManager().resolveService(listener, 0).serviceInfo.name);
        Service service = services.computeIfAbsent(component, c -> Robolectric.buildService(classOf(c), listener).create().get());
        Notification notification = new Notification.Builder(app, "phone").setContentTitle(titleAndText[0].trim())
                .setContentText(titleAndText.length > 1 ? titleAndText[1].trim() : "").build();
        ((NotificationListenerService) service).onNotificationPosted(new StatusBarNotification(packageName, packageName,
                ++startId, null, Process.myUid(), 0, notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /** Another app binds the app's XViewService (exported for them), asks it for a text of the watch (getTextInfo) and unbinds. */
    private void view(String textType, String address) {
        app.bindService(new Intent().setClassName(app, "com.albenia.XViewService"), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    System.out.println("phone xview " + textType + " " + address + ": "
                            + IXViewService.Stub.asInterface(binder).getTextInfo("phone", textType, address, null));
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
                app.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private void clock() {
        long now = SystemClock.uptimeMillis();
        if (now / 60000 > minute) {
            minute = now / 60000;
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        }
        for (String[] next; (next = feed.peek()) != null && Long.parseLong(next[0]) <= now - start; feed.poll()) {
            System.out.println("phone " + String.join(" ", next));
            if (next[1].equals("gps")) {
                // a phone with location on has fixes from the network provider too, which the app falls back on
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(next[2]));
                    fix.setLongitude(Double.parseDouble(next[3]));
                    fix.setAccuracy(5);
                    fix.setTime(System.currentTimeMillis());
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                }
            } else if (next[1].equals("notify")) {
                post(next[2], String.join(" ", Arrays.copyOfRange(next, 3, next.length)).split("\\|", 2));
            } else if (next[1].equals("xview")) {
                view(next[2], next.length > 3 ? next[3] : null);
            } else {
                shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder(stepCounter, new float[]{Float.parseFloat(next[2])})
                                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), stepCounter);
            }
        }
    }
}
