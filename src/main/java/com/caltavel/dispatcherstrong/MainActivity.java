/*
 * Single activity that chooses at start between a native licence screen and a WebView that loads
 * the bundled shell page. onCreate starts the store and waits for it to hydrate, because the
 * licence check reads the stored key. The WebView gets a JavaScript bridge object and an asset
 * loader. Once markShellReady runs, the activity injects a snapshot of the page's stored entries
 * and a JavaScript store backend. The other public methods wrap platform services, such as toasts,
 * clipboard, saving, printing, permission screens and reminders, either by direct calls or through
 * task objects chosen by an integer code.
 */
package com.caltavel.dispatcherstrong;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.compat.CompatActivity;
import app.reminder.ReminderSupport;
import app.shell.ActivityCallback;
import app.shell.ActivityTask;
import app.shell.AssetWebViewClient;
import app.shell.BackHandler;
import app.shell.BridgeHost;
import app.shell.CardBuilder;
import app.shell.ChromeClient;
import app.shell.DeferredAction;
import app.shell.EncryptedStore;
import app.shell.InstallCodeCard;
import app.shell.Licence;
import app.shell.LicenceActivator;
import app.shell.MultiTask;
import app.shell.Reminder;
import app.shell.ShellLoader;
import app.shell.UnexpectedDownloadListener;
import kotlin.Pair;
import y.ResultLauncher;

/**
 * The app's one screen: the licence screen until a valid licence is stored, then the shell page
 * in a WebView with the native bridge.
 */
public final class MainActivity extends CompatActivity implements BridgeHost {

    /**
     * The host matches the asset PathMatcher built in loadShell, so requests under /assets/ on it
     * are answered from the app's bundled assets.
     */
    private static final String SHELL_URL = "https://appassets.androidplatform.net/assets/shell.html";

    /** Set once the UI may be drawn and the shell's ready work has run (ActivityTask 1 and 2). */
    public boolean uiReady;
    /**
     * Null until loadShell runs, and it stays null while the licence screen is shown; openReminder
     * and markShellReady dereference it.
     */
    public WebView webView;
    /** The export waiting for the document picker: file name and bytes. */
    public Pair extraState;
    /** A reminder to open once the shell is ready. */
    public String pendingReminderId;
    /** The page's theme ("dark", "midnight", "light"), or null before the page sets one. */
    public String theme;
    /** Offscreen WebViews that are loading a page to print. */
    public final ArrayList<WebView> webViews = new ArrayList<>();
    /**
     * Both launchers are made in onCreate; their results go to ActivityCallback with code 0 for
     * permissions and code 1 for the export picker, which asks for a generic binary MIME type.
     */
    public ResultLauncher permissionLauncher;
    public ResultLauncher exportLauncher;

    private BackHandler backHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before anything reads the store; a second call for the same application, as on
        // recreation, does nothing.
        EncryptedStore.initialize(this);
        ReminderSupport.createNotificationChannels(this);
        permissionLauncher = new ResultLauncher(this, null, new ActivityCallback(this, 0));
        exportLauncher = new ResultLauncher(this, "application/octet-stream", new ActivityCallback(this, 1));
        keepSplashWhile(new ActivityCallback(this, 0));
        // Null unless the activity was opened from a reminder; the id waits here until the shell
        // is ready.
        pendingReminderId = getIntent().getStringExtra("com.caltavel.dispatcherstrong.REMINDER_ID");

        // Blocks the main thread until the store has hydrated, because the licence check reads
        // sub.license from it; if hydration failed, the key reads as null and the licence screen
        // is shown.
        EncryptedStore.awaitHydration();
        if (hasValidLicence()) {
            loadShell();
        } else {
            showLicenceScreen();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the one that first
        // launched the activity.
        setIntent(intent);
        String id = intent.getStringExtra("com.caltavel.dispatcherstrong.REMINDER_ID");
        if (id == null) {
            return;
        }
        // Both checks are needed: webView exists as soon as loadShell starts, but uiReady is false
        // until the page has reported ready.
        if (uiReady && webView != null) {
            openReminder(id);
        } else {
            // Only the newest id is kept; an earlier one still waiting is replaced.
            pendingReminderId = id;
        }
    }

    @Override
    public void onBackPressed() {
        // backHandler is created only in loadShell, so the licence screen gets the default back
        // behaviour.
        if (backHandler != null) {
            backHandler.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Holds back the first frame while the check allows it. */
    private void keepSplashWhile(c.AllowedCheck check) {
        View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false cancels this frame; the listener stays registered and is asked
                // again before the next frame.
                if (check.isAllowed()) {
                    return false;
                }
                // Once the check turns false, the listener removes itself, so later frames are
                // drawn without consulting it.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /** A stored key that verifies for this install and has not expired (UTC epoch days). */
    private boolean hasValidLicence() {
        String key = EncryptedStore.get("sub.license");
        if (key == null) {
            return false;
        }
        Licence licence = ReminderSupport.verifyLicence(key, ReminderSupport.getOrCreateInstallId(this));
        // Dividing wall-clock milliseconds by 86400000, the milliseconds in a day, gives the
        // current UTC day number, and the expiry day itself still counts: at 1728000000000 ms the
        // day is 20000, so expiresOnDay 20000 passes until the next UTC midnight, when the day
        // becomes 20001 and the check fails.
        return licence != null && licence.expiresOnDay >= System.currentTimeMillis() / 86400000L;
    }

    private void showLicenceScreen() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = ReminderSupport.dpToPx(this, 24);
        column.setPadding(padding, padding, padding, padding);
        ReminderSupport.addTextView(this, column, "Dispatcher Strong", 26f, -1382436, true, 0);
        ReminderSupport.addTextView(this, column, "Activate your licence to keep adding entries.", 15f, -5786948, false, 8);
        ReminderSupport.addCard(this, column, new CardBuilder(this));
        ReminderSupport.addCard(this, column, new InstallCodeCard(this, ReminderSupport.getOrCreateInstallId(this)));

        EditText field = new EditText(this);
        field.setHint("Licence key");
        field.setTextColor(-1382436);
        field.setHintTextColor(-5786948);
        column.addView(field);
        TextView error = ReminderSupport.addTextView(this, column, "", 13f, -39322, false, 8);
        // GONE keeps the empty error line from taking space; LicenceActivator receives it together
        // with the key field.
        error.setVisibility(View.GONE);

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ReminderSupport.createButton(this, column, "Paste", false, 14, new DeferredAction(clipboard, this, field, 0));
        // Activate and Continue read-only both lead to ShellLoader, with codes 1 and 0; Activate
        // goes through LicenceActivator and the key field first.
        ReminderSupport.createButton(this, column, "Activate", true, 10, new LicenceActivator(this, field, new ShellLoader(this, 1), error));
        ReminderSupport.createButton(this, column, "Continue read-only", false, 10, new ShellLoader(this, 0));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
        new ActivityTask(this, 1).run();
    }

    public void loadShell() {
        // The page reports ready itself (markShellReady), which runs the ready work.
        uiReady = false;
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setAlpha(0f);
        // Interfaces added this way take effect on the next page load, so the bridge is attached
        // before loadUrl below.
        web.addJavascriptInterface(new NativeBridge(this, this), NativeBridge.NAME);
        web.setWebChromeClient(new ChromeClient(this));
        // Serves paths under /assets/ on the appassets host from the app's assets through
        // AssetHelper.
        T.PathMatcher assetRule = new T.PathMatcher(false, "appassets.androidplatform.net", "/assets/", new T.AssetsPathHandler(new U.AssetHelper(this)));
        web.setWebViewClient(new AssetWebViewClient(this, new B.WebViewAssetLoader(Collections.singletonList(assetRule))));
        web.setDownloadListener(new UnexpectedDownloadListener());
        webView = web;
        setContentView(web);
        // From here on, back presses go to backHandler instead of the default handling.
        backHandler = new BackHandler(this);
        web.loadUrl(SHELL_URL);
    }

    /** Gives the page its native store backend and whether the licence holds, then runs the ready work once. */
    public void markShellReady() {
        String entries;
        // Serialized under the store lock, so the page gets a consistent snapshot even while
        // native writes continue.
        synchronized (EncryptedStore.lock) {
            entries = new JSONObject(EncryptedStore.entries).toString();
        }
        // The entries JSON is spliced in as a JavaScript object literal, and the licence flag as
        // the literal true or false computed now. The backend uses that object as its cache: read
        // never calls native code, while write and remove update the cache and then call
        // DispxNative. hasOwnProperty keeps inherited names out, so read("toString") gives null
        // and not a function.
        webView.evaluateJavascript("(function(){\n"
                + "  var data = " + entries + ";\n"
                + "  window.__DSTRONG_LICENSED__ = " + hasValidLicence() + ";\n"
                + "  window.__DSTRONG_NATIVE_BACKEND__ = {\n"
                + "    read: function(k){ return Object.prototype.hasOwnProperty.call(data, k) ? data[k] : null; },\n"
                + "    write: function(k, v){ data[k] = v; DispxNative.storeWrite(k, v); },\n"
                + "    remove: function(k){ delete data[k]; DispxNative.storeRemove(k); },\n"
                + "    keys: function(){ return Object.keys(data); }\n"
                + "  };\n"
                + "})();", null);
        new ActivityTask(this, 2).run();
        // Shows what the store holds, now that the page reads it.
        webView.evaluateJavascript("try{App.route()}catch(e){}", null);
    }

    public void openReminder(String id) {
        // JSONObject.quote turns the id into an escaped string literal, so an id such as a"b
        // arrives as "a\"b" and cannot end the call early; the try block swallows any error thrown
        // by the page.
        webView.evaluateJavascript("try{App.openReminder(" + JSONObject.quote(id) + ")}catch(e){}", null);
    }

    public void setShellTheme(String theme) {
        this.theme = theme;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void copyTextToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Dispatcher Strong", text));
    }

    public void saveFileToDownloads(String name, byte[] bytes) {
        new MultiTask(this, name, bytes, 0).run();
    }

    public void printHtmlContent(String html, String jobName) {
        new MultiTask(this, html, jobName, 1).run();
    }

    public void openNotificationSettings() {
        new ActivityTask(this, 3).run();
    }

    public void requestNotificationPermission() {
        new ActivityTask(this, 4).run();
    }

    public void requestExactAlarmPermission() {
        new ActivityTask(this, 0).run();
    }

    /** Stores and arms the reminder the page sends as Base64 JSON; a bad payload is dropped. */
    public void schedulePendingNotification(String jsonB64) {
        Reminder reminder;
        try {
            String json = new String(Base64.decode(jsonB64, Base64.DEFAULT), StandardCharsets.UTF_8);
            reminder = ReminderSupport.parseReminder(json);
        } catch (IllegalArgumentException e) {
            Log.e("Dispx", "reminder payload is not Base64", e);
            return;
        }
        if (reminder == null) {
            Log.e("Dispx", "reminder payload dropped");
            return;
        }
        // Stored under reminder.<id> before arming, and the put also schedules a store flush; a
        // later payload with the same id replaces the stored JSON.
        EncryptedStore.put("reminder." + reminder.id, reminder.toJson());
        ReminderSupport.arm(this, reminder);
    }

    /** Cancels and forgets reminder id; "*" does so for every stored reminder. */
    public void cancelScheduledNotification(String id) {
        if (id.equals("*")) {
            // With "*" the list comes from loadReminders, so only reminders the store knows about
            // are cancelled.
            for (Reminder reminder : ReminderSupport.loadReminders()) {
                ReminderSupport.cancelReminder(this, reminder.id, true);
            }
        } else {
            ReminderSupport.cancelReminder(this, id, true);
        }
    }
}
