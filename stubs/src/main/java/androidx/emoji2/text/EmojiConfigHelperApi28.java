// Stands for emoji2's DefaultEmojiCompatConfig helper for API 28 and later: signatures from the signing info.
package androidx.emoji2.text;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import emoji.EmojiConfigHelper;

public class EmojiConfigHelperApi28 extends EmojiConfigHelper {
    public EmojiConfigHelperApi28(int unused) {
        super(unused);
    }

    @Override
    public Signature[] getSigningSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo.getApkContentsSigners();
    }
}
