/*
 * Serves bundled files to a WebView hosted by MainActivity and keeps outside links out of it. Each
 * intercepted request is tested against the matchers in rules.b, in list order. The first matcher
 * that applies streams the file from the activity's assets; with no match, the WebView loads the
 * request itself. Link navigations to any host other than the asset host go to another app through
 * a VIEW intent. Each finished page fades the view to full opacity.
 */
package app.shell;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebViewClientCompat;

import com.caltavel.dispatcherstrong.MainActivity;
import com.caltavel.dispatcherstrong.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class AssetWebViewClient extends WebViewClientCompat {

    public final MainActivity activity;
    public final B.WebViewAssetLoader rules;

    public AssetWebViewClient(MainActivity activity, B.WebViewAssetLoader rules) {
        super();
        this.activity = activity;
        this.rules = rules;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Animates alpha to 1 over 220 ms after each page load; a view that is already opaque
        // shows no change.
        view.animate().alpha(1f).setDuration(220L).start();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri url = request.getUrl();
        WebResourceResponse webResResponse = null;
        Iterator it = ((List) rules.b).iterator();
        while (true) {
            if (it.hasNext()) {
                T.PathMatcher matcher = (T.PathMatcher) it.next();
                boolean matches = false;
                // Plain http passes only when matcher.a is true, and https always passes the
                // scheme test. Any other scheme never matches. The authority must also equal
                // matcher.b, and the path must start with matcher.c.
                if ((!url.getScheme().equals("http") || matcher.a) && ((url.getScheme().equals("http") || url.getScheme().equals("https")) && url.getAuthority().equals(matcher.b) && url.getPath().startsWith(matcher.c))) {
                    matches = true;
                }
                T.AssetsPathHandler handler = matches ? matcher.d : null;
                if (handler != null) {
                    // The matched prefix is removed once, e.g. prefix /assets/ and path
                    // /assets/css/site.css leave css/site.css.
                    String path = url.getPath().replaceFirst(matcher.c, "");
                    try {
                        U.AssetHelper assetHelper = handler.a;
                        // Asset paths are relative to the assets folder, so drop a leading slash
                        String assetPath;
                        // The length check keeps a bare "/" as it is, so only longer paths such as
                        // /index.html become index.html.
                        if (path.length() > 1 && path.charAt(0) == '/') {
                            assetPath = path.substring(1);
                        } else {
                            assetPath = path;
                        }
                        // Mode 2 is AssetManager.ACCESS_STREAMING; a missing file throws
                        // IOException, which is handled below.
                        InputStream stream = assetHelper.a.getAssets().open(assetPath, 2);
                        // Files ending in .svgz are gunzipped here so the WebView receives the
                        // decompressed bytes; the MIME type is taken from U.AssetHelper.b on the
                        // stripped path.
                        InputStream body = assetPath.endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
                        String mimeType = U.AssetHelper.b(path);
                        webResResponse = new WebResourceResponse(mimeType, null, body);
                    } catch (IOException e) {
                        Log.e("WebViewAssetLoader", "Error opening asset path: " + path, e);
                        // Returns an empty response rather than null, so a failed lookup is still
                        // answered here instead of falling through to the WebView's own loading.
                        webResResponse = new WebResourceResponse(null, null, null);
                    }
                    break;
                }
            } else {
                break;
            }
        }
        // Null when no matcher applies, which lets the WebView handle the request normally.
        return webResResponse;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri url = request.getUrl();
        // Pages on the asset host stay in the WebView; returning false lets that navigation
        // proceed.
        if (Intrinsics.areEqual(url.getHost(), "appassets.androidplatform.net")) {
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK lets the viewer start outside this activity's task. Any failure, such as no
            // app able to open the URL, shows a toast instead.
            activity.startActivity(intent);
        } catch (Throwable unused) {
            String string = activity.getString(R.string.bridge_page_picker_unavailable);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            activity.showToast(string);
        }
        // True in both outcomes, so the WebView itself never navigates to an external URL.
        return true;
    }
}
