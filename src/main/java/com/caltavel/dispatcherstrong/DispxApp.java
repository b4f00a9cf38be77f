package com.caltavel.dispatcherstrong;

import app.shell.EncryptedStore;

import android.app.Application;
import android.util.Log;

/**
 * Application entry point. Initialises [EncryptedStore] before anything else
 * runs.
 */
public final class DispxApp extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        // Receivers call initialize as well, so the store does not rely on this call alone.
        EncryptedStore.initialize(this);
        Log.i("Dispx", "Dispatcher Strong wrapper starting — shell shell.html");
    }

}
