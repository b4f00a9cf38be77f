package app.shell;

/** Store flush task; the mode picks the native flush, the main flush, or both. */
public final class ScheduledTask implements Runnable {
    public final int mode;

    public ScheduledTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: EncryptedStore.flushNative(); break;
            case 1: EncryptedStore.flushMain(); break;
            // Any mode other than 0 or 1 flushes both, with main before native.
            default:
                EncryptedStore.flushMain();
                EncryptedStore.flushNative();
                break;
        }
    }
}
