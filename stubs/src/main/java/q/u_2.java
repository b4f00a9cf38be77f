// Stands for AndroidX NotificationManagerCompat's NotifyTask: one notification to post.
package q;

import android.app.Notification;

public final class u_2 {
    public final String packageName;
    public final int id;
    public final Notification notification;

    public u_2(String packageName, int id, Notification notification) {
        this.packageName = packageName;
        this.id = id;
        this.notification = notification;
    }
}
