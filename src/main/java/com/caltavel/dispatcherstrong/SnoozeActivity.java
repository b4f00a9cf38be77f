/*
 * Shows a dialog of snooze durations for the reminder named in the launching intent, and finishes
 * at once when no usable id arrives. It reads the reminder's JSON from EncryptedStore after
 * waiting on awaitHydration, parses it with ReminderSupport and uses its snoozeChoices, falling
 * back to 5, 10, 15 and 30 minutes. Labels are built from a plurals resource in the same order as
 * the choices. Picking an item, pressing the custom-snooze button or cancelling is handled by
 * separate listener objects that receive this activity.
 */
package com.caltavel.dispatcherstrong;

import app.shell.ChoiceClickListener;
import app.shell.EncryptedStore;
import app.shell.JsDialogClickListener;
import app.shell.Reminder;
import app.shell.SnoozeCancelListener;

import kotlin.collections.CollectionsKt;

import android.os.Bundle;

import app.compat.CompatAlertBuilder;
import app.compat.CompatAlertParams;
import app.compat.CompatActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import app.reminder.ReminderSupport;

/**
 * In-app snooze picker, launched from the reminder notification's Snooze
 * action. Reads the reminder's snooze choices from the store and presents
 * them in a dialog.
 */
public final class SnoozeActivity extends CompatActivity {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String reminderId = getIntent().getStringExtra("com.caltavel.dispatcherstrong.REMINDER_ID");
        if (reminderId == null || StringsKt.isBlank(reminderId)) {
            finish();
            return;
        }

        // Snooze choices: prefer the per-reminder list, fall back to a fixed
        // default.
        EncryptedStore.initialize(this);
        // The store is waited on before the read; a missing entry or a null parse result both fall
        // through to the default list.
        EncryptedStore.awaitHydration();
        String json = EncryptedStore.get("reminder." + reminderId);
        Reminder reminder = json != null ? ReminderSupport.parseReminder(json) : null;
        List<Integer> choices = reminder != null ? reminder.snoozeChoices : null;
        if (choices == null) {
            choices = CollectionsKt.listOf(new Integer[]{5, 10, 15, 30});
        }
        // collectionSizeOrDefault returns the list's size as the initial capacity, or 10 for a
        // non-collection iterable.
        ArrayList<CharSequence> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(choices, 10));
        for (int minutes : choices) {
            // Each minute count serves both as the plural quantity and as the format argument, so
            // 5 selects the plural form for 5 and inserts "5".
            labels.add(getResources().getQuantityString(R.plurals.snooze_minutes_quantity, minutes, minutes));
        }
        final CharSequence[] items = labels.toArray(new CharSequence[0]);
        // Labels and choices share order, so dialog position i stands for choices.get(i).
        CompatAlertBuilder builder = new CompatAlertBuilder(this, R.style.Theme_Dispx_Dialog);
        CompatAlertParams params = builder.params;
        params.title = params.context.getText(R.string.dialog_snooze_title);
        params.items = items;
        // The listener gets the same choices list, so a clicked index maps back to its minute
        // value.
        params.itemsListener = new ChoiceClickListener(this, reminderId, choices);
        params.negativeButtonText = params.context.getText(R.string.dialog_snooze_custom);
        params.negativeButtonListener = new JsDialogClickListener(3, this);
        // Cancelling the dialog goes to its own listener.
        params.onCancelListener = new SnoozeCancelListener(this);
        builder.create().show();
    }

}
