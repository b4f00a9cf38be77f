// Stands for AndroidX's Lifecycle.Event.
package androidx.lifecycle;

public enum LifecycleEvent {
    ON_PAUSE,
    ON_STOP
}
