// Stands for AndroidX Activity's holder of one deferred runnable (BackgroundTask kind 3 runs it once).
package androidx.activity;

public class k_2 {
    public Runnable b;

    public k_2(Runnable runnable) {
        b = runnable;
    }
}
