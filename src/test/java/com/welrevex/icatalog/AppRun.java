package com.welrevex.icatalog;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.welrevex.icatalog.activity.SplashNobisActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its user does: from the launcher, with the main looper's clock advanced in
 * steps while background tasks run on real threads.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Each test starts with a fresh database: ORMLite keeps its helper in a static, which would
     * outlive Robolectric's reset of the app's files between tests.
     */
    public static void reset() {
        OpenHelperManager.setHelper(null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Advances the main looper in 100 ms steps until the condition holds, for at most the given seconds of real time. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** The launcher's start of the splash, the storage permission already granted. */
    public static ActivityController<SplashNobisActivity> launch() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashNobisActivity.class.getName());
        return Robolectric.buildActivity(SplashNobisActivity.class, intent).setup();
    }

    /** Starts the activity that the given one started last, as Android would, and returns it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type, int seconds) {
        final Intent[] started = new Intent[1];
        boolean ok = waitFor(() -> (started[0] = shadowOf(from).peekNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(type.getName()), seconds);
        if (!ok) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", last: " + started[0]);
        }
        shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, started[0]).setup().get();
        waitFor(() -> false, 3);
        return activity;
    }

    /** Every text shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
