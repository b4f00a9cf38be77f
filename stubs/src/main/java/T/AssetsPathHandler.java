// Stands for AndroidX WebKit's WebViewAssetLoader.AssetsPathHandler: serves a rule's paths from the app's assets.
package T;

import U.AssetHelper;

/**
 * Only keeps the helper; AndroidX's handler also serves files through handle(String).
 */
public final class AssetsPathHandler {
    public final AssetHelper a;

    public AssetsPathHandler(AssetHelper assets) {
        this.a = assets;
    }
}
