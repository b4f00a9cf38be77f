// Stands for AndroidX WebKit's WebViewClientCompat: a WebViewClient base; the app overrides only framework methods.
package androidx.webkit;

import android.webkit.WebViewClient;

public class WebViewClientCompat extends WebViewClient {
}
