/*
 * Runs the reminder engine through the paths Android uses: NativeBridge calls with base64 JSON,
 * alarms armed in AlarmManager, broadcasts to the app's receivers, posted notifications and their
 * actions, and the SnoozeActivity picker. reminder turns epoch times into the stamp strings
 * Reminder holds. Reminders are seeded either through store or through the bridge. fire rebuilds
 * the intent an armed alarm would deliver, and alarmAt and posted read results back from the
 * shadows. Receivers finish their work on the store's executor, so broadcast and settle wait on
 * that thread as well as on the main looper before anything is asserted.
 */
package com.caltavel.dispatcherstrong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;

import app.reminder.ReminderSupport;
import app.shell.EncryptedStore;
import app.shell.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The reminder engine as the system runs it: bridge, alarms, broadcasts, notifications, snooze picker. */
@RunWith(RobolectricTestRunner.class)
public class ReminderFlowTest {
    /**
     * Extra keys carried by the alarm intents; alarmAt matches alarms on both.
     */
    private static final String ID = "com.caltavel.dispatcherstrong.REMINDER_ID";
    private static final String SLOT = "com.caltavel.dispatcherstrong.REMINDER_SLOT";
    private static final long MINUTE = 60000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
    /** A whole minute three hours ahead. */
    private final long at = (System.currentTimeMillis() / MINUTE + 180) * MINUTE;

    private static Reminder reminder(String id, String style, String sound, boolean lockScreen, int lead, String notes, List<Integer> snooze, long... times) {
        List<String> stamps = new ArrayList<>();
        for (long time : times) {
            // at is a whole minute: at 10:07:30, now / MINUTE floors to 10:07, and adding 180
            // gives 13:07:00. The stamps use the JVM's default time zone and drop seconds, so
            // minute-aligned times like this one come back exactly.
            stamps.add(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time)));
        }
        // The title is always "Call"; the other arguments are passed in the constructor's order.
        return new Reminder(id, "Call", notes, style, sound, lockScreen, stamps, lead, false, snooze);
    }

    private void store(Reminder... reminders) {
        // Hydration is awaited before the puts; each reminder is kept under "reminder." plus its
        // id.
        EncryptedStore.initialize(app);
        EncryptedStore.awaitHydration();
        for (Reminder r : reminders) {
            EncryptedStore.put("reminder." + r.id, r.toJson());
        }
    }

    /** Lets the main looper and the store's thread (where receivers work after goAsync) run out. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // This empty task returns only after the work submitted before it. The second idle then
        // runs whatever that work posted back to the main thread.
        EncryptedStore.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a broadcast to the app's receivers as the system does, and waits for their work. */
    private void broadcast(Intent intent) throws Exception {
        app.sendBroadcast(intent);
        settle();
    }

    private Intent fire(String id, int slot) {
        // Takes the saved intent of the engine's own pending intent for this id and slot, so
        // sending it is what an armed alarm would deliver.
        return shadowOf(ReminderSupport.reminderPendingIntent(app, id, slot, 0)).getSavedIntent();
    }

    /** Trigger time of the alarm armed for slot [slot] of [id], or null. */
    private Long alarmAt(String id, int slot) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // With -1 as the default, an intent that carries no slot never matches.
            if (id.equals(intent.getStringExtra(ID)) && intent.getIntExtra(SLOT, -1) == slot) {
                return alarm.triggerAtTime;
            }
        }
        return null;
    }

    private Notification posted(String id) {
        // Notifications are posted under the id's hash with the sign bit cleared: a hash of -5
        // becomes 2147483643.
        return shadowOf(notifications).getNotification(id.hashCode() & 0x7fffffff);
    }

    private static String b64(String text) {
        // NO_WRAP keeps the encoded text free of line breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void scheduleFromTheBridgeArmsTheNextOccurrenceAndItsLead() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeBridge bridge = new NativeBridge(activity, activity);
        // The first time, at - 181 minutes, is already past, because at - 180 minutes is the
        // current minute. The next occurrence is at, so slot 0 is armed for at, and slot 1 for at
        // - 10 minutes to cover the 10-minute lead.
        bridge.scheduleReminder(b64(reminder("r1", "alarm", "default", false, 10, "", Arrays.asList(5), at - 3 * 60 * MINUTE - MINUTE, at, at + 60 * MINUTE).toJson()));
        assertEquals("r1", ReminderSupport.findReminder("r1").id);
        assertEquals(Long.valueOf(at), alarmAt("r1", 0));
        assertEquals(Long.valueOf(at - 10 * MINUTE), alarmAt("r1", 1));

        // Style "none" is stored but arms nothing, and JSON without an id or text that is not
        // base64 arms nothing either, so the two alarms left are r1's.
        bridge.scheduleReminder(b64(reminder("quiet", "none", "default", false, 0, "", Arrays.asList(5), at).toJson()));
        bridge.scheduleReminder(b64("{\"title\":\"no id\"}"));
        bridge.scheduleReminder("%%% not base64");
        assertNotNull(EncryptedStore.get("reminder.quiet"));
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void fireShowsTheNotificationDropsPastOccurrencesAndArmsTheNext() throws Exception {
        long past = at - 4 * 60 * MINUTE;
        store(reminder("r2", "alarm", "default", false, 0, "Bring the keys", Arrays.asList(5), past, at, at + 60 * MINUTE),
                reminder("r3", "notification", "silent", true, 15, " ", Arrays.asList(5), at));
        // past is four hours before at, so firing slot 0 drops it, keeps at and at + 60 minutes,
        // and arms slot 0 for at again.
        broadcast(fire("r2", 0));
        Notification n = posted("r2");
        // Style "alarm" with sound "default" posts on dispx.alarm.default, with a full-screen
        // intent and maximum priority.
        assertEquals("dispx.alarm.default", n.getChannelId());
        assertEquals("Call", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bring the keys", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Snooze", n.actions[0].title.toString());
        assertEquals("Dismiss", n.actions[1].title.toString());
        // With lockScreen false a public version titled "Reminder" is set; r3, with lockScreen
        // true, gets none.
        assertEquals("Reminder", n.publicVersion.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.publicVersion.extras.getBoolean(Notification.EXTRA_SHOW_WHEN));
        assertNotNull(n.fullScreenIntent);
        assertEquals(Notification.PRIORITY_MAX, n.priority);
        assertEquals(2, ReminderSupport.findReminder("r2").occurrences.size());
        assertEquals(Long.valueOf(at), alarmAt("r2", 0));

        // The lead alarm posts the pre-alert title and leaves the occurrences alone.
        broadcast(fire("r3", 1));
        n = posted("r3");
        assertEquals("dispx.reminder.silent", n.getChannelId());
        assertEquals("In 15 min: Call", n.extras.getString(Notification.EXTRA_TITLE));
        // Notes made of a single space fall back to the default body string.
        assertEquals(app.getString(R.string.notif_body_default), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(n.publicVersion);
        assertEquals(1, ReminderSupport.findReminder("r3").occurrences.size());

        notifications.cancelAll();
        // With notifications disabled, firing slot 0 posts nothing.
        shadowOf(notifications).setNotificationsEnabled(false);
        broadcast(fire("r3", 0));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void dismissCancelsTheNotificationAndSnoozeBroadcastRearms() throws Exception {
        store(reminder("r4", "notification", "default", true, 0, "", Arrays.asList(5), at));
        broadcast(fire("r4", 0));
        // actions[1] is Dismiss; sending it and settling removes the notification.
        posted("r4").actions[1].actionIntent.send();
        settle();
        assertNull(posted("r4"));

        // before is read ahead of the broadcast, so the snooze lands at before + 25 minutes plus
        // however long the broadcast takes, hence the 5000 ms tolerance.
        long before = System.currentTimeMillis();
        broadcast(new Intent(app, ReminderReceiver.class).setAction("com.caltavel.dispatcherstrong.action.SNOOZE")
                .putExtra(ID, "r4").putExtra("com.caltavel.dispatcherstrong.SNOOZE_MINUTES", 25));
        // A snooze arms slot 2, apart from the occurrence and lead slots.
        assertEquals(before + 25 * MINUTE, (long) alarmAt("r4", 2), 5000);
    }

    @Test
    public void snoozePickerListsChoicesAndArmsThePickedOne() throws Exception {
        store(reminder("r5", "notification", "default", true, 0, "", Arrays.asList(1, 20), at));
        broadcast(fire("r5", 0));
        // The Snooze action's intent opens SnoozeActivity for r5.
        Intent open = shadowOf(posted("r5").actions[0].actionIntent).getSavedIntent();
        SnoozeActivity activity = Robolectric.buildActivity(SnoozeActivity.class, open).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Labels come from the reminder's snooze list, with "minute" in the singular for 1.
        assertEquals(Arrays.asList("1 minute", "20 minutes"), labels(dialog));
        long before = System.currentTimeMillis();
        // Index 1 picks 20 minutes: slot 2 is armed, the notification is removed and the activity
        // finishes.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(before + 20 * MINUTE, (long) alarmAt("r5", 2), 5000);
        assertNull(posted("r5"));
        assertTrue(activity.isFinishing());

        // An unknown reminder gets the default choices; the custom button and cancelling close it.
        Intent unknown = new Intent(app, SnoozeActivity.class).putExtra(ID, "gone");
        activity = Robolectric.buildActivity(SnoozeActivity.class, unknown).setup().get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("5 minutes", "10 minutes", "15 minutes", "30 minutes"), labels(dialog));
        // The negative button and a plain cancel each finish the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(SnoozeActivity.class, unknown).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Without an id extra, the activity finishes right away.
        activity = Robolectric.buildActivity(SnoozeActivity.class, new Intent(app, SnoozeActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }

    private static List<String> labels(AlertDialog dialog) {
        List<String> labels = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            labels.add(item.toString());
        }
        return labels;
    }

    @Test
    public void bootAndThePermissionAnswerRearmEveryStoredReminder() throws Exception {
        // r7 has style "none", and r8's only time is four hours before at, so of the three stored
        // reminders only r6 is armed.
        store(reminder("r6", "notification", "default", true, 0, "", Arrays.asList(5), at),
                reminder("r7", "none", "default", true, 0, "", Arrays.asList(5), at),
                reminder("r8", "notification", "default", true, 0, "", Arrays.asList(5), at - 4 * 60 * MINUTE));
        ShadowLog.clear();
        // Delivered the way the system sends it after boot; the log line reports the stored and
        // armed counts.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(Long.valueOf(at), alarmAt("r6", 0));
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertTrue(ShadowLog.getLogsForTag("DispxReminder").stream()
                .anyMatch(log -> log.msg.equals("rearm(android.intent.action.BOOT_COMPLETED): 3 stored, 1 armed")));

        // Clears r6's alarm so the next check shows it armed again by the permission answer.
        alarmManager.cancel(shadowOf(alarmManager).getScheduledAlarms().get(0).operation);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.requestNotificationPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Even a denial re-arms the stored reminders and records that the question was asked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Long.valueOf(at), alarmAt("r6", 0));
        assertEquals("true", EncryptedStore.get("notifications.asked"));
    }

    @Test
    public void cancellingRemovingAndClearingForgetTheirReminders() throws Exception {
        store(reminder("c1", "notification", "default", true, 5, "", Arrays.asList(5), at),
                reminder("c2", "notification", "default", true, 0, "", Arrays.asList(5), at),
                reminder("c3", "notification", "default", true, 0, "", Arrays.asList(5), at));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Arms all three first, so each removal below has alarms to clear.
        ReminderSupport.rearmReminders(activity, "test");
        NativeBridge bridge = new NativeBridge(activity, activity);

        // c1 has a 5-minute lead, so cancelling must clear slots 0 and 1 as well as the stored
        // reminder.
        bridge.cancelReminder("c1");
        assertNull(alarmAt("c1", 0));
        assertNull(alarmAt("c1", 1));
        assertNull(EncryptedStore.get("reminder.c1"));
        // Removing the bridge's private reminder key drops reminder.c2 from the store along with
        // its alarm.
        bridge.storeRemove("dstrong.v1.private.reminder.c2");
        assertNull(alarmAt("c2", 0));
        assertNull(EncryptedStore.get("reminder.c2"));
        // Clearing the bridge store removes the remaining reminder and its alarm.
        bridge.storeClear();
        assertNull(alarmAt("c3", 0));
        assertNull(EncryptedStore.get("reminder.c3"));
    }
}
