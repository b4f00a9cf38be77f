/*
 * Handles a choice picked in the snooze dialog: it reads the minutes at the picked index, snoozes
 * the keyed reminder by that amount and closes the SnoozeActivity.
 */
package app.shell;

import android.app.Activity;
import android.content.DialogInterface;

import com.caltavel.dispatcherstrong.SnoozeActivity;

import kotlin.jvm.internal.Intrinsics;
import app.reminder.ReminderSupport;

import java.util.List;

/** Snoozes with the chosen option, then closes the activity. */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final SnoozeActivity activity;
    public final String key;
    public final List choices;

    public ChoiceClickListener(SnoozeActivity activity, String key, List choices) {
        this.activity = activity;
        this.key = key;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        String key = this.key;
        List choices = this.choices;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(choices, "$choices");
        // which is the picked row, used as an index into choices, so the list order must match the
        // shown options.
        int minutes = ((Number) choices.get(which)).intValue();
        ReminderSupport.snoozeReminder(activity, key, minutes);
        // The activity is finished only after the snooze call returns.
        activity.finish();
    }
}
