// Stands for AndroidX WebKit's WebViewAssetLoader.PathMatcher: one rule of the asset loader.
package T;

/**
 * Holds the rule only, without AndroidX's match(Uri) check.
 */
public final class PathMatcher {
    /** Whether plain http may match too. */
    public final boolean a;
    /** The authority (host) that must match. */
    public final String b;
    /** The path prefix that must match. */
    public final String c;
    /** What serves a matching request. */
    public final AssetsPathHandler d;

    public PathMatcher(boolean allowHttp, String authority, String pathPrefix, AssetsPathHandler handler) {
        this.a = allowHttp;
        this.b = authority;
        this.c = pathPrefix;
        this.d = handler;
    }
}
