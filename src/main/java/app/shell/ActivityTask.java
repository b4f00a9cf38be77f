/*
 * Runs one of five UI actions on MainActivity, chosen by action. They open the exact-alarm
 * settings screen, set uiReady, run the one-time shell-ready step, open notification settings with
 * fallbacks, or request notification permission. The shell-ready step swaps the page's Store
 * backend to the native one and opens a reminder that arrived before the UI was ready. On older
 * systems the permission action posts action 3 back onto the UI thread when notifications are off.
 */
package app.shell;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.caltavel.dispatcherstrong.MainActivity;
import com.caltavel.dispatcherstrong.R;

import kotlin.jvm.internal.Intrinsics;
import q.NotificationHelper;
import q.NotificationPermissions;
import kotlin.Triple;

/**
 * UI actions on the main activity: exact-alarm settings, marking the UI ready,
 * the shell-ready backend swap, notification settings, and the notification
 * permission request.
 */
public final class ActivityTask implements Runnable {
    /**
     * 0 exact-alarm settings, 1 mark ready, 2 shell ready, 3 notification settings, any other
     * value requests notification permission.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity a = activity;
                Intrinsics.checkNotNullParameter(a, "this$0");
                // This settings action exists only from Android 12 (S), so on older versions the
                // action does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        a.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.fromParts("package", a.getPackageName(), null)));
                    } catch (Throwable unused) {
                        String string = a.getString(R.string.settings_unavailable);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        a.showToast(string);
                    }
                } break;
            case 1:
                MainActivity a2 = activity;
                Intrinsics.checkNotNullParameter(a2, "this$0");
                // Sets the flag without the backend swap; after this, action 2 skips its whole
                // body.
                a2.uiReady = true;
                break;
            case 2:
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The guard makes the shell-ready work run at most once, even if the page signals
                // readiness more than once.
                if (!activity.uiReady) {
                    activity.uiReady = true;
                    Triple entryCounts = EncryptedStore.countEntries();
                    Log.i("Dispx", "shell ready (content=" + ((Number) entryCounts.getFirst()).intValue() + " private=" + ((Number) entryCounts.getSecond()).intValue() + " entitle=" + ((Number) entryCounts.getThird()).intValue() + ", encrypted=" + EncryptedStore.hydrated + ")");
                    WebView webView = activity.webView;
                    if (webView == null) {
                        // A WebView that was never set throws here instead of silently skipping
                        // the swap.
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                    // The script copies read, write, remove and keys from the native backend
                    // object onto Store._backend and returns "swapped", "skipped" when either side
                    // is missing, or "error:" plus the message; BackendSwapCallback logs that
                    // string.
                    webView.evaluateJavascript("(function(){\n  try {\n    var b = window.__DSTRONG_NATIVE_BACKEND__;\n    if (!b || typeof Store === \"undefined\") return \"skipped\";\n    Store._backend.read   = b.read;\n    Store._backend.write  = b.write;\n    Store._backend.remove = b.remove;\n    Store._backend.keys   = b.keys;\n    return \"swapped\";\n  } catch(e) { return \"error:\" + e; }\n})();", new BackendSwapCallback());
                    // A reminder id stored while the UI wasn't ready is opened now and then
                    // cleared, so it opens only once.
                    String str = activity.pendingReminderId;
                    if (str != null) {
                        activity.openReminder(str);
                        activity.pendingReminderId = null;
                    }
                } break;
            case 3:
                MainActivity a4 = this.activity;
                Intrinsics.checkNotNullParameter(a4, "this$0");
                // First tries the per-app notification settings screen, then the app details
                // screen, and shows a toast only when both fail to start.
                Intent putExtra = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", a4.getPackageName());
                Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                try {
                    a4.startActivity(putExtra);
                } catch (Throwable unused) {
                    try {
                        a4.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", a4.getPackageName(), null)));
                    } catch (Throwable unused2) {
                        String string2 = a4.getString(R.string.settings_unavailable);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                        a4.showToast(string2);
                    }
                } break;
            default:
                MainActivity a5 = this.activity;
                Intrinsics.checkNotNullParameter(a5, "this$0");
                // From Android 13 (TIRAMISU) the runtime permission is requested through the
                // activity's launcher.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    a5.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                } else if (!NotificationPermissions.isEnabled(new NotificationHelper(a5).manager)) {
                    // Below Android 13 there is no runtime prompt, so when notifications are
                    // disabled the user is sent to the settings screen instead.
                    a5.runOnUiThread(new ActivityTask(a5, 3));
                }
                break;
        }
    }
}
