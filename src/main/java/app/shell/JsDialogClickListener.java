/*
 * Dialog button handler whose kind picks the action. Kinds 0 and 1 confirm a JsResult and kind 2
 * cancels it. Any other kind finishes a SnoozeActivity.
 */
package app.shell;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.JsResult;

import com.caltavel.dispatcherstrong.SnoozeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class JsDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 is the alert OK button, 1 the confirm OK button, 2 the confirm cancel button; any other
     * value expects a SnoozeActivity payload.
     */
    public final int kind;
    public final Object payload;

    public JsDialogClickListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = payload;
        switch (kind) {
            case 0:
                JsResult jsResult = (JsResult) obj;
                Intrinsics.checkNotNullParameter(jsResult, "$result");
                jsResult.confirm();
                break;
            case 1:
                JsResult jsResult2 = (JsResult) obj;
                Intrinsics.checkNotNullParameter(jsResult2, "$result");
                jsResult2.confirm();
                break;
            case 2:
                JsResult jsResult3 = (JsResult) obj;
                Intrinsics.checkNotNullParameter(jsResult3, "$result");
                // Cancel makes the page's confirm() call return false.
                jsResult3.cancel();
                break;
            default:
                // Any other kind casts the payload to SnoozeActivity, so pairing it with a
                // JsResult throws.
                Activity activity = (SnoozeActivity) obj;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                break;
        }
    }
}
