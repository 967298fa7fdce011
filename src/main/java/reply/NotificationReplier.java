/*
 * onSuccess decodes the hex message content to a string, then walks the notification's actions and
 * uses the first one that carries remote inputs. It puts the reply under every input's result key,
 * attaches that bundle to a fresh intent and fires the action's pending intent. A cancelled intent
 * is logged, not thrown, and onFailure only logs.
 */
package reply;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.taltato.library.ble.bean.QuickMessageBean;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.LogUtils;

import q2.MessageReplyCallback;

/**
 * Replies to a phone notification from the watch: the reply text (UTF-8 hex in the message
 * content) is filled into the notification's RemoteInput action, which is then sent.
 */
public class NotificationReplier implements MessageReplyCallback {
    private static final String TAG = "NotificationReplier";
    private final Context context;
    private final StatusBarNotification sbn;

    public NotificationReplier(Context context, StatusBarNotification sbn) {
        this.context = context;
        this.sbn = sbn;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast assumes the result is a QuickMessageBean; any other type throws
        // ClassCastException before anything is sent.
        String reply = ByteUtils.hexToUtf8String(((QuickMessageBean) result).getMessageContent());
        Notification.Action[] actions = sbn.getNotification().actions;
        if (reply == null || actions == null) {
            LogUtils.error(TAG, "no reply or no action to reply with.");
            return;
        }
        for (Notification.Action action : actions) {
            RemoteInput[] remoteInputs = action.getRemoteInputs();
            // Actions without inputs, such as plain open or dismiss buttons, are skipped.
            if (remoteInputs == null || remoteInputs.length == 0) {
                continue;
            }
            Bundle results = new Bundle();
            for (RemoteInput remoteInput : remoteInputs) {
                results.putCharSequence(remoteInput.getResultKey(), reply);
            }
            Intent intent = new Intent();
            RemoteInput.addResultsToIntent(remoteInputs, intent, results);
            try {
                // The extras added above travel with the intent, so the receiving app reads the
                // reply from its RemoteInput results.
                action.actionIntent.send(context, 0, intent);
                LogUtils.debug(TAG, "replied to " + sbn.getPackageName());
            } catch (PendingIntent.CanceledException e) {
                LogUtils.error(TAG, "reply failed:" + e.getMessage());
            }
            // Returns after the first action with inputs whether or not the send worked, so at
            // most one reply goes out.
            return;
        }
    }

    @Override
    public void onFailure(String code, String message) {
        LogUtils.error(TAG, "reply failed, code:" + code + ", message:" + message);
    }
}
