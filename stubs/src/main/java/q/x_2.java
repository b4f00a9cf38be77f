// Stands for AndroidX NotificationManagerCompat's side channel: message 0 carries a q.u_2,
// which its handler posts through the framework NotificationManager.
package q;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class x_2 {
    public final Handler b;

    public x_2(Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.b = new Handler(Looper.getMainLooper(), message -> {
            if (message.what != 0) return false;
            u_2 task = (u_2) message.obj;
            manager.notify(null, task.id, task.notification);
            return true;
        });
    }
}
