/*
 * Validates the licence key typed into input and reports the result. The key is first normalised.
 * It is then checked against this install's id, and after that against no binding, to tell a key
 * for another device from a malformed one. Its expiry day is then compared with today. An accepted
 * key is stored in EncryptedStore and onSuccess runs; otherwise the matching message is shown in
 * error.
 */
package app.shell;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.app.Activity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.reminder.ReminderSupport;

import java.util.regex.Pattern;

public final class LicenceActivator extends Lambda implements Function0 {

    public final Activity activity;
    public final EditText input;
    public final Function0 onSuccess;
    public final TextView error;

    public LicenceActivator(Activity activity, EditText input, ShellLoader onSuccess, TextView error) {
        super(0);
        this.activity = activity;
        this.input = input;
        this.onSuccess = onSuccess;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        String token = this.input.getText().toString();
        Activity context = this.activity;
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(token, "token");
        // The store is initialised up front because a successful check writes to it below.
        EncryptedStore.initialize(context);
        String trimmed = StringsKt.trim(token).toString();
        Pattern pattern = Pattern.compile("\\s");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Intrinsics.checkNotNullParameter(trimmed, "input");
        // \s removes every whitespace character, not just the ends, so "AB CD\nEF" becomes
        // "ABCDEF".
        String licenceKey = pattern.matcher(trimmed).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(licenceKey, "replaceAll(...)");
        String message;
        if (licenceKey.length() == 0) {
            message = "Enter the licence key from your receipt.";
        } else {
            Licence licence = ReminderSupport.verifyLicence(licenceKey, ReminderSupport.getOrCreateInstallId(context));
            if (licence == null) {
                // A key that verifies without a device binding was issued for another install
                if (ReminderSupport.verifyLicence(licenceKey, null) != null) {
                    message = "That licence belongs to a different device. Check the install code below.";
                } else {
                    message = "That key isn't valid. Check for a missing or extra character.";
                }
            } else {
                // Whole days since the epoch in UTC, from integer division by the milliseconds in
                // a day.
                long today = System.currentTimeMillis() / 86400000L;
                long expiresOnDay = licence.expiresOnDay;
                // Only a day strictly before today counts as expired, so a licence is accepted
                // through its last day; expiresOnDay equal to today passes, with daysLeft 0.
                if (expiresOnDay < today) {
                    message = "That licence expired. Renew to continue.";
                } else {
                    EncryptedStore.put("sub.license", licenceKey);
                    // The write is flushed before the success callback below loads the shell.
                    EncryptedStore.flush(2000L);
                    long daysLeft = expiresOnDay - System.currentTimeMillis() / 86400000L;
                    Log.i("DispxEntitlement", "licence accepted: plan=" + licence.plan + " expires in " + daysLeft + " days");
                    // A null message is the success signal checked below.
                    message = null;
                }
            }
        }
        if (message == null) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, "Thank you \u2014 you're all set.", 1).show();
            this.onSuccess.invoke();
        } else {
            TextView error = this.error;
            error.setText(message);
            // 0 is View.VISIBLE; the same message is also announced for screen readers.
            error.setVisibility(0);
            error.announceForAccessibility(message);
        }
        return Unit.INSTANCE;
    }
}
