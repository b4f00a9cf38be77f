package app.shell;

import java.util.concurrent.ThreadFactory;

/** Creates the store's daemon thread, so it never keeps the process alive on its own. */
public final class StoreThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        // The fixed name makes the store thread easy to spot in thread dumps.
        Thread t = new Thread(r, "dispx-store");
        t.setDaemon(true);
        return t;
    }
}
