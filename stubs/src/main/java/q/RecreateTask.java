// Stands for AndroidX core's ActivityRecreator tasks: kind 0 marks the token being relaunched, kind 1 unregisters
// the callbacks once the relaunch is done.
package q;

import android.app.Application;

public final class RecreateTask implements Runnable {
    private final int kind;
    private final Application application;
    private final RecreateCallbacks callbacks;
    private final Object token;

    public RecreateTask(RecreateCallbacks callbacks, int kind, Object token) {
        this.kind = kind;
        this.application = null;
        this.callbacks = callbacks;
        this.token = token;
    }

    public RecreateTask(Application application, RecreateCallbacks callbacks, int kind, boolean unused) {
        this.kind = kind;
        this.application = application;
        this.callbacks = callbacks;
        this.token = null;
    }

    @Override
    public void run() {
        if (kind == 0) {
            callbacks.token = token;
        } else {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
    }
}
