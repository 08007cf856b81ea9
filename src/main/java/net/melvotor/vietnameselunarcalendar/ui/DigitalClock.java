/*
 * A TextView clock that shows the current time followed by the hourCanChi text for the current
 * hour of the current lunar day. Attaching registers an observer on system settings, picks the
 * time pattern, and starts a ticker that redraws and then reposts itself on each whole second.
 * Detaching sets a flag so the pending tick returns without reposting, and unregisters the
 * observer.
 */
package net.melvotor.vietnameselunarcalendar.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

import unnamed.EventCalendar;
import unnamed.LunarConverter;
import unnamed.LunarDate;

@Deprecated
public class DigitalClock extends TextView {

    Calendar calendar;
    private LunarConverter lunarHelper;
    private SettingsObserver settingsObserver;
    String format;

    private boolean detached = false;

    private Handler handler;
    private Runnable ticker;

    public DigitalClock(Context context) {
        super(context);
        initialize();
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        lunarHelper = LunarConverter.getInstance(getContext());
        if( calendar == null ) {
            calendar = EventCalendar.getVietnamCalendar();
        }
    }

    private void updateFormat() {
        // Follows the system 24-hour setting; the 12-hour pattern has no AM/PM marker.
        format = DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "hh:mm";
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return DigitalClock.class.getName();
    }

    @Override
    protected void onAttachedToWindow() {
        // Cleared before the first tick so the new ticker keeps running after a re-attach.
        detached = false;
        super.onAttachedToWindow();
        settingsObserver = new SettingsObserver();
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);

        updateFormat();

        handler = new Handler();
        ticker = new Runnable() {
            @Override
            public void run() {
                if( detached ) {
                    return;
                }
                //get now again
                calendar = EventCalendar.getVietnamCalendar();
                //lunar date for now
                LunarDate lunarDate = lunarHelper.solarToLunar(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR),7.0);

                //Attach date and time together
                setText(String.format("%s - %s", DateFormat.format(format, calendar), lunarHelper.hourCanChi(lunarDate.getJulianDay(), calendar.get(Calendar.HOUR_OF_DAY))));
                invalidate();

                // schedule the next tick on the next whole second
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next multiple of 1000 ms of uptime: now = 12345 gives 13000,
                // and now = 13000 gives 14000, so no tick repeats the same second.
                long next = now + ( 1000 - now % 1000);
                handler.postAtTime(ticker, next);
            }
        };

        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Any change under Settings.System recomputes the pattern, and the new pattern appears
            // from the next tick.
            updateFormat();
        }
    }
}
