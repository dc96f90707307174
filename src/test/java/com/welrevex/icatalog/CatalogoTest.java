/*
 * Walks the catalogue from app launch down to a product's detail and back, then checks the detail
 * screen's rules. Those rules cover list or grid layout, previous/next wrapping, favourites, the
 * calendar intent, recycled grid cells and attachment download. The helpers productos() and
 * detalle() write the selected category, subcategory and subcategory flag into
 * SharedPreferencesManager before calling updateFragment. The selection must be stored first,
 * because the screens read it from there. Downloads come from the `server` fixture inherited from
 * ServerTest.
 */
package com.welrevex.icatalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.adapter.CategoriasAdapter;
import com.welrevex.icatalog.adapter.ProductosAdapter;
import com.welrevex.icatalog.adapter.SubCategoriasAdapter;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.dao.CategoriaDAO;
import com.welrevex.icatalog.database.dao.FavoritoDAO;
import com.welrevex.icatalog.database.dao.ProductoArchivoDAO;
import com.welrevex.icatalog.database.dao.ProductoDAO;
import com.welrevex.icatalog.database.dao.SubCategoriaDAO;
import com.welrevex.icatalog.database.model.Categoria;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.database.model.SubCategoria;
import com.welrevex.icatalog.fragment.DetalleProductoFragment;
import com.welrevex.icatalog.fragment.MainFragment;
import com.welrevex.icatalog.fragment.ProductosFragment;
import com.welrevex.icatalog.fragment.SubCategoriasFragment;
import com.welrevex.icatalog.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * The catalogue tab down to a product's detail, and the rules of the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest extends ServerTest {


    @Test
    public void catalogueTabDownToProductDetailAndBack() {
        // Starts from the real launch, following the splash to MainActivity with a 90-second
        // limit, so the catalogue is the one downloaded at startup.
        MainActivity main = AppRun.follow(AppRun.launch().get(), MainActivity.class, 90);
        main.findViewById(R.id.tabButton_btn2).performClick();
        AppRun.tapRow(main.findViewById(R.id.eventos_gridView), "Muebles");
        assertTrue(AppRun.shown(main) instanceof SubCategoriasFragment);
        AppRun.tapRow(main.findViewById(R.id.eventos_gridView), "Sillas");
        assertTrue(AppRun.shown(main) instanceof ProductosFragment);
        AppRun.tapRow(main.findViewById(R.id.eventos_gridView), "Silla Nórdica");
        assertTrue(AppRun.shown(main) instanceof DetalleProductoFragment);
        assertEquals("Silla Nórdica", ((TextView) main.findViewById(R.id.producto_detalle_titulo)).getText().toString());
        assertEquals("Haya", ((TextView) main.findViewById(R.id.producto_detalle_valor_1)).getText().toString());
        assertTrue(AppRun.texts(main.findViewById(R.id.producto_detalle_grid_adjuntos)).contains("Ficha tecnica"));

        // The slider's image view sits inside the clickable slide, so the click goes to its
        // parent.
        View slide = (View) main.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image).getParent();
        slide.performClick();
        View zoom = main.findViewById(R.id.imagen_zoom);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // The first back press only closes the zoom and stays on the detail. The ProductosFragment
        // check two presses later depends on that.
        main.onBackPressed();
        assertTrue(AppRun.waitFor(() -> zoom.getVisibility() == View.GONE, 3));

        // Each further back press pops one level: detail, products, subcategories, back to
        // MainFragment.
        main.onBackPressed();
        assertTrue(AppRun.shown(main) instanceof ProductosFragment);
        main.onBackPressed();
        assertTrue(AppRun.shown(main) instanceof SubCategoriasFragment);
        main.onBackPressed();
        assertTrue(AppRun.shown(main) instanceof MainFragment);
        AppRun.assertMainPagesBack(main);
    }

    /**
     * Opens the product screen for a category and subcategory. The has-subcategory flag is true
     * only when subCategoriaId > 0, so productos(3, -1) stores false.
     */
    private static MainActivity productos(int categoriaId, int subCategoriaId) throws Exception {
        AppRun.seedCatalogue();
        MainActivity main = AppRun.main();
        SharedPreferencesManager.setSeleccionadoCategoriaId(main, categoriaId);
        SharedPreferencesManager.setSeleccionadoSubcategoriaId(main, subCategoriaId);
        SharedPreferencesManager.setNavegacionTieneSubcategoria(main, subCategoriaId > 0);
        main.updateFragment(105);
        AppRun.shown(main);
        return main;
    }

    /**
     * Opens the products screen, then taps the row with that name to reach its detail.
     */
    private static MainActivity detalle(int categoriaId, int subCategoriaId, String nombre) throws Exception {
        MainActivity main = productos(categoriaId, subCategoriaId);
        AppRun.tapRow(main.findViewById(R.id.eventos_gridView), nombre);
        AppRun.shown(main);
        return main;
    }

    private static String titulo(MainActivity main) {
        return ((TextView) main.findViewById(R.id.producto_detalle_titulo)).getText().toString();
    }

    /**
     * Category 3 shows a list with the column titles Código and Precio, and tapping a row opens
     * that product. Category 2 shows a grid of three instead, and the list view is absent.
     */
    @Test
    public void categoryShownAsListWithColumnTitlesOrAsGrid() throws Exception {
        MainActivity main = productos(3, -1);
        assertNotNull(main.findViewById(R.id.productos_lista));
        assertEquals("Código", ((TextView) main.findViewById(R.id.productos_lista_titulo1)).getText().toString());
        assertEquals("Precio", ((TextView) main.findViewById(R.id.productos_lista_titulo2)).getText().toString());
        AppRun.tapRow(main.findViewById(R.id.productos_lista), "Bisagra");
        AppRun.shown(main);
        assertEquals("Bisagra", titulo(main));

        // Only the category changes here; the subcategory stays at -1 from the first call.
        SharedPreferencesManager.setSeleccionadoCategoriaId(main, 2);
        main.updateFragment(105);
        AppRun.shown(main);
        assertEquals(null, main.findViewById(R.id.productos_lista));
        RecyclerView grid = main.findViewById(R.id.eventos_gridView);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    /**
     * Among category 2's three products, the taps trace Mesa → Pie → Mesa → Velador → Mesa. The
     * steps from Mesa to Velador and back cross the ends of the list, which the test name calls
     * wrapping.
     */
    @Test
    public void previousAndNextWrapAtBothEnds() throws Exception {
        MainActivity main = detalle(2, -1, "Lámpara de Mesa");
        AppRun.tap(main, R.id.footer_btn_siguiente);
        assertEquals("Lámpara de Pie", titulo(main));
        AppRun.tap(main, R.id.footer_btn_anterior);
        AppRun.tap(main, R.id.footer_btn_anterior);
        assertEquals("Velador", titulo(main));
        AppRun.tap(main, R.id.footer_btn_siguiente);
        assertEquals("Lámpara de Mesa", titulo(main));
    }

    /**
     * The favourite button toggles. The first tap stores one favourite with the path
     * Catalogo/Muebles/Mesas and marks product 203. The second tap removes it and clears the mark.
     */
    @Test
    public void favouriteButtonAddsAndRemovesTheProduct() throws Exception {
        MainActivity main = detalle(1, 12, "Mesa Ratona");
        main.findViewById(R.id.footer_btn_favorito).performClick();
        assertEquals(1, FavoritoDAO.getAll(main.getHelper()).size());
        assertEquals("Catalogo/Muebles/Mesas", FavoritoDAO.getAll(main.getHelper()).get(0).getUbicacion());
        assertTrue(ProductoDAO.getForId(main.getHelper(), 203).isFavorito());
        main.findViewById(R.id.footer_btn_favorito).performClick();
        assertEquals(0, FavoritoDAO.getAll(main.getHelper()).size());
        assertFalse(ProductoDAO.getForId(main.getHelper(), 203).isFavorito());
    }

    /**
     * A timed product gives a one-hour event: the end time is the start plus 3600000 ms. Product
     * 205 gives an all-day event. When no app can take the intent, the app shows calendario_error.
     */
    @Test
    public void calendarIntentCarriesBeginAndEnd() throws Exception {
        MainActivity main = detalle(1, 12, "Mesa Ratona");
        main.findViewById(R.id.producto_detalle_button_calendario).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // SimpleDateFormat parses in the JVM's default time zone, so the expected milliseconds
        // depend on that zone.
        long begin = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("20/12/2026 18:30").getTime();
        assertEquals(begin, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(begin + 3600000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertFalse(intent.getBooleanExtra(CalendarContract.Events.ALL_DAY, true));

        SharedPreferencesManager.setSeleccionadoCategoriaId(main, 2);
        SharedPreferencesManager.setSeleccionadoSubcategoriaId(main, -1);
        SharedPreferencesManager.setSeleccionadoProductoId(main, 205);
        // Writes category 2, no subcategory and product 205 first, then redraws, so the detail
        // shows product 205 directly.
        main.updateFragment(107);
        AppRun.shown(main);
        main.findViewById(R.id.producto_detalle_button_calendario).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").parse("05/01/2027").getTime(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertTrue(intent.getBooleanExtra(CalendarContract.Events.ALL_DAY, false));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves. This is how the test reaches the error dialog.
        shadowOf(AppRun.app()).checkActivities(true);
        main.findViewById(R.id.producto_detalle_button_calendario).performClick();
        assertEquals(main.getString(R.string.calendario_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * One cell bound in turn, as the grid does when it recycles a cell while scrolling, to an
     * entry with a picture, to the spacer, to that entry again and to an entry without a picture
     * (the positions 0, 2, 0, 1 of the adapter): each time it shows only that entry.
     */
    @SuppressWarnings("unchecked")
    private static void recycledCell(MainActivity main, RecyclerView.Adapter adapter) {
        // A view holder of view type 0, with the grid as its parent, stands for the one cell the
        // grid reuses.
        RecyclerView.ViewHolder celda = adapter.createViewHolder(main.findViewById(R.id.eventos_gridView), 0);
        ImageView imagen = celda.itemView.findViewById(R.id.item_evento_image);
        adapter.bindViewHolder(celda, 0);
        // Waits until the progress view is gone and a drawable is set, so the picture has loaded
        // before it is saved for comparison.
        assertTrue(AppRun.waitFor(() -> celda.itemView.findViewById(R.id.item_evento_progress).getVisibility() == View.GONE
                && imagen.getDrawable() != null, 10));
        Drawable foto = imagen.getDrawable();

        // Position 2 is the spacer. Clicking it must leave the same fragment shown, so a spacer
        // cell opens nothing.
        adapter.bindViewHolder(celda, 2);
        Fragment shown = AppRun.shown(main);
        celda.itemView.performClick();
        assertSame(shown, AppRun.shown(main));

        adapter.bindViewHolder(celda, 0);
        // Binding back to an entry must undo the spacer's state: entry visible, spacer gone.
        assertEquals(View.VISIBLE, celda.itemView.findViewById(R.id.item_evento).getVisibility());
        assertEquals(View.GONE, celda.itemView.findViewById(R.id.item_space).getVisibility());
        adapter.bindViewHolder(celda, 1);
        // An entry without a picture must not keep the photo from the earlier bind.
        assertNotSame(foto, imagen.getDrawable());
    }

    /**
     * Runs the recycled-cell check on the category, subcategory and product adapters. Each gets an
     * entry with a picture, an entry with its file id set to 0, and a default-constructed model at
     * position 2.
     */
    @Test
    public void recycledGridCellShowsOnlyItsOwnEntry() throws Exception {
        MainActivity main = productos(2, -1);
        DatabaseHelper helper = main.getHelper();
        List<Categoria> categorias = CategoriaDAO.getAll(helper);
        // Changed on the loaded object only; nothing here writes it back to the database.
        categorias.get(1).setArchivoId(0);
        recycledCell(main, new CategoriasAdapter(main, Arrays.asList(categorias.get(0), categorias.get(1), new Categoria())));
        List<SubCategoria> subCategorias = SubCategoriaDAO.getAll(helper);
        subCategorias.get(1).setArchivoId(0);
        recycledCell(main, new SubCategoriasAdapter(main, Arrays.asList(subCategorias.get(0), subCategorias.get(1), new SubCategoria())));
        Producto sinFoto = ProductoDAO.getForId(helper, 202);
        sinFoto.setArchivoId(0);
        recycledCell(main, new ProductosAdapter(main, Arrays.asList(ProductoDAO.getForId(helper, 201), sinFoto, new Producto())));
    }

    /**
     * Tapping the first attachment downloads it. The app then asks whether to open or share it,
     * and the file is saved in the app's folder under the name recorded for file 403.
     */
    @Test
    public void attachmentIsSavedUnderTheServersFileName() throws Exception {
        MainActivity main = detalle(1, 11, "Silla Nórdica");
        GridLayout adjuntos = main.findViewById(R.id.producto_detalle_grid_adjuntos);
        adjuntos.getChildAt(0).performClick();
        String pregunta = main.getString(R.string.adjunto_abrir_compartir_mensaje);
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && pregunta.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10));
        String nombre = ProductoArchivoDAO.getAllByIdProducto(main.getHelper(), 201).stream()
                .filter(a -> a.getArchivoId() == 403).findFirst().get().getNombre();
        // Passing the name as the message puts it in the failure report.
        assertTrue(nombre, nombre.endsWith("Ficha_tecnica.pdf"));
        // A byte-for-byte comparison with the file the server serves proves the download completed
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/archivos/403.pdf").toPath()),
                Files.readAllBytes(new File(main.getFolder(), nombre).toPath()));
    }
}
