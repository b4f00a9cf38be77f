// Stands for emoji2's load callback wrapper: reports to the caller's callback, then shuts the loading executor down.
package androidx.emoji2.text;

import android.text.InputFilter;

import java.util.concurrent.ThreadPoolExecutor;

import app.reminder.ReminderSupport;

public final class ShutdownLoadCallback extends ReminderSupport {
    private final ReminderSupport callback;
    private final ThreadPoolExecutor executor;

    public ShutdownLoadCallback(ReminderSupport callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onInitialized(MetadataRepo repo) {
        try {
            callback.onInitialized(repo);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onInitFailed(Throwable error) {
        try {
            callback.onInitFailed(error);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void setAllCaps(boolean value) {
    }

    @Override
    public void setEnabled(boolean value) {
    }

    @Override
    public void setVisible(boolean value) {
    }

    @Override
    public void setActive(boolean value) {
    }

    @Override
    public InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }
}
