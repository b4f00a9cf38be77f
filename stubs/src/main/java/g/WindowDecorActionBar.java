// Stands for AppCompat's window decor action bar (WindowDecorActionBar), a plain host: the bar's views, the current
// action mode, and the mode whose destroy waits for the end of the hide animation.
package g;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;

public class WindowDecorActionBar {
    public final Context a;
    public final ActionBarOverlayLayout c;
    public final ActionBarContainer d;
    public final ActionBarContextView contextView;
    /** The content view that moves with the bar when o is set. */
    public View g;
    /** The current action mode. */
    public i.ActionMode i;
    /** A finished mode and its callback, held until the hide animation ends (see p). */
    public i.ActionMode j;
    public i.ActionModeCallback k;
    /** Whether the content moves with the bar. */
    public boolean o;
    /** Whether a finished mode's destroy waits for the hide animation. */
    public boolean p;
    /** The running hide/show animation, if any. */
    public Object s;
    /** Whether the bar hides on content scroll. */
    public boolean u;

    public WindowDecorActionBar(Context context) {
        a = context;
        c = new ActionBarOverlayLayout(context);
        d = new ActionBarContainer(context);
        contextView = new ActionBarContextView(context);
        c.addView(d);
        d.addView(contextView);
    }

    /** Shows the action-mode bar, or hides it. */
    public void A(boolean toActionMode) {
        // Visibility changes at once here, while AppCompat fades the context view in or out and
        // shows or hides the bar's own view in turn.
        contextView.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
    }
}
