// Stand-in for AndroidX NotificationManagerCompat.areNotificationsEnabled (shrunk name q.t_2).
package q;

import android.app.NotificationManager;

public final class t_2 {
    public static boolean a(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
