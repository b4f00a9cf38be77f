// Stands for AndroidX NotificationManagerCompat.areNotificationsEnabled.
package q;

import android.app.NotificationManager;

public final class t_2 {
    public static boolean a(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
