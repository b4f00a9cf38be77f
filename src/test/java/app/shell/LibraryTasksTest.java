/*
 * Drives BackHandler against a FragmentManager built by hand, and BackgroundTask with each kind
 * number under test. It checks only visible effects: lists of what ran, fields set on the targets,
 * and whether an activity was replaced. Each BackgroundTask takes a kind and a target and runs on
 * the test thread. For kind 7 the main looper must be idled before the new activity shows in the
 * controller.
 */
package app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.compat.CompatWorker;
import B.ProviderHolder;
import J.LazyLoader;
import k.TabGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** BackHandler's fragment kind and BackgroundTask's library kinds. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTasksTest {
    @Test
    public void fragmentBackStackPopsOneRecord() {
        FragmentManager manager = new FragmentManager();
        BackStackRecord first = new BackStackRecord("first");
        BackStackRecord second = new BackStackRecord("second");
        manager.backStack.add(first);
        manager.backStack.add(second);
        // One saved-state entry has no value and one has a value; the first pop is expected to
        // drop only the null one.
        manager.c.b.put("gone", null);
        manager.c.b.put("kept", "state");
        // g.a stays true while one record remains and is expected to be false once the stack is
        // empty.
        manager.g.a = true;
        List<String> handedOn = new ArrayList<>();
        manager.f.fallback = () -> handedOn.add("back");
        BackHandler handler = new BackHandler(manager);
        assertFalse(handler.enabled);

        // The first press removes only the top record, second, and marks it popped.
        handler.handleBack();
        assertEquals(List.of(first), manager.backStack);
        assertTrue(second.popped);
        assertTrue(manager.B.isEmpty() && manager.C.isEmpty());
        assertEquals(Set.of("kept"), manager.c.b.keySet());
        assertTrue(manager.g.a);
        // The second press empties the stack without reaching the fallback.
        handler.handleBack();
        assertTrue(manager.backStack.isEmpty());
        assertFalse(manager.g.a);
        assertTrue(handedOn.isEmpty());

        // Disabled, the press is handed on and nothing is popped.
        handler.handleBack();
        // The fallback runs only on the third press, when there is nothing left to pop.
        assertEquals(List.of("back"), handedOn);
    }

    @Test
    public void libraryKinds() {
        List<String> ran = new ArrayList<>();
        // Kind 0 runs the loader held by the ProviderHolder.
        new BackgroundTask(0, new ProviderHolder((LazyLoader) () -> ran.add("load"))).run();
        androidx.activity.DeferredRunnable deferred = new androidx.activity.DeferredRunnable(() -> ran.add("deferred"));
        // The same DeferredRunnable, run twice, adds "deferred" only once, and deferred.b is null
        // afterwards.
        new BackgroundTask(3, deferred).run();
        new BackgroundTask(3, deferred).run();
        new BackgroundTask(4, new CompatWorker(() -> ran.add("work"))).run();
        // Kind 8 with a TabGroup adds nothing to ran.
        new BackgroundTask(8, new TabGroup()).run();
        assertEquals(List.of("load", "deferred", "work"), ran);
        assertNull(deferred.b);
    }

    /**
     * Presets the counters a and b, runs kind 6 and returns the owner so its events and d can be
     * checked.
     */
    private static ProcessLifecycleOwner process(int started, int resumed) {
        ProcessLifecycleOwner process = new ProcessLifecycleOwner();
        process.a = started;
        process.b = resumed;
        new BackgroundTask(6, process).run();
        return process;
    }

    @Test
    public void processPausesThenStops() {
        // With both counters at 1 no event is sent. With 1 and 0 only ON_PAUSE is sent and d stays
        // false. With 0 and 0, ON_PAUSE then ON_STOP are sent and d becomes true.
        assertTrue(process(1, 1).f.events.isEmpty());
        ProcessLifecycleOwner started = process(1, 0);
        assertEquals(List.of(LifecycleEvent.ON_PAUSE), started.f.events);
        assertFalse(started.d);
        ProcessLifecycleOwner gone = process(0, 0);
        assertEquals(List.of(LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_STOP), gone.f.events);
        assertTrue(gone.d);
    }

    @Test
    public void recreatesOnSdk35UnlessFinishing() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Kind 7 recreates the activity, so after idling the controller holds a different
        // instance.
        new BackgroundTask(7, activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        Activity recreated = controller.get();
        assertNotSame(activity, recreated);

        // Once finish has been called, the same kind leaves the activity in place.
        recreated.finish();
        new BackgroundTask(7, recreated).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(recreated, controller.get());
    }
}
