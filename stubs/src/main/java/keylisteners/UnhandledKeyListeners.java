// Stands for AndroidX core's ViewCompat.OnUnhandledKeyEventListenerCompat: the listener type kept under
// R.id.tag_unhandled_key_listeners, and its type check.
package keylisteners;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListeners {
    public interface Listener {
        boolean onUnhandledKeyEvent(View view, KeyEvent event);
    }

    /** Fails with ClassCastException when listener is not a Listener. */
    public static void verify(Object listener) {
        Listener.class.cast(listener);
    }
}
