// Stands for AndroidX WebKit's AssetHelper: the Context whose assets are served, and the MIME type of a path.
package U;

import android.content.Context;

import java.net.URLConnection;

public final class AssetHelper {
    public final Context a;

    public AssetHelper(Context context) {
        this.a = context;
    }

    /** The MIME type for the file name at the end of path; text/plain when it is not known. */
    public static String b(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "text/plain" : type;
    }
}
