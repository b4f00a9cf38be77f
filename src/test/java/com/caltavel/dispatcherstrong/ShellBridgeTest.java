/*
 * Drives the app's JavaScript bridge and WebView clients the way the shell page would. Each test
 * opens MainActivity in read-only mode and takes the NativeBridge registered on its WebView. It
 * then calls the bridge or a client callback, runs the main looper, and checks the evaluated
 * scripts, started intents, dialogs, toasts and clipboard. @Config installs RecordingWebView as
 * the WebView shadow, so every script is kept in call order rather than only the last.
 */
package com.caltavel.dispatcherstrong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.shell.AssetWebViewClient;
import app.shell.ChromeClient;
import app.shell.EncryptedStore;
import app.shell.PrintWebViewClient;

/** The shell page's calls into the app, made through the bridge and clients the WebView holds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShellBridgeTest.RecordingWebView.class)
public class ShellBridgeTest {

    /** Keeps every script the app runs in the page, not only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * There is one list per shadowed WebView, so scripts() reads only the calls made on the
         * activity's page, oldest first. It is a live list, so a reference taken early also sees
         * scripts added later.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * The shell's address on the AndroidX asset-loader domain, under the /assets/ prefix. It
     * serves as the origin for the dialog callbacks and as the request the asset client is
     * expected to serve.
     */
    private static final String SHELL = "https://appassets.androidplatform.net/assets/shell.html";

    private MainActivity activity;
    private WebView web;
    private NativeBridge bridge;

    @Before
    public void openShell() {
        activity = MainActivityTest.launch();
        MainActivityTest.click(activity, "Continue read-only");
        web = activity.webView;
        bridge = (NativeBridge) shadowOf(web).getJavascriptInterface(NativeBridge.NAME);
    }

    private void idle() {
        // Runs every task already due on the main looper without moving the clock. Work scheduled
        // for later needs idleFor instead, as the visibility check after page load does.
        shadowOf(activity.getMainLooper()).idle();
    }

    private List<String> scripts() {
        return ((RecordingWebView) Shadow.extract(web)).scripts;
    }

    private static Intent reminderIntent(String id) {
        // Carries only the reminder id extra, the one value onNewIntent is expected to take from
        // the intent.
        return new Intent().putExtra("com.caltavel.dispatcherstrong.REMINDER_ID", id);
    }

    /**
     * Traces the first handshake. Before the page is ready, a reminder id is only parked in
     * pendingReminderId. onShellReady then yields exactly three scripts in order: the backend with
     * the stored data, the swap of Store's backend to it, and the parked reminder. After that,
     * uiReady is set and the id is cleared.
     */
    @Test
    public void shellReadyGivesPageTheStoreOnceAndOpensPendingReminder() {
        bridge.storeWrite("dstrong.v1.content.note", "\"milk\"");
        activity.onNewIntent(reminderIntent("r1"));
        assertEquals("r1", activity.pendingReminderId);

        bridge.onShellReady();
        idle();

        List<String> scripts = scripts();
        assertTrue(scripts.get(0).contains("window.__DSTRONG_NATIVE_BACKEND__ = {"));
        // The value stored is the JSON text "milk" including its quotes. The data literal encodes
        // it as a string once more, so the page receives "\"milk\"".
        assertTrue(scripts.get(0).contains("var data = {\"dstrong.v1.content.note\":\"\\\"milk\\\"\"};"));
        assertTrue(scripts.get(0).contains("DispxNative.storeWrite(k, v)"));
        assertTrue(scripts.get(1).contains("Store._backend.read   = b.read;"));
        assertEquals("try{App.openReminder(\"r1\")}catch(e){}", scripts.get(2));
        assertTrue(activity.uiReady);
        assertNull(activity.pendingReminderId);

        // A repeated ready signal must not swap the backend a second time. The count below runs
        // over the live list, so it covers the scripts from both calls.
        bridge.onShellReady();
        idle();
        int swaps = 0;
        for (String script : scripts) {
            if (script.contains("Store._backend.read   = b.read;")) swaps++;
        }
        assertEquals(1, swaps);

        // Once the shell is ready, a new reminder is expected to reach the page at once, without
        // another ready signal and without idle().
        activity.onNewIntent(reminderIntent("r2"));
        assertEquals("try{App.openReminder(\"r2\")}catch(e){}", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void readOnlyShellIsToldTheLicenceDoesNotHold() {
        // Only the first script is checked: the licence flag is expected inside the same bootstrap
        // script, set false because setup chose read-only.
        bridge.onShellReady();
        idle();
        assertTrue(scripts().get(0).contains("window.__DSTRONG_LICENSED__ = false;"));
    }

    @Test
    public void exportWritesPickedDocumentOnlyWhenPicked() {
        byte[] bytes = "entries".getBytes(StandardCharsets.UTF_8);
        // Example: ../my notes.txt is expected to reach the picker as my_notes.txt, with the
        // leading directory dropped and the space turned into an underscore. NO_WRAP keeps the
        // Base64 on one line.
        bridge.saveFile("../my notes.txt", "text/plain", Base64.encodeToString(bytes, Base64.NO_WRAP));
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("my_notes.txt", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri document = Uri.parse("content://documents/my_notes.txt");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Robolectric's content resolver has no real provider, so the stream for the picked Uri is
        // registered before the result arrives; it captures what the activity writes.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, written);
        // receiveResult looks up the request code by the started intent, so the picker's own
        // intent must be passed back.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertArrayEquals(bytes, written.toByteArray());
        assertEquals("File saved.", ShadowToast.getTextOfLatestToast());

        bridge.saveFile("again.txt", "text/plain", Base64.encodeToString(bytes, Base64.NO_WRAP));
        idle();
        picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick must leave nothing behind: extraState is expected null, the stream
        // keeps only its first write, and no second toast appears.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(activity.extraState);
        assertEquals(bytes.length, written.size());
        assertEquals(1, ShadowToast.shownToastCount());

        // A single character is not a complete Base64 group, so the data cannot be decoded and no
        // picker is expected to open.
        bridge.saveFile("bad.txt", "text/plain", "A");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void printLoadsOffscreenPageAndPrintsIt() {
        bridge.printHtml("<p>entries</p>", null);
        idle();

        WebView offscreen = activity.webViews.get(0);
        assertFalse(offscreen.getSettings().getJavaScriptEnabled());
        assertEquals("<p>entries</p>", shadowOf(offscreen).getLastLoadDataWithBaseURL().data);
        PrintWebViewClient client = (PrintWebViewClient) shadowOf(offscreen).getWebViewClient();
        assertEquals("Dispatcher Strong", client.jobName);
        // The shadow WebView never finishes a load by itself, so onPageFinished is called by hand.
        // Afterwards the offscreen view is expected gone from activity.webViews.
        client.onPageFinished(offscreen, "about:blank");
        assertTrue(activity.webViews.isEmpty());
    }

    @Test
    public void copyPutsTextOnClipboard() {
        bridge.copyText("milk, eggs");
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("milk, eggs", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void notificationPermissionAskedOnceThenSettings() {
        // These status strings are what the page receives: notgranted before any request, denied
        // after a refusal.
        assertEquals("notgranted", bridge.notificationPermission());
        bridge.requestNotificationPermission();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        // The refusal is delivered by hand, with the request code and permissions the activity
        // asked with, because Robolectric shows no permission dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("true", EncryptedStore.read("notifications.asked"));
        assertEquals("denied", bridge.notificationPermission());
        // The route call is wrapped in try/catch, so a page without an App object raises nothing.
        assertEquals("try{App.route()}catch(e){}", shadowOf(web).getLastEvaluatedJavascript());

        bridge.openNotificationSettings();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void exactAlarmPermissionOpensItsSettings() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertEquals("notgranted", bridge.exactAlarmPermission());

        // The settings intent carries a package: URI naming this app, which the test checks below.
        bridge.requestExactAlarmPermission();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void jsDialogsFollowThePageTheme() {
        ChromeClient chrome = (ChromeClient) shadowOf(web).getWebChromeClient();
        JsResult confirm = new JsResult(result -> { });
        chrome.onJsConfirm(web, SHELL, "Clear everything?", confirm);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Clear everything?", shadowOf(dialog).getMessage().toString());
        // The theme resource ids are compared as raw numbers. The test expects a different id once
        // the page reports the light theme.
        assertEquals(2131689746, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        // The dialog is expected not to be cancelable, so the confirm is answered through a
        // button; here the negative one gives false.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.getResult());

        bridge.onThemeChanged("light");
        idle();
        assertEquals("light", activity.theme);
        JsResult alert = new JsResult(result -> { });
        chrome.onJsAlert(web, SHELL, "Saved", alert);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2131689748, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(alert.getResult());
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void assetsServedAndOutsideLinksHandedOn() throws Exception {
        AssetWebViewClient client = (AssetWebViewClient) shadowOf(web).getWebViewClient();
        // Example: the shell URL is expected to come back from the app's assets as text/html, with
        // a body holding the page's DispxNative.onShellReady() call.
        WebResourceResponse page = client.shouldInterceptRequest(web, request(SHELL));
        assertEquals("text/html", page.getMimeType());
        assertTrue(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8).contains("DispxNative.onShellReady()"));
        client.onPageFinished(web, SHELL);
        // The page is expected to be fully opaque within 300 ms of looper time after it finishes.
        // idle() alone would not run work scheduled for later.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, web.getAlpha(), 0f);

        // A false result keeps a same-page fragment inside the WebView. A true result for an
        // outside URL means the app handled it by starting a view intent.
        assertFalse(client.shouldOverrideUrlLoading(web, request(SHELL + "#reminders")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://example.com/help")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/help", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private void pressBack() {
        // Both halves are sent because Activity acts on back at key up, and only after it has
        // tracked the matching key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backGoesThroughWebHistoryThenCloses() {
        // With two history entries, the first back press is expected to step back one entry
        // without closing. With none left, the second press finishes the activity.
        shadowOf(web).pushEntryToHistory(SHELL);
        shadowOf(web).pushEntryToHistory(SHELL + "#reminders");
        pressBack();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(SHELL, web.getUrl());
        assertFalse(activity.isFinishing());

        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadRequestIsOnlyLogged() {
        // A download of a web URL is expected only to be logged under the Dispx tag with its
        // scheme; no activity may start.
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/a.zip", "agent", "", "application/zip", 10L);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dispx")) {
            logged |= item.msg.equals("unexpected download request scheme=https");
        }
        assertTrue(logged);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
