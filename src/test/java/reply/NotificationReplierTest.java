/*
 * Checks that a text reply coming from the watch is sent back through the phone notification's
 * reply action. The test builds a notification with two actions, and only the second has a
 * RemoteInput. It hands the notification to NotificationReplier together with a QuickMessageBean
 * holding the hex-encoded text. It then reads the broadcasts that Robolectric recorded.
 */
package reply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.taltato.library.ble.bean.QuickMessageBean;
import com.taltato.library.utils.ByteUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch's reply to a phone notification goes out through the notification's reply action. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReplierTest {

    @Test
    public void theWatchReplyFillsTheRemoteInputOfTheReplyAction() {
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_MUTABLE is required here, because filling in the reply adds RemoteInput results to
        // this intent when it is sent.
        PendingIntent replyIntent = PendingIntent.getBroadcast(app, 7, new Intent("chat.REPLY"), PendingIntent.FLAG_MUTABLE);
        // "Mark read" comes first and has no RemoteInput, so the replier must pick the action that
        // has one, not the first action.
        Notification notification = new Notification.Builder(app, "chat")
                .setContentTitle("Ann").setContentText("Where are you?")
                .addAction(new Notification.Action.Builder(null, "Mark read", PendingIntent.getBroadcast(app, 8,
                        new Intent("chat.READ"), PendingIntent.FLAG_IMMUTABLE)).build())
                .addAction(new Notification.Action.Builder(null, "Reply", replyIntent)
                        .addRemoteInput(new RemoteInput.Builder("reply_text").build()).build())
                .build();
        // Wraps the notification as if chat.app had posted it, which is the form the replier
        // receives.
        StatusBarNotification sbn = new StatusBarNotification("chat.app", "chat.app", 3, null, 1000, 0,
                notification, Process.myUserHandle(), null, 1000L);
        QuickMessageBean watchReply = new QuickMessageBean();
        // The watch sends its text as hex; the non-ASCII check mark tests that multi-byte UTF-8
        // survives the round trip.
        watchReply.setMessageContent(ByteUtils.stringToHex("On my way ✓"));

        new NotificationReplier(app, sbn).onSuccess(watchReply);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast: the "Mark read" intent must not have been sent.
        assertEquals(1, sent.size());
        assertEquals("chat.REPLY", sent.get(0).getAction());
        // The reply text must arrive under the RemoteInput's own result key, "reply_text".
        assertEquals("On my way ✓", RemoteInput.getResultsFromIntent(sent.get(0)).getCharSequence("reply_text").toString());
    }
}
