// Stands for AppCompat's ActionMode (androidx.appcompat.view.ActionMode): what g.ActionModeImpl implements.
package i;

import android.view.MenuInflater;
import android.view.View;

public abstract class ActionMode {
    /** Whether the title is optional. */
    public boolean b;

    public abstract void a();

    public abstract View b();

    public abstract j.MenuBuilder c();

    public abstract MenuInflater d();

    public abstract CharSequence e();

    public abstract CharSequence f();

    public abstract void g();

    public abstract boolean h();

    public abstract void i(View view);

    public abstract void j(int resId);

    public abstract void k(CharSequence subtitle);

    public abstract void m(int resId);

    public abstract void o(CharSequence title);

    public abstract void p(boolean titleOptional);
}
