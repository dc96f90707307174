/*
 * Application class that keeps one analytics tracker per process, built lazily and named after the
 * package.
 */
package com.welrevex.icatalog;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ICatalogoApplication extends Application {

    private static Tracker tracker;

    /**
     * The one analytics tracker of the app, made on first use.
     */
    public static synchronized Tracker getTracker(Context context) {
        // Synchronized on the class, so two first calls cannot each build a tracker.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker(context.getPackageName());
        }
        return tracker;
    }
}
