package app.shell;

import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;

/** Downloads are not served; the request's scheme is only logged. */
public final class UnexpectedDownloadListener implements DownloadListener {
    @Override
    public final void onDownloadStart(
        String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the scheme is logged, not the full URL, and nothing is downloaded.
        Log.w("Dispx", "unexpected download request scheme=" + Uri.parse(url).getScheme());
    }
}
