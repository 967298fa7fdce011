/*
 * Tests the female-cycle reminders with the Robolectric shadows of AlarmManager, PackageManager
 * and NotificationManager. The first test sets a static cycle config on
 * AlarmNotificationTaskReceiver, has sendNotifyTask schedule the alarms, and checks each alarm's
 * trigger time. It also checks that each alarm's action resolves to that receiver through the
 * manifest. The second test calls onReceive directly with the cycle action and checks that a
 * notification was posted. The config is static shared state, so restoreZone clears it and puts
 * back the default time zone after every test.
 */
package com.taltato.react_native_ntiot_v3.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.taltato.library.ble.bean.FemaleCycleConfig;
import com.taltato.library.ble.utils.BleConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Female-cycle reminders: the alarm times computed from a cycle config. */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationTaskReceiverTest {
    /**
     * One day in milliseconds, exact here only because each test runs in UTC, where no day has a
     * daylight-saving shift.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Runs after every test, because both the default zone and the receiver's config are static
     * and would otherwise leak into later tests.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        AlarmNotificationTaskReceiver.setConfig(null);
    }

    /** Period 28, last start 10 days ago, each reminder 1 day ahead: alarms 17, 26 (fertile) and 3 days on. */
    @Test
    public void alarmTimesFollowTheCycleAndTheAlarmPostsItsReminder() {
        // Calendar.getInstance below uses the default zone, so "today at 20:00" and the whole-day
        // offsets are computed in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Application app = RuntimeEnvironment.getApplication();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 20);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // Today at 20:00:00, the clock time every expected alarm carries.
        long todayAt20 = today.getTimeInMillis();
        FemaleCycleConfig config = new FemaleCycleConfig();
        config.setCyclePeriod(28);
        // The start date is a string of epoch seconds: 20:00 ten days ago minus one hour, so 19:00
        // on that day.
        config.setCycleStartDate(String.valueOf((todayAt20 - 10 * DAY) / 1000 - 3600));
        config.setCycleMarkStartDate("0");
        config.setCycleStartNotifyBefore(1);
        config.setFertileStartNotifyBefore(1);
        config.setOvulationStartNotifyBefore(1);
        AlarmNotificationTaskReceiver.setConfig(config);
        AlarmNotificationTaskReceiver.sendNotifyTask(app);

        Map<String, Long> alarms = alarms(app);
        // The next start is 28 - 10 = 18 days ahead, and a 1-day lead gives 17 days from today at
        // 20:00.
        assertNear(todayAt20 + 17 * DAY, alarms.get(BleConstants.CYCLE_NOTIFY_ACTION));
        // The fertile start, 19 days before the next start, is 18 - 19 = -1 days away, already
        // past, so the alarm moves one period on: -1 - 1 + 28 = 26 days.
        assertNear(todayAt20 + (18 - 19 - 1 + 28) * DAY, alarms.get(BleConstants.FERTILE_NOTIFY_ACTION));
        // Ovulation, 14 days before the next start, minus the 1-day lead: 18 - 14 - 1 = 3 days.
        assertNear(todayAt20 + (18 - 14 - 1) * DAY, alarms.get(BleConstants.OVULATION_NOTIFY_ACTION));

        // The alarms reach the receiver the manifest declares for their actions.
        for (String action : alarms.keySet()) {
            // Limiting the query to the app's own package makes only receivers declared in its
            // manifest match.
            List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                    new Intent(action).setPackage(app.getPackageName()), 0);
            assertEquals(AlarmNotificationTaskReceiver.class.getName(), receivers.get(0).activityInfo.name);
        }
    }

    /** Period 28, last start 28 days ago, no lead: the alarm on the start day posts the cycle reminder. */
    @Test
    public void aCycleReminderWithNoLeadIsPostedOnTheStartDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Application app = RuntimeEnvironment.getApplication();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 20);
        FemaleCycleConfig config = new FemaleCycleConfig();
        config.setCyclePeriod(28);
        // 19:00 twenty-eight days ago, so with a period of 28 the next start falls on today.
        config.setCycleStartDate(String.valueOf((today.getTimeInMillis() - 28 * DAY) / 1000 - 3600));
        config.setCycleMarkStartDate("0");
        config.setCycleStartNotifyBefore(0);
        AlarmNotificationTaskReceiver.setConfig(config);
        // onReceive is called directly with the cycle action, as the fired alarm would deliver it.
        new AlarmNotificationTaskReceiver().onReceive(app, new Intent(BleConstants.CYCLE_NOTIFY_ACTION));
        // The cycle reminder is looked up under notification id 1004 in the shadow
        // NotificationManager.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1004));
    }

    private static void assertNear(long expected, long actual) {
        // Allows under two seconds of difference between expected and scheduled trigger times; the
        // failure message shows both values.
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) < 2000);
    }

    /**
     * Maps each scheduled alarm's intent action to its trigger time; when two alarms share an
     * action, the later one in the list wins.
     */
    private static Map<String, Long> alarms(Context context) {
        Map<String, Long> byAction = new HashMap<>();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // The shadow of the alarm's PendingIntent gives back the Intent it was created with,
            // whose action names the reminder.
            byAction.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm.getTriggerAtMs());
        }
        return byAction;
    }
}
