package app.shell;

import android.view.View;

/**
 * Passes each click to the wrapped action; the clicked view is not used.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final d0.a_2 action;

    public ActionClickListener(d0.a_2 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        d0.a_2 action = this.action;
        e0.c_2.e(action, "$onClick");
        action.a();
    }
}
