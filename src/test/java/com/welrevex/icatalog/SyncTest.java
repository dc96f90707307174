/*
 * Checks the splash screen's start-up sync against the local CMS server. The first start fills the
 * database with categories, subcategories, products, their files, notice types and news
 * categories, registers the device and records today's date. A second start the same day makes no
 * new product request. Other tests stop the server or remove the network to check that a failed
 * sync stays pending and that an empty catalogue with no connection ends the app. Requests are
 * counted through server.calls, a log of call strings.
 */
package com.welrevex.icatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.activity.SplashNobisActivity;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.dao.CategoriaDAO;
import com.welrevex.icatalog.database.dao.CategoriaNovedadDAO;
import com.welrevex.icatalog.database.dao.ProductoArchivoDAO;
import com.welrevex.icatalog.database.dao.ProductoDAO;
import com.welrevex.icatalog.database.dao.SubCategoriaDAO;
import com.welrevex.icatalog.database.dao.TipoDeAlertaDAO;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import stubserver.CmsServer;

/**
 * The first sync at start against the stand-in CMS server, and the start without a connection.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ServerTest {


    /**
     * Counts the logged requests that equal the given string exactly, such as "GET
     * iCatalogoProducto".
     */
    private static long calls(String call) {
        return server.calls.stream().filter(call::equals).count();
    }

    @Test
    public void firstStartDownloadsCatalogueAndSecondStartSameDayDoesNot() {
        // The server lives for the whole class, so counting first keeps the checks valid whatever
        // earlier tests requested.
        long before = calls("GET iCatalogoProducto");
        MainActivity main = AppRun.follow(AppRun.launch().get(), MainActivity.class, 90);
        DatabaseHelper helper = main.getHelper();
        assertEquals(3, CategoriaDAO.getAll(helper).size());
        assertEquals(2, SubCategoriaDAO.getAll(helper).size());
        assertEquals(8, ProductoDAO.getCount(helper));
        assertEquals(3, ProductoArchivoDAO.getAllByIdProducto(helper, 201).size());
        assertEquals(2, TipoDeAlertaDAO.getAll(helper).size());
        assertEquals(2, CategoriaNovedadDAO.getAll(helper).size());
        // Product files are saved in the app's files directory with names starting PRODUCTO_, and
        // must not be empty.
        assertTrue(new File(main.getFilesDir(), "PRODUCTO_301").length() > 0);
        assertTrue(new File(main.getFilesDir(), "PRODUCTO_401").length() > 0);
        // The device is registered under the id that Tools.getIMEI gives.
        assertTrue(server.dispositivos.containsKey(Tools.getIMEI(main)));
        assertEquals(before + 1, calls("GET iCatalogoProducto"));
        // The stored date of the last update is today's, and the second start below relies on it
        // to skip the download.
        assertEquals(Tools.getFecha(), SharedPreferencesManager.getFechaUltimaActualizacion(main));

        SplashNobisActivity again = AppRun.launch().get();
        AppRun.follow(again, MainActivity.class, 20);
        // Still one request, so the same-day start did not download again.
        assertEquals(before + 1, calls("GET iCatalogoProducto"));
    }

    @Test
    public void failedSyncIsTriedAgainAtNextStart() throws Exception {
        AppRun.seedCatalogue();
        // Marks a product update as due before the failed start.
        SharedPreferencesManager.setActualizarProducto(AppRun.app(), true);
        server.stop();
        // The server is restarted in finally, so later tests and stopServer after the class still
        // find it running even if this start fails.
        try {
            AppRun.follow(AppRun.launch().get(), MainActivity.class, 20);
        } finally {
            server.start(CmsServer.PORT);
        }
        // The update stays marked as due and today's date is not recorded, so the next start tries
        // again.
        assertTrue(SharedPreferencesManager.isActualizarProducto(AppRun.app()));
        assertNotEquals(Tools.getFecha(), SharedPreferencesManager.getFechaUltimaActualizacion(AppRun.app()));
    }

    @Test
    public void offlineWithoutCatalogueShowsErrorAndClosesApp() {
        offline();
        SplashNobisActivity splash = AppRun.launch().get();
        // Waits up to 15 for the error dialog.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null, 15));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.internet_error_sin_conexion_sin_productos), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(splash::isFinishing, 2));
    }

    @Test
    public void offlineWithCatalogueOpensMainScreen() {
        SplashNobisActivity splash = AppRun.launch().get();
        com.welrevex.icatalog.service.model.ProductosResponse.ProductoResponse producto =
                new com.google.gson.Gson().fromJson("{\"Id\":1,\"Nombre\":\"Silla\",\"ProductoArchivos\":[]}",
                        com.welrevex.icatalog.service.model.ProductosResponse.ProductoResponse.class);
        // One product is enough of a catalogue, and it goes in through the splash's own database
        // helper.
        ProductoDAO.insertAll(splash.getHelper(), Collections.singletonList(producto));
        offline();
        // With products stored, having no connection is not an error and the main screen opens.
        assertNotNull(AppRun.follow(splash, MainActivity.class, 15));
    }

    private static void offline() {
        ConnectivityManager manager = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees having no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
