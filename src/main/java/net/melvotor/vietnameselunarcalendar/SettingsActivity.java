package net.melvotor.vietnameselunarcalendar;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Switches the good/bad-day markers and the daily event notification, both kept in the default
 * SharedPreferences that EventCalendar reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys in this resource must stay the ones EventCalendar reads, or the switches change
        // nothing.
        addPreferencesFromResource(R.xml.preferences);
    }
}
