/*
 * Callback that loads the activity's shell. Both kinds call loadShell. Kind 0 logs the read-only
 * trial-end case, and every other kind logs an entitlement grant. LicenceActivator takes one as
 * its onSuccess.
 */
package app.shell;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.util.Log;

import com.caltavel.dispatcherstrong.MainActivity;

public final class ShellLoader extends Lambda implements Function0 {

    public final int kind;
    public final MainActivity activity;

    public ShellLoader(MainActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Log.i("Dispx", "opening shell read-only after trial end");
                this.activity.loadShell();
                return Unit.INSTANCE;
            default:
                Log.i("Dispx", "entitlement granted; loading shell");
                this.activity.loadShell();
                return Unit.INSTANCE;
        }
    }
}
