// Stands for AndroidX NotificationCompat.Action: a notification action's label and intent.
package q;

import android.app.PendingIntent;

public final class j_2 {
    public final CharSequence title;
    public final PendingIntent intent;

    public j_2(CharSequence title, PendingIntent intent) {
        this.title = title;
        this.intent = intent;
    }
}
