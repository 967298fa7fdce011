/*
 * Schedules and posts reminders for a predicted menstrual cycle start, fertile start and ovulation
 * date. setConfig stores the cycle settings in a static field, and sendNotifyTask must come after
 * it. sendNotifyTask predicts the next cycle start with calculateNextCycle, places the fertile
 * date 19 units and the ovulation date 14 units before it, subtracts each reminder's lead and sets
 * one exact alarm per kind. When an alarm fires, onReceive maps its action to a flag.
 * sendNotification then checks that the lead still lands on the predicted date, posts a
 * notification and re-arms that kind. cancelNotifyTask rebuilds the three matching PendingIntents
 * to remove the alarms.
 */
package com.taltato.react_native_ntiot_v3.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.taltato.library.ble.R;
import com.taltato.library.ble.bean.FemaleCycleConfig;
import com.taltato.library.ble.utils.BleConstants;
import com.taltato.library.utils.LogUtils;

import java.util.Calendar;

/**
 * The system creates a new instance for each broadcast, so everything the schedulers and onReceive
 * share lives in static fields.
 */
public class AlarmNotificationTaskReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmNotificationTaskReceiver";

    /**
     * While this is null, calculateNextCycle returns 0 and every scheduling method returns without
     * setting an alarm.
     */
    private static FemaleCycleConfig config;

    /**
     * Alarm broadcasts are limited to this package by setPackage, and the scheduling and
     * cancelling intents must use the same value to match.
     */
    private static final String WATCH_PACKAGE = "com.taltato.cmf.watch";
    /**
     * Each of these starts at 3 until its setter replaces it.
     */
    private static int cycleNotifyFlag = 3;
    private static int ovulationNotifyFlag = 3;
    private static int fertileNotifyFlag = 3;

    /**
     * Kind codes that onReceive derives from the alarm action; sendNotification also maps them to
     * notification ids 1004, 1005 and 1006.
     */
    private static final int FLAG_CYCLE = 1;
    private static final int FLAG_FERTILE = 2;
    private static final int FLAG_OVULATION = 3;


    // 计算下一次经期预测时间
    private static long calculateNextCycle() {
        // Callers treat a result of 0 or less as no usable prediction.
        if (config == null) {
            LogUtils.debug(TAG, "calculateNextCycle config null.");
            return 0;
        }
        // The mark date wins when it parses to a positive value; both strings hold epoch seconds,
        // hence the multiplication by 1000 below. A non-numeric mark date throws
        // NumberFormatException.
        Long recentCycleMilliseconds = Long.valueOf(Long.parseLong(config.getCycleMarkStartDate()) > 0 ? config.getCycleMarkStartDate() : config.getCycleStartDate());
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(recentCycleMilliseconds * 1000);
        // Both calendars are pinned to 20:00:00 so that their difference is a whole number of
        // units, and the predicted time, and so every alarm built from it, falls at 20:00.
        currentCalendar.set(Calendar.HOUR_OF_DAY, 20);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, 20);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        // This is the count of SYNC_INTERVAL_MS units from the recorded start to today, which the
        // logs call days. Division truncates toward zero, and the count is negative when the
        // recorded start lies in the future.
        long interval = (calendar2.getTimeInMillis() - currentCalendar.getTimeInMillis()) / BleConstants.SYNC_INTERVAL_MS;
        LogUtils.debug(TAG, "记录经期calendar2:" + calendar2.getTimeInMillis() + ", 当前calendar1：" + currentCalendar.getTimeInMillis());
        // The remainder is today's position inside the current cycle; a cycle period of 0 makes
        // this throw ArithmeticException.
        long remainder = interval % config.getCyclePeriod();
        // With period 28 and interval 30, the remainder is 2, so the result is today plus 26
        // units. With interval 56, the remainder is 0, so the result is today plus 28: a start
        // falling today is reported one period later. With interval -5, the result is today plus
        // 33.
        long timestamp = calendar2.getTimeInMillis() + (config.getCyclePeriod() - remainder) * BleConstants.SYNC_INTERVAL_MS;
        LogUtils.debug(TAG, "余 天数:" + remainder + ", 间隔天数:" + interval);
        LogUtils.debug(TAG, "timestamp:" + timestamp);
        return timestamp;
    }



    /**
     * Removes all three pending reminder alarms, for example before rescheduling with new
     * settings.
     */
    public static void cancelNotifyTask(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "cancelNotifyTask, context is null");
            return;
        }

        // Each intent must match the scheduling methods in action, package and request code 0.
        // AlarmManager.cancel finds alarms by PendingIntent equality, so changing any of these
        // here or there leaves the old alarm in place.
        Intent intent1 = new Intent();
        intent1.setAction(BleConstants.CYCLE_NOTIFY_ACTION);
        intent1.setPackage(WATCH_PACKAGE);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        Intent intent2 = new Intent();
        intent2.setAction(BleConstants.OVULATION_NOTIFY_ACTION);
        intent2.setPackage(WATCH_PACKAGE);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
        Intent intent3 = new Intent();
        intent3.setAction(BleConstants.FERTILE_NOTIFY_ACTION);
        intent3.setPackage(WATCH_PACKAGE);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE);

        // Cancelling a kind that has no alarm set has no effect.
        alarmManager.cancel(pendingIntent1);
        alarmManager.cancel(pendingIntent2);
        alarmManager.cancel(pendingIntent3);
        LogUtils.debug(TAG, "取消闹钟事件成功");
    }


    public static int getOvulationNotifyFlag() {
        return ovulationNotifyFlag;
    }

    public static int getFertileNotifyFlag() {
        return fertileNotifyFlag;
    }


    /**
     * Each alarm fires only once, so after a reminder is shown the same kind has to be scheduled
     * again for its next cycle.
     */
    private void resetNotifyTask(Context context, int flag) {
        LogUtils.debug(TAG, "resetNotifyTask, flag:" + flag);
        if (flag == FLAG_CYCLE) {
            sendCycleNotifyTask(context);
        } else if (flag == FLAG_FERTILE) {
            sendFertileNotifyTask(context);
        } else if (flag == FLAG_OVULATION) {
            sendOvulationNotifyTask(context);
        } else {
            LogUtils.warn(TAG,"receive invalid flag.");
        }
    }

    /**
     * 发送经期提醒通知
     */
    private static void sendCycleNotifyTask(Context context) {
        if (context == null || config == null) {
            LogUtils.info(TAG, "sendCycleNotifyTask, context or config is null");
            return;
        }
        // 拿到记录的经期日期，开始预测日期
        long recentCycleMilliseconds = calculateNextCycle();
        // A value of 0 or less comes from calculateNextCycle when there is no usable prediction.
        if (recentCycleMilliseconds <= 0) {
            LogUtils.info(TAG, "sendCycleNotifyTask, invalid time");
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Moves the alarm back by the cycle lead. For example, a start at today plus 26 with a
        // lead of 3 alarms at today plus 23.
        long nextCycleMilliseconds = recentCycleMilliseconds - (long) config.getCycleStartNotifyBefore() * BleConstants.SYNC_INTERVAL_MS;
        LogUtils.debug(TAG, "nextCycleMilliseconds:" + nextCycleMilliseconds + ", currentTimeMillis:" + currentTimeMillis);
        LogUtils.debug(TAG, "config.getCyclePeriod()：" + config.getCyclePeriod());
        // The prediction always lies after today, so this loop runs only when the lead reaches
        // past now. With a start at today plus 26, a lead of 30 and a period of 28, the alarm time
        // starts at today minus 4 and becomes today plus 24.
        while (nextCycleMilliseconds <= currentTimeMillis) {
            nextCycleMilliseconds += (long) config.getCyclePeriod() * BleConstants.SYNC_INTERVAL_MS;
            LogUtils.debug(TAG, "计算中， nextCycleMilliseconds：" + nextCycleMilliseconds);
            // A sum that overflows past Long.MAX_VALUE wraps negative, and scheduling is abandoned
            // instead of setting a past alarm.
            if (nextCycleMilliseconds < 0) {
                LogUtils.debug(TAG, "invalid nextOvulationMilliseconds");
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction(BleConstants.CYCLE_NOTIFY_ACTION);
        intent.setPackage(WATCH_PACKAGE);
        // An equal intent with the same request code yields the same PendingIntent, so calling
        // this again replaces the earlier cycle alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // 发送指定的广播
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the exact wall-clock time even when
        // the device is idle.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                nextCycleMilliseconds,
                pendingIntent);
        LogUtils.debug(TAG, "发送经期通知任务成功.");
    }


    /**
     * 发送易孕期提醒通知
     */
    private static void sendFertileNotifyTask(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "sendFertileNotifyTask, context is null");
            return;
        }
        if (config == null) {
            LogUtils.info(TAG, "sendFertileNotifyTask, config is null");
            return;
        }
        long recentCycleMilliseconds = calculateNextCycle();
        // The fertile reminder time is the predicted start minus 19 units minus the fertile lead.
        // For example, a start at today plus 26 with a lead of 2 gives today plus 5.
        long nextFertileMilliseconds = recentCycleMilliseconds - 19L * BleConstants.SYNC_INTERVAL_MS - (long) config.getFertileStartNotifyBefore() * BleConstants.SYNC_INTERVAL_MS;
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.debug(TAG, "nextFertileMilliseconds:" + nextFertileMilliseconds + ", currentTimeMillis:" + currentTimeMillis);
        LogUtils.debug(TAG, "config.getCyclePeriod()：" + config.getCyclePeriod());
        // This guard is checked after the subtraction, so it also stops when the offsets push a
        // valid prediction to zero or below.
        if (nextFertileMilliseconds <= 0) {
            LogUtils.info(TAG, "sendCycleNotifyTask, invalid time");
            return;
        }
        // This uses the same roll-forward by whole periods and the same overflow stop as the cycle
        // alarm.
        while (nextFertileMilliseconds <= currentTimeMillis) {
            nextFertileMilliseconds += (long) config.getCyclePeriod() * BleConstants.SYNC_INTERVAL_MS;
            LogUtils.debug(TAG, "计算中， nextFertileMilliseconds：" + nextFertileMilliseconds);
            if (nextFertileMilliseconds < 0) {
                LogUtils.debug(TAG, "invalid nextOvulationMilliseconds");
                return;
            }
        }
        LogUtils.debug(TAG, "After nextFertileMilliseconds:" + nextFertileMilliseconds);
        Intent intent = new Intent();
        intent.setAction(BleConstants.FERTILE_NOTIFY_ACTION);
        intent.setPackage(WATCH_PACKAGE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // 发送指定的广播
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                nextFertileMilliseconds,
                pendingIntent);
        LogUtils.debug(TAG, "发送易孕期通知任务成功.");
    }

    /**
     * Runs when an alarm fires. It checks that today plus the lead still hits the predicted date,
     * then posts and re-arms. On a mismatch it only re-arms, so a change to the settings corrects
     * the alarm without showing a stale reminder.
     */
    private void sendNotification(Context context, int flag) {
        LogUtils.debug(TAG, "sendNotification, flag:" + flag);

        try {
            NotificationManager notificationManager;
            String content;
            // Starts at now and, after adding the lead, becomes the event date that the reminder
            // text announces.
            long tmpTimeStamp = System.currentTimeMillis();
            String notifyChannelId;
            String year;
            String month;
            String day;
            if (flag == FLAG_CYCLE) {
                // 经期预测
                if (config != null) {
                    // For example, with a lead of 3 the alarm fires 3 units before the predicted
                    // start S, so this becomes about S.
                    tmpTimeStamp = tmpTimeStamp + (long) config.getCycleStartNotifyBefore() * BleConstants.SYNC_INTERVAL_MS;
                }

                Long recentCycleMilliseconds = calculateNextCycle();
                // With a lead of 0 the alarm fires on the predicted start day itself, while
                // calculateNextCycle already gives the start one period later.
                if (config != null && config.getCycleStartNotifyBefore() == 0) {
                    recentCycleMilliseconds -= (long) config.getCyclePeriod() * BleConstants.SYNC_INTERVAL_MS;
                }
                Long nextCycleMilliseconds = tmpTimeStamp;
                // Truncating division makes a firing a few minutes after 20:00 still give 0. With
                // a null config, the prediction is 0, so the difference is nonzero; the reschedule
                // then returns early, and no alarm remains.
                long dayDiff = (nextCycleMilliseconds - recentCycleMilliseconds) / BleConstants.SYNC_INTERVAL_MS;
                LogUtils.debug(TAG, "相差天数：" + dayDiff + ", tmpTimeStamp:" + tmpTimeStamp + ", recentCycleMilliseconds:" + recentCycleMilliseconds);
                if (dayDiff != 0) {
                    LogUtils.debug(TAG,"不发出通知，重新发送通知任务");
                    sendCycleNotifyTask(context);
                    return;
                }
                notifyChannelId = "channelId_cycle_notify";
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(tmpTimeStamp);
                year = String.valueOf(calendar.get(Calendar.YEAR));
                // Calendar months are zero-based, hence the added 1.
                month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                content = String.format(context.getResources().getString(R.string.anti_lost_setting_cycle_notify_tip), year + "/" + month + "/" + day);
            } else if (flag == FLAG_FERTILE){
                // 易孕期预测
                if (config != null) {
                    tmpTimeStamp = tmpTimeStamp + (long) config.getFertileStartNotifyBefore() * BleConstants.SYNC_INTERVAL_MS;
                }

                Long recentCycleMilliseconds = calculateNextCycle();
                // On the fertile start date, adding 19 units should reach the predicted start. For
                // example, with a lead of 2 the alarm fires at S minus 21, so this is tmp at S
                // minus 19 plus 19, which is S, and the difference is 0.
                Long nextCycleMilliseconds = tmpTimeStamp + 19L * BleConstants.SYNC_INTERVAL_MS;
                long dayDiff = (nextCycleMilliseconds - recentCycleMilliseconds) / BleConstants.SYNC_INTERVAL_MS;
                LogUtils.debug(TAG, "易孕期预测 相差天数：" + dayDiff + ", tmpTimeStamp:" + tmpTimeStamp
                        + ", recentCycleMilliseconds:" + recentCycleMilliseconds
                        + ", nextCycleMilliseconds:" +nextCycleMilliseconds);
                if (dayDiff != 0) {
                    LogUtils.debug(TAG,"易孕期预测不发出通知，重新发送通知任务");
                    sendFertileNotifyTask(context);
                    return;
                }
                notifyChannelId = "channelId_fertile_notify";

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(tmpTimeStamp);
                year = String.valueOf(calendar.get(Calendar.YEAR));
                month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                content = String.format(context.getResources().getString(R.string.anti_lost_setting_fencil_fertile_period_tip), year + "/" + month + "/" + day);

            } else if (flag == FLAG_OVULATION){
                // 排卵期预测
                if (config != null) {
                    tmpTimeStamp = tmpTimeStamp + (long) config.getOvulationStartNotifyBefore() * BleConstants.SYNC_INTERVAL_MS;
                }

                Long recentCycleMilliseconds = calculateNextCycle();
                // Ovulation is placed 14 units before the predicted start, matching the offset
                // used when the alarm was set.
                Long nextCycleMilliseconds = tmpTimeStamp + 14L * BleConstants.SYNC_INTERVAL_MS;
                long dayDiff = (nextCycleMilliseconds - recentCycleMilliseconds) / BleConstants.SYNC_INTERVAL_MS;
                LogUtils.debug(TAG, "排卵预测 相差天数：" + dayDiff + ", tmpTimeStamp:" + tmpTimeStamp
                        + ", recentCycleMilliseconds:" + recentCycleMilliseconds
                        + ", nextCycleMilliseconds:" +nextCycleMilliseconds);
                if (dayDiff != 0) {
                    LogUtils.debug(TAG,"排卵预测不发出通知，重新发送通知任务");
                    sendOvulationNotifyTask(context);
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(tmpTimeStamp);
                year = String.valueOf(calendar.get(Calendar.YEAR));
                month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                content = String.format(context.getResources().getString(R.string.anti_lost_setting_fencil_ovulation), year + "/" + month + "/" + day);
                notifyChannelId = "channelId_ovulation_notify";
            } else {
                // do nothing.
                return;
            }

            LogUtils.debug(TAG, "notifyContent:" + content + ", year:" + year + ", month:" + month + ", day:" + day);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The activity is looked up by name. If the class is absent, the
            // ClassNotFoundException skips both the notification and resetNotifyTask, leaving no
            // alarm of this kind.
            Intent intent = new Intent(context, Class.forName("com.albenia.MainActivity"));
            int requestCode = 1001;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            // Each kind has its own channel id. Re-creating a channel with an existing id on every
            // reminder does not add a second channel.
            NotificationChannel channel = new NotificationChannel(
                    notifyChannelId,
                    context.getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            // A separate id per kind lets a new reminder replace an earlier one of the same kind
            // while the other kinds stay visible. Auto-cancel dismisses it when tapped.
            notificationManager.notify(flag == FLAG_CYCLE? 1004 : flag == FLAG_FERTILE? 1005 : 1006, new NotificationCompat.Builder(context, notifyChannelId)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(content)
                    .setSmallIcon(R.drawable.icon_bluetooth_connected_key2)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId(notifyChannelId)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build());
            LogUtils.debug(TAG, "send notify flag:" + flag);
            // Re-arming happens only after a successful post; the mismatch branches above re-arm
            // on their own.
            resetNotifyTask(context, flag);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG,"notify error :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Schedules all three kinds from the stored config. Calling it again replaces each existing
     * alarm, because every kind reuses the same PendingIntent.
     */
    public static void sendNotifyTask(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "sendNotifyTask, context is null");
            return;
        }
        if (config == null) {
            LogUtils.info(TAG, "sendNotifyTask, config is null");
            return;
        }
        LogUtils.debug(TAG,"女性健康配置：" + config);

        sendCycleNotifyTask(context);
        sendFertileNotifyTask(context);
        sendOvulationNotifyTask(context);
        LogUtils.debug(TAG, "发送所有通知任务成功");

    }


    /**
     * 发送排卵期提醒通知
     */
    private static void sendOvulationNotifyTask(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "sendOvulationNotifyTask, context is null");
            return;
        }
        if (config == null) {
            LogUtils.info(TAG, "sendOvulationNotifyTask, config is null");
            return;
        }

        long recentCycleMilliseconds = calculateNextCycle();
        // The ovulation date is the predicted start minus 14 units, and the lead is subtracted
        // next. For example, a start at today plus 26 with a lead of 1 gives today plus 11.
        long nextOvulationMilliseconds = recentCycleMilliseconds - 14L * BleConstants.SYNC_INTERVAL_MS;
        long currentTimeMillis = System.currentTimeMillis();
        long nextOvulationMilliSecondsStart = nextOvulationMilliseconds - (long) config.getOvulationStartNotifyBefore() * BleConstants.SYNC_INTERVAL_MS;
        LogUtils.debug(TAG, "nextOvulationMilliseconds:" + nextOvulationMilliSecondsStart + ", currentTimeMillis:" + currentTimeMillis);
        LogUtils.debug(TAG, "config.getCyclePeriod()：" + config.getCyclePeriod());
        // A non-positive time means the prediction or the offsets produced no usable date, so
        // nothing is scheduled.
        if (nextOvulationMilliSecondsStart <= 0) {
            LogUtils.info(TAG, "sendCycleNotifyTask, invalid time");
            return;
        }
        // This uses the same roll-forward by whole periods and the same overflow stop as the other
        // two alarms.
        while (nextOvulationMilliSecondsStart <= currentTimeMillis) {
            nextOvulationMilliSecondsStart += (long) config.getCyclePeriod() * BleConstants.SYNC_INTERVAL_MS;
            LogUtils.debug(TAG, "计算中， nextOvulationMilliseconds：" + nextOvulationMilliSecondsStart);
            if (nextOvulationMilliSecondsStart < 0) {
                LogUtils.debug(TAG, "invalid nextOvulationMilliseconds");
                return;
            }
        }
        LogUtils.debug(TAG, "After nextOvulationMilliseconds:" + nextOvulationMilliSecondsStart);
        Intent intent = new Intent();
        intent.setAction(BleConstants.OVULATION_NOTIFY_ACTION);
        intent.setPackage(WATCH_PACKAGE);
        // Uses the ovulation action with request code 0, which cancelNotifyTask rebuilds to remove
        // this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // 发送指定的广播
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                nextOvulationMilliSecondsStart,
                pendingIntent);
        LogUtils.debug(TAG, "发送排卵期通知任务成功.");
    }

    /**
     * 设置女性健康配置
     */
    public static void setConfig(FemaleCycleConfig config) {
        // Stores the reference as given and shares it with every scheduler and receiver instance.
        // Passing null makes later scheduling calls return without setting alarms.
        AlarmNotificationTaskReceiver.config = config;
    }


    public static void setCycleNotifyFlag(int cycleFlag) {
        cycleNotifyFlag = cycleFlag;
    }

    public static void setOvulationNotifyFlag(int ovulationFlag) {
        ovulationNotifyFlag = ovulationFlag;
    }

    public static void setFertileNotifyFlag(int fertileFlag) {
        fertileNotifyFlag = fertileFlag;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null ) {
            LogUtils.error(TAG, "intent is null.");
            return;
        }

        LogUtils.info(TAG , "onReceive, action:" + intent.getAction());
        // Each scheduled action maps to one kind flag, which sendNotification uses for the text,
        // the channel, the notification id and the re-arm.
        if (intent.getAction().equals(BleConstants.CYCLE_NOTIFY_ACTION)) {
            // 发送通知
            sendNotification(context, FLAG_CYCLE);
        } else if (intent.getAction().equals(BleConstants.FERTILE_NOTIFY_ACTION)) {
            sendNotification(context, FLAG_FERTILE);
        } else if (intent.getAction().equals(BleConstants.OVULATION_NOTIFY_ACTION)) {
            sendNotification(context, FLAG_OVULATION);
        } else {
            // Any other action is logged and ignored, so no notification is posted and nothing is
            // re-armed.
            LogUtils.warn(TAG, "receive invalid notify action.");
        }
    }
}
