package com.welrevex.icatalog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nineoldandroids.animation.ValueAnimator;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.dao.CategoriaDAO;
import com.welrevex.icatalog.database.dao.CategoriaNovedadDAO;
import com.welrevex.icatalog.database.model.CategoriaNovedad;
import com.welrevex.icatalog.database.dao.ProductoDAO;
import com.welrevex.icatalog.database.dao.SubCategoriaDAO;
import com.welrevex.icatalog.service.model.ProductosResponse;
import com.welrevex.icatalog.activity.SplashNobisActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
     * outlive Robolectric's reset of the app's files between tests. The animation lists of
     * nineoldandroids are statics of the main thread too: a test that failed mid-animation would
     * leave them waiting for a frame that never comes, and no later animation would end.
     */
    public static void reset() {
        OpenHelperManager.setHelper(null);
        ValueAnimator.clearAllAnimations();
    }

    private static String data() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
    }

    /** Fills the catalogue tables from the stand-in server's data file, as a sync would. */
    public static void seedCatalogue() throws IOException {
        DatabaseHelper helper = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
        ProductosResponse data = new Gson().fromJson(data(), ProductosResponse.class);
        CategoriaDAO.insertAll(helper, data.getCategorias());
        SubCategoriaDAO.insertAll(helper, data.getSubCategorias());
        ProductoDAO.insertAll(helper, data.getProductos());
    }

    /**
     * The main screen as the splash opens it, once its first fragment is in. The splash has
     * stored the news categories by then, so the main screen does not fetch them itself.
     */
    public static MainActivity main() {
        DatabaseHelper helper = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
        if (!CategoriaNovedadDAO.hasElements(helper)) {
            try {
                CategoriaNovedadDAO.insertAll(helper, Arrays.asList(new Gson().fromJson(
                        JsonParser.parseString(data()).getAsJsonObject().get("CategoriasNovedad"), CategoriaNovedad[].class)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> false, 3);
        return main;
    }

    public static Fragment shown(MainActivity main) {
        waitFor(() -> false, 2);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** After a return to the main screen: its news list shows rows and, on the Catálogo tab, its category grid too. */
    public static void assertMainPagesBack(MainActivity main) {
        assertTrue(waitFor(() -> rowsShown(main, R.id.novedades_listView), 5));
        main.findViewById(R.id.tabButton_btn2).performClick();
        assertTrue(waitFor(() -> rowsShown(main, R.id.eventos_gridView), 5));
    }

    private static boolean rowsShown(MainActivity main, int id) {
        RecyclerView list = main.findViewById(id);
        return list != null && list.isShown() && list.getChildCount() > 0;
    }

    /** Taps a view of the main screen and gives the fragment it then shows. */
    public static Fragment tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shown(main);
    }

    /** Taps the row of a RecyclerView that shows the given text, scrolling to it. */
    public static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitFor(() -> false, 1);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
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
