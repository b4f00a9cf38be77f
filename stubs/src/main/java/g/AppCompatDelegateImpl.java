// Stands for AppCompat's delegate (AppCompatDelegateImpl), a plain host: it owns the panels that g.ListMenuDecorView decorates
// and sees their keys first.
package g;

import android.util.SparseArray;
import android.view.KeyEvent;

public class AppCompatDelegateImpl {
    /** One panel (feature) of the window. */
    public static final class PanelState {
        public final int featureId;
        public boolean isOpen;

        public PanelState(int featureId) {
            this.featureId = featureId;
        }
    }

    private final SparseArray<PanelState> panels = new SparseArray<>();

    /** Back closes an open panel (on key up) and is consumed; any other key is not. */
    public boolean t(KeyEvent event) {
        PanelState panel = y(0);
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !panel.isOpen) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            r(panel, true);
        }
        return true;
    }

    /** The panel for a feature, made on first use. */
    public PanelState y(int featureId) {
        PanelState panel = panels.get(featureId);
        if (panel == null) {
            panel = new PanelState(featureId);
            panels.put(featureId, panel);
        }
        return panel;
    }

    /** Closes a panel. */
    public void r(PanelState panel, boolean doCallback) {
        // The doCallback argument is ignored here, while AppCompat also removes the panel's view
        // and, when asked, tells the window callback that the panel closed.
        panel.isOpen = false;
    }
}
