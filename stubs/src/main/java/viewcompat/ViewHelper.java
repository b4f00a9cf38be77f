// Stands for AndroidX core's ViewCompat unhandled-key dispatch (before API 28): the view's unhandled-key listeners,
// kept under R.id.tag_unhandled_key_listeners, are offered the event, the last added first.
package viewcompat;

import android.view.KeyEvent;
import android.view.View;

import com.caltavel.dispatcherstrong.R;

import java.util.ArrayList;

import keylisteners.UnhandledKeyListeners;

public final class ViewHelper {
    /**
     * This offers the event only to this view's listeners, while AndroidX's manager walks the
     * views that registered listeners.
     */
    public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent event) {
        ArrayList listeners = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
        if (listeners != null) {
            for (int index = listeners.size() - 1; index >= 0; index--) {
                if (((UnhandledKeyListeners.Listener) listeners.get(index)).onUnhandledKeyEvent(view, event)) {
                    return true;
                }
            }
        }
        return false;
    }
}
