// Stands for AndroidX core's ViewCompat window-insets helper.
package B;

import android.view.View;

public final class ViewInsets {
    /** Asks for the window insets to be applied again. */
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
