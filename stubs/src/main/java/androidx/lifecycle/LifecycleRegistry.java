// Stands for AndroidX's LifecycleRegistry, a plain host: it keeps the events it is handed, in order.
package androidx.lifecycle;

import java.util.ArrayList;

public class LifecycleRegistry {
    public final ArrayList<LifecycleEvent> events = new ArrayList<>();

    public void d(LifecycleEvent event) {
        events.add(event);
    }
}
