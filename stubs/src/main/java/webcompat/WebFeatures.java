// Stands for AndroidX WebKit's WebViewFeatureInternal: the features, made (and so registered) when this class loads.
package webcompat;

public final class WebFeatures {
    public static final WebFeature startupFeature = new WebFeature("STARTUP_FEATURE_SET_DATA_DIRECTORY_SUFFIX");
    public static final ApiWebFeature visualStateCallback = new ApiWebFeature("VISUAL_STATE_CALLBACK", 23);
    public static final ApiWebFeature offScreenPreraster = new ApiWebFeature("OFF_SCREEN_PRERASTER", 23);
    /**
     * This is a plain WebFeature, so it is never added to allFeatures, while AndroidX ties it to
     * API 28.
     */
    public static final ApiWebFeature safeBrowsingEnable = new ApiWebFeature("SAFE_BROWSING_ENABLE", 26);
    public static final ApiWebFeature algorithmicDarkening = new ApiWebFeature("ALGORITHMIC_DARKENING", 33);
}
