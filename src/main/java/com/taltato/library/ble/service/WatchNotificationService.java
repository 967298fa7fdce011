/*
 * Forwards selected phone notifications and the current media playback to a connected watch
 * through the BleDeviceManager singleton. Each posted notification passes a repeat check against
 * the previous one, package and category filters, the user's NoticeMsg settings and a one-second
 * same-content check. Its title, post time and text are then hex-encoded, the text is cut to a
 * size derived from the manager's send count, and everything is sent with a NotificationReplier
 * when the notification carries a RemoteInput. When Utils.isNotificationListenerEnabled allows it,
 * onStartCommand registers one shared callback on every active media session and listens for
 * session-list and music-volume changes, and updatePlaybackState picks one session and sends its
 * state, volume, title and artist. Removed notifications rebuild the same source, title and time
 * key and ask the manager to drop its callback.
 */
package com.taltato.library.ble.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taltato.library.ble.bean.NoticeMsg;
import com.taltato.library.ble.bean.QuickMessageBean;
import com.taltato.library.ble.manager.BleDeviceManager;
import com.taltato.library.ble.utils.BleConstants2;
import com.taltato.library.ble.utils.HexFormatter;
import com.taltato.library.ble.utils.ScreenUtil;
import com.taltato.library.ble.utils.Utils;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.LogUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import reply.NotificationReplier;

public class WatchNotificationService extends NotificationListenerService {
    private static final String TAG = WatchNotificationService.class.getSimpleName();
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String MUSIC_SERVICE_TAG = "MUSIC_SERVICE";
    /**
     * lastMsgTime, lastMsg, lastPackage and lastTitle hold the most recent notification that got
     * past all filters. A new one with the same package, text and title (ignoring case) within
     * 1000 ms of it is dropped.
     */
    private long lastMsgTime = 0;
    private String lastMsg = "";
    private String lastPackage = "";
    private String lastTitle = "";
    Context context;
    /**
     * Holds the previously posted notification. It is stored before any filter runs, so filtered
     * notifications also become the reference for the next repeat check.
     */
    private StatusBarNotification lastNotification = null;
    // 当前状态
    private int playState = -1;
    /**
     * Static and assigned in initMediaSession. updatePlaybackState queries it for its log line,
     * and any exception there is caught inside that method.
     */
    public static MediaSessionManager mediaSessionManager = null;
    private ComponentName componentName;
    /**
     * Set true only when both initMediaSession and registerVolumeReceiver complete inside
     * onStartCommand. It is reset to false on an exception there and in onDestroy.
     */
    public static boolean isRunning = false;
    private long lastPausedTime = 0;
    private long lastPlayingTime = 0;
    private NotificationManager notificationManager = null;
    private NotificationChannel notificationChannel = null;
    private Intent intent = null;
    private PendingIntent pendingIntent = null;
    private Notification notification = null;

    /**
     * Registered on the application context. registerVolumeReceiver unregisters the previous
     * instance before creating a new one, so repeated start commands keep a single registration.
     */
    VolumeChangeReceiver volumeReceiver = null;

    /**
     * Clears the shared controller and sends state 0 with zero volume and empty title and artist.
     * onDestroy calls this after the session callbacks are removed.
     */
    public static void resetStatic() {
        activeController = null;
        // the watch's music keys go to the controller the manager took with the last music info
        BleDeviceManager.getInstance().sendMusicInfo(0, 0, 0, "", "");
    }

    /**
     * Resends the last chosen song with fresh volume numbers whenever the music stream volume
     * changes. Only playState values PLAYING and PAUSED send anything, so after the session list
     * empties (playState -1) volume changes stay silent.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {

        private WeakReference<WatchNotificationService> serviceRef;

        public VolumeChangeReceiver(WatchNotificationService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The -1 default means a broadcast without the stream-type extra is ignored, as is any
            // change to a stream other than STREAM_MUSIC.
            if (VOLUME_CHANGED_ACTION.equals(action) && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                WatchNotificationService service = serviceRef.get();
                if (service != null) {
                    Log.d(MUSIC_SERVICE_TAG, "onReceive: currentVolume:" + getVolume() + " maxVolume:" + getMaxVolume());
                    // 2: 播放中, 1: 暂停
                    if (playState == PlaybackState.STATE_PLAYING) {
                        lastPlayingTime = System.currentTimeMillis();
                        // Uses the songName and artistName left by updatePlaybackState or the
                        // session listener, so the watch sees the same song with only the volume
                        // values changed.
                        BleDeviceManager.getInstance().sendMusicInfo(2, getVolume(), getMaxVolume(), songName,artistName);
                    }else if(playState == PlaybackState.STATE_PAUSED) {
                        lastPausedTime = System.currentTimeMillis();
                        BleDeviceManager.getInstance().sendMusicInfo(1, getVolume(), getMaxVolume(), songName,artistName);
                    }
                }

            }
        }
    }

    /**
     * 媒体会话的播放信息
     */
    public static class MusicInfo implements Serializable{
        public String title;
        /**
         * Carried with each entry so that updatePlaybackState can make the chosen entry's
         * controller the shared activeController.
         */
        public MediaController controller;
        public String artist;
        public boolean playing;
        public String packageName;
    }

    /**
     * Last entry that was found playing. When nothing plays, updatePlaybackState prefers the entry
     * from this package, so a paused player stays selected instead of jumping to another app.
     */
    private MusicInfo lastMusicInfo;
    /**
     * Rebuilt on every updatePlaybackState call. It holds only sessions that report both a
     * playback state and metadata, in the order of activeSessions.
     */
    private final List<MusicInfo> playableMusics = new ArrayList<>();

    /**
     * A single instance is registered on every controller, so the same reference can later be
     * passed to unregisterCallback. Of its overrides, only onPlaybackStateChanged does more than
     * call super.
     */
    private final MediaController.Callback controllerCallback = new MediaController.Callback() {
        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }

        @Override
        public void onExtrasChanged(@Nullable Bundle extras) {
            super.onExtrasChanged(extras);
        }

        @Override
        public void onMetadataChanged(@Nullable MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState state) {
            super.onPlaybackStateChanged(state);
            if (state != null) {
                // updatePlaybackState rescans every session regardless, so this flag only reaches
                // its log line and does not decide which session is sent.
                boolean isPlaying = state.getState() == PlaybackState.STATE_PLAYING;
                LogUtils.debug(MUSIC_SERVICE_TAG, "MediaController.Callback onPlaybackStateChanged isPlaying: " + isPlaying);
                updatePlaybackState(isPlaying);
            }
        }

        @Override
        public void onQueueChanged(@Nullable List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onQueueTitleChanged(@Nullable CharSequence title) {
            super.onQueueTitleChanged(title);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }

        @Override
        public void onSessionEvent(@NonNull String event, @Nullable Bundle extras) {
            super.onSessionEvent(event, extras);
        }
    };

    /**
     * 当前启动的活跃  session
     */
    private List<MediaController> activeSessions = new ArrayList<>();

    /**
     * Called with the new controller list. It detaches the callback from the old controllers and
     * clears activeController, then either registers on the new list or, when the list is null or
     * empty, tells the watch that nothing is playing.
     */
    private final MediaSessionManager.OnActiveSessionsChangedListener sessionsChangedListener =
            new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(@Nullable List<MediaController> controllers) {
                    try {
                        synchronized (this){
                            if (!activeSessions.isEmpty()) {
                                for (MediaController controller : activeSessions) {
                                    //取消控制器对回调函数的监听
                                    controller.unregisterCallback(controllerCallback);
                                }
                                activeController = null;
                                activeSessions.clear();
                            }
                            //更新活跃的session后，重新注册session的回调
                            if (controllers != null && !controllers.isEmpty()) {
                                LogUtils.debug(MUSIC_SERVICE_TAG,"registerSessionCallbacks===>controllers size:" + controllers.size());
                                activeSessions.addAll(controllers);
                                // registerSessionCallbacks ends by calling updatePlaybackState, so
                                // the watch receives the new session's state immediately rather
                                // than at its next playback change.
                                registerSessionCallbacks();
                            } else {
                                // Setting playState to -1 stops VolumeChangeReceiver from sending,
                                // and the cleared names keep a stale song from reaching the watch.
                                playState = -1;
                                songName = "";
                                artistName = "";
                                BleDeviceManager.getInstance().sendMusicInfo(0, 0, 0, "", "");
                            }
                        }
                    }catch (Exception e){
                        LogUtils.debug(TAG, "e:" + e.getMessage());
                    }
                }
            };

    /**
     * The application context stored here is what getVolume, getMaxVolume and the receiver
     * registration use. The framework calls onCreate before onStartCommand or any notification
     * callback.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the system to bind this listener again after it is destroyed, so notification
        // forwarding can resume without user action.
        NotificationListenerService.requestRebind(new ComponentName(this, WatchNotificationService.class));
        unregisterVolumeReceiver();
        if (mediaSessionManager != null) {
            mediaSessionManager.removeOnActiveSessionsChangedListener(sessionsChangedListener);
        }
        // Callbacks are removed before resetStatic sends state 0, so a late playback callback
        // cannot send a playing state after the reset.
        synchronized (this) {
            for (MediaController controller : activeSessions) {
                controller.unregisterCallback(controllerCallback);
            }
            activeSessions.clear();
        }
        resetStatic();
        isRunning = false;
    }

    /**
     * A missing notification counts as blocked. The title has its newlines removed and is trimmed,
     * then it is looked up in BleConstants2.DEFAULT_NAMES; when the title extra is absent, null is
     * looked up.
     */
    private boolean isTitleBlocked(Notification notification) {
        if (null == notification) {
            LogUtils.info(TAG, "notification is null.");
            return true;
        }
        Bundle extras = notification.extras;
        String titleValue = null;
        if (extras.get(Notification.EXTRA_TITLE) != null) {
            titleValue = new StringBuilder(extras.getCharSequence(Notification.EXTRA_TITLE, "")).toString().replaceAll("\\n", "").trim();
        }
        LogUtils.debug(TAG, "title:" + titleValue);
        boolean blocked = BleConstants2.DEFAULT_NAMES.contains(titleValue);
        return blocked;
    }

    /**
     * A null notification is filtered. Only the exact package com.whatsapp goes through the title
     * check, and every other package passes.
     */
    private boolean isWhatsAppFiltered(StatusBarNotification sbn) {
        if (null == sbn) {
            LogUtils.info(TAG, "sbn is null.");
            return true;
        }
        if (sbn.getPackageName().equalsIgnoreCase("com.whatsapp")) {
            return isTitleBlocked(sbn.getNotification());
        }
        return false;
    }

    /**
     * The checks run in a fixed order and the first match rejects the notification. The outlook
     * test matches on a key fragment rather than the category, and isMessageNotification rejects
     * only certain truecaller notifications.
     */
    private boolean isUnnecessaryNotification(StatusBarNotification sbn) {
        String lowerCase = sbn.getPackageName().toLowerCase();
        if (lowerCase.equals("com.microsoft.office.outlook") && sbn.getKey().contains("com.microsoft.office.outlook|1|")) {
            LogUtils.debug(TAG,"outlook mail.");
            return true;
        } else if (isWatchNotification(sbn)) {
            LogUtils.debug(TAG, "isWatchNotification return");
            return true;
        } else if (isCallNotification(sbn)) {
            LogUtils.debug(TAG, "isCallNotification return");
            return true;
        } else if (!isMessageNotification(sbn)) {
            LogUtils.debug(TAG, "isMessage return");
            return true;
        } else if (isInstagramPersistentNotification(sbn)) {
            LogUtils.debug(TAG, "isInstagramPersistentNotification return");
            return true;
        } else if (isOngoingNotification(sbn)) {
            LogUtils.debug(TAG, "isOngoingNotification return");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches category or tag "call" ignoring case, or one of four dialer or telecom packages, so
     * call alerts are never forwarded as messages.
     */
    private boolean isCallNotification(StatusBarNotification sbn) {
        String category = sbn.getNotification().category;
        String tag = sbn.getTag();
        String packageName = sbn.getPackageName();
        return (category != null && category.equalsIgnoreCase("call")) || (tag != null && tag.equalsIgnoreCase("call")) || (packageName != null && packageName.equalsIgnoreCase("com.callapp.contacts")) || (packageName != null && packageName.equalsIgnoreCase("com.google.android.dialer")) || (packageName != null && packageName.equalsIgnoreCase("com.android.incallui")) || (packageName != null && packageName.equalsIgnoreCase("com.android.server.telecom"));
    }

    /**
     * Treats ongoing or no-clear notifications, and any with EXTRA_PROGRESS_MAX above zero (the
     * getInt default is 0), as persistent. For example, a download with max 100 is skipped even
     * when its flags are clear.
     */
    private boolean isOngoingNotification(StatusBarNotification sbn) {
        boolean flag = false;
        Notification notification = sbn.getNotification();
        if (notification != null) {
            if ((notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR)) != 0) {
                flag = true;
            }
            int maxProgress = notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
            flag |= maxProgress > 0;
            LogUtils.debug(TAG, "flags:" + notification.flags + ",max:" + maxProgress);
            return flag;
        }
        return false;
    }

    private boolean isBackupNotification(StatusBarNotification sbn) {
        String category = sbn.getNotification().category;
        String tag = sbn.getTag();
        String packageName = sbn.getPackageName();
        return (category != null && category.equals("backup")) || (tag != null && tag.equals("backup")) || (packageName != null && packageName.equals("com.android.backupconfirm"));
    }

    /**
     * Returns true only for the Instagram package when FLAG_ONGOING_EVENT is set.
     */
    private boolean isInstagramPersistentNotification(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification != null && sbn.getPackageName().equalsIgnoreCase("com.instagram.android")) {
            return (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0;
        }
        return false;
    }

    /**
     * 是否为状态通知
     *
     * @param sbn StatusBarNotification参数
     * @return true：表示是，false：表示否
     */
    private boolean isStatusNotification(StatusBarNotification sbn) {
        String category = sbn.getNotification().category;
        String tag = sbn.getTag();
        String packageName = sbn.getPackageName();
        return (category != null && category.equals("status")) || (tag != null && tag.equals("update")) || (packageName != null && packageName.equals("com.android.packageinstaller"));
    }

    /**
     * 是 WhatsApp 消息或者 WhatsApp Business 消息
     *
     * @param sbn 当前通知
     * @return true：表示是，false：表示否
     */
    private boolean isWhatsAppMessage(StatusBarNotification sbn) {
        String category = sbn.getNotification().category;
        String tag = sbn.getTag();
        String packageName = sbn.getPackageName();
        return category != null && category.equalsIgnoreCase("msg") && ((packageName != null && packageName.equalsIgnoreCase("com.whatsapp")) || (packageName != null && packageName.equalsIgnoreCase("com.whatsapp.w4b")));
    }

    /**
     * Every package except com.truecaller passes. For truecaller, an empty tag rejects and tag "3"
     * accepts; otherwise the upper-cased group key must contain NEW_MESSAGES. For example, tag "5"
     * with group key "g:new_messages" passes.
     */
    private boolean isMessageNotification(StatusBarNotification sbn) {
        String category = sbn.getNotification().category;
        String tag = sbn.getTag();
        String packageName = sbn.getPackageName();
        if (packageName != null && packageName.equalsIgnoreCase("com.truecaller")) {
            if (tag == null || tag.isEmpty()) {
                return false;
            }
            if (tag.equals("3")) {
                return true;
            }
            String groupKey = sbn.getGroupKey().toUpperCase();
            if (!groupKey.contains("NEW_MESSAGES")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否支持回复：存在带 RemoteInput 的 action 即视为支持
     */
    private boolean supportsReply(StatusBarNotification statusBarNotification) {
        Notification.Action[] actions = statusBarNotification.getNotification().actions;
        if (actions == null) {
            LogUtils.error(TAG, "actions or replyMsg is null.");
            return false;
        }
        for (Notification.Action actionItem : actions) {
            RemoteInput[] remoteInputs = actionItem.getRemoteInputs();
            LogUtils.debug(TAG, "轮训actions.");
            if (remoteInputs != null && remoteInputs.length > 0) {
                LogUtils.debug(TAG, "该通知支持回复");
                return true;
            }
        }
        LogUtils.debug(TAG, "不支持回复");
        return false;
    }

    /**
     * 本应用自身发出的通知
     */
    private boolean isWatchNotification(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName().toLowerCase(Locale.ROOT);
        if (TextUtils.isEmpty(packageName) || !packageName.equalsIgnoreCase(this.getPackageName().toLowerCase(Locale.ROOT))) {
            return false;
        }
        String key = sbn.getKey();
        return !TextUtils.isEmpty(key) && (key.contains("1001") || key.contains("1002") || key.contains("1003"));
    }

    /**
     * Runs the filter chain and, when the notification survives, builds a QuickMessageBean from
     * hex strings and hands it to the manager. Any exception in the chain is caught and printed,
     * so a failing notification is simply not sent.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        context = getApplicationContext();
        if (null != sbn && null != sbn.getNotification()) {
            try {
                LogUtils.debug(TAG, "getNotification: category:" + sbn.getNotification().category + ",tag:" + sbn.getTag() + ",package:" + sbn.getPackageName());
                if (lastNotification != null && lastNotification.getNotification() != null) {
                    // A notification counts as a repeat if it has the same key and post time, the
                    // same when value, or the same group key as the previous one. Two consecutive
                    // notifications with equal when values are dropped even when they come from
                    // different apps.
                    if ((lastNotification.getKey().equalsIgnoreCase(sbn.getKey()) && lastNotification.getPostTime() == sbn.getPostTime()) || (lastNotification.getNotification().when == sbn.getNotification().when) || (lastNotification.getGroupKey() == sbn.getGroupKey())) {
                        return;
                    }
                }
                lastNotification = sbn;
                LogUtils.debug(TAG, "getNotification sbn getKey:" + sbn.getKey()+",getGroupKey:"+sbn.getGroupKey()+",OverrideGroupKey:"+sbn.getOverrideGroupKey());
                Bundle extras = sbn.getNotification().extras;
                // noticeMsg is read before filtering, but its null check comes after the
                // unnecessary and WhatsApp checks, so those checks run even when no settings
                // exist.
                NoticeMsg noticeMsg = BleDeviceManager.getInstance().getNoticeMsg();
                if (isUnnecessaryNotification(sbn)) {
                    LogUtils.debug(TAG, "unnecessary notify watch.");
                    return;
                }
                // 处理WhatsApp重复通知问题
                if (isWhatsAppFiltered(sbn)) {
                    LogUtils.debug(TAG, "repeat notify.");
                    return;
                }
                if (null == noticeMsg) {
                    LogUtils.debug(TAG, "getNotification noticeMsg: is null");
                    return;
                } else {
                    if (!noticeMsg.isTotalToggle()) {
                        //未开启消息通知总开关
                        LogUtils.debug(TAG, "getNotification isTotalToggle: is close");
                        return;
                    }
                    //手机锁屏
                    if (noticeMsg.isScreenOnOff() && !ScreenUtil.isKeyguardLocked2(getApplicationContext())) {
                        LogUtils.debug(TAG, "getNotification isScreenLocked true");
                        return;
                    }
                }
                String currentPackageNames = sbn.getPackageName().toLowerCase();

                LogUtils.debug(TAG, "getNotification currentPackageNames:" + currentPackageNames);

                if (!TextUtils.isEmpty(currentPackageNames)) {
                    currentPackageNames = currentPackageNames.toLowerCase();
                    // 系统电话、短信相关应用始终放行，其余应用需在开启列表中
                    boolean isAppOpen = false;
                    // These system phone and messaging packages bypass the user's package list.
                    // Every other package must appear in noticeMsg.getPackageName(), compared
                    // ignoring case.
                    if (currentPackageNames.equalsIgnoreCase("com.android.phone") || currentPackageNames.equalsIgnoreCase("com.android.server.telecom") || currentPackageNames.equalsIgnoreCase("com.google.android.dialer") || currentPackageNames.equalsIgnoreCase("com.android.mms.service" )||currentPackageNames.equalsIgnoreCase("com.huawei.contacts")) {
                        isAppOpen = true;
                    } else {
                        List<String> packageList = noticeMsg.getPackageName();
                        for (String packageName : packageList) {
                            if (currentPackageNames.equalsIgnoreCase(packageName)) {
                                isAppOpen = true;
                            }
                        }
                    }
                    if (!isAppOpen) {
                        LogUtils.debug(TAG, "getNotification isAppOpen:" + isAppOpen);
                        return;
                    }

                    // The lowercased package name selects the source code sent to the watch, and
                    // "FF" is used for any package without an entry.
                    String msgType = HexFormatter.PACKAGE_MSG_TYPE_MAP.get(currentPackageNames);
                    if (TextUtils.isEmpty(msgType)) {
                        msgType = "FF";
                    }
                    LogUtils.debug(TAG, "msg type:" + msgType);
                    // 消息时间
                    String totalMsgLenbyte = getNotifyTime(sbn);
                    // 消息同步的消息名
                    String titleByte = getNotifyTitle(sbn);
                    for (String key : extras.keySet()) {
                        Log.d(TAG, "KEY:" + key + "," + extras.get(key));
                    }
                    Log.d(TAG, "tickerText:" + sbn.getNotification().tickerText);

                    // 消息内容
                    String msg = "";
                    if (sbn.getNotification().extras.get(Notification.EXTRA_TEXT) != null) {
                        msg = new StringBuilder(extras.getCharSequence(Notification.EXTRA_TEXT, "")).toString().replaceAll("\\p{C}", "");
                    }
                    // getNotifyTitle returns null for a blank title, so a notification with no
                    // title or no text never reaches the watch.
                    if (TextUtils.isEmpty(titleByte) || TextUtils.isEmpty(msg)) {
                        Log.e(TAG, "titleByte:" + titleByte);
                        Log.e(TAG, "msg:" + msg);
                        LogUtils.debug(TAG, "getNotification title || msg is null");
                        return;
                    }
                    LogUtils.debug(TAG, "1 sceond currentPackageName:" + currentPackageNames + ",msg:" + msg + ",lastTimes:" + lastMsgTime);
                    // For example, the same package, title and text posted at 0 ms and again at
                    // 800 ms are sent only once, while a copy at 1200 ms is sent again.
                    if (lastPackage.equalsIgnoreCase(currentPackageNames) && lastMsg.equalsIgnoreCase(msg) && lastTitle.equalsIgnoreCase(titleByte) && (System.currentTimeMillis() - lastMsgTime < 1000)) {
                        LogUtils.debug(TAG, "Same currentPackageName:" + currentPackageNames + ",msg:" + msg + ",titleByte:" + titleByte + ",lastTimes:" + lastMsgTime);
                        return;
                    }
                    // The repeat state is updated before the send-count check, so a notification
                    // skipped for a zero send count still suppresses an identical one within the
                    // next second.
                    lastMsg = msg;
                    lastPackage = currentPackageNames;
                    lastTitle = titleByte;
                    lastMsgTime = System.currentTimeMillis();
                    // A send count of 0 sends nothing. Below 23 the derived sizes turn negative,
                    // and a message long enough to be cut then throws into the outer catch.
                    if (BleDeviceManager.getInstance().getSendCount() == 0) {
                        return;
                    }
                    // titleByte is hex, so dividing its length by two gives the byte count. A
                    // 20-character title of 3-byte UTF-8 characters gives 120 hex characters, 60
                    // bytes, and a titleLenByte of two hex digits.
                    int titleLengthByte = titleByte.length() / 2;
                    String titleLenByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(titleLengthByte), 2);
                    // Example: send count 244 and a 10-byte title give totalMsgLen 221,
                    // totalStrLen 221 - 7 - 10 - 16 = 188 and everyStrLen 62. everyStrLen is only
                    // logged.
                    int totalMsgLen = BleDeviceManager.getInstance().getSendCount() - 11 - 12;
                    int totalStrLen = totalMsgLen - 7 - titleLengthByte - 16;
                    int everyStrLen = totalStrLen / 3;
                    LogUtils.debug(TAG, "totalMsgLen:" + totalMsgLen + " totalStrLen:" + totalStrLen + " strLen:" + everyStrLen);
                    Log.e(TAG, "totalMsgLen:" + totalMsgLen + " totalStrLen:" + totalStrLen + " strLen:" + everyStrLen);
                    LogUtils.debug(TAG, "utf-8 1:" + msg);
                    String msgByte = ByteUtils.stringToHex(msg);
                    Log.d(TAG, "onNotificationPosted: msgByte:"+msgByte);
                    int msgByteLen = msgByte.length();
                    Log.d(TAG, "onNotificationPosted: msgByteLen:"+msgByteLen);
                    // msgByte is hex, two characters per byte. When the text exceeds totalStrLen
                    // bytes, it is cut to the largest multiple of 3 bytes that fits, then back to
                    // the start of a UTF-8 character. For example, totalStrLen 187 gives mod 1, so
                    // at most 186 bytes (372 hex chars) are kept. A
                    // negative totalStrLen makes substring throw, and the outer catch then ends
                    // the call without sending.
                    if ((msgByteLen / 2) > totalStrLen) {
                        int mod = totalStrLen % 3;
                        Log.d(TAG, "onNotificationPosted: mod:"+mod);
                        int end = (totalStrLen - mod) * 2;
                        // Step back so the cut never lands inside a multi-byte UTF-8 character.
                        while (end > 0 && (Integer.parseInt(msgByte.substring(end, end + 2), 16) & 0xC0) == 0x80) {
                            end -= 2;
                        }
                        msgByte = msgByte.substring(0, end);
                    }
                    LogUtils.debug(TAG, "utf-8 2:" + msgByte);
                    LogUtils.debug(TAG, "type:" + msgType + ", totalMsgLenbyte== " + totalMsgLenbyte + "== " + titleLenByte + "== " + titleByte + "== " + msgByte);
                    // The watch receives "02" for replyable notifications and "00" otherwise. A
                    // NotificationReplier is built only in the replyable case, and null is passed
                    // otherwise.
                    boolean supportsReply = supportsReply(sbn);
                    String replyEnabled = supportsReply ? "02" : "00";
                    NotificationReplier hasReply = null;
                    if (supportsReply) {
                        hasReply = new NotificationReplier(getApplicationContext(), sbn);
                    }
                    // Every field is a hex string: source code, 8-digit time, title bytes, title
                    // length and cut message bytes.
                    QuickMessageBean quickMessageBean = new QuickMessageBean();
                    quickMessageBean.setMsgSource(msgType);
                    quickMessageBean.setTime(totalMsgLenbyte);
                    quickMessageBean.setTitle(titleByte);
                    quickMessageBean.setTitleLenByte(titleLenByte);
                    quickMessageBean.setMessageContent(msgByte);
                    BleDeviceManager.getInstance().sendNotification(replyEnabled, supportsReply, quickMessageBean, hasReply);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Removes newlines, trims the title and keeps its first 20 chars, then hex-encodes it. For
     * example, "Alice\n " becomes "Alice" before encoding, and a blank or absent title returns
     * null.
     */
    private String getNotifyTitle(StatusBarNotification sbn) {
        if (null == sbn) {
            LogUtils.error(TAG, "getNotifySourceType error, sbn is null.");
            return null;
        }
        Bundle extras = sbn.getNotification().extras;
        String titleValue = null;
        if (extras.get(Notification.EXTRA_TITLE) != null) {
            titleValue = new StringBuilder(extras.getCharSequence(Notification.EXTRA_TITLE, "")).toString().replaceAll("\\n", "").trim();
        }
        if (TextUtils.isEmpty(titleValue)) {
            Log.e(TAG, "title:" + titleValue);
            LogUtils.debug(TAG, "getNotification title is null");
            return null;

        } else {
            String titleValueByte = ByteUtils.stringToHex(titleValue.length() > 20 ? titleValue.substring(0, 20) : titleValue);
            LogUtils.debug(TAG, "getNotifyTitleByte:" + titleValueByte);
            return titleValueByte;
        }

    }

    /**
     * Converts the post time from milliseconds to whole seconds before hex conversion, so 4096500
     * ms becomes 4096. The hex is then left-padded to 8 characters by
     * CommandPayloadBuilder.padLeft.
     */
    private String getNotifyTime(StatusBarNotification sbn) {
        if (null == sbn) {
            LogUtils.error(TAG, "getNotifySourceType error, sbn is null.");
            return null;
        }

        String p = ByteUtils.longToHex(sbn.getPostTime() / 1000);
        String totalMsgLenbyte = CommandPayloadBuilder.padLeft(p, 8);
        return totalMsgLenbyte;
    }

    /**
     * Uses the same lowercased-package lookup and "FF" fallback as onNotificationPosted, so the
     * removal key matches the source code that was sent.
     */
    private String getNotifyType(StatusBarNotification sbn) {
        if (null == sbn) {
            LogUtils.error(TAG, "getNotifySourceType error, sbn is null.");
            return null;
        }
        String currentPackageNames = sbn.getPackageName().toLowerCase();
        LogUtils.debug(TAG, "getNotification currentPackageNames:" + currentPackageNames);
        String msgType = HexFormatter.PACKAGE_MSG_TYPE_MAP.get(currentPackageNames);
        if (TextUtils.isEmpty(msgType)) {
            msgType = "FF";
        }
        LogUtils.debug(TAG, "msg type:" + msgType);

        return msgType;
    }

    /**
     * Rebuilds the key as source, title hex and time hex, the same three pieces put into the
     * QuickMessageBean. None of the posting filters run here, so every removal with a non-blank
     * title triggers a removeCallback.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Log.d(TAG, "onNotificationRemoved: ");
        String source = getNotifyType(sbn);
        String name = getNotifyTitle(sbn);
        String time = getNotifyTime(sbn);
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(name) || TextUtils.isEmpty(time)) {
            LogUtils.warn(TAG, "key params is invaild.");
            return;
        } else {
            LogUtils.debug(TAG, "删除回调， 消息源：" + source + ", 消息名:" + name + ", 时间戳：" + time);
            String key = source + name + time;
            LogUtils.debug(TAG, "Removed key:" + key);
            BleDeviceManager.getInstance().removeCallback(key);
        }
    }

    /**
     * initMediaSession runs before registerVolumeReceiver, so an exception in the first leaves the
     * volume receiver unregistered and isRunning false. The return value is whatever the
     * superclass returns.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(MUSIC_SERVICE_TAG, "onStartCommand: " + Utils.isNotificationListenerEnabled(this));
        if (Utils.isNotificationListenerEnabled(this)) {
            // 默认开启这个、默认开启音乐控制
            try {
                initMediaSession();
                registerVolumeReceiver();
                isRunning = true;
            } catch (Exception e) {
                isRunning = false;
                Log.e(MUSIC_SERVICE_TAG, "error:" + e.getMessage());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Attaches the shared callback to every stored controller, then calls
     * updatePlaybackState(false) so the current state is sent at once. Nothing is registered or
     * sent for an empty list.
     */
    private void registerSessionCallbacks() {
        LogUtils.debug(MUSIC_SERVICE_TAG,"registerSessionCallbacks===> register:" + activeSessions.size());
        if (!activeSessions.isEmpty()){
            for (MediaController activeSession : activeSessions) {
                activeSession.registerCallback(controllerCallback);
            }
            updatePlaybackState(false);
        }
    }

    /**
     * getActiveSessions requires this listener's component to hold notification access and throws
     * SecurityException otherwise, which onStartCommand catches. The method re-reads the current
     * sessions so they replace any held from an earlier start.
     */
    private void initMediaSession() {
        mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (mediaSessionManager == null) {
            LogUtils.debug(TAG, "Acquire SystemService mediaSessionManager is null  so cannot control music");
            return;
        }
        componentName = new ComponentName(this, WatchNotificationService.class);
        synchronized (this){
            if (!activeSessions.isEmpty()) {
                for (MediaController controller : activeSessions) {
                    //取消控制器对回调函数的监听
                    controller.unregisterCallback(controllerCallback);
                }
                activeSessions.clear();
            }
            List<MediaController> controllers = mediaSessionManager.getActiveSessions(componentName);
            LogUtils.debug(TAG,"registerSessionCallbacks===>mediaController size:" + controllers.size());
            activeSessions.addAll(controllers);
            //更新活跃的session后，重新注册session的回调
            registerSessionCallbacks();
        }
        LogUtils.debug(TAG,"mediaSessionManager register Sessions Changed Listener...");

        //检测media session改变，加入监听器
        mediaSessionManager.removeOnActiveSessionsChangedListener(sessionsChangedListener);
        mediaSessionManager.addOnActiveSessionsChangedListener(sessionsChangedListener, componentName);
    }

    /**
     * Static and written by updatePlaybackState with the chosen session's controller. It is set to
     * null by resetStatic and by every session-list change that had existing sessions.
     */
    public static MediaController activeController;

    /**
     * Reads from the context stored in onCreate, so these volume helpers need onCreate to have run
     * first.
     */
    private int getMaxVolume() {
        // 获取 AudioManager 实例
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获取最大音量
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private int getVolume() {
        // 获取 AudioManager 实例
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获取当前音量
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Title and artist of the last session sent to the watch. VolumeChangeReceiver reads them, and
     * the session listener clears them when no sessions remain.
     */
    String artistName;
    String songName;

    /**
     * 根据当前状态，更新播放状态.
     *
     * @param isPlaying 是否播放中状态
     */
    private synchronized void updatePlaybackState(boolean isPlaying) {
        // playState starts as PAUSED, so an early return or the code-0 branch leaves it PAUSED,
        // and volume changes then resend the previous song names.
        playState = PlaybackState.STATE_PAUSED;
        try {
            LogUtils.debug(MUSIC_SERVICE_TAG, "mediaSessionManager size:" + mediaSessionManager.getActiveSessions(componentName).size() + " mActiveSessions size:" + activeSessions.size());
            if (activeSessions.isEmpty()) {
                LogUtils.error(MUSIC_SERVICE_TAG, "mActiveSessions size is 0");
                return;
            }
            playableMusics.clear();
            for (MediaController mediaController : activeSessions) {
                String packageName = mediaController.getPackageName();
                LogUtils.debug(MUSIC_SERVICE_TAG, mediaController + "@@mediaController package: " + packageName);
                PlaybackState mPlaybackState = mediaController.getPlaybackState();
                if (mPlaybackState == null) {
                    LogUtils.error(MUSIC_SERVICE_TAG, "error:mediaController.getPlaybackState() is null:" + mediaController.getPackageName());
                    continue;
                }
                boolean isPlaying1 = mPlaybackState.getState() == PlaybackState.STATE_PLAYING;
                if (mediaController.getMetadata() == null) {
                    LogUtils.debug(MUSIC_SERVICE_TAG, mediaController + "@@songName metadata is null ");
                    continue;
                }
                String songName = mediaController.getMetadata().getString(MediaMetadata.METADATA_KEY_TITLE);
                String artistName = mediaController.getMetadata().getString(MediaMetadata.METADATA_KEY_ARTIST);
                boolean isActive = false;
                // isActive is read only from API 31 and feeds only the log line; it does not
                // influence which session is chosen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    //对于 Android 12 及以上版本，检查 MediaSession 是否是当前活动会话
                    isActive = mPlaybackState.isActive();
                }
                LogUtils.debug(MUSIC_SERVICE_TAG, mediaController + "@@songName active: " + songName + " artistName:" + artistName + " status:" + isPlaying1 + " isPlaying:" + isPlaying + " isActive:" + isActive);
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.artist = artistName;
                musicInfo.title = songName;
                musicInfo.playing = isPlaying1;
                musicInfo.packageName = packageName;
                musicInfo.controller = mediaController;
                playableMusics.add(musicInfo);
            }

            // 2: 播放中, 1: 暂停, 0: 无播放
            if (!playableMusics.isEmpty()) {
                LogUtils.debug(TAG, "musics length:" + playableMusics.size());
                MusicInfo modifyMusics = null;
                for (MusicInfo item : playableMusics) {
                    if (item.playing) {
                        modifyMusics = item;
                        activeController = item.controller;
                        lastMusicInfo = item;
                        playState = PlaybackState.STATE_PLAYING;
                        songName = modifyMusics.title;
                        artistName = modifyMusics.artist;
                        LogUtils.debug(MUSIC_SERVICE_TAG, "send music to watch ");
                        BleDeviceManager.getInstance().sendMusicInfo(2, getVolume(), getMaxVolume(), modifyMusics.title, modifyMusics.artist);
                        return;
                    }
                }
                playState = PlaybackState.STATE_PAUSED;
                if (lastMusicInfo != null) {
                    for (MusicInfo item : playableMusics) {
                        if (Objects.equals(item.packageName, lastMusicInfo.packageName)) {
                            modifyMusics = item;
                            activeController = item.controller;
                            songName = modifyMusics.title;
                            artistName = modifyMusics.artist;
                            LogUtils.debug(MUSIC_SERVICE_TAG, "send stop playing music to watch ");
                            BleDeviceManager.getInstance().sendMusicInfo(1, getVolume(), getMaxVolume(), modifyMusics.title, modifyMusics.artist);
                            return;
                        }
                    }
                }
                modifyMusics = playableMusics.get(playableMusics.size() - 1);
                activeController = modifyMusics.controller;
                LogUtils.debug(MUSIC_SERVICE_TAG, "select last music to watch ");
                songName = modifyMusics.title;
                artistName = modifyMusics.artist;
                BleDeviceManager.getInstance().sendMusicInfo(1, getVolume(), getMaxVolume(), modifyMusics.title, modifyMusics.artist);
            } else {
                BleDeviceManager.getInstance().sendMusicInfo(0, getVolume(), getMaxVolume(), "", "");
            }
        } catch (Exception e) {
            LogUtils.error(MUSIC_SERVICE_TAG, "hasChange error:" + e.getMessage());
        }
    }

    /**
     * The old receiver is unregistered first. From API 33 the three-argument form is used with
     * RECEIVER_EXPORTED so that the system's volume broadcast is delivered.
     */
    private void registerVolumeReceiver() {
        LogUtils.debug(TAG, "======>注册");
        unregisterVolumeReceiver();
        volumeReceiver = new VolumeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VOLUME_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(volumeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(volumeReceiver, intentFilter);
        }
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered, and the catch absorbs that.
     * Because volumeReceiver keeps its reference, calling this twice is harmless.
     */
    private void unregisterVolumeReceiver() {
        LogUtils.debug(TAG, "======>注销");
        if (volumeReceiver != null) {
            try {
                context.unregisterReceiver(volumeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
