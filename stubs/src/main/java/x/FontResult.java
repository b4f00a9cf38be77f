// Stands for AndroidX core's FontInfo: a fetched font's result code (0 found, 1 not found, 2 unavailable, 3 bad
// query) and where to read it.
package x;

import android.net.Uri;

/**
 * This keeps no weight, italic flag or TTC index, which AndroidX's FontInfo also carries.
 */
public final class FontResult {
    public final int resultCode;
    public final Uri path;

    public FontResult(int resultCode, Uri path) {
        this.resultCode = resultCode;
        this.path = path;
    }
}
