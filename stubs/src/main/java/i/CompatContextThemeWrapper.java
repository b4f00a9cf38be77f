// Stands for AppCompat's ContextThemeWrapper (androidx.appcompat.view.ContextThemeWrapper).
package i;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Extends the framework ContextThemeWrapper, whereas AppCompat's own class extends ContextWrapper.
 */
public class CompatContextThemeWrapper extends ContextThemeWrapper {
    public CompatContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
