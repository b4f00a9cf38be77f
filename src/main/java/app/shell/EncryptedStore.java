/*
 * Keeps two string maps in memory and stores each in its own file under the app's files directory,
 * as JSON encrypted with AES-GCM under a 256-bit key kept in a third file. initialize must run
 * first: it resets the maps and starts a single-thread executor whose first task loads the key and
 * fills both maps, then releases a latch that get and awaitHydration wait on. put changes a map
 * under the lock and, unless a flush is already pending, schedules one 300 ms later on that same
 * executor. write clears the pending flag, snapshots its map under the lock, then encrypts and
 * writes outside it.
 */
package app.shell;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Triple;

/**
 * The app's one store: the page's keys ([entries]) and the native keys ([values]) in memory,
 * written to two files in the app's private storage, each a JSON object sealed with AES-GCM under
 * a random key that the store makes on its first start and keeps beside them.
 */
public final class EncryptedStore {
    private static final String TAG = "DispxStore";
    /**
     * Holds only the raw encoded key bytes; loadKey reads the whole file as the key.
     */
    private static final String KEY_FILE = "dispx_store.key";
    /**
     * Both data files are a 12-byte IV followed by the GCM ciphertext and its 16-byte tag, as
     * write lays them out and readInto expects.
     */
    private static final String MAIN_FILE = "dispx_store_main.bin";
    private static final String NATIVE_FILE = "dispx_store_native.bin";

    /** Guards both maps. */
    public static final Object lock = new Object();
    /** The page's keys, all under "dstrong.v1.". */
    public static Map<String, String> entries = new HashMap<>();
    /** The native keys: reminder.<id>, sub.installId, sub.license, notifications.asked. */
    public static Map<String, String> values = new HashMap<>();
    /** The same map as [values]. */
    public static Map<String, String> nativeEntries = values;
    /** Set while a flush is queued, so writes in the meantime queue no other; a flush clears it. */
    public static volatile boolean flushScheduled;
    /** Whether hydration read the store. */
    public static volatile boolean hydrated;
    /** The store's single thread: hydration first, then flushes and the receivers' work. */
    public static volatile ScheduledExecutorService executor;

    private static Context appContext;
    /**
     * Replaced by initialize on each restart, so awaitHydration waits on the latest hydration.
     */
    private static CountDownLatch hydration = new CountDownLatch(1);
    /**
     * Null until hydration loads it. Tasks on executor run after hydration, because it has one
     * thread and hydration is its first task; if loadKey failed, write's Cipher.init throws and
     * the failure is only logged.
     */
    private static SecretKey key;

    private EncryptedStore() {
    }

    /**
     * Starts the store once per application: keeps the application context, creates [executor]
     * and hydrates on it. Later calls for the same application do nothing; a call from another
     * application starts the store afresh.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        // The same application context means the store is already running, so the hydrated maps
        // and the executor are kept.
        if (app == appContext) return;
        // Stops the previous application's executor and interrupts its work before the maps it
        // used are replaced.
        if (executor != null) executor.shutdownNow();
        appContext = app;
        entries = new HashMap<>();
        values = new HashMap<>();
        // Re-pointed because values is a new map; without this, nativeEntries would still alias
        // the old one.
        nativeEntries = values;
        flushScheduled = false;
        hydrated = false;
        // The latch is handed to hydrate instead of being read from the field, so a hydration
        // started for an earlier application can only release its own latch.
        CountDownLatch done = new CountDownLatch(1);
        hydration = done;
        executor = Executors.newSingleThreadScheduledExecutor(new StoreThreadFactory());
        // Queued first, so every later task on this executor, flushes included, sees the hydrated
        // maps.
        executor.execute(() -> hydrate(done));
    }

    /** Blocks until hydration has ended. */
    public static void awaitHydration() {
        try {
            hydration.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the call returns at once, so the caller may go
            // on before hydration has ended.
            Thread.currentThread().interrupt();
        }
    }

    /** Reads a native key once hydration has ended. */
    public static String get(String name) {
        awaitHydration();
        return read(name);
    }

    /** Reads a native key as it is now. */
    public static String read(String name) {
        synchronized (lock) {
            return values.get(name);
        }
    }

    /** Writes a native key and schedules the flush of both maps (the flag is shared with the page's). */
    public static void put(String name, String value) {
        synchronized (lock) {
            values.put(name, value);
        }
        // A put that finds a flush pending relies on it: write takes its snapshot when it runs,
        // which is after this put.
        if (!flushScheduled) {
            flushScheduled = true;
            // Puts at 0 ms and 100 ms schedule only the first task, due at 300 ms; the second only
            // sets its value.
            executor.schedule(new ScheduledTask(2), 300L, TimeUnit.MILLISECONDS);
        }
    }

    /** Flushes both maps on [executor], waiting at most [timeoutMs] for it. */
    public static void flush(long timeoutMs) {
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(new BackgroundTask(1, done));
        try {
            // With a zero or elapsed timeout this returns while the flush may still be queued or
            // running; the task is not cancelled.
            done.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Counts the page's content, private and entitlement keys. */
    public static Triple<Integer, Integer, Integer> countEntries() {
        int content = 0;
        int secret = 0;
        int entitle = 0;
        synchronized (lock) {
            // Prefixes are tested in order, so each key adds to at most one count:
            // "dstrong.v1.content.7" adds to content, a key under any other prefix adds to none.
            for (String name : entries.keySet()) {
                if (name.startsWith("dstrong.v1.content.")) content++;
                else if (name.startsWith("dstrong.v1.private.")) secret++;
                else if (name.startsWith("dstrong.v1.entitle.")) entitle++;
            }
        }
        return new Triple<>(content, secret, entitle);
    }

    public static void flushMain() {
        write(entries, MAIN_FILE);
    }

    public static void flushNative() {
        write(values, NATIVE_FILE);
    }

    private static void hydrate(CountDownLatch done) {
        try {
            key = loadKey();
            // The single & runs both reads even when the first fails, so a bad main file does not
            // stop the native keys from loading; hydrated is true only if both reads succeeded.
            hydrated = readInto(entries, MAIN_FILE) & readInto(values, NATIVE_FILE);
        } catch (Exception e) {
            // If the key cannot be read or made, neither map is filled and hydrated stays false.
            Log.e(TAG, "store key unavailable", e);
        } finally {
            // Released in finally, so waiters are freed even when hydration throws.
            done.countDown();
        }
    }

    /** Reads the key, or makes and keeps one on the first start. */
    private static SecretKey loadKey() throws Exception {
        AtomicFile file = new AtomicFile(new File(appContext.getFilesDir(), KEY_FILE));
        try {
            // Any read failure other than a missing file propagates to hydrate.
            return new SecretKeySpec(file.readFully(), "AES");
        } catch (FileNotFoundException firstStart) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey made = generator.generateKey();
            // AtomicFile writes to a separate file and replaces the target only in finishWrite, so
            // an interrupted write leaves no partial key behind.
            FileOutputStream out = file.startWrite();
            out.write(made.getEncoded());
            file.finishWrite(out);
            return made;
        }
    }

    /** Fills [map] from the file; a missing file is an empty store, a bad one is logged. */
    private static boolean readInto(Map<String, String> map, String fileName) {
        try {
            byte[] data = new AtomicFile(new File(appContext.getFilesDir(), fileName)).readFully();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV; doFinal checks the 128-bit tag, so a wrong key, a
            // file shorter than the IV or an altered file throws and is logged below.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
            JSONObject json = new JSONObject(new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8));
            // Names are merged in only after decryption and parsing succeeded, so a bad file
            // leaves the map unchanged; a name already present is overwritten.
            synchronized (lock) {
                for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                    String name = names.next();
                    map.put(name, json.getString(name));
                }
            }
            return true;
        } catch (FileNotFoundException firstStart) {
            return true;
        } catch (Exception e) {
            Log.e(TAG, "could not read " + fileName, e);
            return false;
        }
    }

    /** Writes [map] as one JSON object, sealed with a fresh IV stored before it. */
    private static void write(Map<String, String> map, String fileName) {
        // Cleared before the snapshot, so a put made after the snapshot finds the flag false and
        // schedules its own flush instead of being left out.
        flushScheduled = false;
        String json;
        synchronized (lock) {
            // Only the serialization holds the lock; encryption and file I/O run outside it.
            json = new JSONObject(map).toString();
        }
        AtomicFile file = new AtomicFile(new File(appContext.getFilesDir(), fileName));
        FileOutputStream out = null;
        try {
            byte[] iv = new byte[12];
            // A new random IV on every write, since GCM must not reuse an IV under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            out = file.startWrite();
            out.write(iv);
            out.write(sealed);
            file.finishWrite(out);
        } catch (Exception e) {
            // failWrite discards the unfinished file and leaves the previous one in place; out is
            // still null when the failure came before startWrite, and then nothing was opened.
            if (out != null) file.failWrite(out);
            Log.e(TAG, "could not write " + fileName, e);
        }
    }
}
