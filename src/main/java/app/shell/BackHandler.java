/*
 * Performs one back action for an owner chosen by the constructor. Kind 0 wraps MainActivity: it
 * steps back through the WebView's history and finishes the activity only when no history is left.
 * Kind 1 wraps a FragmentManager. When manager.g.a is false it delegates to manager.f.c().
 * Otherwise it moves the top back-stack record into manager.B, with TRUE in manager.C, and hands
 * both lists to manager.j.
 */
package app.shell;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import android.webkit.WebView;

import com.caltavel.dispatcherstrong.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackHandler {

    public Function0 callback;
    public int kind;
    public Object owner;
    public boolean enabled;
    public final CopyOnWriteArrayList callbacks;

    /**
     * Shared by both owner constructors: the activity form starts enabled, and the
     * fragment-manager form starts disabled.
     */
    public BackHandler(boolean enabled) {
        this.enabled = enabled;
        this.callbacks = new CopyOnWriteArrayList<>();
    }

    public BackHandler(MainActivity activity) {
        this(true);
        this.kind = 0;
        this.owner = activity;
    }

    public BackHandler(androidx.fragment.app.FragmentManager manager) {
        this(false);
        this.kind = 1;
        this.owner = manager;
    }

    public final void handleBack() {
        switch (this.kind) {
            case 0: {
                // Web history first, then close the activity
                WebView webView = ((MainActivity) this.owner).webView;
                // webView is a late-initialised property; reaching this before MainActivity sets
                // it throws the uninitialised-property exception naming "web".
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                if (webView.canGoBack()) {
                    WebView webView2 = ((MainActivity) this.owner).webView;
                    if (webView2 != null) {
                        webView2.goBack();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                }
                ((MainActivity) this.owner).finish();
                return;
            }
            default: {
                androidx.fragment.app.FragmentManager manager = (androidx.fragment.app.FragmentManager) this.owner;
                manager.f(true);
                if (!manager.g.a) {
                    manager.f.c();
                    return;
                }
                manager.f(false);
                manager.e(true);
                ArrayList records = manager.B;
                ArrayList isPop = manager.C;
                ArrayList backStack = manager.backStack;
                // i is the last index, or -1 for a null or empty back stack, and -1 skips the pop
                // entirely.
                int i = -1;
                if (backStack != null && !backStack.isEmpty()) {
                    i = manager.backStack.size() - 1;
                }
                if (i >= 0) {
                    // The loop starts and ends at i, so exactly one record, the topmost, is moved;
                    // with three entries only index 2 is removed.
                    for (int size = manager.backStack.size() - 1; size >= i; size--) {
                        records.add((androidx.fragment.app.BackStackRecord) manager.backStack.remove(size));
                        isPop.add(Boolean.TRUE);
                    }
                    manager.b = true;
                    try {
                        manager.j(manager.B, manager.C);
                    } finally {
                        manager.a();
                    }
                }
                // After manager.k(), removeAll with a singleton null drops every map entry in
                // manager.c.b whose value is null.
                manager.k();
                ((HashMap) manager.c.b).values().removeAll(Collections.singleton(null));
                return;
            }
        }
    }
}
