// Stands for AndroidX WebKit's API 28 call.
package webcompat;

import android.webkit.WebView;

public final class WebViewApi28 {
    public static ClassLoader getWebViewClassLoader() {
        return WebView.getWebViewClassLoader();
    }
}
