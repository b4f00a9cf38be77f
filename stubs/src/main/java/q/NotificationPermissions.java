// Stands for AndroidX NotificationManagerCompat.areNotificationsEnabled.
package q;

import android.app.NotificationManager;

public final class NotificationPermissions {
    /**
     * Calls the framework on every API level; the compat method checks app ops below API 24.
     */
    public static boolean isEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
