// Stands for AndroidX WebKit's WebViewAssetLoader.AssetsPathHandler: serves a rule's paths from the app's assets.
package T;

import U.l_2;

public final class d {
    public final l_2 a;

    public d(l_2 assets) {
        this.a = assets;
    }
}
