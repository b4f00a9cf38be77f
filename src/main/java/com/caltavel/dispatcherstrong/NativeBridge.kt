/*
 * Routes calls from the page's JavaScript to the encrypted store and to the host activity. Store
 * writes and removals change EncryptedStore.entries under its lock and share one flushScheduled
 * flag, so a burst of changes within 300 ms leads to a single scheduled ScheduledTask(2), while a
 * clear runs that task at once. Capability methods cast the host to MainActivity and post their
 * work with runOnUiThread, so they return before that work runs. The two permission queries
 * instead answer at once with a status string the page can branch on.
 */
package com.caltavel.dispatcherstrong

import android.app.AlarmManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import q.NotificationHelper
import q.NotificationPermissions
import java.util.concurrent.TimeUnit
import app.shell.BridgeHost
import app.shell.EncryptedStore
import app.shell.ScheduledTask

/**
 * The JavaScript interface exposed to the page as [NAME]: encrypted key/value
 * storage plus the platform capabilities this app uses (export, print,
 * notifications, reminders). Methods run on WebView JS threads; UI work is
 * posted to the main thread.
 */
class NativeBridge(private val ctx: Context, private val host: BridgeHost) {

    companion object {
        const val NAME = "DispxNative"
        private const val TAG = "DispxBridge"
    }

    /**
     * Prefix of store keys that hold private reminder blobs; the text after it is the reminder id
     * passed to cancelScheduledNotification.
     */
    private val reminderKey = "dstrong.v1.private.reminder."

    /**
     * Keeps only the part after the last forward or back slash and replaces each other character
     * outside letters, digits, dot, underscore and hyphen, so "../my file.csv" becomes
     * "my_file.csv"; a name ending in a slash leaves an empty string and gets the fixed default
     * name.
     */
    private fun sanitize(name: String): String {
        val cleaned = name.substringAfterLast('/').substringAfterLast('\\')
            .replace(Regex("[^A-Za-z0-9._-]"), "_")
        return if (cleaned.isBlank()) "dispatcher_strong_export" else cleaned
    }

    // ---- Encrypted store ----

    @JavascriptInterface
    fun storeWrite(key: String?, json: String?) {
        // Null arguments from the page are dropped silently, and keys outside the dstrong.v1.
        // namespace are never stored.
        if (key == null || json == null) return
        if (!key.startsWith("dstrong.v1.")) return
        synchronized(EncryptedStore.lock) { EncryptedStore.entries[key] = json }
        // Debounced flush to disk.
        if (!EncryptedStore.flushScheduled) {
            // The flag is set before scheduling, so further writes during the 300 ms window don't
            // queue another flush task. The flag is shared with the native flushes, so the task
            // writes both maps and a native change made in the window is not lost.
            EncryptedStore.flushScheduled = true
            EncryptedStore.executor.schedule(ScheduledTask(2), 300L, TimeUnit.MILLISECONDS)
        }
    }

    @JavascriptInterface
    fun storeRemove(key: String?) {
        // Same namespace rule as storeWrite; the removal reuses the debounced flush, so it reaches
        // disk together with any pending writes.
        if (key == null || !key.startsWith("dstrong.v1.")) return
        synchronized(EncryptedStore.lock) { EncryptedStore.entries.remove(key) }
        if (!EncryptedStore.flushScheduled) {
            EncryptedStore.flushScheduled = true
            EncryptedStore.executor.schedule(ScheduledTask(2), 300L, TimeUnit.MILLISECONDS)
        }
        // Cancel the OS reminder when the page drops a private reminder blob.
        if (key.startsWith(reminderKey)) {
            // A key made of the reminder prefix followed by abc gives the id abc.
            val id = key.removePrefix(reminderKey)
            val activity = host as MainActivity
            activity.runOnUiThread { activity.cancelScheduledNotification(id) }
        }
    }

    @JavascriptInterface
    fun storeClear() {
        // The stored reminders are cancelled before the maps are cleared, while their ids are known.
        val activity = host as MainActivity
        activity.cancelScheduledNotification("*")
        synchronized(EncryptedStore.lock) {
            EncryptedStore.entries.clear()
            EncryptedStore.nativeEntries.clear()
        }
        // Runs the flush right away instead of after the 300 ms delay, so the emptied maps are
        // written without waiting.
        EncryptedStore.executor.execute(ScheduledTask(2))
    }

    // ---- Native capabilities ----

    @JavascriptInterface
    fun openNotificationSettings() {
        val activity = host as MainActivity
        activity.runOnUiThread { activity.openNotificationSettings() }
    }

    @JavascriptInterface
    fun copyText(text: String?) {
        val activity = host as MainActivity
        // A null text becomes an empty string, so the clipboard call always gets a value.
        val value = text ?: ""
        activity.runOnUiThread { activity.copyTextToClipboard(value) }
    }

    @JavascriptInterface
    fun saveFile(name: String?, mime: String?, dataB64: String?) {
        // A blank name or missing data ends the call with no export; the mime argument is not used
        // in this method.
        if (name == null || name.isBlank() || dataB64 == null) return
        val bytes = try {
            // Malformed Base64 throws IllegalArgumentException, which is logged and ends the call
            // without saving anything.
            Base64.decode(dataB64, Base64.DEFAULT)
        } catch (t: Throwable) {
            Log.e(TAG, "export decode failed", t)
            return
        }
        // Only the sanitized name, never the page's raw name, is handed to the activity.
        val cleanName = sanitize(name)
        val activity = host as MainActivity
        activity.runOnUiThread { activity.saveFileToDownloads(cleanName, bytes) }
    }

    @JavascriptInterface
    fun printHtml(html: String?, jobName: String?) {
        if (html.isNullOrEmpty()) return
        // A null or blank job name falls back to the fixed app title.
        val job = if (jobName.isNullOrBlank()) "Dispatcher Strong" else jobName
        val activity = host as MainActivity
        activity.runOnUiThread { activity.printHtmlContent(html, job) }
    }

    @JavascriptInterface
    fun notificationPermission(): String {
        val activity = host as MainActivity
        val enabled = NotificationPermissions.isEnabled(NotificationHelper(activity).manager)
        // With notifications off, below Android 13 the answer is denied; on Android 13 or later it
        // is denied only once notifications.asked reads "true", and notgranted otherwise. With
        // them on, the answer is granted below Android 13 or when POST_NOTIFICATIONS is held;
        // otherwise the asked flag again decides between denied and notgranted.
        if (!enabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return "denied"
            if (EncryptedStore.read("notifications.asked") == "true") return "denied"
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED
            ) {
                return "granted"
            }
            if (EncryptedStore.read("notifications.asked") == "true") return "denied"
        }
        return "notgranted"
    }

    @JavascriptInterface
    fun requestNotificationPermission() {
        val activity = host as MainActivity
        activity.runOnUiThread { activity.requestNotificationPermission() }
    }

    @JavascriptInterface
    fun scheduleReminder(jsonB64: String?) {
        // The payload is forwarded still encoded; the activity decodes and reads it.
        if (jsonB64.isNullOrBlank()) return
        val activity = host as MainActivity
        activity.runOnUiThread { activity.schedulePendingNotification(jsonB64) }
    }

    @JavascriptInterface
    fun cancelReminder(id: String?) {
        if (id.isNullOrBlank()) return
        val activity = host as MainActivity
        activity.runOnUiThread { activity.cancelScheduledNotification(id) }
    }

    @JavascriptInterface
    fun exactAlarmPermission(): String {
        val activity = host as MainActivity
        var result = "granted"
        // Below Android 12 the answer is always granted; from Android 12 on it follows
        // AlarmManager.canScheduleExactAlarms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (!alarmManager.canScheduleExactAlarms()) {
                result = "notgranted"
            }
        }
        return result
    }

    @JavascriptInterface
    fun requestExactAlarmPermission() {
        val activity = host as MainActivity
        activity.runOnUiThread { activity.requestExactAlarmPermission() }
    }

    @JavascriptInterface
    fun onShellReady() {
        val activity = host as MainActivity
        activity.runOnUiThread { activity.markShellReady() }
    }

    @JavascriptInterface
    fun onThemeChanged(theme: String?) {
        val activity = host as MainActivity
        // A null theme is treated as dark.
        val value = theme ?: "dark"
        activity.runOnUiThread { activity.setShellTheme(value) }
    }

    @JavascriptInterface
    fun log(tag: String?) {
        // No-op.
    }

    // ── License debug stubs (ignored in release builds) ───────────

    @JavascriptInterface
    fun debugAgeTrial(days: Int): String = "release build: ignored"

    /**
     * Like the other debug stubs here, it changes nothing and only returns a fixed string.
     */
    @JavascriptInterface
    fun debugClearLicense(): String = "release build: ignored"

    @JavascriptInterface
    fun debugApplyLicense(token: String): String = "release build: ignored"

    /**
     * Returns an empty JSON object instead of any entitlement data.
     */
    @JavascriptInterface
    fun debugEntitlement(): String = "{}"
}
