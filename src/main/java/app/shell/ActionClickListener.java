/*
 * Adapts a Kotlin no-argument function to a View click listener: every click ignores the view,
 * null-checks action, then invokes it.
 */
package app.shell;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final Function0 action;

    public ActionClickListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        Function0 action = this.action;
        Intrinsics.checkNotNullParameter(action, "$onClick");
        action.invoke();
    }
}
