/*
 * Handles two kinds of activity result for MainActivity, chosen by mode. Mode 0 takes the
 * notification permission result: it records that the prompt was asked, rearms reminders and asks
 * the page to re-route. Any other mode takes the picked document Uri and writes the pending export
 * bytes held in the activity's extraState into it, then shows a saved or failed toast. The same
 * object also answers isAllowed from the activity's uiReady flag.
 */
package app.shell;

import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import c.AllowedCheck;
import y.ResultCallback;

import com.caltavel.dispatcherstrong.MainActivity;
import com.caltavel.dispatcherstrong.R;

import kotlin.jvm.internal.Intrinsics;
import app.reminder.ReminderSupport;
import kotlin.Pair;

import java.io.OutputStream;

/**
 * Mode 0 handles the notification permission result; any other mode writes a
 * pending export to the document the user picked.
 */
public final class ActivityCallback implements AllowedCheck, ResultCallback {
    /**
     * Selects the branch in onResult: 0 for the permission result, any other value for the export
     * result.
     */
    public final int mode;
    public final KeyEvent.Callback activity;

    public ActivityCallback(KeyEvent.Callback activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean isAllowed() {
        // Returns true until uiReady is set by ActivityTask action 1 or 2, and false after that.
        MainActivity activity = (MainActivity) this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        return !activity.uiReady;
    }

    @Override
    public void onResult(Object result) {
        KeyEvent.Callback activity = this.activity;
        switch (mode) {
            case 0:
                boolean z = (Boolean) result;
                MainActivity activity2 = (MainActivity) activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // Stored whether or not permission was granted, so the value marks that the prompt
                // happened, not its outcome.
                EncryptedStore.put("notifications.asked", "true");
                Log.i("Dispx", "notification permission granted=" + z);
                // Reminders are rearmed on both a grant and a denial; the reason string tags the
                // call.
                ReminderSupport.rearmReminders(activity2, "permission-result");
                WebView webView = activity2.webView;
                if (webView != null) {
                    // Any script error is caught inside the page, and no result callback is
                    // passed.
                    webView.evaluateJavascript("try{App.route()}catch(e){}", null);
                } break;
            default:
                Uri uri = (Uri) result;
                MainActivity activity3 = (MainActivity) activity;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                // The pending export is taken and cleared before the Uri is checked, so a
                // cancelled picker (null Uri) also drops it and a later result can't write it
                // again.
                Pair pendingExport = activity3.extraState;
                activity3.extraState = null;
                if (uri != null && pendingExport != null) {
                    OutputStream outputStream;
                    try {
                        outputStream = activity3.getContentResolver().openOutputStream(uri);
                        if (outputStream != null) {
                            try {
                                // The pair's second element holds the bytes; its first element is
                                // the file name used when the picker was launched.
                                outputStream.write((byte[]) pendingExport.getSecond());
                            } catch (Throwable th) {
                                // Closes the stream with the failure attached, then rethrows so
                                // the outer catch logs it and shows the failure toast.
                                ReminderSupport.closeFinally(outputStream, th);
                                throw th;
                            }
                            ReminderSupport.closeFinally(outputStream, null);
                        }
                        String string = activity3.getString(R.string.export_saved);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        activity3.showToast(string);
                    } catch (Throwable th) {
                        Log.e("Dispx", "export write failed", th);
                        String string2 = activity3.getString(R.string.export_failed);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                        activity3.showToast(string2);
                    }
                } break;
        }
    }
}
