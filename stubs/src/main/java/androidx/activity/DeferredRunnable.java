// Stands for AndroidX Activity's holder of one deferred runnable (BackgroundTask kind 3 runs it once).
package androidx.activity;

public class DeferredRunnable {
    public Runnable b;

    public DeferredRunnable(Runnable runnable) {
        b = runnable;
    }
}
