// Stands for AndroidX core's ViewCompat registry of per-view state (a weak map keyed by view).
package B;

import java.util.WeakHashMap;

public final class S_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
