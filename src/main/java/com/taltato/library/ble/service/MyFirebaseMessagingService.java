/*
 * Receives Firebase Cloud Messaging callbacks: on creation it logs Google Play services
 * availability and the client version and requests the current registration token, which
 * onTokenFetched logs. An incoming notification payload with a body is posted as a system
 * notification whose tap opens the event_url from the data payload when one is present. Refreshed
 * tokens arrive in onNewToken and are passed to handleNewToken.
 */
package com.taltato.library.ble.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltato.library.ble.R;
import com.taltato.library.utils.LogUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Data-payload key whose value, if present, becomes the URI opened when the user taps the
     * notification.
     */
    public static final String EVENT_URL_KEY = "event_url";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG, "onCreate");
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int isGms = googleApi.isGooglePlayServicesAvailable(this);
        int verison = googleApi.getClientVersion(this);
        LogUtils.info(TAG, "googleApi=isGms:" + isGms + ",client:" + verison);
        // getToken completes asynchronously; the listener only logs the outcome and the token is
        // not stored here.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            onTokenFetched(task);
        });
    }

    /**
     * A failed task logs its exception and returns before getResult, which would throw for an
     * unsuccessful task.
     */
    private static void onTokenFetched(Task task) {
        if (!task.isSuccessful()) {
            LogUtils.warn(TAG, "Fetching FCM registration token failed " + task.getException());
            return;
        }

        // Get new FCM registration token
        String token = (String) task.getResult();
        LogUtils.debug(TAG, "getToken:" + token);


    }

    @Override
    public void onNewToken(String token) {
        LogUtils.debug(TAG, "onNewToken: " + token);

        handleNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message may carry a data payload, a notification payload or both, and each is checked
        // on its own.
        LogUtils.debug(TAG, "From: " + remoteMessage.getFrom());

        // Check whether the message contains a data payload
        if (!remoteMessage.getData().isEmpty()) {
            LogUtils.debug(TAG, "Message data payload: " + remoteMessage.getData());
            handleDataPayload();
        }

        // Check whether the message contains a notification payload
        if (remoteMessage.getNotification() != null) {
            // For notification messages FCM calls this method only while the app is in the
            // foreground; in the background the system tray shows them itself.
            LogUtils.debug(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String body = remoteMessage.getNotification().getBody();
            if (remoteMessage.getNotification().getBody() != null) {
                showNotification(body, remoteMessage.getData());
            }
        }
    }

    private void handleDataPayload() {
    }

    private void showNotification(String messageBody, Map<String, String> data) {
        Intent intent = new Intent();
        // Without event_url the intent stays empty, with no action, data or flags set.
        if (data.containsKey(EVENT_URL_KEY)) {
            String eventUrl = data.get(EVENT_URL_KEY);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(eventUrl));
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
        }
        // FLAG_IMMUTABLE states the mutability that newer Android versions require every
        // PendingIntent to declare.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Set the notification channel ID
        String channelId = "FirebaseCloudMessaging";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(getString(R.string.notification_title))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT);
        // Creating a channel whose ID already exists keeps the user's settings for it, so doing
        // this on every message is allowed.
        notificationManager.createNotificationChannel(channel);
        // The fixed ID 0 makes each new notification replace the one still shown from an earlier
        // message.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void handleNewToken(String firebaseToken) {
    }

    private void logShortLivedTaskDone() {
        Log.d(TAG, "Short lived task is done.");
    }
}
