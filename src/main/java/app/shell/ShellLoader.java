package app.shell;

import android.util.Log;

import com.caltavel.dispatcherstrong.MainActivity;

/**
 * Loads the shell in both kinds. Kind 0 logs the read-only path after a trial end; any other kind
 * logs an entitlement grant.
 */
public final class ShellLoader extends e0.d implements d0.a_2 {

    public final int kind;
    public final MainActivity activity;

    public ShellLoader(MainActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                Log.i("Dispx", "opening shell read-only after trial end");
                this.activity.loadShell();
                return W.d.c;
            default:
                Log.i("Dispx", "entitlement granted; loading shell");
                this.activity.loadShell();
                return W.d.c;
        }
    }
}
