/*
 * Exercises the news tab of the main screen against the local CMS server. Each test launches the
 * main activity and waits until the news list holds the server's first page of 10 items. It then
 * taps rows, pulls for more, filters by category or moves through the detail screen. Helpers read
 * the list, the detail title and the NovedadesFragment straight from the activity's views and
 * fragment manager. In the list "Video de la novedad 12" comes first and "Novedad 3" last, and the
 * wrap-around test relies on that order.
 */
package com.welrevex.icatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.dao.NovedadDAO;
import com.welrevex.icatalog.database.model.Novedad;
import com.welrevex.icatalog.fragment.DetalleNovedadFragment;
import com.welrevex.icatalog.fragment.DetalleProductoFragment;
import com.welrevex.icatalog.fragment.FavoritosFragment;
import com.welrevex.icatalog.fragment.MainFragment;
import com.welrevex.icatalog.fragment.NovedadesFragment;
import com.welrevex.icatalog.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The news tab against the stand-in server: list, pages, filter, detail, and Favoritos.
 */
@RunWith(RobolectricTestRunner.class)
public class NovedadesTest extends ServerTest {


    /** The main screen once the news tab has shown the server's first page. */
    private static MainActivity mainWithNews(int count) {
        MainActivity main = AppRun.main();
        // Waits up to 15 for the adapter to exist and hold exactly count items, so a wrong count
        // fails here rather than later.
        assertTrue(AppRun.waitFor(() -> lista(main).getAdapter() != null && lista(main).getAdapter().getItemCount() == count, 15));
        return main;
    }

    private static RecyclerView lista(MainActivity main) {
        return main.findViewById(R.id.novedades_listView);
    }

    private static String titulo(MainActivity main) {
        return ((TextView) main.findViewById(R.id.detalle_2_titulo)).getText().toString();
    }

    private static NovedadesFragment novedades(MainActivity main) {
        // The tab is one of several fragments, so it is found by type rather than by id.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NovedadesFragment) {
                return (NovedadesFragment) fragment;
            }
        }
        // Fails the test with a clear message when the tab is not attached.
        throw new AssertionError("no news tab");
    }

    @Test
    public void newsListToDetailAndBack() {
        MainActivity main = mainWithNews(10);
        // The newest item comes first in the list.
        assertTrue(AppRun.texts(lista(main).getChildAt(0)).contains("Video de la novedad 12"));
        AppRun.tapRow(lista(main), "Novedad 11");
        assertTrue(AppRun.shown(main) instanceof DetalleNovedadFragment);
        assertEquals("Novedad 11", titulo(main));
        assertEquals("Lanzamientos", ((TextView) main.findViewById(R.id.detalle_2_categoria)).getText().toString());
        main.onBackPressed();
        assertTrue(AppRun.shown(main) instanceof MainFragment);
        // After returning, the main screen's pages must still behave on back presses as
        // AppRun.assertMainPagesBack checks.
        AppRun.assertMainPagesBack(main);
    }

    @Test
    public void bottomPullAddsTheNextPage() {
        MainActivity main = mainWithNews(10);
        // Calls the pull handler directly with the bottom direction instead of simulating a swipe.
        novedades(main).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // The next page adds 2 items, taking the list from 10 to 12.
        assertTrue(AppRun.waitFor(() -> lista(main).getAdapter().getItemCount() == 12, 10));
    }

    @Test
    public void filterNarrowsTheListAndIsKeptAfterRestart() {
        MainActivity main = mainWithNews(10);
        main.findViewById(R.id.main_button_action).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The filter dialog's view is a list of checkable categories, with Eventos first.
        ListView categorias = (ListView) shadowOf(dialog).getView();
        assertEquals("Eventos", categorias.getItemAtPosition(0).toString());
        categorias.setItemChecked(0, false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Unchecking Eventos leaves 5 of the 10 items.
        assertTrue(AppRun.waitFor(() -> lista(main).getAdapter().getItemCount() == 5, 5));

        // A fresh main activity must start with the same 5 items, so the filter is stored and not
        // only held by the first screen.
        MainActivity again = AppRun.main();
        assertTrue(AppRun.waitFor(() -> lista(again).getAdapter() != null && lista(again).getAdapter().getItemCount() == 5, 5));
        AppRun.tapRow(lista(again), "Novedad 11");
        AppRun.shown(again);
        // Items of the categories that are kept still open normally after the restart.
        assertEquals("Lanzamientos", ((TextView) again.findViewById(R.id.detalle_2_categoria)).getText().toString());
    }

    @Test
    public void previousAndNextWrapAtBothEnds() {
        MainActivity main = mainWithNews(10);
        AppRun.tapRow(lista(main), "Video de la novedad 12");
        AppRun.shown(main);
        // Previous from the first item wraps to the last, going from 12 to Novedad 3.
        AppRun.tap(main, R.id.footer_btn_anterior);
        assertEquals("Novedad 3", titulo(main));
        AppRun.tap(main, R.id.footer_btn_anterior);
        // Previous from the last item steps back one place to Novedad 4, so the order runs from 12
        // down to 3.
        assertEquals("Novedad 4", titulo(main));
        AppRun.tap(main, R.id.footer_btn_siguiente);
        AppRun.tap(main, R.id.footer_btn_siguiente);
        // Two nexts go from 4 to 3, then wrap from the last item back to 12.
        assertEquals("Video de la novedad 12", titulo(main));
    }

    /**
     * bindViewHolder is called on a raw RecyclerView.Adapter below, which raises unchecked
     * warnings.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void favouriteNewsAndProductShowInFavoritosAndOpenFromThere() throws Exception {
        // Product 204 must be in the database before its detail can open.
        AppRun.seedCatalogue();
        MainActivity main = mainWithNews(10);
        AppRun.tapRow(lista(main), "Novedad 9");
        AppRun.shown(main);
        main.findViewById(R.id.footer_btn_favorito).performClick();
        SharedPreferencesManager.setSeleccionadoProductoId(main, 204);
        // With product 204 stored as the selected one, fragment 107 opens its detail, where the
        // same favourite button is pressed.
        main.updateFragment(107);
        AppRun.shown(main);
        main.findViewById(R.id.footer_btn_favorito).performClick();

        ListView drawer = main.findViewById(R.id.lista_drawer);
        // Drawer row 1 opens Favoritos.
        shadowOf(drawer).performItemClick(1);
        assertTrue(AppRun.shown(main) instanceof FavoritosFragment);
        RecyclerView favoritos = main.findViewById(R.id.favoritos_listview);
        // A fixed wait for the favourites list to fill.
        AppRun.waitFor(() -> false, 1);
        List<String> shown = AppRun.texts(favoritos);
        // A product row also shows its catalogue path, and on failure the message lists every text
        // shown.
        assertTrue(shown.toString(), shown.contains("Novedad 9") && shown.contains("Lámpara de Pie") && shown.contains("Catalogo/Iluminación/"));

        AppRun.tapRow(favoritos, "Novedad 9");
        assertTrue(AppRun.shown(main) instanceof DetalleNovedadFragment);
        assertEquals("Novedad 9", titulo(main));
        main.onBackPressed();
        // Back from either detail returns to Favoritos, not to the main screen.
        assertTrue(AppRun.shown(main) instanceof FavoritosFragment);
        AppRun.tapRow(main.findViewById(R.id.favoritos_listview), "Lámpara de Pie");
        assertTrue(AppRun.shown(main) instanceof DetalleProductoFragment);
        main.onBackPressed();
        assertTrue(AppRun.shown(main) instanceof FavoritosFragment);

        // One row recycled from the news item to the product, to the news item without its
        // portada, and to it once deleted (as a push does): it shows only the favourite it holds.
        favoritos = main.findViewById(R.id.favoritos_listview);
        RecyclerView.Adapter adapter = favoritos.getAdapter();
        // View type 0 is used for every binding below, so one holder is reused across both
        // positions.
        RecyclerView.ViewHolder fila = adapter.createViewHolder(favoritos, 0);
        adapter.bindViewHolder(fila, 0);
        adapter.bindViewHolder(fila, 1);
        // Binding the product after the news item must clear the date the news item left in the
        // row.
        assertEquals("", ((TextView) fila.itemView.findViewById(R.id.item_favorito_fecha)).getText().toString());
        Novedad novedad = NovedadDAO.getForId(main.getHelper(), 9);
        // With a portada id of 0 stored, binding the news item must leave the progress view
        // hidden.
        novedad.setArchivoPortadaId(0);
        NovedadDAO.update(main.getHelper(), novedad);
        adapter.bindViewHolder(fila, 0);
        assertEquals(View.GONE, fila.itemView.findViewById(R.id.item_favorito_progress).getVisibility());
        NovedadDAO.delete(main, main.getHelper(), 9);
        // Binding the product first fills the title, so the next binding must actively clear it
        // for the deleted news item.
        adapter.bindViewHolder(fila, 1);
        adapter.bindViewHolder(fila, 0);
        assertEquals("", ((TextView) fila.itemView.findViewById(R.id.item_favorito_titulo)).getText().toString());
    }

    @Test
    public void playerErrorResultIsShown() {
        MainActivity main = mainWithNews(10);
        AppRun.tapRow(lista(main), "Video de la novedad 12");
        AppRun.shown(main);
        main.findViewById(R.id.detalle_2_image_container).performClick();
        Intent player = shadowOf(main).peekNextStartedActivityForResult().intent;
        // The player is started with the item's video id as an extra.
        assertEquals("video-novedad-12", player.getStringExtra("video_id"));
        // A canceled result with no data is shown by the app as a dialog reading SERVICE_MISSING.
        shadowOf(main).receiveResult(player, Activity.RESULT_CANCELED, null);
        AppRun.waitFor(() -> false, 1);
        assertEquals("SERVICE_MISSING", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
