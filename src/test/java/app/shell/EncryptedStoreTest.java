/*
 * Exercises EncryptedStore end to end under Robolectric. Values go in through NativeBridge or
 * ReminderSupport, and a debounced flush on the store's executor seals them into files under the
 * app's files dir. restart runs initialize and awaitHydration again on those files, so each
 * assertion reads what came back from disk. Every test waits out the debounce before it restarts;
 * without that wait the files may still hold the older state.
 */
package app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import app.reminder.ReminderSupport;
import com.caltavel.dispatcherstrong.MainActivity;
import com.caltavel.dispatcherstrong.NativeBridge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStoreTest {
    /**
     * Keys in the bridge's key space; after a restart both appear in entries under these same
     * strings.
     */
    private static final String NOTE = "dstrong.v1.content.note";
    private static final String REMINDER = "dstrong.v1.private.reminder.r1";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built in a field initializer, so each test instance starts with a fresh activity and the
     * licence screen already set up.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final NativeBridge bridge = new NativeBridge(activity, activity);

    /** Waits past the 300 ms debounce: the store's one thread runs what was queued before. */
    private static void afterDebounce() throws Exception {
        // A write at time t schedules its flush for t + 300 ms. This no-op is scheduled later and
        // falls due 400 ms from now, so get cannot return before those earlier flushes have
        // finished.
        EncryptedStore.executor.schedule(() -> null, 400L, TimeUnit.MILLISECONDS).get();
    }

    /** Starts the store again from the same files, as a new process would. */
    private Context restart() {
        Context next = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper itself means code that asks this context for its
                // application context gets the new object, not app.
                return this;
            }
        };
        EncryptedStore.initialize(next);
        EncryptedStore.awaitHydration();
        return next;
    }

    /** The licence screen's install code has a native flush pending; let it run first. */
    @Before
    public void startFlushed() throws Exception {
        afterDebounce();
    }

    private File file(String name) {
        return new File(app.getFilesDir(), name);
    }

    @Test
    public void bridgeChangesReachTheFilesEncrypted() throws Exception {
        bridge.storeWrite(NOTE, "{\"text\":\"plain words\"}");
        bridge.storeWrite(REMINDER, "{}");
        bridge.storeWrite("legacy.note", "{}");
        afterDebounce();
        // ISO_8859_1 maps each byte to exactly one char, so contains searches the raw bytes of the
        // file.
        String sealed = new String(Files.readAllBytes(file("dispx_store_main.bin").toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(sealed.contains("plain words"));
        restart();
        // The "legacy.note" write is not among the keys that come back.
        assertEquals(Set.of(NOTE, REMINDER), EncryptedStore.entries.keySet());

        bridge.storeRemove(REMINDER);
        afterDebounce();
        restart();
        assertEquals(Set.of(NOTE), EncryptedStore.entries.keySet());

        bridge.storeClear();
        afterDebounce();
        restart();
        assertTrue(EncryptedStore.entries.isEmpty());
    }

    @Test
    public void bothMapsComeBackThroughHydration() throws Exception {
        bridge.storeWrite(NOTE, "1");
        bridge.storeWrite(REMINDER, "2");
        // A native change while the page's flush is pending is written by that flush.
        new ActivityCallback(activity, 0).onResult(false);
        afterDebounce();
        restart();
        assertTrue(EncryptedStore.hydrated);
        assertEquals("1", EncryptedStore.entries.get(NOTE));
        assertEquals("true", EncryptedStore.read("notifications.asked"));
        assertEquals(new Triple<>(1, 1, 0), EncryptedStore.countEntries());
    }

    @Test
    public void installCodeIsStableAcrossRestart() throws Exception {
        String code = ReminderSupport.getOrCreateInstallId(app);
        // Three groups of four characters from 2-9 and B-Z, joined by hyphens; the code itself is
        // passed as the failure message.
        assertTrue(code, code.matches("[2-9B-Z]{4}-[2-9B-Z]{4}-[2-9B-Z]{4}"));
        afterDebounce();
        // The call on the restarted context must find the stored code rather than create a new
        // one.
        assertEquals(code, ReminderSupport.getOrCreateInstallId(restart()));
    }

    @Test
    public void unreadableFileLeavesOnlyThatMapEmpty() throws Exception {
        bridge.storeWrite(NOTE, "1");
        afterDebounce();
        String code = ReminderSupport.getOrCreateInstallId(app);
        afterDebounce();
        // Only the main file is overwritten, with bytes that were never sealed.
        Files.write(file("dispx_store_main.bin").toPath(), "not sealed".getBytes(StandardCharsets.UTF_8));
        restart();
        assertFalse(EncryptedStore.hydrated);
        assertFalse(ShadowLog.getLogsForTag("DispxStore").isEmpty());
        assertNull(EncryptedStore.entries.get(NOTE));
        // The install code still comes back through get, so it is kept outside the main file and
        // its map hydrates separately.
        assertEquals(code, EncryptedStore.get("sub.installId"));
    }
}
