/*
 * Robolectric tests of WidgetIntentReceiver's handling of broadcasts, read through the shadow
 * AlarmManager, the default SharedPreferences and the shadow log. A date change schedules both the
 * event alarm and the midnight alarm, and the midnight alarm schedules the event alarm only. A
 * fired event alarm records today's date under pref_latesttime_notify but posts nothing. With
 * notifications off, or with an intent that has no action, nothing is recorded or scheduled.
 * Alarms are told apart by the action of the intent saved in their PendingIntent.
 */
package net.melvotor.vietnameselunarcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import unnamed.EventCalendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetIntentReceiverTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a fresh Robolectric application, so this shadow starts with no alarms, which
     * the last test's empty check relies on.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * Actions of every scheduled alarm, read from the intent each PendingIntent was made from; the
     * first test compares the whole list, so both its contents and its order matter there.
     */
    private List<String> alarmActions() {
        List<String> actions = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return actions;
    }

    /**
     * Matches on the end of the action, so the package-name prefix need not be spelled out; the
     * first match is returned, and no match fails the test.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(action)) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    /**
     * Gives an empty string while no day has been recorded.
     */
    private String notifiedDay() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_latesttime_notify", "");
    }

    @Test
    public void dateChangeReschedulesBothAlarms() {
        // The broadcast reaches the receiver through the main looper, so the looper is idled
        // before the alarms are read.
        context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(context.getPackageName() + ".event_notify", context.getPackageName() + ".alarm_at_zero_clock"),
                alarmActions());
    }

    @Test
    public void midnightAlarmReschedulesTheEventAlarmOnly() {
        // Called directly, so it runs at once and no looper idle is needed.
        new WidgetIntentReceiver().onReceive(context, new Intent(context.getPackageName() + ".alarm_at_zero_clock"));
        assertEquals(List.of(context.getPackageName() + ".event_notify"), alarmActions());
    }

    @Test
    public void eventAlarmGoesThroughShowEventNotificationUpToThePackageCheck() {
        // Schedules the event alarm, then fires it through the shadow, which sends the alarm's
        // PendingIntent as a broadcast that the idle below delivers.
        EventCalendar.scheduleEventAlarm(context);
        alarms.fireAlarm(alarm(".event_notify"));
        shadowOf(Looper.getMainLooper()).idle();
        Calendar today = EventCalendar.getVietnamCalendar();
        // The recorded day is month_day_year with two-digit fields and Calendar.MONTH, which is
        // 0-based, so the fifth day of the third month is written 02_05_ followed by the year.
        assertEquals(String.format("%02d_%02d_%02d", today.get(Calendar.MONTH), today.get(Calendar.DATE),
                today.get(Calendar.YEAR)), notifiedDay());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The day is recorded, yet no notification is posted, since the event lookup stops where
        // LunarConverter.getInstance gives null.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void disabledNotificationsAndNullActionsDoNothing() {
        // apply() updates the in-memory preferences at once, so the receiver below already reads
        // notifications as off.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_enable_event_notify", false).apply();
        new WidgetIntentReceiver().onReceive(context, new Intent(context.getPackageName() + ".event_notify"));
        assertEquals("", notifiedDay());

        // An intent with no action schedules nothing; the receiver's Analytics.logEvent entry is
        // category, colon and action under the Analytics tag, so the null action shows as
        // WidgetIntentReceiver: null.
        new WidgetIntentReceiver().onReceive(context, new Intent());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        assertEquals("WidgetIntentReceiver: null", logs.get(logs.size() - 1).msg);
    }
}
