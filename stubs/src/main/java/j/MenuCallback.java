// Stands for AppCompat's MenuBuilder.Callback: how j.MenuBuilder calls back into its owner.
package j;

import android.view.MenuItem;

public interface MenuCallback {
    /** The menu's mode changed. */
    void l(MenuBuilder menu);

    /** An item was selected. */
    boolean n(MenuBuilder menu, MenuItem item);
}
