/*
 * Holds one of two deferred jobs, picked by kind, in three untyped slots. Kind 0 expects a
 * ClipboardManager, the Activity and an EditText. Any other kind expects a Context, a String and a
 * broadcast PendingResult. Both return Unit.
 */
package app.shell;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import app.reminder.ReminderSupport;

public final class DeferredAction extends Lambda implements Function0 {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DeferredAction(Object first, Object second, Object third, int kind) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Paste the clipboard text into the licence field
                Activity activity = (Activity) this.second;
                ClipboardManager clipboard = (ClipboardManager) this.first;
                ClipData primaryClip;
                ClipData.Item itemAt;
                CharSequence coerceToText;
                String str;
                // Only the first clip item is read, and coerceToText also turns URI or intent
                // items into text. A null manager or a null primary clip yields null.
                if (clipboard != null && (primaryClip = clipboard.getPrimaryClip()) != null
                        && (itemAt = primaryClip.getItemAt(0)) != null
                        && (coerceToText = itemAt.coerceToText(activity)) != null) {
                    str = coerceToText.toString();
                } else {
                    str = null;
                }
                if (str != null && !StringsKt.isBlank(str)) {
                    // Trim removes only leading and trailing whitespace, so line breaks inside the
                    // pasted text are kept.
                    String oneLine = StringsKt.trim(str).toString();
                    ((EditText) this.third).setText(oneLine);
                } else {
                    // Blank or missing text leaves the field unchanged.
                    Toast.makeText(activity, "Nothing on the clipboard.", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }
            default: {
                BroadcastReceiver.PendingResult pending = (BroadcastReceiver.PendingResult) this.third;
                try {
                    ReminderSupport.rearmReminders((Context) this.first, (String) this.second);
                } finally {
                    // Runs in finally so the broadcast is released even when rearmReminders
                    // throws.
                    pending.finish();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
