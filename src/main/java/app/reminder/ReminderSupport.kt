/*
 * Holds static helpers for a local-reminder feature, together with compatibility helpers for text
 * layout, emoji fonts, WebView features, edge effects, tracing and key dispatch. They all live in
 * the companion of an abstract callback base, whose abstract members are left to subclasses.
 * Reminders are JSON strings kept in EncryptedStore under "reminder.<id>". loadReminders and
 * findReminder parse them, arm turns the next future occurrence into AlarmManager alarms through
 * reminderPendingIntent and setAlarm, and advanceReminder, snoozeReminder and cancelReminder
 * rewrite, re-time or remove that state. Each reminder uses alarm slots 0 (main), 1 (lead) and 2
 * (snooze), and cancelReminder depends on that numbering. The reflection handles used by the
 * compat helpers are cached in mutable companion fields, each paired with a null check or a
 * "checked" flag.
 */
package app.reminder

import viewcompat.KeyEventComponent
import viewcompat.KeyEventTracker
import viewcompat.SupportCallbacks
import viewcompat.ViewHelper

import widgetcompat.ActionModeCallbackWrapper
import widgetcompat.EdgeEffectApi21
import widgetcompat.EdgeEffectApi31
import widgetcompat.LocaleApi24
import widgetcompat.TextViewApi23
import widgetcompat.TextViewApi28

import webcompat.ApiWebFeature
import webcompat.WebFeature
import webcompat.WebFeatures
import webcompat.WebViewApi28

import app.shell.ActionClickListener
import app.shell.EncryptedStore
import app.shell.Licence
import app.shell.Reminder
import app.shell.ScheduledTask

import emoji.EmojiConfigHelper
import emoji.MetadataTable

import fonts.FontQuery

import keylisteners.UnhandledKeyListeners

import q.NotificationHelper

import text.TextLayoutCache

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.ActionMode
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.EdgeEffect
import android.widget.LinearLayout
import android.widget.TextView

import androidx.emoji2.text.EmojiConfigHelperApi28
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.FontRequestMetadataLoader
import androidx.emoji2.text.MetadataRepo

import com.caltavel.dispatcherstrong.MainActivity
import com.caltavel.dispatcherstrong.R
import com.caltavel.dispatcherstrong.ReminderReceiver

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared base for several callback implementations, plus the static helpers used by the
 * reminder engine, the reminder screens and the text/key-event compat code.
 */
abstract class ReminderSupport : SupportCallbacks {
    abstract fun onInitialized(t: MetadataRepo?)

    abstract fun onInitFailed(error: Throwable?)

    abstract fun setAllCaps(value: Boolean)

    abstract fun setEnabled(value: Boolean)

    abstract fun setVisible(value: Boolean)

    abstract fun setActive(value: Boolean)

    abstract fun getFilters(filters: Array<InputFilter>): Array<InputFilter>

    /**
     * Empty defaults, so a subclass that does not override onStart or onStop does nothing there.
     */
    override fun onStart() {}

    override fun onStop() {}

    companion object {
        /**
         * Returns normally for any non-null value and throws NullPointerException carrying the
         * given message otherwise; createEmojiConfig uses it to fail early when there is no
         * package manager.
         */
        @JvmStatic
        fun checkNotNull(obj: Any?, message: String) {
            if (obj == null) throw NullPointerException(message)
        }

        // Cached reflection handles used by the pre-API-28 `dispatchKeyEventCompat` path.
        @JvmField
        var menuKeyChecked = false
        /**
         * Stays null both before the lookup and after a failed lookup; menuKeyChecked tells the
         * two apart, so a failed lookup is not repeated.
         */
        @JvmField
        var onMenuKeyEventMethod: Method? = null
        @JvmField
        var dialogKeyFieldChecked = false
        /**
         * Set once when the Dialog field lookup succeeds; after a failed lookup
         * dialogKeyFieldChecked is still set, so the lookup is not retried.
         */
        @JvmField
        var onKeyListenerField: Field? = null

        // Cached `Trace.TRACE_TAG_APP` value and `Trace.isTagEnabled` handle for [isTraceEnabled].
        @JvmField
        var traceTagApp = 0L
        /**
         * While this is null, isTraceEnabled first tries the public Trace.isEnabled(). Once the
         * reflective lookup succeeds, the cached handle is used on every later call.
         */
        @JvmField
        var isTagEnabledMethod: Method? = null

        /**
         * Builds the text layout parameters of [t]; before API 28 they are derived
         * from the view's paint, break strategy, hyphenation and text direction.
         */
        @JvmStatic
        fun createTextLayoutCache(t: TextView): TextLayoutCache {
            val sdk = Build.VERSION.SDK_INT
            // On API 28+ the platform supplies the full parameter set, so the manual derivation
            // below only runs on older releases.
            if (sdk >= 28) {
                return TextLayoutCache(TextViewApi28.getTextMetricsParams(t))
            }
            // A new TextPaint built from the view's paint, so the cache carries its own paint
            // object rather than the view's.
            val paint = TextPaint(t.paint)
            val heuristic: TextDirectionHeuristic
            val breakStrategy = TextViewApi23.getBreakStrategy(t)
            val hyphenationFrequency = TextViewApi23.getHyphenationFrequency(t)
            // Password fields are measured left-to-right whatever the locale or layout direction.
            if (t.transformationMethod is PasswordTransformationMethod) {
                heuristic = TextDirectionHeuristics.LTR
            } else if (sdk >= 28 && (t.inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
                val symbols = LocaleApi24.getDecimalFormatSymbols(t.textLocale)
                val digits = TextViewApi28.getDigitStrings(symbols)
                val dir = Character.getDirectionality(digits[0].codePointAt(0))
                heuristic = if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    TextDirectionHeuristics.RTL
                } else {
                    TextDirectionHeuristics.LTR
                }
            } else {
                // Maps each explicit text direction to its heuristic. Any other value falls back
                // to first-strong, seeded by the layout direction: for example
                // TEXT_DIRECTION_FIRST_STRONG in an RTL layout is not listed, so it becomes
                // FIRSTSTRONG_RTL.
                val isRtl = t.layoutDirection == View.LAYOUT_DIRECTION_RTL
                heuristic = when (t.textDirection) {
                    View.TEXT_DIRECTION_ANY_RTL -> TextDirectionHeuristics.ANYRTL_LTR
                    View.TEXT_DIRECTION_LTR -> TextDirectionHeuristics.LTR
                    View.TEXT_DIRECTION_RTL -> TextDirectionHeuristics.RTL
                    View.TEXT_DIRECTION_LOCALE -> TextDirectionHeuristics.LOCALE
                    View.TEXT_DIRECTION_FIRST_STRONG_LTR -> TextDirectionHeuristics.FIRSTSTRONG_LTR
                    View.TEXT_DIRECTION_FIRST_STRONG_RTL -> TextDirectionHeuristics.FIRSTSTRONG_RTL
                    else -> if (isRtl) TextDirectionHeuristics.FIRSTSTRONG_RTL else TextDirectionHeuristics.FIRSTSTRONG_LTR
                }
            }
            // Paint, direction heuristic, break strategy and hyphenation frequency together make
            // up the pre-28 layout parameters.
            return TextLayoutCache(paint, heuristic, breakStrategy, hyphenationFrequency)
        }

        /**
         * Returns the per-install id stored under "sub.installId", creating it on first use:
         * 12 characters derived from a random UUID, grouped in blocks of four.
         */
        @JvmStatic
        fun getOrCreateInstallId(ctx: Context): String {
            // The store must be initialized before the get or put below can be used.
            EncryptedStore.initialize(ctx)
            // An id already stored is returned unchanged, so repeated calls give the same value.
            EncryptedStore.get("sub.installId")?.let { return it }
            // Removing the dashes leaves 32 hex characters; only the first 24 are read below.
            val raw = UUID.randomUUID().toString().replace("-", "")
            var acc = ""
            // Each output character adds the char codes of hex digits i and i+12 and takes the sum
            // modulo 28 to index the 28-letter alphabet. For example 'a' (97) plus '3' (51) is
            // 148, 148 % 28 = 8, and index 8 is 'B'.
            for (i in 0 until 12) {
                val sum = raw[i].code + raw[i + 12].code
                acc += "23456789BCDFGHJKMNPQRSTVWXYZ"[sum % 28]
            }
            // Twelve characters are split into three blocks of four and joined with dashes, giving
            // a 14-character id such as "ABCD-EFGH-JKMN".
            val installId = acc.chunked(4).joinToString("-")
            // The new id is persisted before it is returned, so the next call takes the early
            // return above.
            EncryptedStore.put("sub.installId", installId)
            return installId
        }

        /**
         * Returns whether tracing is enabled, using `Trace.isEnabled()` where available and
         * falling back to `Trace.isTagEnabled(TRACE_TAG_APP)` through reflection.
         */
        @JvmStatic
        @Suppress("NewApi")
        fun isTraceEnabled(): Boolean {
            // Trace.isEnabled() only exists on newer platforms. On older ones the call raises
            // NoSuchMethodError or NoClassDefFoundError, which is swallowed so control falls
            // through to the reflective path.
            try {
                if (isTagEnabledMethod == null) {
                    return Trace.isEnabled()
                }
            } catch (_: NoSuchMethodError) {
            } catch (_: NoClassDefFoundError) {
            }
            // The field and method are looked up only while the handle is null. A lookup failure
            // lands in the catch and returns false, and the handle stays null, so the lookup is
            // tried again on the next call.
            try {
                if (isTagEnabledMethod == null) {
                    val traceClass = Trace::class.java
                    traceTagApp = traceClass.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = traceClass.getMethod("isTagEnabled", java.lang.Long.TYPE)
                }
                // Calls the static method with the cached tag value; the Boolean result is the
                // answer.
                return isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // An exception thrown inside isTagEnabled itself is propagated: a RuntimeException
                // cause is rethrown as is, and any other cause is wrapped. Reflection failures of
                // other kinds only produce false.
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) throw cause
                    throw RuntimeException(cause)
                }
                return false
            }
        }

        /**
         * Returns whether any registered feature with the given name is supported by the
         * framework or by the WebView; throws for a name that is not registered.
         */
        @JvmStatic
        fun isFeatureEnabled(feature: String): Boolean {
            // Reading this field initializes WebFeatures before the registry is used.
            val startupFeature = WebFeatures.startupFeature
            // Several registered features may share one name, so every match is collected rather
            // than only the first.
            val allFeatures = Collections.unmodifiableSet(ApiWebFeature.allFeatures)
            val matching = HashSet<WebFeature>()
            for (registered in allFeatures) {
                if (registered.name == feature) {
                    matching.add(registered)
                }
            }
            // An unregistered name is an error, not a false result.
            if (matching.isEmpty()) {
                throw RuntimeException("Unknown feature $feature")
            }
            // Each matching entry is cast to ApiWebFeature. The name is reported as supported as
            // soon as any one match is supported by either the framework or the WebView.
            for (candidate in matching) {
                val apiFeature = candidate as ApiWebFeature
                if (apiFeature.isSupportedByFramework() || apiFeature.isSupportedByWebView()) {
                    return true
                }
            }
            return false
        }

        /**
         * Wraps a single value in an immutable one-element list.
         */
        @JvmStatic
        fun <T> toSingletonList(t: T): List<T> = Collections.singletonList(t)

        @JvmStatic
        fun onEdgeEffectPull(e: EdgeEffect, d: Float, d2: Float): Float {
            // On API 31+ the effect reports how much of the pull it consumed. Older releases have
            // no such value, so onPull is applied and the full delta d is returned as consumed.
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.onPullDistance(e, d, d2)
            } else {
                EdgeEffectApi21.onPull(e, d, d2)
                d
            }
        }

        /** Returns the emoji consistency set, or an empty set if it is unavailable or malformed. */
        @JvmStatic
        fun getEmojiConsistencySet(): Set<Any?> {
            try {
                // Looked up by reflection because the class only exists on newer platforms. A
                // missing class or method is caught below and yields an empty set.
                val emojiConsistencySet = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet").invoke(null)
                    ?: return Collections.emptySet()
                @Suppress("UNCHECKED_CAST")
                val set = emojiConsistencySet as Set<Any?>
                // The whole set is rejected if even one element is not an IntArray, so callers
                // only ever see int-array entries or nothing.
                for (item in set) {
                    if (item !is IntArray) return Collections.emptySet()
                }
                return set
            } catch (ignored: Throwable) {
                return Collections.emptySet()
            }
        }

        /** Loads the WebView provider factory through the support library glue class. */
        @JvmStatic
        @Throws(
            ClassNotFoundException::class,
            NoSuchMethodException::class,
            IllegalAccessException::class,
            InvocationTargetException::class,
        )
        fun loadWebViewProviderFactory(): InvocationHandler {
            val classLoader: ClassLoader?
            if (Build.VERSION.SDK_INT >= 28) {
                // API 28+ exposes the WebView provider's class loader directly.
                classLoader = WebViewApi28.getWebViewClassLoader()
            } else {
                // Before API 28 the provider's class loader is taken from the object returned by
                // WebView's hidden static getFactory(). Reflection failures in this step are
                // rethrown unchecked rather than as the declared exceptions.
                val factory = try {
                    val getFactoryMethod = WebView::class.java.getDeclaredMethod("getFactory")
                    getFactoryMethod.isAccessible = true
                    getFactoryMethod.invoke(null)
                } catch (e: NoSuchMethodException) {
                    throw RuntimeException(e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException(e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(e)
                }
                classLoader = factory!!.javaClass.classLoader
            }
            // Passing false loads the glue class without running its static initializer at this
            // point.
            val clazz = Class.forName(
                "org.chromium.support_lib_glue.SupportLibReflectionUtil",
                false,
                classLoader,
            )
            // Calls the glue class's static factory method; a result that is not an
            // InvocationHandler fails with ClassCastException.
            return clazz.getDeclaredMethod("createWebViewProviderFactory").invoke(null) as InvocationHandler
        }

        /** Returns a proxy implementing [c] backed by [handler], or null if there is no handler. */
        @JvmStatic
        fun newProxy(c: Class<*>, handler: InvocationHandler?): Any? {
            // Without a handler there is nothing to forward calls to, so no proxy is built.
            if (handler == null) return null
            // The proxy implements only [c] and is defined in this class's class loader; every
            // call on it goes to handler.invoke.
            val proxied = Proxy.newProxyInstance(
                ReminderSupport::class.java.classLoader,
                arrayOf(c),
                handler,
            )
            return c.cast(proxied)
        }

        /** Returns the edge effect's pull distance on API 31+, otherwise 0. */
        @JvmStatic
        fun getEdgeEffectDistance(e: EdgeEffect): Float {
            // The 0 returned below API 31 matches onEdgeEffectPull, which has no
            // partial-consumption value on those releases either.
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.getDistance(e)
            } else {
                0f
            }
        }

        /** Picks the notification channel matching the reminder's alert style and sound. */
        @JvmStatic
        fun getNotificationChannelId(reminder: Reminder): String {
            // Only the exact style "alarm" selects the alarm channels. Any sound other than
            // "vibrate" or "silent", including a missing or unknown one, maps to default: for
            // example style "notification" with sound "chime" gives "dispx.reminder.default". Each
            // id returned here must be one created by createNotificationChannels.
            val alarm = reminder.alertStyle == "alarm"
            return when (reminder.sound) {
                "vibrate" -> if (alarm) "dispx.alarm.vibrate" else "dispx.reminder.vibrate"
                "silent" -> if (alarm) "dispx.alarm.silent" else "dispx.reminder.silent"
                else -> if (alarm) "dispx.alarm.default" else "dispx.reminder.default"
            }
        }

        /** Creates the reminder channel group and its six channels. */
        @JvmStatic
        fun createNotificationChannels(context: Context) {
            val manager = context.getSystemService("notification") as NotificationManager
            // The group is created first, and every channel below names this same group id in
            // createChannel.
            val group = NotificationChannelGroup("dispx.reminders", context.getString(R.string.channel_group_name))
            manager.createNotificationChannelGroup(group)
            // Reminder channels use default importance (silent uses low), while alarm channels use
            // high importance. Together the six calls cover each pairing of reminder/alarm with
            // default/vibrate/silent that getNotificationChannelId can return.
            createChannel(context, manager, "dispx.reminder.default", R.string.channel_reminder_default, NotificationManager.IMPORTANCE_DEFAULT, soundEnabled = true, vibrationEnabled = true, isAlarm = false)
            createChannel(context, manager, "dispx.reminder.vibrate", R.string.channel_reminder_vibrate, NotificationManager.IMPORTANCE_DEFAULT, soundEnabled = false, vibrationEnabled = true, isAlarm = false)
            createChannel(context, manager, "dispx.reminder.silent", R.string.channel_reminder_silent, NotificationManager.IMPORTANCE_LOW, soundEnabled = false, vibrationEnabled = false, isAlarm = false)
            createChannel(context, manager, "dispx.alarm.default", R.string.channel_alarm_default, NotificationManager.IMPORTANCE_HIGH, soundEnabled = true, vibrationEnabled = true, isAlarm = true)
            createChannel(context, manager, "dispx.alarm.vibrate", R.string.channel_alarm_vibrate, NotificationManager.IMPORTANCE_HIGH, soundEnabled = false, vibrationEnabled = true, isAlarm = true)
            createChannel(context, manager, "dispx.alarm.silent", R.string.channel_alarm_silent, NotificationManager.IMPORTANCE_HIGH, soundEnabled = false, vibrationEnabled = false, isAlarm = true)
        }

        @JvmStatic
        fun createChannel(
            context: Context,
            manager: NotificationManager,
            id: String,
            nameRes: Int,
            importance: Int,
            soundEnabled: Boolean,
            vibrationEnabled: Boolean,
            isAlarm: Boolean,
        ) {
            val channel = NotificationChannel(id, context.getString(nameRes), importance)
            // Must equal the group id created in createNotificationChannels.
            channel.group = "dispx.reminders"
            channel.description = context.getString(R.string.channel_description)
            channel.enableVibration(vibrationEnabled)
            // Notifications on these channels do not add a launcher badge.
            channel.setShowBadge(false)
            // On Android, once a channel exists, creating it again with the same id does not
            // change its sound or vibration, so these settings only take effect the first time a
            // given id is created.
            if (soundEnabled) {
                val sound = if (isAlarm) {
                    // Alarm channels use the default alarm sound and fall back to the notification
                    // sound when the alarm URI is null.
                    Settings.System.DEFAULT_ALARM_ALERT_URI ?: Settings.System.DEFAULT_NOTIFICATION_URI
                } else {
                    Settings.System.DEFAULT_NOTIFICATION_URI
                }
                // The usage marks the sound as an alarm or a notification, which controls which
                // volume stream and policy the system applies.
                val usage = if (isAlarm) AudioAttributes.USAGE_ALARM else AudioAttributes.USAGE_NOTIFICATION
                channel.setSound(sound, AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(usage).build())
            } else {
                // Passing null explicitly gives the channel no sound at all, rather than leaving
                // the system default in place.
                channel.setSound(null, null)
            }
            manager.createNotificationChannel(channel)
        }

        // ---- Local reminders --------------------------------------------------------
        //
        // Each reminder is stored as one JSON blob in EncryptedStore under "reminder.<id>".

        @JvmStatic
        fun createButton(
            activity: Activity,
            parent: LinearLayout,
            label: String,
            primary: Boolean,
            gapDp: Int,
            onClick: () -> Unit,
        ) {
            // Secondary buttons get a flat fill with a one-dp outline, while primary buttons get a
            // top-to-bottom gradient; both have 26 dp corners.
            val button = Button(activity).apply {
                text = label
                // Keeps the label's own capitalisation instead of the button's default all-caps
                // styling.
                isAllCaps = false
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                // TextView.setMinHeight and View.setMinimumHeight are separate limits, so both are
                // set to keep a 52 dp minimum.
                minHeight = dpToPx(activity, 52)
                minimumHeight = dpToPx(activity, 52)
                if (primary) {
                    setTextColor(-15589074)
                    background = GradientDrawable().apply {
                        colors = intArrayOf(-728144, -2575778)
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                        // A 26 dp radius is half of the 52 dp minimum height, so a button at that
                        // height has fully rounded ends.
                        cornerRadius = dpToPx(activity, 26).toFloat()
                    }
                } else {
                    setTextColor(-1382436)
                    background = GradientDrawable().apply {
                        setColor(-15522765)
                        cornerRadius = dpToPx(activity, 26).toFloat()
                        setStroke(dpToPx(activity, 1), -14403769)
                    }
                }
                // The Kotlin lambda is adapted to a click listener through ActionClickListener.
                setOnClickListener(ActionClickListener(onClick))
            }
            // Full width, height from content, with gapDp of space above the button.
            parent.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dpToPx(activity, gapDp)
            })
        }

        @JvmStatic
        fun addCard(activity: Activity, parent: LinearLayout, content: (LinearLayout) -> Unit) {
            // The card is a vertical LinearLayout with a rounded, outlined background and 18 dp
            // horizontal and 16 dp vertical padding.
            val card = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                background = GradientDrawable().apply {
                    setColor(-15522765)
                    cornerRadius = dpToPx(activity, 14).toFloat()
                    setStroke(dpToPx(activity, 1), -14403769)
                }
                setPadding(dpToPx(activity, 18), dpToPx(activity, 16), dpToPx(activity, 18), dpToPx(activity, 16))
            }
            // The content lambda fills the card before the card is attached to [parent].
            content(card)
            parent.addView(card, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Every card sits 14 dp below the previous sibling.
                topMargin = dpToPx(activity, 14)
            })
        }

        @JvmStatic
        fun addTextView(
            activity: Activity,
            parent: LinearLayout,
            text: String,
            size: Float,
            color: Int,
            bold: Boolean = false,
            gapDp: Int = 0,
        ): TextView {
            val view = TextView(activity).apply {
                this.text = text
                setTextColor(color)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
                // Keeps the current typeface family and only adds bold.
                if (bold) setTypeface(typeface, Typeface.BOLD)
                // No extra spacing is added; lines are spaced at 1.25 times the font's line
                // height.
                setLineSpacing(0f, 1.25f)
            }
            parent.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // With the default gapDp of 0 the top margin is 0.
                topMargin = dpToPx(activity, gapDp)
            })
            // Returned so callers can update the text later.
            return view
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            // The pixel value is truncated, not rounded: 52 dp at a density of 2.625 is 136.5 px
            // and becomes 136.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
        }

        // ---- Local-reminder engine ----------------------------------------------------

        /** `DispxReminder` logcat tag. */
        private const val TAG = "DispxReminder"

        /** Alarm window used when exact alarms are not allowed. */
        private const val WINDOW_FALLBACK_MS = 600_000L

        /** Parses a stored reminder payload; returns null if it cannot be parsed. */
        @JvmStatic
        fun parseReminder(json: String): Reminder? {
            return try {
                val obj = JSONObject(json)
                // A missing occurrences or snoozeChoices array is treated as empty instead of
                // failing the parse.
                val occurrencesJson = obj.optJSONArray("occurrences") ?: JSONArray()
                val snoozeJson = obj.optJSONArray("snoozeChoices") ?: JSONArray()
                // "id" is the only required field; getString throws when it is missing, and the
                // catch below turns that into a null result.
                val id = obj.getString("id")
                // optString returns an empty string for a missing title or notes.
                val title = obj.optString("title")
                val notes = obj.optString("notes")
                // Missing alert style and sound default to "notification" and "default", which
                // getNotificationChannelId and arm then treat as ordinary values.
                val alertStyle = obj.optString("alertStyle", "notification")
                val sound = obj.optString("sound", "default")
                val showOnLockScreen = obj.optBoolean("showOnLockScreen", false)
                val occurrences = ArrayList<String>(occurrencesJson.length())
                for (index in 0 until occurrencesJson.length()) {
                    occurrences.add(occurrencesJson.getString(index))
                }
                val leadMinutes = obj.optInt("leadMinutes", 0)
                val repeats = obj.optBoolean("repeats", false)
                val choices = ArrayList<Int>(snoozeJson.length())
                for (index in 0 until snoozeJson.length()) {
                    // getInt throws for a non-numeric entry, which makes the whole payload
                    // unparseable.
                    choices.add(snoozeJson.getInt(index))
                }
                // An empty list, from a missing key or an explicit [], is replaced by the choices
                // 5, 10, 15 and 30.
                val snoozeChoices: List<Int> = if (choices.isEmpty()) listOf(5, 10, 15, 30) else choices
                Reminder(id, title, notes, alertStyle, sound, showOnLockScreen, occurrences, leadMinutes, repeats, snoozeChoices)
            } catch (e: Throwable) {
                Log.e(TAG, "unparseable reminder payload", e)
                null
            }
        }

        /**
         * Broadcast intent firing slot [slot] of reminder [id]; the request code combines the
         * id's hash with the slot so each slot gets its own alarm.
         */
        @JvmStatic
        fun reminderPendingIntent(context: Context, id: String, slot: Int, flags: Int): PendingIntent? {
            val intent = Intent(context, ReminderReceiver::class.java)
            intent.action = "com.caltavel.dispatcherstrong.action.FIRE"
            // The receiver reads these extras to learn which reminder and slot fired.
            intent.putExtra("com.caltavel.dispatcherstrong.REMINDER_ID", id)
            intent.putExtra("com.caltavel.dispatcherstrong.REMINDER_SLOT", slot)
            // The data URI differs per id and slot. Since intent matching compares data, two
            // reminders whose request codes happen to collide still get separate PendingIntents.
            intent.data = Uri.parse("dispx://reminder/" + id + "/" + slot)
            // The request code keeps the low 24 bits of the id's hash and puts the slot in bits 24
            // and up. For example, hash 0x12345678 with slot 1 gives 0x345678 | 0x1000000 =
            // 0x1345678. FLAG_IMMUTABLE is always added, and with FLAG_NO_CREATE the result is
            // null when no such intent exists.
            return PendingIntent.getBroadcast(context, (id.hashCode() and 0xffffff) or (slot shl 24), intent, PendingIntent.FLAG_IMMUTABLE or flags)
        }

        /** Locates the emoji metadata table inside a font file mapped into [mapped]. */
        @JvmStatic
        @Throws(IOException::class)
        fun readMetadata(mapped: MappedByteBuffer): MetadataTable {
            // A duplicate has its own position and byte order, so the caller's buffer state is
            // left untouched.
            val buffer = mapped.duplicate()
            buffer.order(ByteOrder.BIG_ENDIAN)
            // Skips the 4-byte version at the start of the font header to reach the table count.
            buffer.position(buffer.position() + 4)
            val tableCount = buffer.getShort().toInt() and 0xffff
            // A table count above 100 is treated as a malformed or unsupported file.
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            // Skips the three 2-byte search fields that follow the count, landing on the first
            // table record.
            buffer.position(buffer.position() + 6)
            var metaOffset = -1L
            // Each table record is 16 bytes: tag, checksum (skipped), offset and length (skipped).
            // The offset is read unsigned, and the scan stops at the first "meta" record.
            for (index in 0 until tableCount) {
                val tag = buffer.getInt()
                buffer.position(buffer.position() + 4)
                val offset = buffer.getInt().toLong() and 0xffffffffL
                buffer.position(buffer.position() + 4)
                // "meta" table
                if (tag == 1835365473) {
                    metaOffset = offset
                    break
                }
            }
            // When no meta table was found, control drops to the exception at the end.
            if (metaOffset != -1L) {
                // Moves to the meta table's absolute offset. Adding the difference to the current
                // position is the same as setting metaOffset directly.
                buffer.position(buffer.position() + (metaOffset - buffer.position()).toInt())
                // Skips the 12 bytes of the meta header that come before its data-map count.
                buffer.position(buffer.position() + 12)
                val entryCount = buffer.getInt().toLong() and 0xffffffffL
                var entry = 0
                // Each data map is 12 bytes: tag, offset and a length that is read and discarded.
                // Entries whose tag is not one of the two emoji tags are skipped.
                while (entry < entryCount) {
                    val tag = buffer.getInt()
                    val dataOffset = buffer.getInt().toLong() and 0xffffffffL
                    buffer.getInt()
                    // "Emji" or "emji" entry
                    if (tag != 1164798569 && tag != 1701669481) {
                        entry++
                        continue
                    }
                    // Data-map offsets are relative to the start of the meta table, so metaOffset
                    // is added.
                    buffer.position((dataOffset + metaOffset).toInt())
                    val table = MetadataTable()
                    // The emoji metadata itself is little-endian. The root table lies at the
                    // current position plus the 32-bit offset stored there: for example, position
                    // 1000 holding 16 gives root 1016.
                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                    val root = buffer.position() + buffer.getInt(buffer.position())
                    table.buffer = buffer
                    table.position = root
                    // The vtable sits at root minus the signed value stored at root, so 1016
                    // holding 10 puts it at 1006; its first short is the vtable size.
                    val vtableStart = root - buffer.getInt(root)
                    table.vtableStart = vtableStart
                    table.vtableSize = table.buffer.getShort(vtableStart).toInt()
                    return table
                }
            }
            // Also reached when the meta table exists but has no emoji entry.
            throw IOException("Cannot read metadata.")
        }

        /** Reads the whole file, also coping with files that grow while being read. */
        @JvmStatic
        @Throws(IOException::class)
        fun readFileBytes(file: File): ByteArray {
            val stream = FileInputStream(file)
            var bytes: ByteArray
            try {
                // The length is read once up front; the file may have grown or shrunk by the time
                // it is read.
                val length = file.length()
                if (length > Int.MAX_VALUE) {
                    throw OutOfMemoryError("File " + file + "" + length + " bytes) to fit in memory.")
                }
                val size = length.toInt()
                bytes = ByteArray(size)
                var remaining = size
                var offset = 0
                // read may return fewer bytes than asked for, so the loop continues until the
                // buffer is full or end of file (-1) is reached.
                while (remaining > 0) {
                    val read = stream.read(bytes, offset, remaining)
                    if (read < 0) {
                        break
                    }
                    remaining -= read
                    offset += read
                }
                // The file got shorter: the array is cut to the bytes actually read. For example,
                // a length of 100 with end of file after 60 gives a 60-byte array.
                if (remaining > 0) {
                    bytes = Arrays.copyOf(bytes, offset)
                } else {
                    // The buffer filled exactly, so one more byte is read to detect whether the
                    // file grew.
                    val extra = stream.read()
                    if (extra != -1) {
                        // The probed byte and the rest of the stream are collected in memory
                        // before being joined to the first part.
                        val overflow = ByteArrayOutputStream(8193)
                        overflow.write(extra)
                        copyStream(stream, overflow)
                        val total = overflow.size() + size
                        // A negative total means the Int sum overflowed, so the combined data
                        // cannot fit in one array.
                        if (total < 0) {
                            throw OutOfMemoryError("File " + file + " is too big to fit in memory.")
                        }
                        val tail = overflow.toByteArray()
                        // The array is grown to the full size and the tail is appended after the
                        // first size bytes. For example, 100 bytes plus 5 extra gives 105.
                        bytes = Arrays.copyOf(bytes, total)
                        System.arraycopy(tail, 0, bytes, size, overflow.size())
                    }
                }
            } catch (e: Throwable) {
                // On failure the stream is closed, with any close error added as suppressed, and
                // then the original error is rethrown.
                closeFinally(stream, e)
                throw e
            }
            // Only reached on success; a close failure here propagates as IOException.
            stream.close()
            return bytes
        }

        /** Re-arms every stored reminder and logs how many got an alarm. */
        @JvmStatic
        fun rearmReminders(context: Context, reason: String) {
            // Only entries that parse are included, so corrupt payloads are neither armed nor
            // counted as stored.
            val reminders = loadReminders()
            var armed = 0
            for (reminder in reminders) {
                // Only reminders for which arm set at least one alarm are counted; the reason
                // string appears only in the log line.
                if (arm(context, reminder)) {
                    armed++
                }
            }
            Log.i(TAG, "rearm(" + reason + "): " + reminders.size + " stored, " + armed + " armed")
        }

        /**
         * Schedules [intent] at [triggerAt]: as an alarm clock for alarm-style reminders, exact
         * otherwise, and within a window when exact alarms are not permitted.
         */
        @JvmStatic
        fun setAlarm(context: Context, reminder: Reminder, triggerAt: Long, intent: PendingIntent) {
            val manager = context.getSystemService("alarm") as AlarmManager
            // Below API 31 exact alarms need no permission check, so they are always treated as
            // allowed.
            val canExact = if (Build.VERSION.SDK_INT < 31) {
                true
            } else {
                manager.canScheduleExactAlarms()
            }
            try {
                // Alarm-style reminders use setAlarmClock, which also supplies an intent that
                // opens the reminder in MainActivity. Other styles use an exact alarm that may
                // fire while the device is idle.
                if (reminder.alertStyle == "alarm" && canExact) {
                    manager.setAlarmClock(AlarmManager.AlarmClockInfo(triggerAt, openReminderPendingIntent(context, reminder.id)), intent)
                } else if (canExact) {
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, intent)
                } else {
                    // Without exact permission the alarm may fire anywhere from triggerAt up to
                    // 600,000 ms (10 minutes) later.
                    manager.setWindow(AlarmManager.RTC_WAKEUP, triggerAt, WINDOW_FALLBACK_MS, intent)
                }
            } catch (e: SecurityException) {
                Log.w(TAG, "exact alarm refused; falling back to a window", e)
                manager.setWindow(AlarmManager.RTC_WAKEUP, triggerAt, WINDOW_FALLBACK_MS, intent)
            }
        }

        @JvmStatic
        fun setFirstBaselineToTopHeight(view: TextView, height: Int) {
            // Negative heights are rejected before any work is done.
            if (height < 0) {
                throw IllegalArgumentException()
            }
            if (Build.VERSION.SDK_INT >= 28) {
                TextViewApi28.setFirstBaselineToTopHeight(view, height)
                return
            }
            val metrics = view.paint.fontMetricsInt
            // top and ascent are negative, so height + top is the padding that puts the first
            // baseline at [height]. For example, height 40 with top -30 gives a top padding of 10.
            // If height is not larger than |top|, the padding is left unchanged.
            val top = if (view.includeFontPadding) metrics.top else metrics.ascent
            if (height > Math.abs(top)) {
                view.setPadding(view.paddingLeft, height + top, view.paddingRight, view.paddingBottom)
            }
        }

        @JvmStatic
        fun setLastBaselineToBottomHeight(view: TextView, height: Int) {
            if (height < 0) {
                throw IllegalArgumentException()
            }
            val metrics = view.paint.fontMetricsInt
            // bottom and descent are positive, so height - bottom is the bottom padding: height 20
            // with bottom 8 gives 12. If height is not larger than the descent, the padding is
            // left unchanged.
            val bottom = if (view.includeFontPadding) metrics.bottom else metrics.descent
            if (height > Math.abs(bottom)) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, height - bottom)
            }
        }

        @JvmStatic
        fun setLineHeight(view: TextView, height: Int) {
            if (height < 0) {
                throw IllegalArgumentException()
            }
            // With a null argument getFontMetricsInt returns the font's own recommended line
            // spacing, which is compared with the requested height.
            val fontHeight = view.paint.getFontMetricsInt(null)
            if (height != fontHeight) {
                // The difference becomes additive line spacing with a multiplier of 1. For
                // example, a target of 60 against a font height of 47 adds 13 px, and a smaller
                // target gives a negative extra.
                view.setLineSpacing((height - fontHeight).toFloat(), 1.0f)
            }
        }

        @JvmStatic
        fun setInitialSurroundingText(info: EditorInfo, text: CharSequence?, selectionHead: Int, selectionEnd: Int) {
            // EditorInfo.extras can be null, so a Bundle is created before anything is stored.
            if (info.extras == null) {
                info.extras = Bundle()
            }
            // The SpannableStringBuilder makes a separate copy, so later edits to [text] do not
            // change what the input method receives; null text stores null.
            val copy = if (text != null) SpannableStringBuilder(text) else null
            // These keys are the ones androidx EditorInfoCompat reads back, so they must match its
            // names exactly.
            info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", copy)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd)
        }

        /** Activity intent that opens reminder [id] in MainActivity. */
        @JvmStatic
        fun openReminderPendingIntent(context: Context, id: String): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            intent.action = "android.intent.action.VIEW"
            intent.putExtra("com.caltavel.dispatcherstrong.REMINDER_ID", id)
            // Opens in a new task if needed and clears any activities above an existing
            // MainActivity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The per-id data URI keeps the PendingIntents for different reminders distinct even
            // when their request codes collide.
            intent.data = Uri.parse("dispx://open/" + id)
            // The request code is (hash & 0xffffff) | 0x9000000; its high bits differ from the
            // slot values 0 to 2 shifted left 24 that reminderPendingIntent uses.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent.
            return PendingIntent.getActivity(context, (id.hashCode() and 0xffffff) or 0x9000000, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        /** Re-fires reminder [id] after [minutes] (clamped to 1..1440) and clears its notification. */
        @JvmStatic
        fun snoozeReminder(context: Context, id: String, minutes: Int) {
            // An unknown or unparseable id snoozes nothing.
            val reminder = findReminder(id) ?: return
            val now = System.currentTimeMillis()
            // Minutes are clamped before conversion: 0 becomes 1 minute, 2000 becomes 1440 (24
            // hours), and 10 fires 600,000 ms from now.
            val triggerAt = minutes.coerceIn(1, 1440) * 60000L + now
            // Slot 2 is the snooze slot, so a second snooze of the same reminder replaces the
            // first through FLAG_UPDATE_CURRENT.
            val intent = reminderPendingIntent(context, id, 2, PendingIntent.FLAG_UPDATE_CURRENT) ?: return
            setAlarm(context, reminder, triggerAt, intent)
            val notifications = NotificationHelper(context)
            // Masking with 0x7fffffff makes the id non-negative; cancelReminder derives the
            // notification id the same way.
            val notificationId = id.hashCode() and 0x7fffffff
            notifications.manager.cancel(null, notificationId)
            Log.i(TAG, "reminder " + id + " snoozed " + minutes + " min")
        }

        /** Loads every parseable reminder from the store. */
        @JvmStatic
        fun loadReminders(): ArrayList<Reminder> {
            // Only the key list is copied under the store lock. The values are fetched afterwards,
            // so a key removed in the meantime returns null and is skipped.
            val keys = synchronized(EncryptedStore.lock) {
                EncryptedStore.values.keys.toList()
            }
            val reminderKeys = ArrayList<String>()
            for (key in keys) {
                // Reminders are recognised only by the "reminder." key prefix, and they are
                // returned in the map's iteration order.
                if ((key as String).startsWith("reminder.")) {
                    reminderKeys.add(key)
                }
            }
            val payloads = ArrayList<String>()
            for (key in reminderKeys) {
                val payload = EncryptedStore.get(key)
                if (payload != null) {
                    payloads.add(payload)
                }
            }
            val reminders = ArrayList<Reminder>()
            for (payload in payloads) {
                val reminder = parseReminder(payload)
                if (reminder != null) {
                    reminders.add(reminder)
                }
            }
            return reminders
        }

        /** Converts a "yyyy-MM-dd?HH:mm" stamp to local epoch millis; 0 if it cannot be parsed. */
        @JvmStatic
        fun parseStamp(stamp: String): Long {
            return try {
                // The first 10 characters are split on '-' and everything after index 10 on ':'.
                // The character at index 10 is never checked, so any separator there is accepted
                // in "yyyy-MM-dd HH:mm".
                val date = stamp.substring(0, 10).split("-").map { Integer.parseInt(it) }
                val time = stamp.substring(11).split(":").map { Integer.parseInt(it) }
                val calendar = Calendar.getInstance()
                // Clearing the calendar first zeroes the fields that are not set, so seconds and
                // milliseconds are 0.
                calendar.clear()
                // Calendar months are zero-based, so 1 is subtracted from the parsed month.
                calendar.set(date[0], date[1] - 1, date[2], time[0], time[1], 0)
                calendar.timeInMillis
            } catch (e: Exception) {
                Log.e(TAG, "bad occurrence stamp: " + stamp)
                0L
            }
        }

        /**
         * Verifies a signed license token; returns it when the signature holds and it applies
         * to [installId] (or to any install), otherwise null.
         */
        @JvmStatic
        fun verifyLicence(token: String, installId: String?): Licence? {
            var license: Licence? = null
            try {
                // The token must split into exactly three parts with the expected first part; any
                // other shape leaves the result null.
                val parts = token.split(*charArrayOf())
                if (parts.size == 3 && parts[0] == "") {
                    val payload = Base64.decode(parts[1], 11)
                    val signature = Base64.decode(parts[2], 11)
                    val keyFactory = KeyFactory.getInstance("")
                    val keyBytes = Base64.decode("", 0)
                    val publicKey = keyFactory.generatePublic(X509EncodedKeySpec(keyBytes))
                    // The decoded payload must verify against the decoded signature with the
                    // embedded public key before any field is trusted.
                    val verifier = Signature.getInstance("")
                    verifier.initVerify(publicKey)
                    verifier.update(payload)
                    if (!verifier.verify(signature)) {
                        return null
                    }
                    // The verified payload must split into exactly four fields: subject, plan,
                    // issue time and expiry time.
                    val fields = String(payload, Charsets.UTF_8).split(*charArrayOf())
                    if (fields.size != 4) {
                        return null
                    }
                    val subject = fields[0]
                    val plan = fields[1]
                    // A non-numeric issue or expiry time leaves license null instead of returning
                    // early.
                    val issuedAt = fields[2].toLongOrNull()
                    if (issuedAt != null) {
                        val expiresAt = fields[3].toLongOrNull()
                        if (expiresAt != null) {
                            val candidate = Licence(subject, plan, issuedAt, expiresAt)
                            // The subject "*" matches every install, and a null installId skips
                            // the binding check entirely.
                            if (installId != null && subject != "*" && subject != installId) {
                                return null
                            }
                            license = candidate
                        }
                    }
                }
            } catch (e: Throwable) {
            }
            return license
        }

        /** Wraps [wrapped] for text views on API 27 and below, unless it is already wrapped. */
        @JvmStatic
        fun wrapActionModeCallback(
            wrapped: ActionMode.Callback?,
            textView: TextView,
        ): ActionMode.Callback? {
            // Wrapping only happens on API 27 and below, for a non-null callback that is not
            // already a wrapper, so repeated calls do not nest wrappers.
            if (Build.VERSION.SDK_INT <= 27
                && wrapped !is ActionModeCallbackWrapper
                && wrapped != null
            ) {
                return ActionModeCallbackWrapper(wrapped, textView)
            }
            return wrapped
        }

        /** Drops past occurrences of reminder [id], stores it again and arms the next one. */
        @JvmStatic
        fun advanceReminder(context: Context, id: String) {
            val reminder = findReminder(id) ?: return
            val now = System.currentTimeMillis()
            val upcoming = ArrayList<String>()
            for (stamp in reminder.occurrences) {
                // Only stamps later than now are kept; unparseable stamps parse to 0 and are
                // dropped too.
                if (parseStamp(stamp as String) > now) {
                    upcoming.add(stamp)
                }
            }
            // Everything except the occurrence list is carried over unchanged.
            val updated = Reminder(
                reminder.id,
                reminder.title,
                reminder.notes,
                reminder.alertStyle,
                reminder.sound,
                reminder.showOnLockScreen,
                upcoming,
                reminder.leadMinutes,
                reminder.repeats,
                reminder.snoozeChoices,
            )
            // The record is written back even when the queue is empty, so the reminder stays
            // stored with no occurrences.
            EncryptedStore.put("reminder." + id, updated.toJson())
            if (upcoming.isEmpty()) {
                // repeats is only logged here; no new occurrences are generated.
                Log.i(TAG, "reminder " + id + ": queue empty (repeats=" + reminder.repeats + ")")
                return
            }
            arm(context, updated)
        }

        /**
         * Arms the alarm for the reminder's next future occurrence and, if set, its lead alarm.
         * Returns whether any alarm was set.
         */
        @JvmStatic
        fun arm(context: Context, reminder: Reminder): Boolean {
            // Reminders with style "none" never get alarms.
            if (reminder.alertStyle == "none") {
                return false
            }
            val now = System.currentTimeMillis()
            val times = ArrayList<Long>()
            for (stamp in reminder.occurrences) {
                times.add(parseStamp(stamp as String))
            }
            // Takes the first stamp later than now in stored order; if none remains, nothing is
            // armed.
            val next = times.firstOrNull { it > now } ?: return false
            var armed = false
            // Slot 0 is the main alarm, and FLAG_UPDATE_CURRENT replaces any earlier alarm in the
            // same slot.
            val intent = reminderPendingIntent(context, reminder.id, 0, PendingIntent.FLAG_UPDATE_CURRENT)
            if (intent != null) {
                setAlarm(context, reminder, next, intent)
                armed = true
            }
            val lead = reminder.leadMinutes
            if (lead > 0) {
                // The lead alarm goes lead minutes before the occurrence: an occurrence at 10:00
                // with lead 15 gives 09:45. It is skipped when that moment has already passed.
                val leadAt = next - lead * 60000L
                if (leadAt > now) {
                    val leadIntent = reminderPendingIntent(context, reminder.id, 1, PendingIntent.FLAG_UPDATE_CURRENT)
                    if (leadIntent != null) {
                        setAlarm(context, reminder, leadAt, leadIntent)
                        // Reaching here means the lead alarm was set, so true is returned whatever
                        // happened with the main alarm.
                        return true
                    }
                }
            }
            return armed
        }

        /**
         * Cancels all alarms and the notification of reminder [id]; with [forget] it is also
         * removed from the store and a store write is scheduled.
         */
        @JvmStatic
        fun cancelReminder(context: Context, id: String, forget: Boolean) {
            val manager = context.getSystemService("alarm") as AlarmManager
            // Covers all three slots: main, lead and snooze.
            for (slot in listOf(0, 1, 2)) {
                // FLAG_NO_CREATE returns null when no matching intent exists, so nothing is
                // created just to be cancelled.
                val intent = reminderPendingIntent(context, id, slot, PendingIntent.FLAG_NO_CREATE)
                if (intent != null) {
                    manager.cancel(intent)
                    // Both the alarm and the PendingIntent itself are cancelled, so a later
                    // FLAG_NO_CREATE lookup for this slot finds nothing.
                    intent.cancel()
                }
            }
            val notifications = NotificationHelper(context)
            // Same id derivation as snoozeReminder, so the notification it clears is the same one.
            val notificationId = id.hashCode() and 0x7fffffff
            notifications.manager.cancel(null, notificationId)
            // Without forget, only alarms and the notification are cleared and the stored record
            // is kept, so rearmReminders can arm it again.
            if (forget) {
                val key = "reminder." + id
                // The entry is removed from the store's map under its lock.
                synchronized(EncryptedStore.lock) {
                    EncryptedStore.values.remove(key)
                }
                // The flag keeps a second write from being scheduled while one is pending, so
                // removals within 300 ms share a single write.
                if (!EncryptedStore.flushScheduled) {
                    EncryptedStore.flushScheduled = true
                    EncryptedStore.executor.schedule(ScheduledTask(2), 300L, TimeUnit.MILLISECONDS)
                }
            }
        }

        /** Closes [closeable]; a failure while closing is added to [cause] when there is one. */
        @JvmStatic
        @Throws(IOException::class)
        fun closeFinally(closeable: Closeable, cause: Throwable?) {
            // Without a pending failure, a close error propagates normally.
            if (cause == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    // addSuppressed rejects an exception suppressing itself, so that case is
                    // skipped.
                    if (cause !== closeException) {
                        cause.addSuppressed(closeException)
                    }
                }
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: ByteArrayOutputStream) {
            // Copies in 8 KiB chunks until read returns -1; a zero-length read just loops again.
            val chunk = ByteArray(8192)
            var read = input.read(chunk)
            while (read >= 0) {
                output.write(chunk, 0, read)
                read = input.read(chunk)
            }
        }

        /** Builds the emoji config from the first system-installed emoji font provider, if any. */
        @JvmStatic
        fun createEmojiConfig(context: Context): FontRequestEmojiCompatConfig? {
            // The helper is chosen by API level and is used below only to read the provider
            // package's signing signatures.
            val helper: EmojiConfigHelper = if (Build.VERSION.SDK_INT >= 28) EmojiConfigHelperApi28(8) else EmojiConfigHelper(8)
            val packageManager = context.packageManager
            checkNotNull(packageManager, "Package manager required to locate emoji font provider")
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            var provider: ProviderInfo? = null
            // Only the first content provider whose application carries FLAG_SYSTEM is used;
            // providers from non-system apps are ignored.
            for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
                val info = resolveInfo.providerInfo ?: continue
                val applicationInfo = info.applicationInfo
                if (applicationInfo != null && (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    provider = info
                    break
                }
            }
            val request: FontQuery? = if (provider != null) {
                try {
                    val authority = provider.authority
                    val packageName = provider.packageName
                    val signatures = helper.getSigningSignatures(packageManager, packageName)
                    val certificates = ArrayList<ByteArray>()
                    for (signature in signatures) {
                        certificates.add(signature.toByteArray())
                    }
                    // The provider's signing certificates are passed as a single certificate set
                    // for the font request.
                    FontQuery(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(certificates))
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }
            // With no system provider or no font request, null is returned.
            return if (request != null) FontRequestEmojiCompatConfig(FontRequestMetadataLoader(context, request)) else null
        }

        /**
         * Pre-API-28 handling of unhandled key events: returns true when a view captured the
         * key of [event] earlier.
         */
        @JvmStatic
        fun preDispatchKeyEvent(caller: View, event: KeyEvent): Boolean {
            var handled = false
            // On API 28 and later this returns false without doing anything.
            if (Build.VERSION.SDK_INT < 28) {
                // Per-view tracking state lives in a view tag and is created lazily on first use.
                var tag = caller.getTag(R.id.tag_unhandled_key_event_manager) as KeyEventTracker?
                if (tag == null) {
                    tag = KeyEventTracker()
                    tag.viewsWithListeners = null
                    tag.capturedKeys = null
                    tag.lastDispatchedEvent = null
                    caller.setTag(R.id.tag_unhandled_key_event_manager, tag)
                }
                val lastDispatched = tag.lastDispatchedEvent
                // An event already seen (same object) is not processed again and returns false; a
                // weak reference is kept so the event itself is not retained.
                if (lastDispatched == null || lastDispatched.get() !== event) {
                    tag.lastDispatchedEvent = WeakReference(event)
                    if (tag.capturedKeys == null) {
                        tag.capturedKeys = SparseArray()
                    }
                    val capturedKeys = tag.capturedKeys
                    var reference: Reference<*>? = null
                    // On key-up the capture entry for that key code is removed, so a capture lasts
                    // from key-down to key-up.
                    if (event.action == KeyEvent.ACTION_UP) {
                        val index = capturedKeys.indexOfKey(event.keyCode)
                        if (index >= 0) {
                            reference = capturedKeys.valueAt(index) as WeakReference<*>
                            capturedKeys.removeAt(index)
                        }
                    }
                    if (reference == null) {
                        // For other actions, or when nothing was removed, the capture entry is
                        // only looked up.
                        reference = capturedKeys.get(event.keyCode) as WeakReference<*>?
                    }
                    if (reference != null) {
                        val target = reference.get() as View?
                        if (target != null && target.isAttachedToWindow) {
                            val listeners = target.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                            if (listeners != null) {
                                val last = listeners.size - 1
                                if (last >= 0) {
                                    UnhandledKeyListeners.verify(listeners[last])
                                    throw NullPointerException()
                                }
                            }
                        }
                        // Any capture entry counts as handled, even when the captured view has
                        // been collected or is no longer attached.
                        handled = true
                    }
                }
            }
            return handled
        }

        /**
         * Dispatches [event] to [cb] the way the platform does, with the menu-key handling of
         * the action bar and a dialog's key listener, before API 28.
         */
        @JvmStatic
        fun dispatchKeyEventCompat(caller: KeyEventComponent?, node: View?, cb: Window.Callback?, event: KeyEvent): Boolean {
            // A null component handles nothing.
            if (caller == null) return false
            // From API 28 the component's own super dispatch is used directly.
            if (Build.VERSION.SDK_INT >= 28) return caller.superDispatchKeyEvent(event)
            // For activities this follows the platform order: user-interaction callback,
            // action-bar menu key, window, unhandled-key listeners, then KeyEvent.dispatch with
            // the activity as receiver.
            if (cb is Activity) {
                cb.onUserInteraction()
                val w = cb.window
                if (w.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val ab = cb.actionBar
                    if (event.keyCode == KeyEvent.KEYCODE_MENU && ab != null) {
                        // The method lookup runs only once; the flag is set even after a failure,
                        // so a missing method is not searched for again.
                        if (!menuKeyChecked) {
                            try {
                                onMenuKeyEventMethod = ab.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                            } catch (_: NoSuchMethodException) {
                            }
                            menuKeyChecked = true
                        }
                        var handled = false
                        val m = onMenuKeyEventMethod
                        if (m != null) {
                            try {
                                // A null result counts as not handled; reflection failures are
                                // also treated as not handled.
                                val result = m.invoke(ab, event)
                                if (result != null) {
                                    handled = result as Boolean
                                }
                            } catch (_: IllegalAccessException) {
                            } catch (_: InvocationTargetException) {
                            }
                        }
                        if (handled) return true
                    }
                }
                if (w.superDispatchKeyEvent(event)) return true
                val decorView = w.decorView
                if (ViewHelper.dispatchUnhandledKeyEvent(decorView, event)) return true
                return event.dispatch(cb, decorView?.keyDispatcherState, cb)
            }
            // For dialogs, the private key listener is read reflectively, once per process, and it
            // gets the first chance at the event.
            if (cb is Dialog) {
                if (!dialogKeyFieldChecked) {
                    try {
                        onKeyListenerField = Dialog::class.java.getDeclaredField("mOnKeyListener")
                        onKeyListenerField!!.isAccessible = true
                    } catch (_: NoSuchFieldException) {
                    }
                    dialogKeyFieldChecked = true
                }
                val f = onKeyListenerField
                val listener = if (f != null) {
                    try {
                        f.get(cb) as DialogInterface.OnKeyListener?
                    } catch (_: IllegalAccessException) {
                        null
                    }
                } else null
                if (listener != null && listener.onKey(cb, event.keyCode, event)) return true
                // The dialog is assumed to have a window here; a null window throws.
                val w = cb.window!!
                if (w.superDispatchKeyEvent(event)) return true
                val decorView = w.decorView
                if (ViewHelper.dispatchUnhandledKeyEvent(decorView, event)) return true
                return event.dispatch(cb, decorView?.keyDispatcherState, cb)
            }
            // For other callbacks, the node's unhandled-key listeners are tried first, then the
            // component's super dispatch.
            return node != null && ViewHelper.dispatchUnhandledKeyEvent(node, event) || caller.superDispatchKeyEvent(event)
        }

        /** Loads stored reminder [id], or null if it is missing or unparseable. */
        @JvmStatic
        fun findReminder(id: String): Reminder? {
            // Reads the key that loadReminders scans for; a missing or unparseable payload gives
            // null.
            val payload = EncryptedStore.get("reminder." + id)
            return if (payload != null) parseReminder(payload) else null
        }
    }
}
