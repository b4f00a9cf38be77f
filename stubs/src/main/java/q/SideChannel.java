// Stands for AndroidX NotificationManagerCompat's side channel: message 0 carries a q.NotifyTask,
// which its handler posts through the framework NotificationManager.
package q;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SideChannel {
    public final Handler handler;

    public SideChannel(Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what != 0) return false;
            NotifyTask task = (NotifyTask) message.obj;
            // AndroidX queues this task for side-channel services; this stub posts it directly.
            manager.notify(null, task.id, task.notification);
            return true;
        });
    }
}
