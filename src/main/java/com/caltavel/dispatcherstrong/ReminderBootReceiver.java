package com.caltavel.dispatcherstrong;

import app.shell.BackgroundTask;
import app.shell.DeferredAction;
import app.shell.EncryptedStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.reminder.ReminderSupport;

/**
 * Re-arms the shell's reminders when the OS delivers a system broadcast such
 * as a reboot. The actual work runs off the main thread on the store's
 * executor; this receiver only hands it over.
 */
public final class ReminderBootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast with no action is still handled and passed on as "unknown".
        String action = intent.getAction() == null ? "unknown" : intent.getAction();
        ReminderSupport.createNotificationChannels(context);
        // Keep the broadcast alive until the background work has finished.
        final PendingResult pending = goAsync();
        // Must come before the use of EncryptedStore.executor below.
        EncryptedStore.initialize(context);
        // The pending result goes with the work so the broadcast can be finished from there.
        DeferredAction work = new DeferredAction(context, action, pending, 1);
        EncryptedStore.executor.execute(new BackgroundTask(2, work));
    }
}
