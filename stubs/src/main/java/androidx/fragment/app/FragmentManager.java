// Stands for AndroidX's FragmentManager, a plain host: its back stack of records, the back-press callback it enables
// while the stack is not empty, and the dispatcher it hands a press on to.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentManager {
    /** The back-press callback; a tells whether it is enabled. */
    public static final class Callback {
        public boolean a;
    }

    /** The activity's back dispatcher; c() hands a press on to what comes after the fragments. */
    public static final class Dispatcher {
        public Runnable fallback;

        public void c() {
            if (fallback != null) {
                fallback.run();
            }
        }
    }

    /** The fragment store; b maps a fragment's key to its state (null once it has gone). */
    public static final class Store {
        public final HashMap b = new HashMap();
    }

    public final Callback g = new Callback();
    public final Dispatcher f = new Dispatcher();
    public final Store c = new Store();
    /** The back stack, of BackStackRecord records. */
    public final ArrayList backStack = new ArrayList();
    /** Records to run and whether each is a pop. */
    public final ArrayList B = new ArrayList();
    public final ArrayList C = new ArrayList();
    /** Whether records are being run. */
    public boolean b;

    /** Runs pending actions; none are queued in this stand-in. */
    public void f(boolean allowStateLoss) {
    }

    /** Readies the manager to run records. */
    public void e(boolean allowStateLoss) {
    }

    /** Runs the records: a popped record is undone. */
    public void j(ArrayList records, ArrayList isPop) {
        for (int index = 0; index < records.size(); index++) {
            ((BackStackRecord) records.get(index)).popped = (Boolean) isPop.get(index);
        }
    }

    /** Ends a run: the record lists are cleared. */
    public void a() {
        b = false;
        B.clear();
        C.clear();
    }

    /** The back-press callback is enabled while the back stack holds a record. */
    public void k() {
        // AndroidX also enables the callback while actions are pending, and it requires the parent
        // to be the primary navigation fragment.
        g.a = !backStack.isEmpty();
    }
}
