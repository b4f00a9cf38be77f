// Stands for AppCompat's AlertController.AlertParams: what an alert dialog is built from.
package app.compat;

import android.content.Context;
import android.content.DialogInterface;

public final class CompatAlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;

    public CompatAlertParams(Context context) {
        this.context = context;
    }
}
