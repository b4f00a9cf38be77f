// Stands for AndroidX WebKit's WebViewAssetLoader: the list of path rules AssetWebViewClient tries in order.
package B;

import java.util.List;

public final class d {
    /** The rules, each a T.e_2. */
    public final List b;

    public d(List rules) {
        this.b = rules;
    }
}
