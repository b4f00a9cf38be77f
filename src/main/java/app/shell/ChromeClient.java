/*
 * WebChromeClient for the main WebView. Console messages are read and discarded. JS alert and
 * confirm calls are shown as non-cancelable native dialogs whose theme follows the activity's
 * theme string. Each dialog button gets a JsDialogClickListener that confirms or cancels the
 * page's JsResult.
 */
package app.shell;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.caltavel.dispatcherstrong.MainActivity;
import com.caltavel.dispatcherstrong.R;

import kotlin.jvm.internal.Intrinsics;
import app.compat.CompatAlertBuilder;
import app.compat.CompatAlertParams;

import java.util.Objects;

/** Swallows console output and shows JS alert/confirm as themed native dialogs. */
public final class ChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The message fields are read and dropped; returning true marks the message as handled.
        Intrinsics.checkNotNullParameter(consoleMessage, "m");
        ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
        consoleMessage.message();
        consoleMessage.lineNumber();
        Objects.toString(messageLevel);
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        Intrinsics.checkNotNullParameter(jsResult, "result");
        MainActivity mainActivity = this.activity;
        // A null message is shown as an empty string.
        String str3 = str2 == null ? "" : str2;
        CompatAlertBuilder compatAlertBuilder;
        JsDialogClickListener jsDialogClickListener;
        String theme = mainActivity.theme;
        // "light" and "midnight" pick their own dialog styles; any other value, including null,
        // uses the default style.
        compatAlertBuilder = new CompatAlertBuilder(
                mainActivity,
                Intrinsics.areEqual(theme, "light") ? R.style.Theme_Dispx_Dialog_Light : Intrinsics
                        .areEqual(theme, "midnight") ? R.style.Theme_Dispx_Dialog_Midnight : R.style.Theme_Dispx_Dialog);
        CompatAlertParams compatAlertParams = (CompatAlertParams) compatAlertBuilder.params;
        compatAlertParams.message = str3;
        // Non-cancelable, so the dialog closes only through a button, and every button resolves
        // the JsResult the page is waiting on.
        compatAlertParams.cancelable = false;
        jsDialogClickListener = new JsDialogClickListener(0, jsResult);
        compatAlertParams.positiveButtonText = compatAlertParams.context.getText(R.string.js_alert_ok);
        compatAlertParams.positiveButtonListener = jsDialogClickListener;
        compatAlertBuilder.create().show();
        // Returning true tells the WebView the app shows the dialog and will resolve the result.
        return true;
    }

    @Override
    public final boolean onJsConfirm(
            WebView webView, String str, String str2, JsResult jsResult) {
        Intrinsics.checkNotNullParameter(jsResult, "result");
        MainActivity mainActivity = this.activity;
        String str3 = str2 == null ? "" : str2;
        CompatAlertBuilder compatAlertBuilder2;
        JsDialogClickListener jsDialogClickListener2;
        JsDialogClickListener jsDialogClickListener;
        String theme = mainActivity.theme;
        compatAlertBuilder2 = new CompatAlertBuilder(
                mainActivity,
                Intrinsics.areEqual(theme, "light") ? R.style.Theme_Dispx_Dialog_Light : Intrinsics
                        .areEqual(theme, "midnight") ? R.style.Theme_Dispx_Dialog_Midnight : R.style.Theme_Dispx_Dialog);
        CompatAlertParams compatAlertParams2 = (CompatAlertParams) compatAlertBuilder2.params;
        compatAlertParams2.message = str3;
        compatAlertParams2.cancelable = false;
        // Kind 1 confirms, so the page's confirm() returns true.
        jsDialogClickListener2 = new JsDialogClickListener(1, jsResult);
        compatAlertParams2.positiveButtonText = compatAlertParams2.context.getText(R.string.js_confirm_ok);
        compatAlertParams2.positiveButtonListener = jsDialogClickListener2;
        // Kind 2 cancels, so the page's confirm() returns false.
        jsDialogClickListener = new JsDialogClickListener(2, jsResult);
        compatAlertParams2.negativeButtonText = compatAlertParams2.context.getText(R.string.js_confirm_cancel);
        compatAlertParams2.negativeButtonListener = jsDialogClickListener;
        compatAlertBuilder2.create().show();
        return true;
    }
}
