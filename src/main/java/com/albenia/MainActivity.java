/*
 * Hosts the React Native screen "WatchManager". At creation it starts the watch-related services
 * and fetches weather for the cached location, saving the parsed result under "WeatherInfo".
 * Permission requests arrive as sticky EventBus events that carry a React Native Promise. The
 * activity keeps that Promise in one field and settles it from whichever result callback runs: the
 * Health Connect contract, onActivityResult code 1001, or onRequestPermissionsResult code 200. A
 * static font scale is applied in attachBaseContext, and setFontScale recreates the activity so
 * that the new value takes effect. onNewIntent opens an "event_url" extra in a viewer and forwards
 * redirect authorization codes to the DeviceSdkManager auth callback.
 */
package com.albenia;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.health.connect.client.PermissionController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Promise;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltato.cmf.watch.R;
import com.taltato.library.ble.bean.Condition;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.bean.Weather;
import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.ble.manager.DeviceSdkManager;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.ble.service.IncomingCallService;
import com.taltato.library.ble.service.MyFirebaseMessagingService;
import com.taltato.library.ble.utils.ApiUrls;
import com.taltato.library.ble.utils.AppUtils;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.ble.utils.TextToSpeechManager;
import com.taltato.library.health.connect.permissions.PermissionMapper;
import com.taltato.library.utils.BitStringUtils;
import com.taltato.library.utils.CityBean;
import com.taltato.library.utils.DateUtils;
import com.taltato.library.utils.Logger;
import com.taltato.library.utils.MapUtils;

import app.ble.callback.FailSuccessCallback;
import app.ble.callback.LocationCallback;
import callback.ReconnectCallback;

import event.EventMessage;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 使用EventBus框架接受EventMessage消息
 */
public class MainActivity extends ReactActivity {
  /**
   * Static so the chosen scale outlives the activity instance: setFontScale stores it, the
   * activity is recreated, and the new instance reads it in attachBaseContext.
   */
  private static float fontScale = 1.0f;
  /**
   * The one React Native Promise waiting on a permission outcome. Each sticky Promise or
   * EventMessage event replaces it, and it is settled by handlePermissionResult, onActivityResult
   * (1001) or onRequestPermissionsResult (200).
   */
  private Promise permissionPromise;
  /**
   * Reused set handed to the permission launcher; it is cleared and refilled for each request so
   * permissions from an earlier request are not asked for again.
   */
  private final CopyOnWriteArraySet<String> pendingPermissions = new CopyOnWriteArraySet<>();
  private static final String TAG = MainActivity.class.getSimpleName();
  /**
   * Static guards kept across activity instances in the same process: once set, onCreate does not
   * start that service again, and onDestroy never clears them.
   */
  public static Intent bleStatusIntent;
  public static Intent incomingCallIntent;

  /**
   * Reads the density the default display had at startup by calling the hidden WindowManagerGlobal
   * and IWindowManager APIs through reflection. Only densityDpi and density are filled in. Any
   * failure, such as a missing class or method, prints the stack trace and returns null, so
   * callers must handle null.
   */
  public static DisplayMetrics getInitialDisplayMetrics() {
    try {
      // 1. 获取 WindowManagerGlobal 类
      Class<?> wmgClass = Class.forName("android.view.WindowManagerGlobal");
      // 2. 反射获取 getWindowManagerService 方法
      Method getWindowManagerService = wmgClass.getMethod("getWindowManagerService");
      getWindowManagerService.setAccessible(true);

      // 3. 调用获取 IWindowManager 实例（这是一个跨进程接口）
      Object wms = getWindowManagerService.invoke(wmgClass);
      // 4. 反射调用 getInitialDisplayDensity 方法
      Method getInitialDisplayDensity = wms.getClass().getMethod("getInitialDisplayDensity", int.class);
      getInitialDisplayDensity.setAccessible(true);

      // It returns the density in dpi, which the metrics carry.
      DisplayMetrics displayMetrics = new DisplayMetrics();
      displayMetrics.densityDpi = (int) getInitialDisplayDensity.invoke(wms, 0); // Display.DEFAULT_DISPLAY
      // DENSITY_DEFAULT is the 160 dpi baseline, so density is the scale factor over it: 480 dpi
      // gives 480 / 160 = 3.0.
      displayMetrics.density = displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;

      return displayMetrics;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Launches the Health Connect permission request; the result it delivers is the set of
   * permissions that were granted.
   */
  private final ActivityResultLauncher<Set<String>> permissionLauncher;

  {
    // Registered in an instance initializer because AndroidX requires registerForActivityResult to
    // be called before the activity reaches STARTED, and field setup during construction meets
    // that rule.
    permissionLauncher = registerForActivityResult(
            PermissionController.createRequestPermissionResultContract(),
            result -> handlePermissionResult(result)
          );
  }

  /**
   * 处理授权结果
   */
  private void handlePermissionResult(@NonNull Set<String> result) {
      Logger.info(TAG, "======================获取的权限个数：" + result.size() + "promise是否为null:" + (permissionPromise == null));
      // An empty granted set rejects with code 9999, asking the user to open app settings. Any
      // non-empty set resolves with the permissions converted by PermissionMapper, even when only
      // some were granted. With no stored promise, only the log lines run.
      if (result.size() == 0) {
        if (permissionPromise != null){
            permissionPromise.reject("9999","请打开应用设置，获取相关权限");
        }
      }else{
          Logger.info(TAG, "======================success已经成功获取的权限数" + result.size());
          if (permissionPromise != null){
            permissionPromise.resolve(PermissionMapper.Converter.convert(result));
          }
      }
  }

  /**
   * Sticky subscriber for a bare Promise event. Because it is sticky, a Promise posted before this
   * activity registered is delivered during register in onCreate. It only stores the promise; the
   * launch itself happens in onReceiveMsg.
   */
  @Subscribe(sticky = true, priority = 0, threadMode = ThreadMode.MAIN)
  public void StickyEventBus(Promise promises) {
      Logger.info(TAG, "StickyEventBus ======================开始获取应用权限");
      permissionPromise = promises;
  }

  @Override
  protected void attachBaseContext(Context base) {
    // Wraps the base context with the static fontScale so resource lookups from this activity use
    // that scale. This runs before onCreate, which is why the value must be stored before the
    // activity is recreated.
    super.attachBaseContext(DisplayContextUtils.createScaledContext(base, fontScale ));
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // The delegate mounts the JavaScript component named by getMainComponentName, so that string
    // must match the name registered on the JavaScript side.
    return new DefaultReactActivityDelegate(
        this,
        getMainComponentName(),
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        DefaultNewArchitectureEntryPoint.getFabricEnabled());
  }

  /**
   * Stores the scale first and then recreates, because the new instance reads the static value in
   * attachBaseContext; the current instance's context is not rewrapped.
   */
  public void setFontScale(float newFontScale) {
        fontScale = newFontScale;
        DisplayContextUtils.recreateActivity(this);
  }

  @Override
  protected String getMainComponentName() {
    return "WatchManager";
  }

  @Override
  public Resources getResources() {
    // Every call resets the resource configuration to framework defaults, including font scale
    // 1.0, while keeping the current display metrics. updateConfiguration changes the returned
    // Resources object in place.
    Resources resources = super.getResources();
    Configuration configuration = new Configuration();
    configuration.setToDefaults();
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    return resources;
  }



  /**
   * 根据当前定位获取天气信息并保存到本地
   */
  public void requestCurrentLocation() {
    // Asks DeviceSdkManager for the cached location. onLocationResult then fetches the weather and
    // stores it. A location failure only logs, which leaves any previously stored WeatherInfo in
    // place.
    DeviceSdkManager.getInstance(MainApplication.getInstance().getApplicationContext()).queryLocationCache(MainApplication.getInstance().getApplicationContext(), new LocationCallback() {
      @Override
      public void onLocationResult(@NonNull LocationConfig locationConfig) {
        try {
          Logger.error(TAG,"gpsTest 获取到定位参数");
          // Seconds since the epoch, used here only for logging.
          long timestamp =  System.currentTimeMillis()/1000;
          BitStringUtils.padLeft(Long.toHexString(timestamp), 8);
          Logger.error(TAG,"gpsTest time:"+timestamp);
          Logger.error(TAG,"gpsTest 经度:"+locationConfig.getmLongitude());
          Logger.error(TAG,"gpsTest 纬度:"+locationConfig.getmLatitude());
          // Request parameters: the coordinates as text, a fixed English localization and the
          // current date-time from DateUtils.
          HashMap<String, String> map = new HashMap<>();
          map.put("longitude", "" + locationConfig.getmLongitude());
          map.put("latitude", "" + locationConfig.getmLatitude());
          map.put("localization", "en");
          map.put("dateTime", DateUtils.getDateTime());
          // Stored UserInfo JSON becomes the request header; when nothing is stored, the header
          // stays null and getWeather is called without one.
          String requestHeaderString = SpHelper.getInstance().getText(MainApplication.getInstance().getApplicationContext(), "UserInfo");
          Log.d(TAG, "requestHeaderString===>:" + (requestHeaderString != null));
          RequestHeader requestHeader = null;
          if(requestHeaderString != null){
              requestHeader = RequestHeader.fromJson(requestHeaderString);
          }
          RemoteApi.getInstance().getWeather(MainActivity.this.getApplicationContext(), map, requestHeader,new FailSuccessCallback() {
            @Override
            public void onFail(String error) {

            }

            @Override
            public void onSuccess(String result) {
              try {
                Log.d(TAG, "weather======>:" + result);
                Logger.info(TAG,"weather======>:" + result);
                // The response nests JSON as a string: the outer object's data field is itself a
                // JSON string, so it is parsed a second time before city, weather and
                // forecast24hours are read. A missing field or failed cast throws into the catch
                // below, and then nothing is saved.
                JSONObject jsonObject = (JSONObject) JSON.parse(result);
                JSONObject jsonObject1 = (JSONObject) JSON.parse(jsonObject.getString("data"));
                CityBean cityBean = MapUtils.parseObject(jsonObject1.getString("city"), CityBean.class);
                Gson gson = new Gson();
                List<Weather> weathers = gson.fromJson(jsonObject1.getString("weather"), new TypeToken<List<Weather>>() {}.getType());
                List<Condition> conditions = gson.fromJson(jsonObject1.getString("forecast24hours"), new TypeToken<List<Condition>>() {}.getType());
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.setPid("");
                weatherInfo.setWeathers(weathers);
                weatherInfo.setConditions(conditions);
                weatherInfo.setLanguage("656e");
                weatherInfo.setCurrentTime(System.currentTimeMillis());
                // The pname value becomes the city name only when both secondaryname and name are
                // empty; otherwise the city name is left unset. The zone name always takes name,
                // which may be empty.
                if(TextUtils.isEmpty(cityBean.getSecondaryname()) && TextUtils.isEmpty(cityBean.getName())){
                  weatherInfo.setCityName(cityBean.getPname());
                }
                weatherInfo.setZoneName(cityBean.getName());

                Log.d(TAG, "weather======>1:" + gson.toJson(weatherInfo));
                Logger.info(TAG,"weather======>1:" + gson.toJson(weatherInfo));
                //本地存储
                SpHelper.getInstance().putString(MainApplication.getInstance().getApplicationContext(),"WeatherInfo",new Gson().toJson(weatherInfo));
              }catch(Exception e){
                Logger.error(TAG,"getWeather error:"+e.getMessage());
              }
            }
          });
        } catch (Exception e) {
            Logger.error(TAG,"gpsTest error:"+e.getMessage());
        }
      }

      @Override
      public void onLocationDetail(String sportTimes, LocationConfig locationConfig, String steps) {

      }

      @Override
      public void onLocationFailure(String code, String reason) {
        Logger.error(TAG,"getCurrentLocation onFail:"+code+",?:"+reason);
      }
    });
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.info(TAG, "======================获取的权限个数：onActivityResult resultCode:" + resultCode+",requestCode:"+requestCode);
    // Only request code 1001 is handled: RESULT_OK resolves the stored promise with true and any
    // other result resolves it with false, so the caller gets a boolean rather than a rejection.
    switch (requestCode) {
      case 1001: {
        if(resultCode == RESULT_OK){
          permissionPromise.resolve(true);
        }else{
          permissionPromise.resolve(false);
        };
        break;
      }
      default:break;
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // 不恢复之前保存的状态
    super.onCreate(null);
    Logger.info(TAG, "onCreate");
    Logger.info(TAG, "buildTime=202507171629");
    DisplayContextUtils.applyWindowStyle(this);
    // Registering here delivers any sticky Promise or EventMessage posted before the activity
    // existed. onDestroy clears those sticky events and unregisters, so a later instance does not
    // replay them.
    EventBus.getDefault().register(this);
    // Installs the app's OkHttp client factory, so React Native clients created by
    // OkHttpClientProvider after this point come from it.
    OkHttpClientProvider.setOkHttpClientFactory(new AppOkHttpClientFactory());
    TextToSpeechManager.getInstance().init(this.getApplicationContext());
    // 启动BleStatusService
    if (bleStatusIntent == null) {
      // With startForegroundService, Android requires the service to call startForeground
      // promptly. The static guard keeps a recreated activity from starting the service a second
      // time.
      bleStatusIntent = new Intent(this, BleStatusService.class);
      bleStatusIntent.putExtra("DeviceMsgNotify","device");
      Logger.debug(TAG, "android O , 服务绑定:"+System.currentTimeMillis());
      startForegroundService(bleStatusIntent);
    }

    //启动视图服务
    try {
        // Any start failure is caught and logged so that the rest of the setup in onCreate still
        // runs.
        this.startService(new Intent(this.getApplicationContext(),
                XViewService.class));
    } catch (Exception e) {
        Logger.error(TAG, "XViewService startService catch:"+e.getMessage());
    }
    // Initialised here; it is paired with resume in onResume and release in onDestroy.
    BaseKey.Holder.getInstance().init();
    //启动Service中心
    ServiceHub.Holder.getInstance().start(this.getApplicationContext());

    //接电话的Service
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
              || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
              || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
      // The service starts when any one of the call log, contacts or phone-state permissions is
      // granted, not only when all three are. The static intent prevents a second start in the
      // same process.
      if(incomingCallIntent == null){
        incomingCallIntent = new Intent(this, IncomingCallService.class);
        startService(incomingCallIntent);
      }
    }

    // BIND_AUTO_CREATE creates the service if it is not already running; the connection only logs
    // and does not keep the binder.
    bindService(new Intent(this, MyFirebaseMessagingService.class), new ServiceConnection()
                                {
                                  @Override
                                  public void onServiceConnected(ComponentName name, IBinder service)
                                  {
                                    Logger.info(TAG, "onServiceConnected " + name);
                                  }

                                  @Override
                                  public void onServiceDisconnected(ComponentName name)
                                  {
                                    Logger.info(TAG, "onServiceDisconnected " + name);
                                  }
                                }, BIND_AUTO_CREATE
                                );
    // Runs last, after the services above have started, and refreshes the stored weather each time
    // the activity is created.
    requestCurrentLocation();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Logger.info(TAG, "onDestroy");
    // Sticky events are cleared before unregistering so that a recreated activity does not
    // relaunch the last permission request when it registers.
    EventBus.getDefault().removeAllStickyEvents();
    EventBus.getDefault().unregister(this);
    // Undoes what onCreate set up. The static service intents stay set, so the next onCreate does
    // not restart those services.
    BaseKey.Holder.getInstance().release();
    Log.e(TAG, "MainActivity onDestroy");
    //释放Service中心
    ServiceHub.Holder.getInstance().stop();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    Log.w(TAG,"onKeyDown=keyCode:"+keyCode);
    // KEYCODE_NUMPAD_ENTER is consumed on both key down and key up, so the superclass never
    // handles it; all other keys pass through.
    if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      return true;
    }
    return super.onKeyDown(keyCode,event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    Log.w(TAG,"onKeyUp=keyCode:"+keyCode);

    if (event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      Logger.info(TAG, "catch KEYCODE_NUMPAD_ENTER");
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }
  /**
   * 当应用已在运行的时候，单击桌面上的APP
   */
  @Override
  public void onNewIntent(final Intent intent){
    super.onNewIntent(intent);
    if(intent == null){
        Logger.info(TAG, "onNewIntent intent is null");
        return;
    }
    Logger.debug(TAG, "onNewIntent " + intent.getAction());
    // A launcher intent carrying an event_url extra opens that URL in a browsable viewer activity,
    // in a new task.
    if (Intent.ACTION_MAIN.equals(intent.getAction())) {
      Bundle bundle = intent.getExtras();
      if (bundle != null && bundle.containsKey("event_url")) {
        String targetUrl = bundle.getString("event_url");
        Logger.debug(TAG, "onNewIntent url:" + targetUrl);
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        mIntent.setData(Uri.parse(targetUrl));
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.this.startActivity(mIntent);
      }
    }

    // Separate from the branch above: any intent with data is treated as an authorization
    // redirect. A URI starting with ApiUrls.STRAVA_REDIRECT_URI passes its code query parameter,
    // which may be null, to authCallback.success. Any other URI gets onErrorMessage with an empty
    // message.
    final Uri uri = intent.getData();
      if (uri != null) {
        // The query is stripped before logging so the authorization code stays out of the log.
        Logger.info(TAG, "onNewIntent uri :" + uri.buildUpon().clearQuery().build());
        Log.i(TAG,"strava uri===================:"+uri.buildUpon().clearQuery().build());
        //校验回调的地址
          if(uri.toString().startsWith(ApiUrls.STRAVA_REDIRECT_URI)){
              String code = uri.getQueryParameter("code");
              Log.i(TAG,"strava 授权码==========code=========" + (code != null));
              DeviceSdkManager.getInstance(getApplicationContext()).authCallback.success(code);
          }else{
              DeviceSdkManager.getInstance(getApplicationContext()).authCallback.onErrorMessage("");
          }
      }
  }



  /**
   * 接收申请权限的消息，并启动权限申请
   */
  @Subscribe(sticky = true,priority = 1,threadMode = ThreadMode.MAIN)
  public void onReceiveMsg(EventMessage eventMessage) {
    Logger.info(TAG, "eventbus 开始申请权限:onReceiveMsg ======================开始获取应用权限");
    try {
        // Both the permission set and the promise must be present; otherwise the event is only
        // logged. The promise replaces any earlier pending one before the launcher starts, so
        // handlePermissionResult settles this request.
        if(eventMessage.getPermissions() != null && eventMessage.getPromise() != null){
            pendingPermissions.clear();
            //需要申请的权限
            pendingPermissions.addAll(eventMessage.getPermissions());
            permissionPromise = eventMessage.getPromise();
            Logger.info(TAG, "======================开始获取应用权限"+eventMessage.getPermissions().size()+"=========="+pendingPermissions.size());
            if(permissionLauncher != null){
              permissionLauncher.launch(pendingPermissions);
            }
        }else{
            Logger.info(TAG, "======================Promise或申请的集合为null");
        }
    } catch (Exception e) {
        Logger.info(TAG, "onReceiveMsg error:" + e.getMessage());
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      Logger.debug(TAG, "onRequestPermissionsResult " + requestCode);
      // Request code 200 resolves with the first grant result only. The value is true only when at
      // least one result exists and the first is PERMISSION_GRANTED, so an empty array gives
      // false.
      if (requestCode == 200 && permissionPromise != null) {
          permissionPromise.resolve(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
      }
  }

  @Override
  protected void onResume() {
      super.onResume();
      Logger.info(TAG,"TEST=====>onResume:"+ BleStatusService.connected);
      BleStatusService.state = 1;
      BaseKey.Holder.getInstance().resume();
      //获得通知服务是否打开，如果没有打开则返回false
      //需要通知权限
      if(AppUtils.isNotificationOpen(MainActivity.this)){
          String state = BleStatusService.connected ? getResources().getString(R.string.connected) : getResources().getString(R.string.disconnected);
          BleStatusService.getInstance().updateNotification(state, BleStatusService.connected, new ReconnectCallback() {
              @Override
              public void onReconnect(boolean reconnect) {

              }
          });
      }
  }


  @Override
  protected void onStop() {
      super.onStop();
      Logger.info(TAG, "onStop");
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
      // Only delegates to the superclass; resources still come through getResources, which resets
      // their configuration on every call.
      super.onConfigurationChanged(newConfig);
  }
}
