/*
 * Robolectric tests of ReminderSupport's wrappers around platform and androidx features: text view
 * metrics, editor surrounding text, key dispatch, edge-effect pulls, WebView features and proxies,
 * emoji metadata and font loading, tracing, and the file and close helpers. The emoji test builds
 * small font files byte by byte. It then registers a fake system font provider with the shadow
 * package manager, so the font loader can find one. The only state shared between tests is
 * EmojiFontProvider.served, set before the provider is registered.
 */
package app.reminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.InputFilter;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EdgeEffect;
import android.widget.TextView;

import androidx.emoji2.text.MetadataRepo;
import app.shell.MultiTask;
import text.TextLayoutCache;
import U.EmojiHost;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

/** The library helpers in ReminderSupport, on SDK 35. */
@RunWith(RobolectricTestRunner.class)
public class CompatHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void textViewHelpers() {
        TextView view = new TextView(app);
        ReminderSupport.setFirstBaselineToTopHeight(view, 40);
        assertEquals(40, view.getFirstBaselineToTopHeight());
        ReminderSupport.setLastBaselineToBottomHeight(view, 30);
        assertEquals(30, view.getLastBaselineToBottomHeight());
        ReminderSupport.setLineHeight(view, 50);
        assertEquals(50, view.getLineHeight());
        // Negative heights throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ReminderSupport.setLineHeight(view, -1));
        assertThrows(IllegalArgumentException.class, () -> ReminderSupport.setFirstBaselineToTopHeight(view, -1));

        // Set before the cache is built, so the test can see the break strategy copied into
        // params.
        view.setBreakStrategy(android.text.Layout.BREAK_STRATEGY_HIGH_QUALITY);
        TextLayoutCache params = ReminderSupport.createTextLayoutCache(view);
        assertEquals(android.text.Layout.BREAK_STRATEGY_HIGH_QUALITY, params.breakStrategy);
        assertSame(view.getTextDirectionHeuristic(), params.textDirection);

        EditorInfo info = new EditorInfo();
        // Text and selection go into extras under the EditorInfoCompat keys checked below, with
        // head 1 and end 3.
        ReminderSupport.setInitialSurroundingText(info, "hello", 1, 3);
        Bundle extras = info.extras;
        assertEquals("hello", extras.getCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT").toString());
        assertEquals(1, extras.getInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD"));
        assertEquals(3, extras.getInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END"));

        // From API 28 the platform needs no wrapper.
        ActionMode.Callback callback = new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) { return true; }
            public boolean onActionItemClicked(ActionMode mode, android.view.MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { }
        };
        assertSame(callback, ReminderSupport.wrapActionModeCallback(callback, view));
        // A null callback comes back as null.
        assertNull(ReminderSupport.wrapActionModeCallback(null, view));
    }

    @Test
    public void keyEventsOnSdk35() {
        TextView view = new TextView(app);
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // Without a listener, dispatch reports the event as unhandled.
        assertFalse(ReminderSupport.preDispatchKeyEvent(view, event));
        assertFalse(ReminderSupport.dispatchKeyEventCompat(null, view, null, event));
        List<KeyEvent> seen = new ArrayList<>();
        // List.add returns true, so the listener reports the event handled and dispatch returns
        // true; the list shows that the listener was called once, with the same event.
        assertTrue(ReminderSupport.dispatchKeyEventCompat(e -> seen.add(e), view, null, event));
        assertEquals(List.of(event), seen);
    }

    @Test
    public void edgeEffectPullAndDistance() {
        // Robolectric turns edge effects off, so this one answers as a stretch effect consuming half a pull would.
        EdgeEffect effect = new EdgeEffect(app) {
            float distance;

            @Override
            public float onPullDistance(float deltaDistance, float displacement) {
                distance += deltaDistance / 2;
                return deltaDistance / 2;
            }

            @Override
            public float getDistance() {
                return distance;
            }
        };
        // From API 31 the pull gives what the effect consumed, not what was asked.
        assertEquals(0.125f, ReminderSupport.onEdgeEffectPull(effect, 0.25f, 0.5f), 0f);
        assertEquals(0.125f, ReminderSupport.getEdgeEffectDistance(effect), 0f);
    }

    @Test
    public void webViewFeaturesAndProxy() {
        // An unknown feature name throws with the name in the message instead of answering false.
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> ReminderSupport.isFeatureEnabled("NO_SUCH_FEATURE"));
        assertEquals("Unknown feature NO_SUCH_FEATURE", unknown.getMessage());
        assertTrue(ReminderSupport.isFeatureEnabled("VISUAL_STATE_CALLBACK"));

        List<String> calls = new ArrayList<>();
        // The handler's return value is ignored because run is void.
        InvocationHandler handler = (proxy, method, args) -> calls.add(method.getName());
        ((Runnable) ReminderSupport.newProxy(Runnable.class, handler)).run();
        assertEquals(List.of("run"), calls);
        // A null handler gives null instead of a proxy.
        assertNull(ReminderSupport.newProxy(Runnable.class, null));
    }

    /** A font file: a "head" table record, then (with meta) a "meta" table whose "Emji" entry holds a flatbuffer. */
    private File fontFile(boolean withMeta) throws IOException {
        // 96 zeroed bytes; every offset not set below stays zero.
        ByteBuffer bytes = ByteBuffer.allocate(96);
        // Offset 4 holds the table count: two records with meta, one without.
        bytes.putInt(0, 0x00010000).putShort(4, (short) (withMeta ? 2 : 1));
        bytes.putInt(12, 0x68656164);
        if (withMeta) {
            // Table records start at byte 12 and take 16 bytes each, so the second starts at 28,
            // and its offset field at 36 places that table at byte 44.
            bytes.putInt(28, 1835365473).putInt(36, 44);
            // Inside the table at 44, byte 56 holds an entry count of one, 60 the entry's tag and
            // 64 its offset of 24, relative to the table, so the entry's data starts at 44 + 24 =
            // 68.
            bytes.putInt(56, 1).putInt(60, 1164798569).putInt(64, 24);
            // Little endian at 68: the root is 8 on, at 76, and its vtable 4 back, at 72, is 6 long.
            bytes.put(68, (byte) 8).put(76, (byte) 4).put(72, (byte) 6);
        }
        File file = folder.newFile();
        Files.write(file.toPath(), bytes.array());
        return file;
    }

    private MappedByteBuffer font(boolean withMeta) throws IOException {
        // A mapping stays valid after its file is closed, so try-with-resources can close the
        // RandomAccessFile before the buffer is used.
        try (RandomAccessFile raf = new RandomAccessFile(fontFile(withMeta), "r")) {
            return raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raf.length());
        }
    }

    @Test
    public void emojiMetadataAndLoading() throws Exception {
        emoji.MetadataTable table = ReminderSupport.readMetadata(font(true));
        assertEquals(76, table.position);
        assertEquals(72, table.vtableStart);
        assertEquals(6, table.vtableSize);
        // Without the table the read fails with this exact message.
        IOException missing = assertThrows(IOException.class, () -> ReminderSupport.readMetadata(font(false)));
        assertEquals("Cannot read metadata.", missing.getMessage());

        // No system emoji font provider is installed here.
        Throwable[] failure = new Throwable[1];
        MetadataRepo[] loaded = new MetadataRepo[1];
        ReminderSupport callback = new ReminderSupport() {
            public void onInitialized(MetadataRepo repo) { loaded[0] = repo; }
            public void onInitFailed(Throwable error) { failure[0] = error; }
            public void setAllCaps(boolean value) { }
            public void setEnabled(boolean value) { }
            public void setVisible(boolean value) { }
            public void setActive(boolean value) { }
            public InputFilter[] getFilters(InputFilter[] filters) { return filters; }
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new MultiTask(new EmojiHost(app), callback, executor, 2).run();
        // With no provider installed, the loader reports this message through onInitFailed.
        assertEquals("EmojiCompat font provider not available on this device.", failure[0].getMessage());
        // The loader shuts down the executor it was given even when loading fails.
        assertTrue(executor.isShutdown());

        // A system app's provider serves the emoji font: its metadata is read from the served file.
        EmojiFontProvider.served = fontFile(true);
        Signature signature = new Signature(new byte[] {1, 2, 3});
        PackageInfo fonts = new PackageInfo();
        fonts.packageName = "test.fonts";
        fonts.applicationInfo = new ApplicationInfo();
        fonts.applicationInfo.packageName = "test.fonts";
        // The package is marked as a system app and given one signature, recorded in signatures
        // and, through the shadow, in signingInfo.
        fonts.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        fonts.signatures = new Signature[] {signature};
        fonts.signingInfo = new SigningInfo();
        shadowOf(fonts.signingInfo).setSignatures(fonts.signatures);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "test.fonts.emoji";
        provider.packageName = "test.fonts";
        provider.name = EmojiFontProvider.class.getName();
        provider.applicationInfo = fonts.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(fonts);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        // Registers the provider for the LOAD_EMOJI_FONT action, so queries for that action return
        // it.
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName("test.fonts", provider.name),
                new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        // Creates and attaches an EmojiFontProvider under the authority given in its ProviderInfo.
        Robolectric.setupContentProvider(EmojiFontProvider.class, "test.fonts.emoji");

        // Reset so a failure left over from the first run cannot pass the null check below; the
        // executor is replaced because the first one was shut down.
        failure[0] = null;
        executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new MultiTask(new EmojiHost(app), callback, executor, 2).run();
        // awaitTermination returns true only once the executor is shut down and idle, so this also
        // waits for the load to finish.
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        assertNull(failure[0]);
        // The loaded metadata has the same position and vtable size as the direct read at the
        // start of this test.
        assertEquals(76, loaded[0].metadata.position);
        assertEquals(6, loaded[0].metadata.vtableSize);
    }

    /** A font provider: one font, result code 0, whose file is served. */
    public static class EmojiFontProvider extends ContentProvider {
        static File served;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "result_code"});
            // The query's arguments are ignored; the cursor always holds one row, with id 1 and
            // result code 0.
            cursor.addRow(new Object[] {1, 0});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same served file, read-only.
            return ParcelFileDescriptor.open(served, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void traceEnabledAnswers() {
        // Tracing is switched through the shadow, so both answers can be checked.
        ShadowTrace.setEnabled(true);
        assertTrue(ReminderSupport.isTraceEnabled());
        ShadowTrace.setEnabled(false);
        assertFalse(ReminderSupport.isTraceEnabled());
    }

    @Test
    public void readsFilesAndKeepsCloseFailures() throws Exception {
        byte[] content = new byte[20000];
        // Seeded, so the 20000 bytes are the same on every run.
        new Random(1).nextBytes(content);
        File file = folder.newFile();
        Files.write(file.toPath(), content);
        assertArrayEquals(content, ReminderSupport.readFileBytes(file));

        IOException closeFailure = new IOException("close");
        Closeable failing = () -> { throw closeFailure; };
        IOException cause = new IOException("cause");
        // With a cause, the close failure is added to its suppressed list instead of being thrown.
        ReminderSupport.closeFinally(failing, cause);
        assertArrayEquals(new Throwable[] {closeFailure}, cause.getSuppressed());
        // With no cause the close failure is thrown.
        assertSame(closeFailure, assertThrows(IOException.class, () -> ReminderSupport.closeFinally(failing, null)));
    }
}
