// Stands for AppCompat's action-mode callback (ActionMode.Callback of androidx.appcompat.view).
package i;

import android.view.MenuItem;

public interface ActionModeCallback {
    /** Prepares the mode's menu. */
    boolean a(ActionMode mode, j.MenuBuilder menu);

    /** An item of the mode's menu was clicked. */
    boolean b(ActionMode mode, MenuItem item);

    /** The mode has ended. */
    void e(ActionMode mode);
}
