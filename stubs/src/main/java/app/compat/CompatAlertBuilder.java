// Stands for AppCompat's AlertDialog.Builder: builds the dialog on the framework's android.app.AlertDialog.
package app.compat;

import android.app.AlertDialog;
import android.content.Context;

public final class CompatAlertBuilder {
    public final CompatAlertParams params;
    public final int themeResId;

    public CompatAlertBuilder(Context context, int themeResId) {
        this.params = new CompatAlertParams(context);
        this.themeResId = themeResId;
    }

    public AlertDialog create() {
        CompatAlertParams p = params;
        return new AlertDialog.Builder(p.context, themeResId)
                .setTitle(p.title)
                .setMessage(p.message)
                .setItems(p.items, p.itemsListener)
                .setPositiveButton(p.positiveButtonText, p.positiveButtonListener)
                .setNegativeButton(p.negativeButtonText, p.negativeButtonListener)
                .setCancelable(p.cancelable)
                .setOnCancelListener(p.onCancelListener)
                .create();
    }
}
