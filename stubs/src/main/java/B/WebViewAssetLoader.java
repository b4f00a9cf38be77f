// Stands for AndroidX WebKit's WebViewAssetLoader: the list of path rules AssetWebViewClient tries in order.
package B;

import java.util.List;

/**
 * Only holds the rules; AndroidX's loader also matches requests in shouldInterceptRequest, which
 * this stub lacks.
 */
public final class WebViewAssetLoader {
    /** The rules, each a T.PathMatcher. */
    public final List b;

    public WebViewAssetLoader(List rules) {
        this.b = rules;
    }
}
