// Stands for AndroidX NotificationManagerCompat: the framework NotificationManager and the
// shared side channel that ReminderReceiver queues notifications on.
package q;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    /** Guards the creation of the shared side channel. */
    public static final Object lock = new Object();
    public static SideChannel sideChannel;

    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
