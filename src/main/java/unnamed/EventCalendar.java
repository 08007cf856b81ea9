/*
 * Reads bundled HTML and JSON assets, builds the once-a-day lunar-calendar and event
 * notifications, and schedules two repeating broadcasts to WidgetIntentReceiver.
 * getVietnamCalendar supplies the current date in the Asia/Bangkok zone to isToday,
 * showEventNotification and both scheduling methods. State is shared through default
 * SharedPreferences: the last notified date, the cached quote and its timestamp, and the two
 * on/off flags. Parsed events are also kept in a static cache. showEventNotification checks and
 * then writes the notified-date key before it builds any message, so a given day yields at most
 * one round of notifications.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.melvotor.vietnameselunarcalendar.WidgetIntentReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCalendar {

    /**
     * Filled by the first successful loadEvents call and returned by every later call. A failed
     * load leaves it null, so the next call parses the asset again.
     */
    private static EventInfo[] cachedEvents;

    /**
     * Reads assets file 28sao/<mansionIndex>.html and joins its lines with their line breaks
     * dropped. Any IOException, including a missing file for an out-of-range index, is printed and
     * turns into a null return.
     */
    public static String loadSaoHtml(Context context, int mansionIndex) {
        try {
            InputStream is = context.getAssets().open("28sao/" + mansionIndex + ".html");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a calendar for the current instant with a Vietnamese locale and the Asia/Bangkok
     * zone (UTC+7). Its date fields therefore follow that local day whatever zone the device uses.
     */
    public static Calendar getVietnamCalendar() {
        final Calendar calendar = GregorianCalendar.getInstance(new Locale("vi", "VN"));
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Bangkok"));
        return calendar;
    }

    /**
     * Runs only when the event-notify flag is on, and only once per local day. The notified-date
     * key is applied before the lunar lookup, so the day counts as done even if a later step
     * throws.
     */
    public static void showEventNotification(Context context, final LunarConverter lunarConverter) {
        if (EventCalendar.isEventNotifyEnabled(context)) {

            final Calendar vietCal = getVietnamCalendar();
            final int VIET_DAY = vietCal.get(Calendar.DATE);
            final int VIET_MONTH = vietCal.get(Calendar.MONTH);
            final int VIET_YEAR = vietCal.get(Calendar.YEAR);

            String title = "";
            String content = "";
            if (!hasNotifiedToday(context, VIET_MONTH, VIET_DAY, VIET_YEAR)) {
                markNotified(context, VIET_MONTH, VIET_DAY, VIET_YEAR);
                // Calendar.MONTH is zero-based, so adding 1 gives the 1–12 month that solarToLunar
                // and eventsOn receive.
                LunarDate lunarDate = lunarConverter.solarToLunar(VIET_DAY, VIET_MONTH + 1, VIET_YEAR, 7.0);
                String events = lunarConverter.eventsOn(VIET_DAY, VIET_MONTH + 1, lunarDate.getDay(), lunarDate.getMonth());
                // Trimming makes a whitespace-only result count as no events in the check further
                // down.
                events = events.trim();
                // The first three days of lunar month 1 get a New Year title built from cycleName
                // of the lunar year, plus one of three greetings chosen by day. This branch takes
                // precedence over the day 1, 14 and 15 messages.
                if (lunarDate.getMonth() == 1 && lunarDate.getDay() <= 3) {
                    title = "Chúc mừng năm mới xuân " + lunarConverter.cycleName(lunarDate.getYear());
                    if (lunarDate.getDay() == 1) {
                        content = "Tết đến, xuân về, an khang thịnh vượng, phát tài phát lộc, sức khỏe dồi dào, mọi điều như ý.";
                    } else if (lunarDate.getDay() == 2) {
                        content = "Cung chúc Tân Xuân: Thuận buồm xuôi gió, an khang thịnh vượng!";
                    } else {
                        content = "Cung chúc tân xuân phước vĩnh cửu – Chúc trong gia quyến được an khương – Tân niên lai đáo đa phú quý – Xuân đến an khương vạn thọ tường";
                    }

                } else {
                    if (lunarDate.getDay() == 1) {
                        title = "Âm lịch Việt Nam";
                        // lunarMonthName is called with the lunar month minus one, so lunar month 1
                        // maps to index 0.
                        content = "Hôm nay, mùng 1 tháng " +
                                lunarConverter.lunarMonthName(lunarDate.getMonth() - 1) + " âm lịch";
                    } else if (lunarDate.getDay() == 15) {
                        title = "Âm lịch Việt Nam";
                        content = "Hôm nay - ngày 15, rằm tháng " +
                                lunarConverter.lunarMonthName(lunarDate.getMonth() - 1) + " âm lịch";
                    } else if (lunarDate.getDay() == 14) {
                        title = "Âm lịch Việt Nam";
                        content = "Ngày mai - ngày 15, rằm tháng " +
                                lunarConverter.lunarMonthName(lunarDate.getMonth() - 1) + " âm lịch";
                    } else if (lunarDate.getDay() == 30 || lunarDate.getDay() == 29 && lunarConverter.isShortMonth(VIET_DAY, VIET_MONTH, VIET_YEAR)) {
                        Calendar cal = getVietnamCalendar();
                        cal.setTimeInMillis(vietCal.getTimeInMillis());
                        cal.add(Calendar.DATE, 1);
                        lunarDate = lunarConverter.solarToLunar(cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), 7.0);
                        title = "Âm lịch Việt Nam";
                        content = "Ngày mai, mùng 1 tháng " +
                                lunarConverter.lunarMonthName(lunarDate.getMonth() - 1) + " âm lịch";
                    }
                }

                // Events and the lunar message are sent as two separate notifications that share
                // the title. On a day with events but no lunar message, for example lunar day 10,
                // the title stays an empty string.
                if (!events.equals("")) {
                    EventNotifier.showNotification(context, title, events);
                }

                if (!content.equals("")) {
                    EventNotifier.showNotification(context, title, content);
                }
            }
        }
    }

    /**
     * Builds the key as month_day_year, with each number padded to at least two digits and the
     * zero-based month. For example, month 0 and day 7 give "00_07_" followed by the full year.
     * This format must match markNotified exactly, or every day would notify again.
     */
    private static boolean hasNotifiedToday(Context context, int month, int day, int year) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        String latestTimeNotify = preferences.getString("pref_latesttime_notify", "");
        return latestTimeNotify.equals(String.format("%02d_%02d_%02d", month, day, year));
    }

    /**
     * Compares only date, month and year. The argument's fields are read in its own time zone,
     * while today's fields come from the Asia/Bangkok calendar.
     */
    public static boolean isToday(Calendar day) {
        Calendar calendar = EventCalendar.getVietnamCalendar();
        return day.get(Calendar.DATE) == calendar.get(Calendar.DATE) &&
                day.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                day.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }

    /**
     * Parses events.json, a JSON array of objects with a name and integer arrays lunar_date and
     * solar_date, into EventInfo objects. A read error or a JSON error, such as a missing key or a
     * non-integer element, returns null and leaves the cache empty. The array lengths are kept as
     * found.
     */
    public static EventInfo[] loadEvents(Context context) {
        if (cachedEvents != null) {
            return cachedEvents;
        }
        try {
            InputStream is = context.getAssets().open("events.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            String eventStr = sb.toString();
            JSONArray array = new JSONArray(eventStr);
            EventInfo[] result = new EventInfo[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject eventObj = array.getJSONObject(i);
                EventInfo eventInfo = new EventInfo();
                eventInfo.setName(eventObj.getString("name"));

                JSONArray lunarDateArray = eventObj.getJSONArray("lunar_date");
                int[] lunarDateInt = new int[lunarDateArray.length()];
                for (int j = 0; j < lunarDateArray.length(); j++) {
                    lunarDateInt[j] = lunarDateArray.getInt(j);
                }
                eventInfo.setLunarDate(lunarDateInt);

                JSONArray solarDateArray = eventObj.getJSONArray("solar_date");
                int[] solarDateInt = new int[solarDateArray.length()];
                for (int j = 0; j < solarDateArray.length(); j++) {
                    solarDateInt[j] = solarDateArray.getInt(j);
                }
                eventInfo.setSolarDate(solarDateInt);
                result[i] = eventInfo;
            }
            cachedEvents = result;
            return cachedEvents;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the asset the same way as loadSaoHtml, but returns an empty string on failure instead
     * of null.
     */
    public static String loadDateDetailHtml(Context context) {
        try {
            InputStream is = context.getAssets().open("date_detail.html");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            return sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * hasNotifiedToday sees the new key immediately.
     */
    private static void markNotified(Context context, int month, int day, int year) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        preferences.edit().putString("pref_latesttime_notify",
                String.format("%02d_%02d_%02d", month, day, year)).apply();
    }

    /**
     * Returns the stored quote while it is non-empty and its timestamp is less than one day old.
     * Otherwise it picks a random entry from quotes.json, wraps it in HTML font tags and stores
     * both the quote and the time. It returns null when the array is empty or reading or parsing
     * fails.
     */
    public static String getDailyQuote(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String quote = sharedPreferences.getString("latest_quote", "");
        long latestUpdateQuote = sharedPreferences.getLong("latest_update_quote", 0);
        Calendar nowCal = Calendar.getInstance();
        if (quote != null && !quote.isEmpty() && (nowCal.getTimeInMillis() - latestUpdateQuote) < TimeUnit.DAYS.toMillis(1)) {
            return quote;
        }

        try {
            InputStream is = context.getAssets().open("quotes.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            String json = sb.toString();
            JSONArray array = new JSONArray(json);
            if (array.length() > 0) {
                Random random = new Random();
                int randomIndex = random.nextInt(array.length());
                final JSONObject quoteObject = (JSONObject) array.get(randomIndex);
                final String author = quoteObject.getString("author");
                // An empty author is shown as "Khuyết danh". Both the quote and the author are
                // placed into the HTML string as they are.
                quote = String.format("<font color=\"#1366bf\"><i>\"%s\"</i></font> - <font color=\"black\">%s</font>",
                        quoteObject.getString("quote"), author.isEmpty() ? "Khuyết danh" : author);

                sharedPreferences.edit().putString("latest_quote", quote).apply();
                // Sets the hour and minute to zero in the device's default zone, keeping seconds
                // and milliseconds. The one-day check then lets the cached quote expire at about
                // the next midnight rather than 24 hours after it was picked.
                nowCal.set(Calendar.HOUR_OF_DAY, 0);
                nowCal.set(Calendar.MINUTE, 0);
                sharedPreferences.edit().putLong("latest_update_quote", nowCal.getTimeInMillis()).apply();
                return quote;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }


    /**
     * When the key is missing, true is written so that the preference exists from then on. The
     * stored value is returned, with true as the default.
     */
    public static boolean isGoodDayEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        if (!preferences.contains("pref_enable_show_good_day")) {
            preferences.edit().putBoolean("pref_enable_show_good_day", true).apply();
        }
        return preferences.getBoolean("pref_enable_show_good_day", true);
    }

    /**
     * Works the same way as isGoodDayEnabled, but for the flag that gates showEventNotification.
     */
    public static boolean isEventNotifyEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        if (!preferences.contains("pref_enable_event_notify")) {
            preferences.edit().putBoolean("pref_enable_event_notify", true).apply();
        }
        return preferences.getBoolean("pref_enable_event_notify", true);
    }

    /**
     * Sets a daily RTC_WAKEUP repeating broadcast whose first run is the next midnight in
     * Asia/Bangkok; milliseconds are not cleared. A fixed request code with FLAG_UPDATE_CURRENT
     * gives repeated calls the same PendingIntent, so the alarm is replaced rather than added. The
     * analytics event is logged even when no AlarmManager is available.
     */
    public static void scheduleZeroClockAlarm(Context context) {
        Calendar calendar = getVietnamCalendar();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Intent intent = new Intent(context, WidgetIntentReceiver.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(context.getPackageName() + ".alarm_at_zero_clock");
        PendingIntent pending = PendingIntent.getBroadcast(context, 29121994, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
        }
        Analytics.logEvent("setAlarmZeroClock", "OK", true);
    }

    /**
     * Cancels any earlier alarm for the event_notify action, then sets an inexact daily repeat.
     * The first run is today at hour 6, with the current minute and second kept.
     */
    public static void scheduleEventAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            String alarmAction = context.getPackageName() + ".event_notify";

            Intent cancelIntent = new Intent(context, WidgetIntentReceiver.class);
            cancelIntent.setAction(alarmAction);
            cancelIntent.setPackage(context.getPackageName());
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context,
                    27041994, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The cancel matches on the same action, component, package and request code used
            // below, so it removes any previous registration of this alarm.
            alarmManager.cancel(cancelPendingIntent);

            Calendar calendar = EventCalendar.getVietnamCalendar();
            calendar.set(Calendar.HOUR_OF_DAY, 6);
            Intent pingIntent = new Intent(context, WidgetIntentReceiver.class);
            pingIntent.setAction(alarmAction);
            pingIntent.setPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    27041994, pingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            Analytics.logEvent("setAlarmNotify", "OK", true);
        }
    }
}
