/*
 * Robolectric tests of EventCalendar's loaders and settings, run against the shipped assets and
 * the default SharedPreferences. loadEvents must give Tết on lunar 1/1 with no solar date and
 * National Day on its solar date. getDailyQuote must return the same formatted quote on repeated
 * calls and pick again once its stored timestamp is old. Both settings must read true and be
 * stored when first read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventCalendarTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Linear search by exact name; an event that is absent fails the test.
     */
    private static EventInfo find(EventInfo[] events, String name) {
        for (EventInfo event : events) {
            if (event.getName().equals(name)) {
                return event;
            }
        }
        throw new AssertionError("no event " + name);
    }

    @Test
    public void loadEventsReadsTheShippedEvents() {
        EventInfo[] events = EventCalendar.loadEvents(context);
        assertNotNull(events);
        EventInfo tet = find(events, "Tết Nguyên Đán");
        assertEquals(1, tet.getLunarDate()[0]);
        assertEquals(1, tet.getLunarDate()[1]);
        // A solar month of 0 marks an event that has only a lunar date.
        assertEquals(0, tet.getSolarDate()[0]);
        EventInfo nationalDay = find(events, "Ngày Quốc khánh");
        // Index 0 of the solar date holds the month and index 1 the day, 9 and 2 for National Day.
        assertEquals(9, nationalDay.getSolarDate()[0]);
        assertEquals(2, nationalDay.getSolarDate()[1]);
    }

    @Test
    public void dailyQuoteComesFromTheShippedQuotesAndIsKeptForTheDay() {
        String quote = EventCalendar.getDailyQuote(context);
        // The pick is not fixed, so these checks pass every time only if every shipped quote has
        // this HTML wrapping and ends with this author.
        assertTrue(quote, quote.startsWith("<font color=\"#1366bf\"><i>\""));
        assertTrue(quote, quote.endsWith("<font color=\"black\">Khuyết danh</font>"));
        // Calls on the same day return the stored quote unchanged.
        for (int i = 0; i < 5; i++) {
            assertEquals(quote, EventCalendar.getDailyQuote(context));
        }
        // A quote older than a day is replaced by a fresh pick.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("latest_quote", "old").putLong("latest_update_quote", 0).apply();
        // Only the ending is checked, since the fresh pick may or may not be the same quote as
        // before.
        assertTrue(EventCalendar.getDailyQuote(context).endsWith("Khuyết danh</font>"));
    }

    @Test
    public void settingsAreOnByDefaultAndWrittenOut() {
        // On a fresh install each setting reads true, and the contains checks show that the read
        // also stores the default under its key.
        assertTrue(EventCalendar.isGoodDayEnabled(context));
        assertTrue(EventCalendar.isEventNotifyEnabled(context));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).contains("pref_enable_show_good_day"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).contains("pref_enable_event_notify"));
    }
}
