package com.garsavio.resistors;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context in a static field so the static helpers can read resources. A call
 * made before onCreate finds it null.
 */
public final class TheApp extends Application {
    // Members
    private static Context appContext;

    // Answer app resource
    public static String getFormattedResourceString(final int ID, Object... args) {
        // Return the resource string
        return appContext.getResources().getString(ID, args);
    }

    // Answer app resource
    public static String getResourceString(final int ID) {
        // Return the resource string
        return appContext.getResources().getString(ID);
    }

    // Application start
    @Override
    public final void onCreate() {
        // Chain
        super.onCreate();

        // Save the application context
        appContext = getApplicationContext();
    }
}
