/*
 * Runs one of several deferred jobs, chosen by kind, on a payload whose type depends on that kind.
 * The jobs load a provider, flush both stores and release a latch, run a block and log any
 * failure, run and clear a stored runnable, run a CompatWorker, or load the emoji font metadata.
 * Others advance the process lifecycle or recreate an activity. The emoji job hands its result or
 * error to the loader's callback under the loader's lock and then calls the loader's b(). The
 * recreate job uses reflective relaunch on older Android versions and falls back to
 * Activity.recreate().
 */
package app.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.concurrent.CountDownLatch;

import app.compat.CompatWorker;
import app.reminder.ReminderSupport;
import B.ProviderHolder;
import J.LazyLoader;
import kotlin.jvm.functions.Function0;
import I.EmojiConfigBuilder;
import k.TabGroup;
import q.ActivityRecreator;
import q.RecreateCallbacks;
import q.RecreateTask;
import t.FontProviderHolder;
import w.TraceSupport;
import x.FontResult;
import c0.FontFileLoader;
import kotlin.jvm.internal.Intrinsics;

/** Runnable whose kind selects one of several background or deferred tasks. */
public final class BackgroundTask implements Runnable {
    public final int kind;
    /**
     * Cast in run to the type the chosen kind expects, so a kind and payload that don't match
     * throw ClassCastException.
     */
    public final Object payload;

    public BackgroundTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ProviderHolder providerHolder = (ProviderHolder) payload;
                Intrinsics.checkNotNullParameter(providerHolder, "$provider");
                ((LazyLoader) providerHolder.provider).load();
                break;
            case 1:
                // The latch is counted down in finally, so a thread waiting on it is released even
                // if a flush throws.
                CountDownLatch countDownLatch = (CountDownLatch) payload;
                Intrinsics.checkNotNullParameter(countDownLatch, "$done");
                try {
                    EncryptedStore.flushMain();
                    EncryptedStore.flushNative();
                    break;
                } finally {
                    countDownLatch.countDown();
                }
            case 2:
                // Failures in the block are logged and swallowed so they never reach the thread
                // that runs this task.
                Function0 taskBlock = (Function0) payload;
                Intrinsics.checkNotNullParameter(taskBlock, "$block");
                try {
                    taskBlock.invoke();
                    break;
                } catch (Throwable th) {
                    Log.e("DispxStore", "afterReady task failed", th);
                    break;
                }
            case 3:
                // The stored runnable runs at most once, because it is cleared after it runs.
                androidx.activity.DeferredRunnable runnableHolder = (androidx.activity.DeferredRunnable) payload;
                Intrinsics.checkNotNullParameter(runnableHolder, "this$0");
                Runnable runnable = runnableHolder.b;
                if (runnable != null) {
                    runnable.run();
                    runnableHolder.b = null;
                } break;
            case 4:
                CompatWorker.execute((CompatWorker) payload);
                break;
            case 5:
                androidx.emoji2.text.FontRequestMetadataLoader fontRequestMetadataLoader = (androidx.emoji2.text.FontRequestMetadataLoader) payload;
                // A null callback h means nobody is waiting, so the load is skipped; it is read
                // under the loader's lock.
                synchronized (fontRequestMetadataLoader.d) {
                    if (fontRequestMetadataLoader.h == null) {
                        return;
                    }
                }
                Throwable failure;
                try {
                    FontResult fetchFonts = fontRequestMetadataLoader.d();
                    int i3 = fetchFonts.resultCode;
                    if (i3 == 2) {
                        synchronized (fontRequestMetadataLoader.d) {
                        }
                    }
                    // Any nonzero result code becomes an exception, which the outer catch hands to
                    // onInitFailed.
                    if (i3 != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + i3 + ")");
                    }
                    androidx.emoji2.text.MetadataRepo metadataRepo;
                    try {
                        int i4 = TraceSupport.flags;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        EmojiConfigBuilder emojiConfigBuilder = fontRequestMetadataLoader.c;
                        Context context = fontRequestMetadataLoader.a;
                        emojiConfigBuilder.getClass();
                        // Builds the typeface from the single fetched font and maps the same font
                        // file; if either is null the load fails.
                        Typeface fetchTypeface = FontProviderHolder.fontProvider.fetchTypeface(context, new FontResult[]{fetchFonts}, 0);
                        MappedByteBuffer openMappedFile = FontFileLoader.openMappedFile(fontRequestMetadataLoader.a, fetchFonts.path);
                        if (openMappedFile == null || fetchTypeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            // Parses the metadata from the mapped file and pairs it with the
                            // typeface.
                            metadataRepo = new androidx.emoji2.text.MetadataRepo(fetchTypeface, ReminderSupport.readMetadata(openMappedFile));
                        } finally {
                            int i5 = TraceSupport.flags;
                            Trace.endSection();
                        }
                    } finally {
                        int i6 = TraceSupport.flags;
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while the font was loading.
                    synchronized (fontRequestMetadataLoader.d) {
                        ReminderSupport reminderSupport = fontRequestMetadataLoader.h;
                        if (reminderSupport != null) {
                            reminderSupport.onInitialized(metadataRepo);
                        }
                    }
                    // b() is called after both success and failure, so it runs once per load that
                    // got past the first check.
                    fontRequestMetadataLoader.b();
                    return;
                } catch (Throwable th) {
                    failure = th;
                }
                synchronized (fontRequestMetadataLoader.d) {
                    ReminderSupport reminderSupport2 = fontRequestMetadataLoader.h;
                    if (reminderSupport2 != null) {
                        reminderSupport2.onInitFailed(failure);
                    }
                }
                fontRequestMetadataLoader.b();
                return;
            case 6:
                // When field b is zero it sets c and dispatches ON_PAUSE; then, when field a is
                // zero and c is set, it dispatches ON_STOP and sets d.
                androidx.lifecycle.ProcessLifecycleOwner processLifecycleState = (androidx.lifecycle.ProcessLifecycleOwner) payload;
                Intrinsics.checkNotNullParameter(processLifecycleState, "this$0");
                int i7 = processLifecycleState.b;
                androidx.lifecycle.LifecycleRegistry lifecycleRegistry = processLifecycleState.f;
                if (i7 == 0) {
                    processLifecycleState.c = true;
                    lifecycleRegistry.d(androidx.lifecycle.LifecycleEvent.ON_PAUSE);
                }
                if (processLifecycleState.a == 0 && processLifecycleState.c) {
                    lifecycleRegistry.d(androidx.lifecycle.LifecycleEvent.ON_STOP);
                    processLifecycleState.d = true;
                } break;
            case 7:
                Activity activity = (Activity) payload;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    // From Android 9 (P) the plain recreate() is used.
                    if (sdk >= Build.VERSION_CODES.P) {
                        Class recreatorClass = ActivityRecreator.baseFlags;
                        activity.recreate();
                    } else {
                        Class recreatorClass = ActivityRecreator.baseFlags;
                        // On Android 8.0 and 8.1 the relaunch goes through the reflected method;
                        // on older versions the plain recreate() is used inside the same callback
                        // setup.
                        boolean z = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1;
                        Method method = ActivityRecreator.relaunchMethod;
                        // Relaunch through the activity thread; any failure falls back to recreate().
                        if ((!z || method != null) && (ActivityRecreator.activitiesField != null || ActivityRecreator.fallbackActivitiesField != null)) {
                            try {
                                // A null token or activity thread falls through to the plain
                                // recreate() at the end.
                                Object obj = ActivityRecreator.tokenField.get(activity);
                                if (obj != null) {
                                    Object obj2 = ActivityRecreator.activityThreadField.get(activity);
                                    if (obj2 != null) {
                                        Application application = activity.getApplication();
                                        // Lifecycle callbacks are registered before relaunching;
                                        // task 0 is posted with the token, and task 1 is posted in
                                        // finally even if the relaunch throws.
                                        RecreateCallbacks recreateCallbacks = new RecreateCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(recreateCallbacks);
                                        Handler handler = ActivityRecreator.mainHandler;
                                        handler.post(new RecreateTask(recreateCallbacks, 0, obj));
                                        try {
                                            if (z) {
                                                method.invoke(obj2, obj, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new RecreateTask(application, recreateCallbacks, 1, false));
                                        }
                                        // Skips the fallback recreate() because a relaunch was
                                        // already attempted.
                                        return;
                                    }
                                }
                            } catch (Throwable unused2) {
                            }
                        }
                        // Reached when the reflected fields are missing, a reference is null, or
                        // reflection throws.
                        activity.recreate();
                    }
                } break;
            default:
                ((TabGroup) payload).getClass();
                break;
        }
    }
}
