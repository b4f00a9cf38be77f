/*
 * Action mode that lives inside a WindowDecorActionBar: its title, subtitle and custom view are
 * kept on the decor's context view, and a MenuBuilder made here reports back through
 * j.MenuCallback. Item selections and menu changes go to the callback e until a() ends the mode.
 * a() hands e over, or parks it on the decor, then nulls it, restores the bar and clears the
 * decor's current mode, so a finished or replaced instance does nothing.
 */
package g;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActionModeImpl extends i.ActionMode implements j.MenuCallback {
    public WeakReference f;
    public final WindowDecorActionBar g;
    public final Context c;
    public i.ActionModeCallback e;
    public final j.MenuBuilder d;

    public ActionModeImpl(WindowDecorActionBar decor, Context ctx, i.ActionModeCallback callback) {
        g = decor;
        c = ctx;
        e = callback;

        final j.MenuBuilder menu = new j.MenuBuilder(ctx);
        menu.l = 1;
        d = menu;
        // The menu calls back into this object through j.MenuCallback.
        d.e = this;
    }

    @Override
    public final void a() {
        WindowDecorActionBar decor = g;
        // Only the mode currently set on the decor may finish it; a stale instance returns without
        // effect.
        if (decor.i != this) return;
        // With decor.p set, the callback is parked on the decor and called by ActionBarAnimationListener when the
        // animation ends, not now.
        if (decor.p) {
            decor.j = this;
            decor.k = e;
        } else {
            e.e(this);
        }
        // Once e is null, later menu callbacks through l and n do nothing.
        e = null;
        decor.A(false);
        final ActionBarContextView actionModeView = decor.contextView;
        if (actionModeView.splitView == null) {
            actionModeView.e();
        }
        // Restores hide-on-content-scroll to the setting the decor keeps in u.
        decor.c.setHideOnContentScrollEnabled(decor.u);
        // Cleared last, after the bar state has been restored.
        decor.i = null;
    }

    @Override
    public final View b() {
        Reference customViewRef = this.f;
        return customViewRef != null ? (View) customViewRef.get() : null;
    }

    @Override
    public final j.MenuBuilder c() {
        return d;
    }

    @Override
    public final MenuInflater d() {
        // A new inflater is built on every call, bound to the context given at construction.
        return new i.SupportMenuInflater(c);
    }

    @Override
    public final CharSequence e() {
        return g.contextView.getSubtitle();
    }

    @Override
    public final CharSequence f() {
        return g.contextView.getTitle();
    }

    @Override
    public final void g() {
        // A mode that is no longer current does not refill its menu.
        if (g.i != this) {
            return;
        }
        final j.MenuBuilder menu = this.d;
        menu.w();
        // The finally block makes v() run even when the callback throws.
        try {
            // e is nulled only by a() on the current mode, and a() then clears decor.i, so a
            // finished mode returns above before reaching this call.
            e.a(this, menu);
        } finally {
            menu.v();
        }
    }

    @Override
    public final boolean h() {
        return g.contextView.titleOptional;
    }

    @Override
    public final void i(View view) {
        g.contextView.setCustomView(view);
        // Only a weak reference is kept, so b() can return null once the view is collected.
        f = new WeakReference<>(view);
    }

    @Override
    public final void j(int resId) {
        // Resolves the id with the resources of the decor's a and then behaves like k(); m() does
        // the same for the title through o().
        k(g.a.getResources().getString(resId));
    }

    @Override
    public final void k(CharSequence subtitle) {
        g.contextView.setSubtitle(subtitle);
    }

    @Override
    public final void l(j.MenuBuilder menu) {
        // Menu changes after the mode has finished are ignored.
        if (e == null) return;
        g();
        final k.ActionMenuPresenter presenter = g.contextView.d;
        if (presenter != null) {
            // After the menu is refilled, the context view's presenter is refreshed when it has
            // one.
            presenter.l();
        }
    }

    @Override
    public final void m(int resId) {
        o(g.a.getResources().getString(resId));
    }

    @Override
    public final boolean n(j.MenuBuilder menu, MenuItem item) {
        final i.ActionModeCallback callback = this.e;
        if (callback != null) {
            // Returns the callback's answer, and false once the mode has finished.
            return callback.b(this, item);
        }
        return false;
    }

    @Override
    public final void o(CharSequence title) {
        g.contextView.setTitle(title);
    }

    @Override
    public final void p(boolean titleOptional) {
        // b is kept here as well as on the context view; h() reads the context view's flag, not b.
        this.b = titleOptional;
        g.contextView.setTitleOptional(titleOptional);
    }
}
