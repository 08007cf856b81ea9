/*
 * Drives a home-screen widget that shows today's solar date, its lunar date and can-chi names, the
 * Hoàng Đạo hours and a daily quote. Every refresh ends in buildRemoteViews, which always builds a
 * fresh RemoteViews from the layout for today in EventCalendar's Vietnam calendar. Size data
 * travels as a four-int array of min width, min height and two wider-limit slots. A value of 70 or
 * less in slot 3 switches to a compact look, and 200 or less in slot 2 shortens the labels.
 * onUpdate also asks EventCalendar to schedule its event and zero-clock alarms.
 */
package net.melvotor.vietnameselunarcalendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import unnamed.Analytics;
import unnamed.EventCalendar;
import unnamed.LunarConverter;
import unnamed.LunarDate;

/**
 * Implementation of App Widget functionality.
 */
public class LunarCalendarWidget extends AppWidgetProvider {

    /**
     * Converts a size in sp-like units into a value that, when applied in COMPLEX_UNIT_DIP,
     * still follows the user's font scale. Example: scaledDensity 3.3 and density 3.0 turn 25 into
     * 27.5.
     */
    private static float scaleTextSize(Context context, float wantedPixels)
    {
        float dimension = wantedPixels * context.getResources().getDisplayMetrics().scaledDensity;
        dimension /= context.getResources().getDisplayMetrics().density;
        return dimension;
    }

    /**
     * A null array gives the full layout, since every size check needs a non-null array. In
     * compact mode the day numbers shrink and the weekday, can-chi day and can-chi month rows are
     * hidden. Example: slot 3 of 60 is compact; slot 3 of 110 with slot 2 of 180 keeps all rows
     * but uses the "Ng. " and "Th. " prefixes.
     */
    private static RemoteViews buildRemoteViews(Context context, int[] minWidthHeight) {
        if(minWidthHeight != null) {
            // The labels name slots 2 and 3 maxWidth and maxHeight, but on the fallback paths
            // those slots hold min resize or min size values.
            Analytics.log("AppWidgetOptions", String.format("minWidth: %d - minHeight: %d - maxWidth: %d - maxHeight: %d", minWidthHeight[0], minWidthHeight[1], minWidthHeight[2],
                    minWidthHeight[3]), true);
        }

        LunarConverter lunarConverter = LunarConverter.getInstance(context);
        // The lunar conversion below uses offset 7.0, the same as DateDetailActivity.
        Calendar calendar = EventCalendar.getVietnamCalendar();
        int iYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, while the converter takes 1-based months.
        int iMonth = calendar.get(Calendar.MONTH) + 1;
        int iDay = calendar.get(Calendar.DATE);
        int iDoW = calendar.get(Calendar.DAY_OF_WEEK);
        LunarDate lunarDate = lunarConverter.solarToLunar(iDay, iMonth, iYear, 7.0);
        RemoteViews rvLunarCalendarWidget = new RemoteViews(context.getPackageName(), R.layout.lunar_calendar_widget);

        rvLunarCalendarWidget.setTextViewText(R.id.screen_month, context.getText(R.string.thang) + " " + iMonth);
        rvLunarCalendarWidget.setTextViewText(R.id.screen_day, String.valueOf(iDay));
        if(minWidthHeight != null && minWidthHeight[3] <= 70) {
            // setTextViewTextSize exists only from API 16. Older releases call the view's
            // one-argument setTextSize by name, wrapped so an exception there does not stop the
            // widget build.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rvLunarCalendarWidget.setTextViewTextSize(R.id.screen_day, TypedValue.COMPLEX_UNIT_DIP, scaleTextSize(context, 25));
            } else {
                try {
                    rvLunarCalendarWidget.setFloat(R.id.screen_day, "setTextSize", scaleTextSize(context, 25));
                } catch (Exception e) {
                }
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rvLunarCalendarWidget.setTextViewTextSize(R.id.screen_day, TypedValue.COMPLEX_UNIT_DIP, scaleTextSize(context, 29));
            } else {
                try {
                    rvLunarCalendarWidget.setFloat(R.id.screen_day, "setTextSize", scaleTextSize(context, 29));
                } catch (Exception e) {
                }
            }
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array is indexed 0 to 6 with
        // Sunday first.
        rvLunarCalendarWidget.setTextViewText(R.id.screen_day_of_week, context.getResources().getStringArray(R.array.day_of_week)[iDoW - 1]);

        if(minWidthHeight != null && minWidthHeight[3] <= 70) {
            rvLunarCalendarWidget.setViewVisibility(R.id.screen_day_of_week, View.GONE);
        }else {
            rvLunarCalendarWidget.setViewVisibility(R.id.screen_day_of_week, View.VISIBLE);
        }

        rvLunarCalendarWidget.setTextViewText(R.id.screen_year, String.valueOf(iYear));
        // lunarMonthName takes a zero-based index, hence getMonth() - 1.
        rvLunarCalendarWidget.setTextViewText(R.id.screen_al_title, context.getText(R.string.thang) + " " + lunarConverter.lunarMonthName(lunarDate.getMonth() - 1));
        rvLunarCalendarWidget.setTextViewText(R.id.screen_al_day, String.valueOf(lunarDate.getDay()));
        String gioHoangDao = lunarConverter.hourRangesText(lunarDate.getJulianDay());
        rvLunarCalendarWidget.setTextViewText(R.id.tvGioHoangDao, "Giờ HĐ: " + gioHoangDao);

        // A null quote leaves tvQuote with the text from the layout. The black and blue font
        // colors are swapped for white and a pale yellow, and this must happen before
        // Html.fromHtml parses the markup.
        String html = EventCalendar.getDailyQuote(context);
        if (html != null) {
            html = html.replace("color=\"black\"", "color=\"white\"");
            html = html.replace("color=\"#1366bf\"", "color=\"#f7f3b2\"");
            rvLunarCalendarWidget.setTextViewText(R.id.tvQuote, Html.fromHtml(html));
        }

        // There is no else branch: outside compact mode the lunar day keeps its layout size,
        // because each call starts from new RemoteViews.
        if(minWidthHeight != null && minWidthHeight[3] <= 70) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rvLunarCalendarWidget.setTextViewTextSize(R.id.screen_al_day, TypedValue.COMPLEX_UNIT_DIP, scaleTextSize(context, 25));
            } else {
                try {
                    rvLunarCalendarWidget.setFloat(R.id.screen_al_day, "setTextSize", scaleTextSize(context, 25));
                } catch (Exception e) {
                }
            }
        }

        StringBuilder canChiDay = new StringBuilder();
        // The same 200 width limit also picks the short "Th. " prefix for the month row below.
        if (minWidthHeight != null && minWidthHeight[2] <= 200) {
            canChiDay.append("Ng. ");
        }else {
            canChiDay.append(context.getText(R.string.n_ngay)).append(" ");
        }
        canChiDay.append(lunarConverter.dayCanChi(iYear, iMonth, iDay));
        rvLunarCalendarWidget.setTextViewText(R.id.screen_alc_day, canChiDay.toString());
        if(minWidthHeight != null && minWidthHeight[3] <= 70) {
            rvLunarCalendarWidget.setViewVisibility(R.id.screen_alc_day, View.GONE);
        }else {
            rvLunarCalendarWidget.setViewVisibility(R.id.screen_alc_day, View.VISIBLE);
        }

        StringBuilder canChiMonth = new StringBuilder();
        if(minWidthHeight != null && minWidthHeight[2] <= 200) {
            canChiMonth.append("Th. ");
        }else {
            canChiMonth.append(context.getText(R.string.t_thang)).append(" ");
        }
        // The month can-chi is taken from the lunar year and month, while the day can-chi above is
        // taken from the solar date.
        canChiMonth.append(lunarConverter.monthCanChi(lunarDate.getYear(), lunarDate.getMonth()));
        rvLunarCalendarWidget.setTextViewText(R.id.screen_alc_month, canChiMonth.toString());
        if(minWidthHeight != null && minWidthHeight[3] <= 70) {
            rvLunarCalendarWidget.setViewVisibility(R.id.screen_alc_month, View.GONE);
        }else {
            rvLunarCalendarWidget.setViewVisibility(R.id.screen_alc_month, View.VISIBLE);
        }
        rvLunarCalendarWidget.setTextViewText(R.id.screen_alc_year, context.getText(R.string.nam) + " " + lunarConverter.cycleName(lunarDate.getYear()));


        Intent launchIntent = new Intent(context, MainActivity.class);
        // All widget instances share this request code 1 intent; a tap on screen_root opens
        // MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, launchIntent, 0);
        rvLunarCalendarWidget.setOnClickPendingIntent(R.id.screen_root, pendingIntent);

        return rvLunarCalendarWidget;
    }

    /**
     * Lets other code refresh every placed instance of this provider at once.
     */
    public static void updateAllWidgets(Context context) {
        Analytics.log("LunarCalendarWidget", "pushWidgetUpdate", true);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, LunarCalendarWidget.class));
        updateWidgets(context, appWidgetManager, allWidgetIds);
    }

    /**
     * From API 16 the live options bundle supplies min and max width and height. If that bundle is
     * null, the provider info's min size and min resize size fill the four slots. Below API 16,
     * API 14 and later use min resize size in slots 2 and 3; older releases lack those fields and
     * repeat the min size. So the 70 and 200 limits compare different measures on different
     * releases: a pre-API 14 widget with minHeight 40 is compact.
     */
    private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty id array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
                if (widgetOptions != null) {
                    int minWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                    int maxWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                    int minHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                    int maxHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                    remoteViews = buildRemoteViews(context, new int[]{minWidth, minHeight, maxWidth, maxHeight});
                }else {
                    AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                    remoteViews = buildRemoteViews(context, new int[]{appWidgetInfo.minWidth, appWidgetInfo.minHeight, appWidgetInfo.minResizeWidth,
                            appWidgetInfo.minResizeHeight});
                }
            }else {
                AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                int[] minWidthHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new int[]{appWidgetInfo.minWidth, appWidgetInfo.minHeight,
                        appWidgetInfo.minResizeWidth, appWidgetInfo.minResizeHeight} : new int[]{appWidgetInfo.minWidth, appWidgetInfo.minHeight,
                        appWidgetInfo.minWidth, appWidgetInfo.minHeight};
                remoteViews = buildRemoteViews(context, minWidthHeight);
            }
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Rebuilds only the resized widget, reading sizes straight from the new bundle; the fallback
     * builds the same array as updateWidgets does below API 16.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        RemoteViews remoteViews;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            remoteViews = buildRemoteViews(context, new int[] { minWidth, minHeight, maxWidth, maxHeight });
        }else {
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            int[] minWidthHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new int[]{appWidgetInfo.minWidth, appWidgetInfo.minHeight,
                    appWidgetInfo.minResizeWidth, appWidgetInfo.minResizeHeight} : new int[]{appWidgetInfo.minWidth, appWidgetInfo.minHeight,
                    appWidgetInfo.minWidth, appWidgetInfo.minHeight};
            remoteViews = buildRemoteViews(context, minWidthHeight);
        }

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * Ignores the ids passed in and refreshes every instance found for this provider, so all
     * widgets show the same day. It then schedules EventCalendar's event and zero-clock alarms and
     * logs the update.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, LunarCalendarWidget.class));
        updateWidgets(context, appWidgetManager, allWidgetIds);
        EventCalendar.scheduleEventAlarm(context);
        EventCalendar.scheduleZeroClockAlarm(context);
        Analytics.log("LunarCalendarWidget", "onUpdate", true);
    }
}
