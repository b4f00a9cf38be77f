// Stands for AppCompat's AppCompatResources: drawables by resource id.
package c0;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatResources {
    public static Drawable p(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
