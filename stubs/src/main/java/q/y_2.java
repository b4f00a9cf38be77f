// Stands for AndroidX NotificationManagerCompat: the framework NotificationManager and the
// shared side channel that ReminderReceiver queues notifications on.
package q;

import android.app.NotificationManager;
import android.content.Context;

public final class y_2 {
    /** Guards the creation of the shared side channel [f]. */
    public static final Object e = new Object();
    public static x_2 f;

    public final NotificationManager a;

    public y_2(Context context) {
        this.a = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
