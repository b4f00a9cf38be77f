// Stands for AndroidX's ProcessLifecycleOwner, a plain host: counts of started and resumed activities and whether
// the process-wide pause and stop have been sent.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    /** Started activities. */
    public int a;
    /** Resumed activities. */
    public int b;
    /** Whether ON_PAUSE has been sent. */
    public boolean c;
    /** Whether ON_STOP has been sent. */
    public boolean d;
    public final LifecycleRegistry f = new LifecycleRegistry();
}
