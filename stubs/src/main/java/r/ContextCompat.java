// Stands for AndroidX ContextCompat.getColor.
package r;

import android.content.Context;

public final class ContextCompat {
    public static int getColor(Context context, int id) {
        // There is no fallback to Resources.getColor below API 23, unlike AndroidX.
        return context.getColor(id);
    }
}
