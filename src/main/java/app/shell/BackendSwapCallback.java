package app.shell;

import android.util.Log;
import android.webkit.ValueCallback;

/** Logs the result of the script that swaps Store._backend to the native backend. */
public final class BackendSwapCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object result) {
        String value = (String) result;
        // result is the script's return value as a JSON string, so it appears quoted, e.g.
        // "swapped".
        Log.i("Dispx", "Store._backend swap -> " + value);
    }
}
