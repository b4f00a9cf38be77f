// Stands for AndroidX core's UnhandledKeyEventManager (before API 28): per window, the views whose key down was
// unhandled, by key code, and the last event it saw.
package viewcompat;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * This holds state only, while AndroidX's manager also records and dispatches the events itself.
 */
public final class KeyEventTracker {
    public WeakHashMap<View, Boolean> viewsWithListeners;
    public SparseArray<WeakReference<View>> capturedKeys;
    public WeakReference<KeyEvent> lastDispatchedEvent;
}
