package com.caltavel.dispatcherstrong;

import app.shell.ChoiceClickListener;
import app.shell.EncryptedStore;
import app.shell.JsDialogClickListener;
import shell.Reminder;
import app.shell.SnoozeCancelListener;

import X.e_2;
import X.f_2;

import android.os.Bundle;

import app.compat.c_2;
import app.compat.g_2;
import app.compat.j_2;

import java.util.ArrayList;
import java.util.List;

import text.k_2;

import app.reminder.ReminderSupport;

/**
 * In-app snooze picker, launched from the reminder notification's Snooze
 * action. Reads the reminder's snooze choices from the store and presents
 * them in a dialog.
 */
public final class SnoozeActivity extends j_2 {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String reminderId = getIntent().getStringExtra("com.caltavel.dispatcherstrong.REMINDER_ID");
        // Without a usable id the activity closes before touching the store.
        if (reminderId == null || k_2.C(reminderId)) {
            finish();
            return;
        }

        // Snooze choices: prefer the per-reminder list, fall back to a fixed
        // default.
        EncryptedStore.initialize(this);
        // Must follow initialize and come before the get below.
        EncryptedStore.awaitHydration();
        String json = EncryptedStore.get("reminder." + reminderId);
        Reminder reminder = json != null ? ReminderSupport.parseReminder(json) : null;
        // A reminder that fails to load, or has no snooze list, falls back to 5, 10, 15 and 30
        // minutes.
        List<Integer> choices = reminder != null ? reminder.snoozeChoices : null;
        if (choices == null) {
            choices = e_2.c0(new Integer[]{5, 10, 15, 30});
        }
        ArrayList<CharSequence> labels = new ArrayList<>(f_2.d0(choices));
        for (int minutes : choices) {
            // minutes is both the plural quantity and the format argument, so 1 picks the singular
            // form and prints 1.
            labels.add(getResources().getQuantityString(R.plurals.snooze_minutes_quantity, minutes, minutes));
        }
        final CharSequence[] items = labels.toArray(new CharSequence[0]);
        // Labels and itemsList share order, so dialog position i stands for choices.get(i).
        final List<Integer> itemsList = choices;

        g_2 builder = new g_2(this, 2131689746);
        c_2 params = (c_2) builder.b;
        params.d = params.a.getText(R.string.dialog_snooze_title);
        params.n = items;
        params.p = new ChoiceClickListener(this, reminderId, itemsList);
        params.i = params.a.getText(R.string.dialog_snooze_custom);
        params.j = new JsDialogClickListener(3, this);
        params.l = new SnoozeCancelListener(this);
        builder.a().show();
    }

}
