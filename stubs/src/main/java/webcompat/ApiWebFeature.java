// Stands for AndroidX WebKit's ApiFeature: a feature the framework has from an API level, kept in the registry
// allFeatures once made. The WebView support library glue is not on this host, so no feature comes from the WebView.
package webcompat;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class ApiWebFeature extends WebFeature {
    public static final Set<WebFeature> allFeatures = new HashSet<>();
    private final int frameworkSdk;

    public ApiWebFeature(String name, int frameworkSdk) {
        super(name);
        this.frameworkSdk = frameworkSdk;
        allFeatures.add(this);
    }

    public boolean isSupportedByFramework() {
        return Build.VERSION.SDK_INT >= frameworkSdk;
    }

    public boolean isSupportedByWebView() {
        return false;
    }
}
