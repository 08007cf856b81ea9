/*
 * Robolectric tests of the home-screen widget. The app must declare exactly one receiver for
 * APPWIDGET_UPDATE, LunarCalendarWidget, with lunar_calendar_widget_info as its provider metadata.
 * The widget layout must inflate through RemoteViews and hold every view id listed. A second test
 * sends an update for a bound widget id straight to onReceive and expects a NullPointerException
 * in buildRemoteViews that names lunarConverter.
 */
package net.melvotor.vietnameselunarcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void providerIsRegisteredWithItsInfoAndLayout() {
        // setPackage limits the query to this app's receivers, so a count of 1 means no second
        // receiver here takes updates; GET_META_DATA is needed for the metaData read below.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(1, receivers.size());
        assertEquals(LunarCalendarWidget.class.getName(), receivers.get(0).activityInfo.name);
        // The provider metadata must point at the widget info resource, or the launcher would have
        // no description of the widget.
        assertEquals(R.xml.lunar_calendar_widget_info,
                receivers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

        // Only views that RemoteViews allows inflate here.
        View widget = new RemoteViews(context.getPackageName(), R.layout.lunar_calendar_widget)
                .apply(context, new FrameLayout(context));
        // Each id must be found in the inflated layout; a null lookup fails the test.
        for (int id : new int[] {R.id.screen_root, R.id.screen_month, R.id.screen_day, R.id.screen_day_of_week,
                R.id.screen_year, R.id.screen_al_title, R.id.screen_al_day, R.id.screen_alc_day,
                R.id.screen_alc_month, R.id.screen_alc_year, R.id.tvGioHoangDao, R.id.tvQuote}) {
            assertNotNull(widget.findViewById(id));
        }
    }

    @Test
    public void updateRunsUpToThePackageCheck() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Binding id 7 to the provider registers it with AppWidgetManager; any id would do as long
        // as it matches the one in the intent extra.
        shadowOf(manager).bindAppWidgetId(7, new ComponentName(context, LunarCalendarWidget.class));
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7});
        try {
            // onReceive is called directly, so the exception is thrown into this test method.
            new LunarCalendarWidget().onReceive(context, update);
            fail("LunarConverter.getInstance refuses this package");
        } catch (NullPointerException e) {
            assertEquals("buildRemoteViews", e.getStackTrace()[0].getMethodName());
            // The message check ties the null to lunarConverter rather than to another value in
            // buildRemoteViews, using the JVM's detailed NullPointerException messages that name
            // the null expression.
            assertTrue(e.getMessage().contains("lunarConverter"));
        }
    }
}
