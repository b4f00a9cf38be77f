/*
 * Handles the snooze chooser being cancelled: it finishes the SnoozeActivity, so cancelling closes
 * the screen without a snooze.
 */
package app.shell;

import android.app.Activity;
import android.content.DialogInterface;

import com.caltavel.dispatcherstrong.SnoozeActivity;

import kotlin.jvm.internal.Intrinsics;

/** Dismissing the chooser closes the activity. */
public final class SnoozeCancelListener implements DialogInterface.OnCancelListener {
    public final SnoozeActivity activity;

    public SnoozeCancelListener(SnoozeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Without this, a cancelled chooser would leave an empty activity open.
        activity.finish();
    }
}
