/*
 * Starts the app from the launcher into the splash screen and follows it to the main activity. It
 * then checks the main screen's two tabs, its MainFragment and the first five drawer rows,
 * printing each for a reader. A second test feeds the splash a refused storage permission. The
 * class does not extend ServerTest, so no CMS server is started for it.
 */
package com.welrevex.icatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.activity.SplashNobisActivity;
import com.welrevex.icatalog.model.ItemNavdraw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start from the launcher. It also prints what the first screens show (the README's start
 * command runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void reset() {
        AppRun.reset();
    }

    @Test
    public void launcherStartReachesMainScreenWithTabsAndDrawer() {
        SplashNobisActivity splash = AppRun.launch().get();
        System.out.println("Splash: " + AppRun.texts(splash.getWindow().getDecorView()));
        // Allows up to 90 for the splash to hand over to the main activity, by which time the
        // splash must be finishing.
        MainActivity main = AppRun.follow(splash, MainActivity.class, 90);
        assertTrue(splash.isFinishing());

        List<String> shown = AppRun.texts(main.findViewById(R.id.tabButton_container));
        System.out.println("Main screen tabs: " + shown);
        // Exactly two tab labels are expected in the tab container.
        assertEquals(2, shown.size());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof com.welrevex.icatalog.fragment.MainFragment);

        ListView drawer = main.findViewById(R.id.lista_drawer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Each drawer row is compared by its first description line.
            rows.add(((ItemNavdraw) drawer.getAdapter().getItem(i)).getDescripcionL1());
        }
        System.out.println("Drawer: " + rows);
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.inicio, R.string.favoritos, R.string.avisos, R.string.consutas, R.string.registro}) {
            expected.add(main.getString(id));
        }
        // Only the first five rows are checked, so further rows may follow, and fewer than five
        // makes subList throw.
        assertEquals(expected, rows.subList(0, 5));
    }

    @Test
    public void deniedPermissionShowsErrorAndClosesSplash() {
        SplashNobisActivity splash = Robolectric.buildActivity(SplashNobisActivity.class).setup().get();
        // Feeds request code 100 with a denial directly, as if the system permission dialog had
        // been refused.
        splash.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.permisos_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the error closes the splash.
        assertTrue(AppRun.waitFor(splash::isFinishing, 2));
    }
}
