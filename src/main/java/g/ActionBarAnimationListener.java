/*
 * Listener bound to one WindowDecorActionBar and to a phase fixed at construction. Of its
 * ReminderSupport overrides, only onAnimationEnd does any work. It resets state on the host and,
 * in phase 0, also delivers an action-mode callback that the host had held back.
 */
package g;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import app.reminder.ReminderSupport;

public final class ActionBarAnimationListener extends ReminderSupport {
    public final int g;
    public final WindowDecorActionBar h;

    public ActionBarAnimationListener(WindowDecorActionBar decor, int phase) {
        super();
        g = phase;
        h = decor;
    }

    /**
     * These overrides do nothing; getFilters returns its argument unchanged, so this object adds
     * no input filters.
     */
    @Override public final void onInitialized(androidx.emoji2.text.MetadataRepo repo) {}
    @Override public final void onInitFailed(Throwable error) {}
    @Override public final void setAllCaps(boolean value) {}
    @Override public final void setEnabled(boolean value) {}
    @Override public final void setVisible(boolean value) {}
    @Override public final void setActive(boolean value) {}
    @Override public final android.text.InputFilter[] getFilters(android.text.InputFilter[] filters) { return filters; }

    @Override
    public final void onAnimationEnd() {
        WindowDecorActionBar host = this.h;
        // g picks the end action: 0 finishes hiding the bar, any other value only clears host.s
        // and requests layout.
        switch (g) {
            default: {
                host.s = null;
                host.d.requestLayout();
                break;
            }
            case 0: {
                // Translations are zeroed only when host.o is set and host.g exists; the hiding
                // steps below run either way.
                if (host.o && host.g != null) {
                    host.g.setTranslationY(0.0f);
                    host.d.setTranslationY(0.0f);
                }
                host.d.setVisibility(View.GONE);
                host.d.setTransitioning(false);
                host.s = null;
                final i.ActionModeCallback cb = host.k;
                if (cb != null) {
                    // The callback held back by ActionModeImpl.a is delivered here, then cleared so it runs
                    // at most once.
                    cb.e(host.j);
                    host.j = null;
                    host.k = null;
                }
                final ActionBarOverlayLayout acl = host.c;
                if (acl != null) {
                    // Runs only when the host has an overlay layout; with host.c null this step is
                    // skipped.
                    B.ViewInsets.c(acl);
                }
                return;
            }
        }
    }
}
