/*
 * Reacts to broadcasts that affect the lunar calendar widgets. The event-notify action shows the
 * event notification. Any action listed in alarmActions redraws every widget and reschedules the
 * event alarm, and every one of those actions except the zero-clock alarm also reschedules the
 * zero-clock alarm. Each received action is logged first, even a null one.
 */
package net.melvotor.vietnameselunarcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import unnamed.Analytics;
import unnamed.EventCalendar;
import unnamed.LunarConverter;

public class WidgetIntentReceiver extends BroadcastReceiver {

    private void updateWidget(Context context) {
        LunarCalendarWidget.updateAllWidgets(context);
    }
    /**
     * The app's own zero-clock alarm must stay at index 0, because onReceive compares against
     * alarmActions[0] to skip rescheduling it.
     */
    private static final String[] alarmActions = new String[] {
        "net.melvotor.vietnameselunarcalendar.alarm_at_zero_clock",
        Intent.ACTION_DATE_CHANGED,
        Intent.ACTION_TIME_CHANGED,
        Intent.ACTION_TIMEZONE_CHANGED,
        Intent.ACTION_LOCALE_CHANGED
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Analytics.logEvent("WidgetIntentReceiver", action, true);
            // A null action is logged but otherwise ignored.
            if (action != null) {
                if (action.equals("net.melvotor.vietnameselunarcalendar.event_notify")) {
                    LunarConverter lunarConverter = LunarConverter.getInstance(context);
                    EventCalendar.showEventNotification(context, lunarConverter);
                } else if (Arrays.asList(alarmActions).contains(action)) {
                    updateWidget(context);
                    EventCalendar.scheduleEventAlarm(context);
                    if (!action.equals(alarmActions[0])) {
                        EventCalendar.scheduleZeroClockAlarm(context);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are ignored
        }
    }
}
