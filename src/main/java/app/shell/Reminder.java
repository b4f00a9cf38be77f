/*
 * Immutable reminder record with value equality and a JSON form. toJson writes each field under
 * its own name, with both lists as JSON arrays. equals, hashCode and toString cover the same ten
 * fields in declaration order.
 */
package app.shell;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Reminder {
    public final String id;
    public final String title;
    public final String notes;
    public final String alertStyle;
    public final String sound;
    public final boolean showOnLockScreen;
    public final List occurrences;
    public final int leadMinutes;
    public final boolean repeats;
    public final List snoozeChoices;

    public Reminder(String id, String title, String notes, String alertStyle, String sound, boolean showOnLockScreen, List occurrences, int leadMinutes, boolean repeats, List snoozeChoices) {
        this.id = id;
        this.title = title;
        this.notes = notes;
        this.alertStyle = alertStyle;
        this.sound = sound;
        this.showOnLockScreen = showOnLockScreen;
        this.occurrences = occurrences;
        this.leadMinutes = leadMinutes;
        this.repeats = repeats;
        this.snoozeChoices = snoozeChoices;
    }

    /**
     * Any exception while building, including the checked JSONException, is rethrown unchanged
     * through sneakyThrow, so callers need no throws clause.
     */
    public final String toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", this.id);
            jSONObject.put("title", this.title);
            // org.json's put removes a key whose value is null, so any null string field is absent
            // from the output rather than written as null.
            jSONObject.put("notes", this.notes);
            jSONObject.put("alertStyle", this.alertStyle);
            jSONObject.put("sound", this.sound);
            jSONObject.put("showOnLockScreen", this.showOnLockScreen);
            // Each list becomes a JSON array with its elements in list order.
            jSONObject.put("occurrences", new JSONArray(this.occurrences));
            jSONObject.put("leadMinutes", this.leadMinutes);
            jSONObject.put("repeats", this.repeats);
            jSONObject.put("snoozeChoices", new JSONArray(this.snoozeChoices));
            String json = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            return json;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Reminder)) {
            return false;
        }
        Reminder reminder = (Reminder) obj;
        // Lists compare element by element in order, so the same occurrences in a different order
        // make two reminders unequal.
        if (!Intrinsics.areEqual(this.id, reminder.id) || !Intrinsics.areEqual(this.title, reminder.title) || !Intrinsics.areEqual(this.notes, reminder.notes) || !Intrinsics.areEqual(this.alertStyle, reminder.alertStyle) || !Intrinsics.areEqual(this.sound, reminder.sound) || this.showOnLockScreen != reminder.showOnLockScreen || !Intrinsics.areEqual(this.occurrences, reminder.occurrences) || this.leadMinutes != reminder.leadMinutes || this.repeats != reminder.repeats || !Intrinsics.areEqual(this.snoozeChoices, reminder.snoozeChoices)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines fields with multiplier 31 in declaration order. This requires every object
        // field to be non-null, while equals accepts nulls.
        int iHashCode = this.id.hashCode() * 31;
        int iHashCode2 = (this.title.hashCode() + iHashCode) * 31;
        // Booleans hash as 1231 or 1237 and ints as their own value, so equal reminders give equal
        // hashes.
        return ((Boolean.hashCode(this.repeats) + ((Integer.hashCode(this.leadMinutes) + ((this.occurrences.hashCode() + ((Boolean.hashCode(this.showOnLockScreen) + ((this.sound.hashCode() + ((this.alertStyle.hashCode() + ((this.notes.hashCode() + iHashCode2) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31) + this.snoozeChoices.hashCode();
    }

    @Override
    public final String toString() {
        // Lists print through their own toString, e.g. occurrences=[1, 2].
        return "Reminder(id=" + this.id + ", title=" + this.title + ", notes=" + this.notes + ", alertStyle=" + this.alertStyle + ", sound=" + this.sound + ", showOnLockScreen=" + this.showOnLockScreen + ", occurrences=" + this.occurrences + ", leadMinutes=" + this.leadMinutes + ", repeats=" + this.repeats + ", snoozeChoices=" + this.snoozeChoices + ")";
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates with its own type; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
