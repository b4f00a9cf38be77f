// Stands for AppCompat's action-mode callback (ActionMode.Callback of androidx.appcompat.view).
package i;

import android.view.MenuItem;

public interface a_2 {
    /** Prepares the mode's menu. */
    boolean a(b_2 mode, j.n_2 menu);

    /** An item of the mode's menu was clicked. */
    boolean b(b_2 mode, MenuItem item);

    /** The mode has ended. */
    void e(b_2 mode);
}
