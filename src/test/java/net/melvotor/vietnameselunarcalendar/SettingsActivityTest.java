/*
 * Robolectric test that opens SettingsActivity, checks that its list shows exactly two
 * preferences, both on by default, and clicks each by key to show that
 * EventCalendar.isGoodDayEnabled and isEventNotifyEnabled read what the clicks write. click finds
 * the row whose Preference has the given key and performs an item click on it, as a tap would.
 */
package net.melvotor.vietnameselunarcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventCalendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Searches the adapter rows by preference key; a key that no row has fails the test with an
     * AssertionError.
     */
    private static void click(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                // The clicked view is null, and both the position and the id are the row index.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void switchesShowTheSettingsAndChangeWhatEventCalendarReads() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Idling the main looper lets posted work run, so the list adapter holds its rows before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((CheckBoxPreference) activity.findPreference("pref_enable_show_good_day")).isChecked());
        assertTrue(EventCalendar.isGoodDayEnabled(activity));
        assertTrue(EventCalendar.isEventNotifyEnabled(activity));

        // Clicking the good-day row turns only that setting off; the notify setting is read again
        // to show that the two keys are independent.
        click(list, "pref_enable_show_good_day");
        assertFalse(EventCalendar.isGoodDayEnabled(activity));
        assertTrue(EventCalendar.isEventNotifyEnabled(activity));

        click(list, "pref_enable_event_notify");
        assertFalse(EventCalendar.isEventNotifyEnabled(activity));
    }
}
