// Stands for AndroidX core's KeyEventDispatcher.Component: the dispatch a component does without the compat handling.
package viewcompat;

import android.view.KeyEvent;

public interface KeyEventComponent {
    boolean superDispatchKeyEvent(KeyEvent event);
}
