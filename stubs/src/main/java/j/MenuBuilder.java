// Stands for AppCompat's MenuBuilder, a plain menu holder: its owner's callback and the pause of its change
// notices while it is refilled.
package j;

import android.content.Context;

public class MenuBuilder {
    public final Context context;
    /** The callback of the menu's owner. */
    public MenuCallback e;
    /** The default show-as-action flags of new items. */
    public int l;
    /** Whether change notices are held back (between w() and v()). */
    public boolean dispatchStopped;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    /** Holds change notices back. */
    public void w() {
        dispatchStopped = true;
    }

    /** Lets change notices through again. */
    public void v() {
        // AppCompat also sends any change that was held back in the meantime, but this stub sends
        // none.
        dispatchStopped = false;
    }
}
