/*
 * Acts as the Application that starts React Native and wires background device services around it.
 * onCreate sets the static instance and appActive first, then registers lifecycle callbacks and
 * starts Firebase, SoLoader and the React instance manager. It also registers a screen receiver
 * and hands library setup and job scheduling to an IO thread. The lifecycle callbacks keep a count
 * of started activities and drive BleStatusService.state. An EventBus subscription takes a sticky
 * DeviceConfigSave and starts a reconnect through a separate React context.
 */
package com.albenia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.ThreadUtils;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taltato.library.ble.scheduler.JobSchedulerService;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.utils.DeviceConfigSave;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.InitHelper;
import com.taltato.library.utils.LogUtils;
import com.taltato.react_native_ntiot_v3.IotDevicesManagerModule;
import com.taltato.react_native_ntiot_v3.IotReactPackage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainApplication extends Application implements ReactApplication {
    private static final String TAG = "MainApplication";
    /**
     * Set in onCreate, so getInstance returns null before then. ScreenReceiver reaches iotPackage
     * through it.
     */
    private static MainApplication instance;
    /**
     * Set to true in onCreate and to false in onActivityDestroyed once no activity remains
     * started.
     */
    public static boolean appActive = false;
    public ReactInstanceManager reactInstanceManager;
    public IotDevicesManagerModule iotDevicesModule;
    /**
     * Counts activities started but not yet stopped. It goes up in onActivityStarted, down in
     * onActivityStopped, and is read in onActivityDestroyed.
     */
    private int activityCount = 0;


    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseCrashlytics crashlytics;

    /**
     * The same instance is added to the React package list and is read through getInstance() by
     * ScreenReceiver.
     */
    public IotReactPackage iotPackage = new IotReactPackage();

    /**
     * Configures a release-style host: developer support off, JS entry module "index", old
     * architecture, and Hermes as the JS engine.
     */
    private final ReactNativeHost mReactNativeHost = new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            @SuppressWarnings("UnnecessaryLocalVariable")
            List<ReactPackage> packages = new PackageList(this).getPackages();
            // The IoT package is appended to the autolinked packages each time the host asks for
            // the package list.
            packages.add(iotPackage);
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        protected boolean isNewArchEnabled() {
            return false;
        }

        @Override
        protected Boolean isHermesEnabled() {
            return Boolean.TRUE;
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    private void registerActivityCallbacks(Context context) {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // BleStatusService.state is raised to 1 here only while appActive is false.
                if (!appActive) {
                    BleStatusService.state = 1;
                }
                LogUtils.d(TAG, "onActivityCreated: " + activity.getLocalClassName());
                if (activity instanceof MainActivity) {
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.d(TAG, "onActivityDestroyed: " + activity.getLocalClassName());
                // The stop callback comes before destroy, so the count is already lowered here.
                // Example: one activity starts (count 1), stops (0), then is destroyed, so state
                // becomes 0 and appActive false. If a second activity is still started (count 1),
                // state becomes 1 instead.
                if (activityCount == 0) {
                    BleStatusService.state = 0;
                    appActive = false;
                } else {
                    BleStatusService.state = 1;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.d(TAG, "onActivityPaused: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.d(TAG, "onActivityResumed: " + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.d(TAG, "onActivitySaveInstanceState: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.d(TAG, "onActivityStarted: " + activity.getLocalClassName());
                activityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.d(TAG, "onActivityStopped: " + activity.getLocalClassName());
                activityCount--;
                Log.e(TAG, "mActivityCount: " + activityCount);

            }
        });
    }

    private void initAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Obtain the  FirebaseCrashlytics instance.
        crashlytics = FirebaseCrashlytics.getInstance();

        crashlytics.setCustomKey("watchManager", "Release");
        crashlytics.setCustomKey("buildTime", "202507171629");
    }

    private void startJobSchedulerService(Context ctx) {
        try {
            // A failure to schedule is only printed, so it does not escape the background task.
            JobSchedulerService.scheduleJob(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached, so it runs after
        // super.attachBaseContext.
        MultiDex.install(this);

    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appActive = true;
        // instance must be set here, because the IO task below and ScreenReceiver read it.
        instance = this;
        registerActivityCallbacks(this);
        LogUtils.d(TAG, "Application: onCreate");
        LogUtils.d(TAG, "isActive:" + BleStatusService.state);
        initAnalytics();
        // SoLoader loads React Native's native libraries, so it must be set up before the instance
        // manager is obtained.
        SoLoader.init(this, /* native exopackage */ false);

        // The host builds the ReactInstanceManager on the first call and returns the same one
        // afterwards.
        reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        ReactSetupHelper.initReactInstance(this, reactInstanceManager);
        // 注册广播接受器
        registerScreenReceiver();

        // InitHelper, FileUtils and job scheduling run on an IO thread, so onCreate does not wait
        // for them. The result is unused.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                InitHelper.init(instance);
                FileUtils.init(instance);
                startJobSchedulerService(instance);
                return null;
            }

            @Override
            public void onSuccess(String s) {

            }
        });
        // RxJava 3 reads this property to decide whether its schedulers run a purge thread. It
        // only has an effect if set before those schedulers first load.
        System.setProperty("rx3.purge-enabled", "false");
        // Registering last means a DeviceConfigSave posted earlier as sticky is delivered straight
        // away to onReceiveMsg.
        EventBus.getDefault().register(this);
    }


    /**
     * sticky delivers the last posted config on registration. MAIN runs the handler on the UI
     * thread. Priority 1 is served before default-priority subscribers.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DeviceConfigSave deviceConfigSave) {
        Log.d(TAG, "收到设备数据");
        // 开启app 自动连接的 模块
        try {
            if (deviceConfigSave != null) {
                // A reconnect only starts when no React context exists yet. The context created
                // here is stored in the static field, so later configs are ignored and
                // ScreenReceiver emits through this context.
                if (IotReactPackage.reactContext == null) {
                    IotReactPackage.reactContext = new ReactApplicationContext(getApplicationContext());
                    iotDevicesModule = new IotDevicesManagerModule(IotReactPackage.reactContext);
                    iotDevicesModule.goReconnect(deviceConfigSave);
                }
            }
        } catch (Exception e) {
            // Any exception during reconnect setup is only logged.
            LogUtils.d(TAG, "onReceiveMsg error:" + e.getMessage());
        }
    }


    private static void initReactContext(Context context, ReactInstanceManager reactInstanceManager) {
    }


    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        ScreenReceiver mScreenReceiver = new ScreenReceiver();
        // Screen-off broadcasts only reach receivers registered at runtime, which is why the
        // receiver is registered from code here.
        this.registerReceiver(mScreenReceiver, filter);
    }


}
