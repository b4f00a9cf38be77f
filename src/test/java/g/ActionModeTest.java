/*
 * Builds a WindowDecorActionBar on the application context and starts an ActionModeImpl on it by
 * hand. Outcomes are read through the callback's log in calls and through the bar's public fields.
 * The last test does the same for ListMenuDecorView and the open state of its owner's panel.
 */
package g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The action bar's action mode (ActionModeImpl, ActionBarAnimationListener) and the panel decor (ListMenuDecorView). */
@RunWith(RobolectricTestRunner.class)
public class ActionModeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WindowDecorActionBar bar = new WindowDecorActionBar(app);
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh bar and an empty log.
     */
    private final List<String> calls = new ArrayList<>();
    private final i.ActionModeCallback callback = new i.ActionModeCallback() {
        public boolean a(i.ActionMode mode, j.MenuBuilder menu) {
            // Logs whether the menu's dispatch is stopped while the callback sees it. The first
            // test expects true here, and false once mode.g() has returned.
            calls.add("prepare stopped=" + menu.dispatchStopped);
            return true;
        }

        public boolean b(i.ActionMode mode, MenuItem item) {
            calls.add("click " + item.getItemId());
            return true;
        }

        public void e(i.ActionMode mode) {
            calls.add("destroy");
        }
    };

    private ActionModeImpl start() {
        ActionModeImpl mode = new ActionModeImpl(bar, app, callback);
        // A later start overwrites bar.i, which leaves the earlier mode stale.
        bar.i = mode;
        return mode;
    }

    @Test
    public void modeReachesCallbackAndContextView() {
        ActionModeImpl mode = start();
        mode.o("Title");
        mode.k("Subtitle");
        View custom = new View(app);
        mode.i(custom);
        assertEquals("Title", mode.f().toString());
        assertEquals("Subtitle", mode.e().toString());
        assertSame(custom, mode.b());
        assertTrue(bar.contextView.indexOfChild(custom) >= 0);

        mode.g();
        assertFalse(mode.c().dispatchStopped);
        assertTrue(mode.n(mode.c(), new RoboMenuItem(7)));
        // Exactly two entries, one prepare and one click on item 7, and no destroy yet.
        assertEquals(List.of("prepare stopped=true", "click 7"), calls);

        // A stale mode neither refills its menu nor finishes.
        ActionModeImpl current = start();
        mode.g();
        mode.a();
        assertSame(current, bar.i);
        // Still two: the stale mode added neither a prepare nor a destroy.
        assertEquals(2, calls.size());
    }

    @Test
    public void finishDestroysAtOnceOrAfterTheHide() {
        ActionModeImpl mode = start();
        View custom = new View(app);
        mode.i(custom);
        mode.a();
        assertEquals(List.of("destroy"), calls);
        assertNull(bar.i);
        assertEquals(View.GONE, bar.contextView.getVisibility());
        assertNull(custom.getParent());
        // After the destroy, n on the same menu is expected to give false, with nothing logged.
        assertFalse(mode.n(mode.c(), new RoboMenuItem(7)));

        // The bar defers it: destroy waits for the end of the hide, and comes once.
        bar.p = true;
        ActionModeImpl deferred = start();
        deferred.a();
        assertEquals(1, calls.size());
        assertSame(deferred, bar.j);
        ActionBarAnimationListener hideEnd = new ActionBarAnimationListener(bar, 0);
        hideEnd.onAnimationEnd();
        // The second end finds bar.j already empty and is expected to add nothing.
        hideEnd.onAnimationEnd();
        assertEquals(List.of("destroy", "destroy"), calls);
        assertNull(bar.j);
        assertEquals(View.GONE, bar.d.getVisibility());
    }

    @Test
    public void panelDecorKeysAndOutsideTouch() {
        AppCompatDelegateImpl owner = new AppCompatDelegateImpl();
        ListMenuDecorView decor = new ListMenuDecorView(owner, new i.CompatContextThemeWrapper(app, android.R.style.Theme_Material));
        owner.y(0).isOpen = true;
        assertFalse(decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(owner.y(0).isOpen);
        // The owner takes back first and closes the panel.
        assertTrue(decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(owner.y(0).isOpen);

        owner.y(0).isOpen = true;
        // Without layout the decor is 0 by 0 and every point would lie outside. At 100 by 100,
        // (50,50) is inside and (120,50) is outside.
        decor.layout(0, 0, 100, 100);
        assertFalse(decor.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        assertTrue(owner.y(0).isOpen);
        assertTrue(decor.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 50, 0)));
        assertFalse(owner.y(0).isOpen);
    }
}
