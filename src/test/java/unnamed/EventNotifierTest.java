/*
 * Robolectric test that posts two notifications with different content texts through
 * EventNotifier.showNotification, checks that both stay posted, then reads the second back by its
 * content hash to confirm its title, its text and a tap intent aimed at MainActivity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import net.melvotor.vietnameselunarcalendar.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventNotifierTest {

    @Test
    public void postsEachNotificationOfTheDayWithATapThatOpensMainActivity() {
        Application context = RuntimeEnvironment.getApplication();
        // An empty title is accepted; the two content texts differ, so they give different ids and
        // neither notification replaces the other.
        EventNotifier.showNotification(context, "", "Tết Nguyên Đán");
        EventNotifier.showNotification(context, "Chúc mừng năm mới", "Tết đến, xuân về");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        // A null tag together with the content's hashCode is the key showNotification posted
        // under.
        Notification last = shadowOf(manager).getNotification(null, "Tết đến, xuân về".hashCode());
        assertEquals("Chúc mừng năm mới", last.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tết đến, xuân về", last.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the PendingIntent is the one a tap starts.
        assertEquals(MainActivity.class.getName(),
                shadowOf(last.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
