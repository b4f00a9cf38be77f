// Stands for emoji2's font-request metadata loader: fetches the emoji font from its provider through the framework
// (BackgroundTask kind 5 on the executor f) and reports to the callback h.
package androidx.emoji2.text;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.ThreadPoolExecutor;

import app.reminder.ReminderSupport;
import app.shell.BackgroundTask;
import fonts.FontQuery;
import I.EmojiConfigBuilder;
import x.FontResult;

public final class FontRequestMetadataLoader {
    public final Context a;
    public final EmojiConfigBuilder c = new EmojiConfigBuilder();
    /** Guards f and h. */
    public final Object d = new Object();
    public ThreadPoolExecutor f;
    public ReminderSupport h;
    private final FontQuery query;

    public FontRequestMetadataLoader(Context context, FontQuery query) {
        a = context;
        this.query = query;
    }

    /** Starts loading on the executor; the result goes to callback. */
    public void a(ShutdownLoadCallback callback) {
        synchronized (d) {
            h = callback;
        }
        // Unlike emoji2, which makes a background executor when none is set, this stub needs f set
        // beforehand, and it does not reject a null callback.
        f.execute(new BackgroundTask(5, this));
    }

    /** Lets the callback go once the load has been reported. */
    public void b() {
        synchronized (d) {
            h = null;
        }
    }

    /** Asks the provider for the font. */
    public FontResult d() throws PackageManager.NameNotFoundException {
        FontRequest request = new FontRequest(query.authority, query.packageName, query.query, query.certificates);
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(a, null, request);
        if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || result.getFonts().length == 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContract.FontInfo font = result.getFonts()[0];
        return new FontResult(font.getResultCode(), font.getUri());
    }
}
