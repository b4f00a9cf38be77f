// Stands for emoji2's DefaultEmojiCompatConfig helper: reads a font provider package's signatures (before API 28).
package emoji;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class EmojiConfigHelper {
    /** The callers pass 8; it is not read here. */
    public EmojiConfigHelper(int unused) {
    }

    public Signature[] getSigningSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
