/*
 * Builds and posts one notification per call: it gets the NotificationManager, on Android O and
 * later registers the event_notify channel and builds against it, attaches a PendingIntent that
 * starts MainActivity, and posts under an id taken from the content text. Nothing is kept between
 * calls, and the channel is registered again on every call from O on.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.melvotor.vietnameselunarcalendar.MainActivity;
import net.melvotor.vietnameselunarcalendar.R;

/**
 * Posts the daily event notifications; a tap opens MainActivity.
 */
public class EventNotifier {
    /**
     * One id serves both to register the channel and to build against it on Android O and later,
     * so the two uses must stay the same string.
     */
    private static final String CHANNEL_ID = "event_notify";

    /**
     * Each text gets its own notification id, so a second notification of the day does not
     * replace the first.
     */
    public static void showNotification(Context context, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O on, a notification is posted into a channel, so the builder is made with
        // the channel id there and with the older constructor below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and each call updates it in place; the intent carries no extras, so all
        // taps open MainActivity the same way.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id is content.hashCode(), so a call with the same content text replaces the earlier
        // notification while different texts stack, as the two texts in EventNotifierTest give two
        // notifications.
        manager.notify(content.hashCode(), builder.getNotification());
    }
}
