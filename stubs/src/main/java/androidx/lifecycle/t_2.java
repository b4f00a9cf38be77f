// Stands for AndroidX's LifecycleRegistry, a plain host: it keeps the events it is handed, in order.
package androidx.lifecycle;

import java.util.ArrayList;

public class t_2 {
    public final ArrayList<l_2> events = new ArrayList<>();

    public void d(l_2 event) {
        events.add(event);
    }
}
