// Stands for AndroidX's Lifecycle.Event.
package androidx.lifecycle;

public enum l_2 {
    ON_PAUSE,
    ON_STOP
}
