/*
 * Checks the notices screen, push messages and the news-category notification choice against the
 * `server` fixture inherited from ServerTest. Each test opens the main screen through AppRun and
 * drives it with Robolectric shadows. It then checks the local database through the DAOs, the
 * values in SharedPreferencesManager and what `server` recorded. Push messages enter through
 * push(), which starts AppFirebaseMessagingService with an intent built by hand. Results appear
 * after the triggering call returns, so each check polls with AppRun.waitFor and a limit in
 * seconds.
 */
package com.welrevex.icatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.activity.SplashNobisActivity;
import com.welrevex.icatalog.database.dao.CategoriaNovedadDAO;
import com.welrevex.icatalog.database.dao.NotificacionDAO;
import com.welrevex.icatalog.database.dao.NovedadDAO;
import com.welrevex.icatalog.fragment.AvisosFragment;
import com.welrevex.icatalog.service.AppFirebaseMessagingService;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Notices from the stand-in server, push messages handed over as the push host does, and the
 * news-notification choice.
 */
@RunWith(RobolectricTestRunner.class)
public class AvisosTest extends ServerTest {


    /** The push host's part: the message reaches the app's messaging service. */
    private static void push(String tipo, String mensaje) {
        // The intent carries the messaging event action and names the service class explicitly.
        // The push type and body go in the TIPO and MENSAJE extras.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClassName(AppRun.app(), AppFirebaseMessagingService.class.getName())
                .putExtra("TIPO", tipo).putExtra("MENSAJE", mensaje);
        // create() runs before startCommand, as in a real service lifecycle. The arguments are the
        // start flags (0) and the start id (1).
        Robolectric.buildService(AppFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Opens the drawer's row 2 and returns the fragment AppRun.shown reports. The cast throws
     * ClassCastException if that row opens any other screen.
     */
    private static AvisosFragment avisos(MainActivity main) {
        ListView drawer = main.findViewById(R.id.lista_drawer);
        shadowOf(drawer).performItemClick(2);
        return (AvisosFragment) AppRun.shown(main);
    }

    /**
     * Looked up again on each call, so a lambda passed to waitFor always reads the list currently
     * attached to the activity.
     */
    private static RecyclerView lista(MainActivity main) {
        return main.findViewById(R.id.avisos_listview);
    }

    /**
     * Opening the notices screen must list the first page with the newest notice on top, hide the
     * empty-list view, and clear both the pending-push count and the drawer badge.
     */
    @Test
    public void noticesScreenShowsServerNoticesNewestFirst() {
        // Set to 2 before the screen opens, so the check for 0 later proves that opening the
        // screen cleared the count.
        SharedPreferencesManager.setPushPendientes(AppRun.app(), 2);
        MainActivity main = AppRun.main();
        avisos(main);
        assertTrue(AppRun.waitFor(() -> lista(main).getAdapter().getItemCount() == 5, 10));
        // getChildAt(0) is the top laid-out row, so this checks the sort order as well as the
        // content.
        assertEquals("Aviso 7", ((TextView) lista(main).getChildAt(0).findViewById(R.id.item_avisos_msg)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.avisos_sin_avisos).getVisibility());
        assertEquals(0, SharedPreferencesManager.getPushPendientes(main));
        assertEquals(View.GONE, main.findViewById(R.id.navdraw_red_globe).getVisibility());
    }

    /**
     * A bottom pull takes the list from 5 to 7 rows. Tapping the expired notice deletes notice 1
     * from the database and keeps notice 2. A top pull then reloads 7 − 1 = 6 rows.
     */
    @Test
    public void bottomPullAddsNextPageAndExpiredNoticeGoes() {
        MainActivity main = AppRun.main();
        AvisosFragment fragment = avisos(main);
        assertTrue(AppRun.waitFor(() -> lista(main).getAdapter().getItemCount() == 5, 10));
        fragment.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertTrue(AppRun.waitFor(() -> lista(main).getAdapter().getItemCount() == 7, 10));
        AppRun.tapRow(lista(main), "Aviso 1 vencido");
        assertNull(NotificacionDAO.getForId(main.getHelper(), 1));
        assertNotNull(NotificacionDAO.getForId(main.getHelper(), 2));
        fragment.onRefresh(SwipyRefreshLayoutDirection.TOP);
        assertTrue(AppRun.waitFor(() -> lista(main).getAdapter().getItemCount() == 6, 10));
    }

    /**
     * A push of type "1" while MainActivity is open must show "1" on the drawer badge, leave five
     * notices stored, and post a system notification with id 1.
     */
    @Test
    public void noticePushRaisesTheBadgeOfTheOpenMainScreen() {
        MainActivity main = AppRun.main();
        push("1", "Nuevo aviso");
        TextView badge = main.findViewById(R.id.navdraw_red_globe);
        assertTrue(AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10));
        assertEquals("1", badge.getText().toString());
        assertEquals(5, NotificacionDAO.getList(main.getHelper()).size());
        assertNotNull(shadowOf(main.getSystemService(android.app.NotificationManager.class)).getNotification(1));
    }

    /**
     * Waits for the ten news items to load first, otherwise the push could run before item 11
     * exists.
     */
    @Test
    public void deleteNewsPushDeletesThatNewsItem() {
        MainActivity main = AppRun.main();
        assertTrue(AppRun.waitFor(() -> NovedadDAO.getCount(main.getHelper()) == 10, 10));
        // Type "103" with body "11" is expected to delete news item 11, leaving 10 − 1 = 9.
        push("103", "11");
        assertTrue(AppRun.waitFor(() -> NovedadDAO.getForId(main.getHelper(), 11) == null, 10));
        assertEquals(9, NovedadDAO.getCount(main.getHelper()));
        // Deleting the same id a second time must leave the count at 9, so deleting an id that is
        // no longer stored changes nothing.
        NovedadDAO.delete(main, main.getHelper(), 11);
        assertEquals(9, NovedadDAO.getCount(main.getHelper()));
    }

    @Test
    public void productsPushMakesTheNextStartDownloadTheCatalogue() throws Exception {
        AppRun.seedCatalogue();
        // The last-update date is set to today, so the one extra catalogue download counted below
        // can only come from the flag the push sets.
        SharedPreferencesManager.setFechaUltimaActualizacion(AppRun.app(), Tools.getFecha());
        push("102", "");
        assertTrue(AppRun.waitFor(() -> SharedPreferencesManager.isActualizarProducto(AppRun.app()), 10));
        // Counts the recorded calls equal to that exact string. Comparing the count before and
        // after the start isolates the download caused by the flag.
        long before = server.calls.stream().filter("GET iCatalogoProducto"::equals).count();
        SplashNobisActivity splash = AppRun.launch().get();
        // Follows the launched splash screen until MainActivity appears, waiting at most 90
        // seconds.
        AppRun.follow(splash, MainActivity.class, 90);
        assertEquals(before + 1, server.calls.stream().filter("GET iCatalogoProducto"::equals).count());
        assertFalse(SharedPreferencesManager.isActualizarProducto(splash));
    }

    /**
     * Unchecking the first category and confirming must send the server one entry per category,
     * then show the saved choice when the dialog reopens.
     */
    @Test
    public void newsNotificationChoiceReachesServerAndShowsCheckedNextTime() {
        MainActivity main = AppRun.main();
        ListView drawer = main.findViewById(R.id.lista_drawer);
        // Waits for the two news categories, because the dialog's rows come from them.
        assertTrue(AppRun.waitFor(() -> CategoriaNovedadDAO.getAll(main.getHelper()).size() == 2, 10));
        shadowOf(drawer).performItemClick(0);
        AppRun.shown(main);
        // With six rows, index 5 is the last drawer row, which opens the category dialog.
        assertEquals(6, drawer.getAdapter().getCount());
        shadowOf(drawer).performItemClick(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView categorias = (ListView) shadowOf(dialog).getView();
        assertTrue(categorias.isItemChecked(0) && categorias.isItemChecked(1));
        categorias.setItemChecked(0, false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The device id from Tools.getIMEI is the key under which `server` stores what each device
        // sent.
        String guid = Tools.getIMEI(main);
        assertTrue(AppRun.waitFor(() -> server.categoriasDispositivo.containsKey(guid), 10));
        JsonArray enviadas = server.categoriasDispositivo.get(guid);
        assertEquals(2, enviadas.size());
        // The first entry sent has CategoriaNovedadId 2, so the unchecked row 0 of the dialog maps
        // to category 2.
        assertEquals(2, enviadas.get(0).getAsJsonObject().get("CategoriaNovedadId").getAsInt());
        assertFalse(enviadas.get(0).getAsJsonObject().get("EnviarNotificacion").getAsBoolean());
        assertTrue(enviadas.get(1).getAsJsonObject().get("EnviarNotificacion").getAsBoolean());

        // Reopening reads the saved choice back: row 0 stays unchecked and row 1 stays checked.
        shadowOf(drawer).performItemClick(5);
        categorias = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertFalse(categorias.isItemChecked(0));
        assertTrue(categorias.isItemChecked(1));
    }
}
