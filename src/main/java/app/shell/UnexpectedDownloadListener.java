package app.shell;

import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;

import com.caltavel.dispatcherstrong.MainActivity;

/** Downloads are not served; the request's scheme is only logged. */
public final class UnexpectedDownloadListener implements DownloadListener {
    @Override
    public final void onDownloadStart(
        String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        int i = MainActivity.BASE_FLAGS;
        // Only the scheme is logged, not the full URL, and nothing is downloaded.
        Log.w("Dispx", "unexpected download request scheme=" + Uri.parse(url).getScheme());
    }
}
