package unnamed;

import android.util.Log;

/**
 * Usage log. No analytics service is reachable, so entries go to the Android log; the flag turns
 * an entry on.
 */
public class Analytics {

    public static void log(String tag, String message, boolean enabled) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    /**
     * Entries go to the Analytics tag as "category: action"; a null action prints as null.
     */
    public static void logEvent(String category, String action, boolean enabled) {
        if (enabled) {
            Log.i("Analytics", category + ": " + action);
        }
    }
}
