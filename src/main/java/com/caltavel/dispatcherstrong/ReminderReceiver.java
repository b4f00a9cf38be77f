/*
 * Receives reminder broadcasts and builds the reminder notification. onReceive reads the reminder
 * id, slot and snooze minutes from the extras, holds the broadcast open with goAsync and hands
 * them to a ReminderActionTask on the store's executor. showReminder looks up the reminder and
 * stops early when it is missing, uses the "none" style, or notifications are disabled. Otherwise
 * it fills a NotificationBuilder with title, body, lock-screen visibility, alarm priority, and
 * Snooze and Dismiss actions, then passes it to post. post either routes the built notification
 * through the shared side channel or posts it directly, under an id derived from the reminder id.
 */
package com.caltavel.dispatcherstrong;

import kotlin.text.StringsKt;
import app.shell.BackgroundTask;
import app.shell.EncryptedStore;
import app.shell.Reminder;
import app.shell.ReminderActionTask;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;

import app.reminder.ReminderSupport;

import q.NotificationAction;
import q.NotificationBuilder;
import q.NotificationHelper;
import q.NotificationPermissions;
import q.NotifyTask;
import q.SideChannel;

import r.ContextCompat;

/**
 * Broadcast receiver that fires when a scheduled reminder comes due and when
 * the notification's dismiss action is tapped.
 *
 * One receiver instance handles every reminder; the per-ID extras carry the
 * reminder identity.
 */
public final class ReminderReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String id = intent.getStringExtra("com.caltavel.dispatcherstrong.REMINDER_ID");
        // Without an id there is nothing to act on; returning before goAsync lets the broadcast
        // finish normally.
        if (id == null) return;
        // The raw action is passed on so the task can tell a Dismiss tap, which carries the
        // DISMISS action set in dismissIntentFor, from other deliveries.
        final String action = intent.getAction();
        // Missing extras fall back to slot 0 (not the pre-alert) and a 10-minute snooze.
        final int slot = intent.getIntExtra("com.caltavel.dispatcherstrong.REMINDER_SLOT", 0);
        final int snoozeMinutes = intent.getIntExtra("com.caltavel.dispatcherstrong.SNOOZE_MINUTES", 10);
        // The PendingResult goes to the task, which must finish it once the background work is
        // done.
        final PendingResult pending = goAsync();
        EncryptedStore.initialize(context);
        ReminderActionTask task = new ReminderActionTask(action, context, id, snoozeMinutes, this, slot, pending);
        EncryptedStore.executor.execute(new BackgroundTask(2, task));
    }


    /** Posts the notification for reminder [id]; slot 1 is the pre-alert. */
    public static void showReminder(ReminderReceiver receiver, Context context, String id, int slot) {
        // An id whose reminder can no longer be found posts nothing.
        Reminder r = ReminderSupport.findReminder(id);
        if (r == null) return;
        // A "none"-style reminder is scheduled quietly and never shows a notification.
        String alertStyle = r.alertStyle;
        if ("none".equals(alertStyle)) return;

        ReminderSupport.createNotificationChannels(context);

        NotificationManager mgr = new NotificationHelper(context).manager;
        if (!NotificationPermissions.isEnabled(mgr)) {
            Log.i("DispxReminder", "reminder " + id + " fired but notifications are off; nothing shown");
            return;
        }

        String title;
        if (slot == 1) {
            // The pre-alert title formats the lead minutes and the reminder title into one string.
            title = context.getString(R.string.notif_title_prealert, r.leadMinutes, r.title);
        } else {
            title = r.title;
        }

        // Body is the notes if present, otherwise a generic instruction.
        String notes = r.notes;
        String body = StringsKt.isBlank(notes)
                ? context.getString(R.string.notif_body_default)
                : notes;


        // The redacted public version below is built on this same channel.
        String channelId = ReminderSupport.getNotificationChannelId(r);
        NotificationBuilder builder = new NotificationBuilder(context, channelId);
        builder.notification.icon = R.drawable.ic_notification;
        builder.color = ContextCompat.getColor(context, R.color.notification_tint);
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);
        builder.contentIntent = ReminderSupport.openReminderPendingIntent(context, id);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        // Clearing ONLY_ALERT_ONCE means a re-post under the same id sounds or vibrates again.
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, false);
        builder.category = Notification.CATEGORY_REMINDER;
        builder.notification.when = System.currentTimeMillis();
        builder.showWhen = true;
        builder.contentText = NotificationBuilder.limitCharSequenceLength(body);
        // Expanded big text is added only when there are real notes; the generic default body
        // stays single-line.
        if (!StringsKt.isBlank(notes)) {
            J.BigTextStyle style = new J.BigTextStyle();
            style.bigText = NotificationBuilder.limitCharSequenceLength(notes);
            builder.setStyle(style);
        }

        if (r.showOnLockScreen) {
            builder.visibility = Notification.VISIBILITY_PUBLIC;
        } else {
            // The redacted public version carries only a generic title.
            builder.visibility = Notification.VISIBILITY_PRIVATE;
            NotificationBuilder publicBuilder = new NotificationBuilder(context, ReminderSupport.getNotificationChannelId(r));
            publicBuilder.notification.icon = R.drawable.ic_notification;
            publicBuilder.color = ContextCompat.getColor(context, R.color.notification_tint);
            publicBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(context.getString(R.string.notif_title_private));
            publicBuilder.category = Notification.CATEGORY_REMINDER;
            builder.publicVersion = publicBuilder.build();
        }

        // An "alarm" reminder gets the highest priority and a full-screen intent.
        if ("alarm".equals(alertStyle)) {
            builder.priority = Notification.PRIORITY_MAX;
            builder.fullScreenIntent = ReminderSupport.openReminderPendingIntent(context, id);
            builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
            // Clearing ONGOING_EVENT keeps the alarm notification dismissable despite its
            // full-screen intent.
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, false);
        } else {
            builder.priority = Notification.PRIORITY_DEFAULT;
        }

        // Snooze action: opens SnoozeActivity, which shows the picker.
        String snoozeLabel = context.getString(R.string.notif_action_snooze);
        Intent snoozeActivityIntent = new Intent(context, SnoozeActivity.class);
        snoozeActivityIntent.putExtra("com.caltavel.dispatcherstrong.REMINDER_ID", id);
        snoozeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        // A per-reminder data URI makes each reminder's intent distinct under Intent.filterEquals,
        // so FLAG_UPDATE_CURRENT refreshes only this reminder's PendingIntent rather than another
        // one's.
        snoozeActivityIntent.setData(Uri.parse("dispx://snooze/".concat(id)));
        // Request codes are derived from the reminder id, one range per action.
        PendingIntent snoozeIntent = PendingIntent.getActivity(
                context,
                id.hashCode() & 0xffffff | 0x8000000,
                snoozeActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.actions.add(new NotificationAction(snoozeLabel, snoozeIntent));

        // Dismiss without serving a snooze.
        String dismissLabel = context.getString(R.string.notif_action_dismiss);
        // The mask keeps the low 24 bits of the hash and ORs in 0x7000000, while snooze ORs in
        // 0x8000000, so the two request-code ranges never overlap; for example, a hash of
        // 0x12345678 gives 0x7345678 here and 0x8345678 for snooze.
        PendingIntent dismissIntent = PendingIntent.getBroadcast(
                context,
                id.hashCode() & 0xffffff | 0x7000000,
                dismissIntentFor(context, id),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.actions.add(new NotificationAction(dismissLabel, dismissIntent));

        // post is an instance method, so the static entry point calls it through the receiver it
        // was given.
        receiver.post(context, mgr, id, builder);
    }

    private void post(Context context, NotificationManager manager, String id, NotificationBuilder builder) {
        try {
            // Clearing the sign bit keeps the notification id non-negative; a hash of -1 becomes
            // 0x7fffffff.
            int notificationId = id.hashCode() & 0x7fffffff;
            Notification notification = builder.build();
            BaseBundle extras = notification.extras;
            // When the built notification asks for the side channel, it is queued to the side
            // channel's handler, and any copy posted directly under the same id is cancelled.
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                NotifyTask task = new NotifyTask(context.getPackageName(), notificationId, notification);
                // The shared instance is created under NotificationHelper.lock so concurrent posts build it only
                // once.
                synchronized (NotificationHelper.lock) {
                    if (NotificationHelper.sideChannel == null) {
                        NotificationHelper.sideChannel = new SideChannel(context.getApplicationContext());
                    }
                    NotificationHelper.sideChannel.handler.obtainMessage(0, task).sendToTarget();
                }
                manager.cancel(null, notificationId);
            } else {
                manager.notify(null, notificationId, notification);
            }
        } catch (SecurityException e) {
            // A SecurityException from posting is logged and swallowed, so the background task
            // still completes.
            Log.w("DispxReminder", "notify refused for ".concat(id), e);
        }
    }

    private static Intent dismissIntentFor(Context context, String reminderId) {
        Intent i = new Intent(context, ReminderReceiver.class);
        i.setAction("com.caltavel.dispatcherstrong.action.DISMISS");
        i.putExtra("com.caltavel.dispatcherstrong.REMINDER_ID", reminderId);
        // The dismiss URI keeps this broadcast distinct per reminder, like the snooze URI.
        i.setData(Uri.parse("dispx://dismiss/" + reminderId));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

}
