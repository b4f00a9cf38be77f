/*
 * Launches MainActivity as the launcher would and works the licence screen through its views.
 * texts walks the content view depth first. find and keyField pick views from that walk. click
 * presses a view and idles the main looper, so posted work has run before the assertions. The
 * tests cover the first screen, the key checks, pasting, and the switch to the WebView shell with
 * its clients and NativeBridge installed. Install codes and licence values are read back through
 * EncryptedStore.
 */
package com.caltavel.dispatcherstrong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.shell.AssetWebViewClient;
import app.shell.ChromeClient;
import app.shell.EncryptedStore;
import app.shell.UnexpectedDownloadListener;

/** The start and the licence screen, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup takes the activity through create, start and resume, so the licence screen is
        // built by the time this returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Every TextView (buttons and fields too) under root, in order. */
    static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        // TextView is not a ViewGroup, so buttons and fields are leaves; the walk is pre-order,
        // giving views in tree order.
        if (root instanceof TextView) {
            found.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    static TextView find(MainActivity activity, String text) {
        for (TextView view : texts(activity.findViewById(android.R.id.content))) {
            // Returns the first view in walk order whose whole text equals the label; a partial
            // match is not enough.
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no view says " + text);
    }

    static void click(MainActivity activity, String label) {
        // performClick returns true only when a click listener is set, so this also proves the
        // view is wired.
        assertTrue(find(activity, label).performClick());
        // Idles the activity's looper so anything the listener posted has run.
        shadowOf(activity.getMainLooper()).idle();
    }

    static EditText keyField(MainActivity activity) {
        for (TextView view : texts(activity.findViewById(android.R.id.content))) {
            if (view instanceof EditText) return (EditText) view;
        }
        throw new AssertionError("no key field");
    }

    static TextView errorLine(MainActivity activity) {
        List<TextView> all = texts(activity.findViewById(android.R.id.content));
        // Takes the view right after the key field in walk order; if the field were last, get
        // would go out of range.
        return all.get(all.indexOf(keyField(activity)) + 1);
    }

    @Test
    public void startFromLauncherShowsLicenceScreen() {
        MainActivity activity = launch();

        // Robolectric builds the application class named in the manifest, so this checks that
        // DispxApp is the declared one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DispxApp);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Six notification channels exist right after the first start.
        assertEquals(6, manager.getNotificationChannels().size());
        assertTrue(activity.uiReady);
        // On the licence screen no WebView has been created yet.
        assertNull(activity.webView);
        find(activity, "Monthly");
        find(activity, "$3.99 / month");
        find(activity, "THIS DEVICE'S INSTALL CODE");
        String installCode = EncryptedStore.get("sub.installId");
        // Three groups of four from 2-9 and A-Z, joined by hyphens; the code shown on screen must
        // equal the stored one.
        assertTrue(installCode.matches("[2-9A-Z]{4}-[2-9A-Z]{4}-[2-9A-Z]{4}"));
        find(activity, installCode);
        assertEquals("", keyField(activity).getText().toString());
        assertEquals(View.GONE, errorLine(activity).getVisibility());
        assertTrue(find(activity, "Paste") instanceof Button);
        assertTrue(find(activity, "Activate") instanceof Button);
        assertTrue(find(activity, "Continue read-only") instanceof Button);
    }

    @Test
    public void activateRejectsEmptyAndWrongKeys() {
        MainActivity activity = launch();
        TextView error = errorLine(activity);

        // A key of only spaces and a newline counts as empty.
        keyField(activity).setText("  \n ");
        click(activity, "Activate");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter the licence key from your receipt.", error.getText().toString());

        // A key that fails the check shows a different message, stores no licence and does not
        // open the shell.
        keyField(activity).setText("WRONG-KEY 123");
        click(activity, "Activate");
        assertEquals("That key isn't valid. Check for a missing or extra character.", error.getText().toString());
        assertNull(EncryptedStore.get("sub.license"));
        assertNull(activity.webView);
    }

    @Test
    public void pasteFillsKeyFieldFromClipboard() {
        MainActivity activity = launch();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        click(activity, "Paste");
        // With an empty clipboard, the field stays untouched and a toast explains why.
        assertEquals("Nothing on the clipboard.", ShadowToast.getTextOfLatestToast());
        assertEquals("", keyField(activity).getText().toString());

        // Surrounding spaces and the trailing newline are trimmed before the key goes into the
        // field.
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "  ABCD-1234 \n"));
        click(activity, "Paste");
        assertEquals("ABCD-1234", keyField(activity).getText().toString());
    }

    @Test
    public void continueReadOnlyLoadsShellWithBridge() {
        MainActivity activity = launch();

        click(activity, "Continue read-only");

        WebView web = activity.webView;
        // The WebView sits as the first child of the content view.
        assertSame(web, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Alpha starts at 0, so the page is invisible at this point.
        assertEquals(0f, web.getAlpha(), 0f);
        // appassets.androidplatform.net is the default host of the androidx WebViewAssetLoader;
        // assets/shell.html is the page loaded from it.
        assertEquals("https://appassets.androidplatform.net/assets/shell.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface(NativeBridge.NAME) instanceof NativeBridge);
        assertTrue(shadowOf(web).getWebChromeClient() instanceof ChromeClient);
        assertTrue(shadowOf(web).getWebViewClient() instanceof AssetWebViewClient);
        assertTrue(shadowOf(web).getDownloadListener() instanceof UnexpectedDownloadListener);
        // uiReady is false again once the shell is loading.
        assertFalse(activity.uiReady);
    }
}
