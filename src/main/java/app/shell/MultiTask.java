/*
 * Runs one of three jobs, chosen by kind, on three untyped arguments. Kind 0 stores the export
 * name and bytes on the activity and launches the document picker; ActivityCallback later writes
 * them. Kind 1 loads HTML into a new offscreen WebView whose client takes over printing. Other
 * kinds build the emoji font config and start loading it on the given executor; on failure they
 * report it and shut the executor down.
 */
package app.shell;

import android.content.ActivityNotFoundException;
import android.webkit.WebView;

import com.caltavel.dispatcherstrong.MainActivity;
import com.caltavel.dispatcherstrong.R;

import kotlin.jvm.internal.Intrinsics;
import U.EmojiHost;
import kotlin.Pair;
import app.reminder.ReminderSupport;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Kind 0 starts an export, kind 1 loads HTML into an offscreen WebView for
 * printing, any other kind starts loading the emoji font.
 */
public final class MultiTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) first;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String str = (String) second;
                Intrinsics.checkNotNullParameter(str, "$name");
                byte[] bArr = (byte[]) third;
                Intrinsics.checkNotNullParameter(bArr, "$bytes");
                // Stored before launching so the picker result can find the bytes; a second export
                // started before that result replaces the first.
                activity.extraState = new Pair(str, bArr);
                try {
                    activity.exportLauncher.launch(str);
                } catch (ActivityNotFoundException unused) {
                    // With no app to take the request, the pending export is cleared right away.
                    activity.extraState = null;
                    String string = activity.getString(R.string.export_no_app);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    activity.showToast(string);
                }
                break;
            case 1:
                MainActivity activity2 = (MainActivity) first;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                String str2 = (String) second;
                Intrinsics.checkNotNullParameter(str2, "$html");
                String str3 = (String) third;
                Intrinsics.checkNotNullParameter(str3, "$jobName");
                WebView webView = new WebView(activity2);
                // JavaScript is off and network loads are blocked, so only the given HTML with no
                // remote resources is rendered.
                webView.getSettings().setJavaScriptEnabled(false);
                webView.getSettings().setBlockNetworkLoads(true);
                // The activity's webViews list keeps a reference to the WebView while it loads.
                activity2.webViews.add(webView);
                webView.setWebViewClient(new PrintWebViewClient(activity2, str3));
                // A null base URL loads the HTML with no origin of its own.
                webView.loadDataWithBaseURL(null, str2, "text/html", "utf-8", null);
                break;
            default:
                EmojiHost emojiHost = (EmojiHost) first;
                ReminderSupport reminderSupport = (ReminderSupport) second;
                ThreadPoolExecutor emojiExecutor = (ThreadPoolExecutor) third;
                emojiHost.getClass();
                try {
                    androidx.emoji2.text.FontRequestEmojiCompatConfig createDefaultEmojiConfig = ReminderSupport.createEmojiConfig(emojiHost.context);
                    // A null config means no font provider, and the thrown error goes to the catch
                    // below.
                    if (createDefaultEmojiConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.FontRequestMetadataLoader fontRequestMetadataLoader = createDefaultEmojiConfig.a;
                    synchronized (fontRequestMetadataLoader.d) {
                        // Set under the loader's lock, the same lock BackgroundTask kind 5 holds
                        // when it reads the loader's state.
                        fontRequestMetadataLoader.f = emojiExecutor;
                    }
                    createDefaultEmojiConfig.a.a(new androidx.emoji2.text.ShutdownLoadCallback(reminderSupport, emojiExecutor));
                    break;
                } catch (Throwable th) {
                    // On failure the callback is told and the executor is shut down, since no load
                    // will use it.
                    reminderSupport.onInitFailed(th);
                    emojiExecutor.shutdown();
                    break;
                }
        }
    }
}
