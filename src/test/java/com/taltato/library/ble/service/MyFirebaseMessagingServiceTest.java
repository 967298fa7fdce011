/*
 * Creates Firebase's init provider so that FirebaseApp exists, then hands the messaging service
 * RemoteMessages built from bundles. A bundle holding only data must leave notification id 0
 * empty. A bundle that also carries a notification body must post id 0 on the
 * FirebaseCloudMessaging channel. That notification uses the app's notification_title, shows the
 * body as its text, and has a tap intent that views event_url.
 */
package com.taltato.library.ble.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.taltato.library.ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message with a notification body becomes a notification; its event_url is opened on a tap. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aPushWithABodyIsShownAndOpensItsEventUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the application starts; a Robolectric test
        // creates them on demand: Firebase's init provider sets it up from the app's google-services values
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        // The project id comes from the app's google-services values, so it proves the provider
        // set Firebase up.
        assertEquals("watch-companion-local", FirebaseApp.getInstance().getOptions().getProjectId());
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle dataOnly = new Bundle();
        dataOnly.putString("event_url", "https://example.org/a");
        // No notification keys are present, so the message has no notification part and nothing is
        // posted.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertNull(shadowOf(nm).getNotification(0));

        Bundle push = new Bundle();
        // In Firebase's bundle format, gcm.n.e set to 1 marks the message as carrying a
        // notification, and gcm.n.body is that notification's body.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "New watch faces are out");
        push.putString("event_url", "https://example.org/faces");
        service.onMessageReceived(new RemoteMessage(push));

        Notification shown = shadowOf(nm).getNotification(0);
        assertNotNull(shown);
        assertEquals("FirebaseCloudMessaging", shown.getChannelId());
        assertEquals(app.getString(R.string.notification_title), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New watch faces are out", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one inside the content PendingIntent: a VIEW intent whose data
        // is event_url.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.org/faces", tap.getDataString());
    }
}
