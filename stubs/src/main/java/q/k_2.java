// Stands for AndroidX NotificationCompat.Builder: the fields ReminderReceiver fills, built by a()
// into a real android.app.Notification on the framework Notification.Builder with the channel id.
package q;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;

public final class k_2 {
    private final Context context;
    private final String channelId;
    private J.a_2 style;

    /** Carries the small icon, the time and the FLAG_* bits. */
    public final Notification s = new Notification();
    public int n;
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public PendingIntent h;
    public int i;
    public boolean j = true;
    public String l;
    public int o;
    public Notification p;
    public final ArrayList<j_2> b = new ArrayList<>();

    public k_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence b(CharSequence text) {
        return text;
    }

    public void c(int flag, boolean on) {
        if (on) {
            s.flags |= flag;
        } else {
            s.flags &= ~flag;
        }
    }

    public void d(J.a_2 style) {
        this.style = style;
    }

    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(s.icon)
                .setWhen(s.when)
                .setShowWhen(j)
                .setColor(n)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setPriority(i)
                .setCategory(l)
                .setVisibility(o)
                .setPublicVersion(p);
        if (h != null) {
            builder.setFullScreenIntent(h, (s.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
        }
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.b));
        }
        for (j_2 action : b) {
            builder.addAction(new Notification.Action.Builder(null, action.title, action.intent).build());
        }
        Notification notification = builder.build();
        notification.flags |= s.flags;
        return notification;
    }
}
