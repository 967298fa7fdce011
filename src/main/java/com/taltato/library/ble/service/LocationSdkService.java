/*
 * Runs a sport session as a foreground service: it follows GPS or network location, counts steps
 * and reads the gyroscope, and reports these once a second to a LocationCallback. It also keeps an
 * ongoing custom notification with distance, calories, time and play/stop buttons. onCreate takes
 * a wake lock and starts location and sensor listening, onStartCommand registers the button
 * receiver and posts the notification, and onBind starts the one-second timer and hands out a
 * LocationBinder for session control. Notification objects and the last shown distance, calories
 * and time live in static fields, so the receiver, binder and updateNotification all repaint the
 * same views. A shared counter triggers a rebuild of the views once enough updates have piled up.
 * onUnbind tears everything down in reverse.
 */
package com.taltato.library.ble.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taltato.library.ble.R;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.utils.LocaleUtils;
import com.taltato.library.utils.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import app.ble.callback.FileCallback;
import app.ble.callback.LocationCallback;

public class LocationSdkService extends IntentService {

    private static final String TAG = "LocationSdkService";

    /**
     * Count of recorded view updates at or above which updateNotificationView rebuilds the
     * RemoteViews and the notification.
     */
    private static final int NOTIFICATION_LIMIT = 100;
    /**
     * Bound on the magnitude of the latest gyroscope vector: above it phoneMove is true, at or
     * below it phoneMove is false.
     */
    private static final float PHONE_MOVE_THRESHOLD = 0.5f;

    /**
     * Running total of view set calls made on the current RemoteViews. Each shown text adds 1 and
     * an icon-plus-label pair adds 2. startForegroundNotification starts it at 1 and
     * updateNotificationView puts it back to 0 after a rebuild.
     */
    private static volatile AtomicInteger notifyUpdateCount = new AtomicInteger(0);

    /**
     * Null until startForegroundNotification runs, and nulled again by releaseNotification;
     * several callers test it before repainting.
     */
    public static NotificationManager mNotificationManager = null;

    public static NotificationChannel mNotificationChannel = null;

    private Context mContext;

    /**
     * Replaced by createNewRemoteViews on a rebuild, so callers read it again after
     * updateNotificationView rather than holding an older reference.
     */
    public static volatile RemoteViews mRemoteViews;
    public static PendingIntent contentIntent = null;

    public static Notification mNotification = null;

    /**
     * Receives "pause", "play" or "end" from the notification buttons; set through
     * setSportNotifyCallBack.
     */
    public static FileCallback iSportNotifyCallBack = null;
    /**
     * Last non-empty time passed to updateNotification, kept so the receiver and binder can put it
     * back on freshly built views; distance and calories below are kept the same way.
     */
    public static String time = "";

    public static String calories = "";

    public static String distance = "";


    /**
     * Set through the binder; the value 5 makes callBackLocation treat the phone as always moving.
     */
    private int mSportType = 0;

    /**
     * Fix seen on the previous tick, compared with mLatterLocation to decide whether the shared
     * config keeps the new position or is zeroed.
     */
    private Location mFormerLocation = null;
    /**
     * Newest fix, written by the location listener or seeded from the provider's last known
     * location.
     */
    private Location mLatterLocation = null;
    /**
     * Ticks counted while running, incremented on the main thread and reset to 0 by
     * releaseLocationManager.
     */
    private long time_count = 0;
    /**
     * Changed only through setRunning. It gates timer ticks and step counting, and it picks the
     * branch the play button takes.
     */
    private boolean isRunning = true;
    /**
     * When true, play taps in the notification are ignored.
     */
    private boolean isStop = false;

    private String bestProvider = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Intent mIntent = null;

    /**
     * One object reused on every tick and handed to onLocationDetail each time, so receivers see
     * the same instance updated or reset in place.
     */
    private LocationConfig locationConfig = new LocationConfig();

    private Criteria mCriteria = null;

    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    private SensorManager sensorManager = null;
    private Sensor mStepCounterSensor = null;
    private Sensor mStepDetectorSensor = null;
    /**
     * Steps counted only while running; reported as a string with every onLocationDetail.
     */
    private long stepCount = 0;
    private boolean mStepSensorReady = false;
    /**
     * First step-counter reading after registration; later readings are measured from it.
     */
    private long mBaseStepCount = 0;
    /**
     * Previous reading minus the base, so the next event adds only its difference to stepCount.
     */
    private long mLastTotalDelta = 0;


    private Sensor gyroscope = null;
    /**
     * Last gyroscope values read; updateGravity takes the magnitude of this vector.
     */
    private float[] gravity = new float[3];
    /**
     * Starts true, so with no gyroscope events the phone counts as moving.
     */
    private boolean phoneMove = true;
    private static final int SENSOR_TYPE_UNKNOWN = -1;
    private static final int SENSOR_TYPE_STEP_COUNTER = 0;
    private static final int SENSOR_TYPE_STEP_DETECTOR = 1;
    /**
     * Chosen by registerSensors, preferring the step counter; it decides which events
     * onSensorChanged counts.
     */
    private static int sensorType = SENSOR_TYPE_UNKNOWN;
    /**
     * Handles the notification's button broadcasts. Play switches the views according to the
     * current isRunning and notifies iSportNotifyCallBack, and End only forwards "end".
     */
    private BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While running, a tap shows the stop icon with a "Resume" label and reports "pause".
            // Otherwise it shows the play icon with "Pause" and reports "play". The flag itself is
            // left for setRunning to change.
            if (intent.getAction().equals(ACTION_PLAY)) {
                if (isRunning) {
                    if (mNotificationManager != null) {
                        // Must come before the set calls below, because a rebuild here gives empty
                        // views that the cached strings then refill.
                        updateNotificationView();
                        if (!distance.isEmpty()) {
                            mRemoteViews.setTextViewText(R.id.txtDistance, distance + " Km");
                            notifyUpdateCount.incrementAndGet();
                        }

                        if (!calories.isEmpty()) {
                            mRemoteViews.setTextViewText(R.id.txtKcal, calories + " Kcal");
                            notifyUpdateCount.incrementAndGet();
                        }

                        if (!time.isEmpty()) {
                            mRemoteViews.setTextViewText(R.id.txtTime, time);
                        }

                        mRemoteViews.setImageViewResource(R.id.ic_play_pause, R.drawable.ic_noti_stop);
                        mRemoteViews.setTextViewText(R.id.txtPlayPause, "Resume");
                        notifyUpdateCount.addAndGet(2);
                        mNotificationManager.notify(1002, mNotification);
                    }
                    if (iSportNotifyCallBack != null) {
                        iSportNotifyCallBack.onFileProgress("pause");
                    } else {
                        Log.d(TAG, "iSportNotifyCallBack is null");
                    }

                } else {
                    // A stopped session does not react to play taps at all, not even to report
                    // "play".
                    if (isStop) {
                        return;
                    }
                    if (mNotificationManager != null) {
                        updateNotificationView();

                        if (!distance.isEmpty()) {
                            mRemoteViews.setTextViewText(R.id.txtDistance, distance + " Km");
                            notifyUpdateCount.incrementAndGet();
                        }

                        if (!calories.isEmpty()) {
                            mRemoteViews.setTextViewText(R.id.txtKcal, calories + " Kcal");
                            notifyUpdateCount.incrementAndGet();
                        }

                        if (!time.isEmpty()) {
                            mRemoteViews.setTextViewText(R.id.txtTime, time);
                            notifyUpdateCount.incrementAndGet();
                        }

                        mRemoteViews.setImageViewResource(R.id.ic_play_pause, R.drawable.ic_noti_play);
                        mRemoteViews.setTextViewText(R.id.txtPlayPause, "Pause");
                        notifyUpdateCount.addAndGet(2);
                        mNotificationManager.notify(1002, mNotification);
                    }
                    if (iSportNotifyCallBack != null) {
                        iSportNotifyCallBack.onFileProgress("play");
                    } else {
                        Log.d(TAG, "iSportNotifyCallBack is null");
                    }

                }

            } else if (intent.getAction().equals(ACTION_END)) {
                if (iSportNotifyCallBack != null) {
                    iSportNotifyCallBack.onFileProgress("end");
                } else {
                    Log.d(TAG, "iSportNotifyCallBack is null");
                }
            }
        }
    };

    /**
     * Builds a throwaway parcel only to log the notification's size, which grows as RemoteViews
     * records set actions. Example: a count of 104 left by earlier calls is at or above 100, so
     * the views are rebuilt and the count goes to 0. The caller's following set calls then raise
     * it again.
     */
    private void updateNotificationView() {

        Parcel parcel = Parcel.obtain();
        mNotification.writeToParcel(parcel, 0);
        int dataSize = parcel.dataSize();
        Log.d(TAG, "mNotification dataSize:" + dataSize);
        parcel.recycle();

        LogUtils.info(TAG, "before set times :" + notifyUpdateCount.get());

        // The check runs before the caller's set calls, so the count can exceed the limit by up to
        // one call's worth of updates before a rebuild.
        if (notifyUpdateCount.get() >= NOTIFICATION_LIMIT) {
            LogUtils.info(TAG, "out of limit, reset remote view.");
            createNewRemoteViews();
            notifyUpdateCount.set(0);
        }

        LogUtils.info(TAG, "after set times:" + notifyUpdateCount.get());
    }

    /**
     * Makes blank views carrying only the two button click intents, then rebuilds the notification
     * with the same settings as startForegroundNotification, reusing the static contentIntent.
     * With no context the old views and notification are kept, though the caller still zeroes the
     * counter.
     */
    private void createNewRemoteViews() {
        LogUtils.info(TAG, "createNewRemoteViews");

        if (mContext == null) {
            LogUtils.info(TAG, "context is null, return old");
            return;
        }

        RemoteViews newRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.custom_notification);
        // setPackage makes the broadcasts explicit to this app, which the receiver needs because
        // it is registered as not exported.
        Intent intentPlayPause = new Intent(ACTION_PLAY);
        intentPlayPause.setPackage(mContext.getPackageName());
        Intent intentStop = new Intent(ACTION_END);
        intentStop.setPackage(mContext.getPackageName());
        Log.d(TAG, "initNotification: 26");
        // Both broadcasts use request code 0 but differ by action, so the system keeps them as two
        // separate PendingIntents.
        PendingIntent pendingIntentStop = PendingIntent.getBroadcast(mContext, 0, intentStop, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntentPlayPause = PendingIntent.getBroadcast(mContext, 0, intentPlayPause, PendingIntent.FLAG_IMMUTABLE);
        newRemoteViews.setOnClickPendingIntent(R.id.layout_play_pause, pendingIntentPlayPause);
        newRemoteViews.setOnClickPendingIntent(R.id.ic_stop, pendingIntentStop);

        LogUtils.info(TAG, "create success.");

        // The new views must be assigned before the builder so setContent attaches them rather
        // than the old set.
        mRemoteViews = newRemoteViews;

        mNotification = new NotificationCompat.Builder(mContext, "channelId_location")
                .setContentTitle(mContext.getText(R.string.fitpolo_sport_running))
                .setSmallIcon(R.mipmap.ic_new_logo)
                .setOngoing(true)
                .setContent(mRemoteViews)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setShowWhen(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setChannelId("channelId_location")
                .setContentIntent(contentIntent)
                .build();
    }

    /**
     * Returns the object held by InstanceHolder; onCreate copies its application context into that
     * object.
     */
    public static LocationSdkService getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate ");
        // The application context is used for all system services, PendingIntents and view
        // packages, so it outlives the service callbacks that use it.
        mContext = getApplicationContext();
        acquireWakeLock(mContext);
        startLocationUpdates(mContext);
        registerSensors(mContext);
        getInstance().mContext = mContext;
    }

    /**
     * Does not call super, so started intents are never queued to onHandleIntent. It only
     * registers the button receiver and makes sure the foreground notification exists.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(TAG, "onStartCommand begin");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_END);
        ContextCompat.registerReceiver(this, mActionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        LogUtils.info(TAG, "onStartCommand registerReceiver end.");
        startForegroundNotification(mContext);
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if
        // the process is killed.
        return START_REDELIVER_INTENT;
    }


    /**
     * Control surface handed to bound clients; its methods change the service's session fields
     * directly and repaint the shared notification.
     */
    public class LocationBinder extends Binder {

        /**
         * Stores the callback for reports and arms firstLocationPending, so the next tick that has
         * a fix sends a single onLocationResult before the per-second details.
         */
        public void setSportType(int type, LocationCallback iLocationCallback) {
            locationCallback = iLocationCallback;
            mSportType = type;
            firstLocationPending = true;
            LogUtils.info(TAG, "mSportType=" + mSportType);
        }

        /**
         * Only a change to running repaints, showing the play icon with "Pause" and the cached
         * texts. Passing false just clears the flag, which stops ticks and step counting.
         */
        public void setRunning(boolean running) {
            if (running) {
                if (mNotificationManager != null && mNotification != null) {
                    updateNotificationView();

                    if (!distance.isEmpty()) {
                        mRemoteViews.setTextViewText(R.id.txtDistance, distance + " Km");
                        notifyUpdateCount.incrementAndGet();
                    }

                    if (!calories.isEmpty()) {
                        mRemoteViews.setTextViewText(R.id.txtKcal, calories + " Kcal");
                        notifyUpdateCount.incrementAndGet();
                    }

                    if (!time.isEmpty()) {
                        mRemoteViews.setTextViewText(R.id.txtTime, time);
                        notifyUpdateCount.incrementAndGet();
                    }

                    mRemoteViews.setImageViewResource(R.id.ic_play_pause, R.drawable.ic_noti_play);
                    mRemoteViews.setTextViewText(R.id.txtPlayPause, "Pause");
                    notifyUpdateCount.addAndGet(2);
                    mNotificationManager.notify(1002, mNotification);
                }
            }

            isRunning = running;
        }

        /**
         * Clearing the stop flag repaints the views in the paused look (stop icon, "Resume").
         * Setting it only stores the flag, which blocks later play taps.
         */
        public void setStop(boolean stop) {
            isStop = stop;
            if (!stop) {
                if (mNotificationManager != null) {
                    updateNotificationView();

                    if (!distance.isEmpty()) {
                        mRemoteViews.setTextViewText(R.id.txtDistance, distance + " Km");
                        notifyUpdateCount.incrementAndGet();
                    }

                    if (!calories.isEmpty()) {
                        mRemoteViews.setTextViewText(R.id.txtKcal, calories + " Kcal");
                        notifyUpdateCount.incrementAndGet();
                    }

                    if (!time.isEmpty()) {
                        mRemoteViews.setTextViewText(R.id.txtTime, time);
                        notifyUpdateCount.incrementAndGet();
                    }

                    mRemoteViews.setImageViewResource(R.id.ic_play_pause, R.drawable.ic_noti_stop);
                    mRemoteViews.setTextViewText(R.id.txtPlayPause, "Resume");
                    notifyUpdateCount.addAndGet(2);
                    mNotificationManager.notify(1002, mNotification);
                }
            }

        }

        /**
         * Turns underscores into spaces and sets the engine's locale from the app language,
         * falling back to US English. It speaks only when the engine is idle: a request made while
         * speaking is dropped, not queued. QUEUE_FLUSH replaces anything pending, and the
         * utterance id lets the caller track completion.
         */
        public void speak(TextToSpeech mTextToSpeech, String mContent, String uuid) {

            String speakContent = mContent.replace("_", " ");

            String currentLanguage = LocaleUtils.getLanguageCode(mContext);

            Log.d(TAG, "speak currentLanguage========:" + currentLanguage);

            Locale locale = Locale.US;

            if (currentLanguage == "zh") {
                locale = Locale.CHINESE;
            } else if (currentLanguage == "en") {
                locale = Locale.US;
            } else if (currentLanguage == "de") {
                locale = Locale.GERMANY;
            } else if (currentLanguage == "fr") {
                locale = Locale.FRANCE;
            } else if (currentLanguage == "it") {
                locale = Locale.ITALY;
            } else if (currentLanguage == "ja") {
                locale = Locale.JAPAN;
            } else if (currentLanguage == "ko") {
                locale = Locale.KOREA;
            }

            mTextToSpeech.setLanguage(locale);

            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, uuid);
            if (!mTextToSpeech.isSpeaking()) {
                Log.d(TAG, "speak: textToSpeech:" + mTextToSpeech + " isSpeaking:" + mTextToSpeech.isSpeaking());
                Bundle params2 = new Bundle();
                params2.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, uuid);
                params2.putString(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(1)); //Specifies the volume of speech
                params2.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(3)); //Specifies the audio stream type
                mTextToSpeech.setPitch(1);
                mTextToSpeech.setSpeechRate(1);
                mTextToSpeech.speak(speakContent, TextToSpeech.QUEUE_FLUSH, params2, uuid);
            }
        }
    }

    /**
     * Receiver of location reports; until setSportType supplies it, ticks produce no reports.
     */
    private LocationCallback locationCallback;
    /**
     * True from setSportType until the first tick that has a fix.
     */
    private boolean firstLocationPending = false;


    /**
     * Creates the high-importance location channel, the views and the notification, then promotes
     * the service to the foreground. A second call returns early once both the notification and
     * the manager exist.
     */
    @SuppressLint("WrongConstant")
    private void startForegroundNotification(Context context) {
        try {
            if (mNotification != null && mNotificationManager != null) {
                // already running
                return;
            }
            LogUtils.info(TAG, "initstartForeground:" + System.currentTimeMillis());
            mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // The activity opened by tapping the notification is looked up by class name. If it
            // cannot be found, the catch below skips the rest of setup.
            mIntent = new Intent(context, Class.forName("com.albenia.MainActivity"));

            mRemoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
            Intent intentPlayPause = new Intent(ACTION_PLAY);
            intentPlayPause.setPackage(getPackageName());
            Intent intentStop = new Intent(ACTION_END);
            intentStop.setPackage(getPackageName());
            Log.d(TAG, "initNotification: 26");
            PendingIntent pendingIntentStop = PendingIntent.getBroadcast(LocationSdkService.this.mContext, 0, intentStop, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntentPlayPause = PendingIntent.getBroadcast(LocationSdkService.this.mContext, 0, intentPlayPause, PendingIntent.FLAG_IMMUTABLE);
            contentIntent = PendingIntent.getActivity(context, 1002, mIntent, PendingIntent.FLAG_IMMUTABLE);
            mNotificationChannel = new NotificationChannel("channelId_location", getResources().getString(R.string.location), NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
            mNotification = new NotificationCompat.Builder(context, "channelId_location")
                    .setContentTitle(getText(R.string.fitpolo_sport_running))
                    .setSmallIcon(R.mipmap.ic_new_logo)
                    .setOngoing(true)
                    .setContent(mRemoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setChannelId("channelId_location")
                    .setContentIntent(contentIntent)
                    .build();

            // startForeground runs before the click intents are attached. The intents go onto the
            // same views object, so later notify calls carry them.
            openNotification();
            mRemoteViews.setOnClickPendingIntent(R.id.layout_play_pause, pendingIntentPlayPause);
            mRemoteViews.setOnClickPendingIntent(R.id.ic_stop, pendingIntentStop);
            // Starts at 1 rather than 0 so the counter reflects updates already made on the new
            // views.
            notifyUpdateCount.set(1);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /*
    ACTION_PLAY: The action to perform when the play button is pressed in the notification
     */
    public static String ACTION_PLAY = "PLAY";
    public static String ACTION_PAUSE = "PAUSE";
    public static String ACTION_END = "END";

    /**
     * Each bind runs onHandleIntent directly, which starts the one-second timer, and returns a
     * fresh LocationBinder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "onBind");
        onHandleIntent(intent);
        LocationBinder binder = new LocationBinder();
        return binder;
    }


    @Override
    public boolean stopService(Intent name) {
        Log.e(TAG, "stopService");
        return super.stopService(name);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    /**
     * Set by startLocationUpdates and nulled by releaseLocationManager; requestBestLocation needs
     * it non-null.
     */
    LocationManager locationManager;

    /**
     * Builds the location criteria and starts updates from the GPS provider,
     * falling back to the network provider when GPS has no last known location.
     */
    private void startLocationUpdates(Context context) {
        try {
            mCriteria = new Criteria();
            /*Provider with higher accuracy preferred*/
            mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
            /*Set the direction precision*/
            mCriteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
            /*Set the horizontal precision*/
            mCriteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            /*Set the vertical precision*/
            mCriteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
            /*Set whether to provide altitude*/
            mCriteria.setAltitudeRequired(true);
            /*Set whether to provide direction*/
            mCriteria.setBearingRequired(true);
            /*Set whether to provide speed*/
            mCriteria.setSpeedRequired(true);
            /*Set whether charges are allowed*/
            mCriteria.setCostAllowed(true);
            /*Set the power requirement*/
            mCriteria.setPowerRequirement(Criteria.POWER_HIGH);
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried first, and the network provider is used only when GPS has no last known
            // fix. Updates then come every 5000 ms with no minimum distance, so a stationary phone
            // still gets fixes.
            bestProvider = LocationManager.GPS_PROVIDER;
            mLatterLocation = locationManager.getLastKnownLocation(bestProvider);

            if (mLatterLocation == null) {
                LogUtils.error(TAG, "startLocationPoint is null");
                bestProvider = LocationManager.NETWORK_PROVIDER;
                mLatterLocation = locationManager.getLastKnownLocation(bestProvider);
            }

            locationManager.requestLocationUpdates(bestProvider, 5 * 1000, 0, locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the newest fix; callBackLocation reads it on the next tick.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mLatterLocation = location;
                LogUtils.info(TAG, "onLocationChanged=getTime:" + location.getTime() + ",getLatitude:" + location.getLatitude()
                        + ",getLongitude:" + location.getLongitude() + ",getAccuracy:" + location.getAccuracy() +
                        ",getSpeed:" + location.getSpeed() + ",getAltitude:" + location.getAltitude() + ",getBearing:" + location.getBearing() + ",getProvider:"
                        + location.getProvider());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtils.info(TAG, "onStatusChanged:status" + status +
                    ",extras:" + extras.toString());
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtils.info(TAG, "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtils.info(TAG, "onProviderDisabled");
        }
    };

    /**
     * Creates the timer and task once and schedules the task at a fixed rate of 1000 ms with no
     * initial delay. Ticks do nothing while isRunning is false, so a paused session keeps its tick
     * count.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isRunning) {
                        // time_count is changed on the main thread through a one-item Observable.
                        // callBackLocation below runs on the timer thread right after posting.
                        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                            {
                                time_count++;
                                // Even counts call openNotification, so the foreground
                                // notification is posted again every second tick.
                                if (time_count % 2 == 0) {
                                    openNotification();
                                }
                            }
                        });
                        callBackLocation();
                    }
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
    }

    /**
     * Reads the tick count once and uses that value for every decision and report in this call.
     * Any exception is caught and printed, so a bad tick does not stop the timer.
     */
    public void callBackLocation() {
        long time = time_count;

        LogUtils.info(TAG, "callBackLocation=time:" + time + ",phoneMove:" + phoneMove);

        try {
            if (mLatterLocation != null) {
                LogUtils.info(TAG, "mLatterLocation:" + mLatterLocation.getLatitude() + "," + mLatterLocation.getLongitude());
                // The first fix after binding answers the binder's caller once, as it is (the shared
                // config below is zeroed while the phone stays put); later ones go through onLocationDetail.
                if (firstLocationPending && locationCallback != null) {
                    firstLocationPending = false;
                    LocationConfig first = new LocationConfig();
                    first.update(mLatterLocation);
                    first.setTimeStamp(System.currentTimeMillis() / 1000);
                    locationCallback.onLocationResult(first);
                }

                // The shared config keeps the new position only when both latitude and longitude
                // differ from the previous fix. Otherwise it is reset to its zeroed state, with a
                // new timestamp.
                if (mFormerLocation != null) {
                    if (mFormerLocation.getLatitude() != mLatterLocation.getLatitude()
                            && mFormerLocation.getLongitude() != mLatterLocation.getLongitude()) {
                        locationConfig.update(mLatterLocation);
                        locationConfig.setTimeStamp(System.currentTimeMillis() / 1000);
                    } else {
                        locationConfig.reset();
                        locationConfig.setTimeStamp(System.currentTimeMillis() / 1000);
                    }

                } else {
                    locationConfig.update(mLatterLocation);
                    locationConfig.setTimeStamp(System.currentTimeMillis() / 1000);
                }
                // The comparison on the next tick is against this fix, even when it produced a
                // reset.
                mFormerLocation = mLatterLocation;
            }

            // sport type 5 always counts as moving
            if (mSportType == 5) {
                phoneMove = true;
            }

            // Reports start at tick 1 and need a callback and a running session. Tick 1 always
            // sends a zeroed config. From tick 2 on, the config is zeroed only when phoneMove is
            // false. Example: on tick 3 with the gyroscope magnitude at 0.2, the config is reset
            // and sent with the current step count.
            if (time > 0 && isRunning && locationCallback != null) {
                if (time < 5) {
                    if (time >= 2) {
                        if (!phoneMove) {
                            locationConfig.reset();
                        }
                        locationConfig.setTimeStamp(System.currentTimeMillis() / 1000);
                        locationCallback.onLocationDetail(time + "", locationConfig, stepCount + "");
                    } else {
                        locationConfig.reset();
                        locationConfig.setTimeStamp(System.currentTimeMillis() / 1000);
                        locationCallback.onLocationDetail(time + "", locationConfig, stepCount + "");
                    }
                } else {
                    if (!phoneMove) {
                        locationConfig.reset();
                    }
                    locationConfig.setTimeStamp(System.currentTimeMillis() / 1000);
                    locationCallback.onLocationDetail(time + "", locationConfig, stepCount + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wake lock was taken without a timeout in acquireWakeLock, so this is the only place it
     * is let go.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null)
            mWakeLock.release();
    }

    /**
     * Clears all step state first, so a new registration starts from a fresh base reading instead
     * of adding to old counts.
     */
    private void unregisterSensors() {
        stepCount = 0;
        mStepSensorReady = false;
        sensorType = SENSOR_TYPE_UNKNOWN;
        mBaseStepCount = 0;
        mLastTotalDelta = 0;
        sensorManager.unregisterListener(sensorListener, mStepCounterSensor);
        sensorManager.unregisterListener(sensorListener, mStepDetectorSensor);
        sensorManager.unregisterListener(sensorListener, gyroscope);
    }

    /**
     * Removes the listener before dropping it and resets the tick count and the last fix. A new
     * session therefore begins its reports from tick 1.
     */
    private void releaseLocationManager() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            locationListener = null;
        }

        time_count = 0;
        mLatterLocation = null;
        locationConfig = null;
        mCriteria = null;
    }

    /**
     * Cancels notification 1002 and drops the static references, so the next
     * startForegroundNotification builds everything again instead of returning early.
     * stopForeground(true) also removes the foreground notification.
     */
    private void releaseNotification() {
        LogUtils.error(TAG, "定位的服务啊释放");
        if (mNotificationManager != null) {
            Log.e(TAG, "定位的服务啊不为空");
            mNotificationManager.cancel(1002);
        }
        mNotificationManager = null;
        mNotificationChannel = null;
        mIntent = null;
        contentIntent = null;
        mNotification = null;
        stopForeground(true);
    }

    /**
     * A null argument leaves any earlier callback in place.
     */
    public void setSportNotifyCallBack(FileCallback iSportNotifyCallBack) {
        if (iSportNotifyCallBack != null) {
            Log.d(TAG, "  iSportNotifyCallBack 赋值成功");
            this.iSportNotifyCallBack = iSportNotifyCallBack;
        } else {
            Log.d(TAG, "  iSportNotifyCallBack 已赋值");
        }
    }

    /**
     * Repaints only the non-empty values and caches them in the static fields for later repaints,
     * while empty strings leave both the view and the cache alone. Every argument must be non-null
     * because isEmpty is called on each. Nothing happens before startForegroundNotification has
     * built the notification.
     */
    public void updateNotification(String distance , String calories,String time) {
        LogUtils.info(TAG, "updateNotification distance:" + distance + " cal:" + calories + ", time:" + time);
        if (mNotification != null) {
            updateNotificationView();

            if (!distance.isEmpty()) {
                this.distance = distance;
                mRemoteViews.setTextViewText(R.id.txtDistance, distance + " Km");
                notifyUpdateCount.incrementAndGet();
            }

            if (!calories.isEmpty()) {
                this.calories = calories;
                mRemoteViews.setTextViewText(R.id.txtKcal, calories + " Kcal");
                notifyUpdateCount.incrementAndGet();
            }

            if (!time.isEmpty()) {
                this.time = time;
                mRemoteViews.setTextViewText(R.id.txtTime, time);
                notifyUpdateCount.incrementAndGet();
            }

            try {
                mNotificationManager.notify(1002, mNotification);
            } catch (Exception e) {
                LogUtils.error(TAG, "Location updateNotification error:" + e.getMessage());
            }
        }
    }

    /**
     * Uses the location foreground-service type on Android Q and later. Failures are logged so the
     * periodic re-post on timer ticks cannot crash the main thread.
     */
    private void openNotification() {
        LogUtils.info(TAG, "openNotification");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1002, mNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(1002, mNotification);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "openNotification ErrorL:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Swaps the listener onto the best enabled provider for mCriteria, falling back to the network
     * provider when that provider has no last known fix. When no provider matches, it tries GPS
     * and then network the same way. It needs locationManager and mCriteria, so it only works
     * before releaseLocationManager runs.
     */
    private void requestBestLocation() {
        try {
            locationManager.removeUpdates(locationListener);
            bestProvider = locationManager.getBestProvider(mCriteria, true);
            if (bestProvider != null) {
                mLatterLocation = locationManager.getLastKnownLocation(bestProvider);
                if (mLatterLocation == null) {
                    bestProvider = LocationManager.NETWORK_PROVIDER;
                    mLatterLocation = locationManager.getLastKnownLocation(bestProvider);
                }
            } else {
                bestProvider = LocationManager.GPS_PROVIDER;
                mLatterLocation = locationManager.getLastKnownLocation(bestProvider);
                if (mLatterLocation == null) {
                    bestProvider = LocationManager.NETWORK_PROVIDER;
                    mLatterLocation = locationManager.getLastKnownLocation(bestProvider);
                }
            }
            locationManager.requestLocationUpdates(bestProvider, 5 * 1000, 0, locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }


    /**
     * A partial wake lock keeps the CPU running with the screen off, so timer ticks and sensor
     * events continue during a session.
     */
    private void acquireWakeLock(Context context) {
        try {
            mPowerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "watchmanager:myWakelockSmart");
            mWakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The step counter wins over the step detector. The gyroscope is registered only when one of
     * them exists, so with neither there are no listeners and phoneMove keeps its default of true.
     */
    private void registerSensors(Context context) {
        sensorManager = (SensorManager) context.getSystemService(SENSOR_SERVICE);
        mStepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        mStepDetectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (mStepCounterSensor != null) {
            sensorType = SENSOR_TYPE_STEP_COUNTER;
            sensorManager.registerListener(sensorListener, mStepCounterSensor, SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.registerListener(sensorListener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (mStepDetectorSensor != null) {
            sensorType = SENSOR_TYPE_STEP_DETECTOR;
            sensorManager.registerListener(sensorListener, mStepDetectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.registerListener(sensorListener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Called from onBind here; repeated calls reuse the existing timer and task.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.info(TAG, "onHandleIntent");
        startTimer();
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtils.info(TAG, " onRebind");
        super.onRebind(intent);
    }

    /**
     * The timer is cancelled first so no tick runs while the location, notification and sensor
     * state below is being released.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        //stop timer
        LogUtils.debug(TAG, "定位服务onUnbind");
        if (mTimer != null) {
            mTimerTask.cancel();
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
        releaseLocationManager();
        releaseNotification();
        releaseWakeLock();
        unregisterSensors();

        return super.onUnbind(intent);

    }

    /**
     * The receiver may never have been registered if the service was only bound. The try block
     * keeps that failure, or a cancel failure, from escaping onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        Log.e(TAG, "定位的服务啊关闭");
        try {
            if (mNotificationManager != null) {
                LogUtils.info(TAG, "定位的服务啊不为空");
                stopForeground(true);
                mNotificationManager.cancel(1002);
            }
            unregisterReceiver(mActionReceiver);
        } catch (Exception e) {
            LogUtils.error(TAG, "destroy exception:" + e.getMessage());
        }
    }


    /**
     * Counts only events from the sensor path chosen in registerSensors, and sends gyroscope
     * events from either path to updateGravity.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (sensorType == SENSOR_TYPE_STEP_COUNTER) {
                if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    long totalDelta = (int) event.values[0];
                    // The first counter event only records the base, because the hardware counter
                    // is cumulative and its starting value is not steps of this session.
                    if (!mStepSensorReady) {
                        mStepSensorReady = true;
                        mBaseStepCount = totalDelta;
                    } else {
                        // While paused the offset still advances, so steps taken then are skipped.
                        // Example: base 1000, a reading of 1010 while running adds 10. A paused
                        // reading of 1030 sets the offset to 30, and a running reading of 1035
                        // adds only 5, for 15 in total.
                        if (isRunning) {
                            long totalCount = totalDelta - mBaseStepCount;
                            stepCount += (totalCount - mLastTotalDelta);
                            mLastTotalDelta = totalCount;
                        } else {
                            long totalCount = totalDelta - mBaseStepCount;
                            mLastTotalDelta = totalCount;
                        }
                    }
                } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    updateGravity(event);
                }
            } else if (sensorType == SENSOR_TYPE_STEP_DETECTOR) {
                if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                    if (isRunning) {
                        stepCount++;
                    }
                } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    updateGravity(event);
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Magnitude is sqrt(x²+y²+z²) of the latest gyroscope vector. Example: (0.3, 0.4, 0) gives
     * exactly 0.5, which is not above the threshold, so phoneMove becomes false.
     */
    private void updateGravity(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            gravity = event.values.clone();
        }

        float gravityNorm = (float) Math.sqrt(gravity[0] * gravity[0] + gravity[1] * gravity[1] + gravity[2] * gravity[2]);
        if (gravityNorm > PHONE_MOVE_THRESHOLD) {
            phoneMove = true;
        } else {
            phoneMove = false;
        }
    }

    /**
     * Class-holder idiom: the JVM builds the single instance on the first getInstance call, using
     * the no-arg constructor.
     */
    private static class InstanceHolder {
        private final static LocationSdkService instance = new LocationSdkService();

        static LocationSdkService getInstance() {
            return instance;
        }
    }

    /**
     * The system instantiates services through this public no-arg constructor; the string is the
     * IntentService worker name.
     */
    public LocationSdkService() {
        super("");
    }

}
