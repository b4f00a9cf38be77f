/*
 * Handles one reminder notification action, then releases the broadcast. The action string selects
 * snooze or dismiss; anything else shows the reminder. pending.finish runs in finally, whichever
 * branch runs and even if it throws.
 */
package app.shell;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.content.BroadcastReceiver;
import android.content.Context;

import app.reminder.ReminderSupport;

import com.caltavel.dispatcherstrong.ReminderReceiver;

public final class ReminderActionTask extends Lambda implements Function0 {

    public final String action;
    public final Context context;
    public final String id;
    public final int snoozeMinutes;
    public final ReminderReceiver receiver;
    public final int occurrenceIndex;
    public final BroadcastReceiver.PendingResult pending;

    public ReminderActionTask(String action, Context context, String id, int snoozeMinutes, ReminderReceiver receiver, int occurrenceIndex, BroadcastReceiver.PendingResult pending) {
        super(0);
        this.action = action;
        this.context = context;
        this.id = id;
        this.snoozeMinutes = snoozeMinutes;
        this.receiver = receiver;
        this.occurrenceIndex = occurrenceIndex;
        this.pending = pending;
    }

    @Override
    public final Object invoke() {
        try {
            String str = this.action;
            if (Intrinsics.areEqual(str, "com.caltavel.dispatcherstrong.action.SNOOZE")) {
                ReminderSupport.snoozeReminder(this.context, this.id, this.snoozeMinutes);
            } else {
                if (Intrinsics.areEqual(str, "com.caltavel.dispatcherstrong.action.DISMISS")) {
                    q.NotificationHelper notifications = new q.NotificationHelper(this.context);
                    // Notification id is derived from the reminder id
                    int notificationId = this.id.hashCode() & 0x7fffffff;
                    // A null tag matches only a notification posted without a tag under this id.
                    notifications.manager.cancel(null, notificationId);
                } else {
                    // Any other action, including null, shows the reminder; only occurrence index
                    // 0 then advances the reminder.
                    ReminderReceiver.showReminder(this.receiver, this.context, this.id, this.occurrenceIndex);
                    if (this.occurrenceIndex == 0) {
                        ReminderSupport.advanceReminder(this.context, this.id);
                    }
                }
            }
        } finally {
            // A PendingResult must be finished once for each broadcast; finally guarantees this
            // even if a call above throws.
            this.pending.finish();
        }
        return Unit.INSTANCE;
    }
}
