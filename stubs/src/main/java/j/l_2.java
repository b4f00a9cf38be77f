// Stands for AppCompat's MenuBuilder.Callback: how j.n_2 calls back into its owner.
package j;

import android.view.MenuItem;

public interface l_2 {
    /** The menu's mode changed. */
    void l(n_2 menu);

    /** An item was selected. */
    boolean n(n_2 menu, MenuItem item);
}
