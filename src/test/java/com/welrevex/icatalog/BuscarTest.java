/*
 * Checks the product search, opened from the catalogue tab and from inside one category, against a
 * catalogue seeded fresh for each test. search() presses the screen's action button and picks up
 * the intent MainActivity started for a result. It then builds BuscarActivity from that intent, so
 * the search receives exactly what the app asked for. type() enters text and pauses before handing
 * back the result list, and rows() reads each result's name. A picked result travels back to
 * MainActivity through receiveResult, as Android would deliver it.
 */
package com.welrevex.icatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrevex.icatalog.activity.BuscarActivity;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.fragment.DetalleProductoFragment;
import com.welrevex.icatalog.model.CategoriaProductoBuscar;
import com.welrevex.icatalog.util.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of the catalogue tab and of a category's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BuscarTest {

    /**
     * Runs before each test: reset first, then seed. Seeding before the reset would be wiped out.
     */
    @Before
    public void reset() throws Exception {
        AppRun.reset();
        AppRun.seedCatalogue();
    }

    /** Taps the search button of the screen shown and opens the search it asks for. */
    private static BuscarActivity search(MainActivity main) {
        main.findViewById(R.id.main_button_action).performClick();
        // peek leaves the request in Robolectric's queue, so a test can later take it with
        // getNextStartedActivityForResult to deliver the result.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(BuscarActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BuscarActivity.class, intent).setup().get();
    }

    private static ListView type(BuscarActivity buscar, String text) {
        ((EditText) buscar.findViewById(R.id.buscar_texto)).setText(text);
        // The condition never holds, so the call is used only for its wait, giving the filter time
        // to update the list before it is read.
        AppRun.waitFor(() -> false, 1);
        return buscar.findViewById(R.id.buscar_lista);
    }

    /**
     * Every adapter item must be a CategoriaProductoBuscar; any other type throws
     * ClassCastException here.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((CategoriaProductoBuscar) list.getAdapter().getItem(i)).getNombre());
        }
        return out;
    }

    /**
     * "mesa" matches the subcategory "Mesas" and two products, with the subcategory listed first.
     * Picking row 2 must close the search and open "Mesa Ratona" at position 0 of subcategory 12.
     */
    @Test
    public void searchFromCatalogueTabOpensTheProductDetail() {
        MainActivity main = AppRun.main();
        main.findViewById(R.id.tabButton_btn2).performClick();
        AppRun.waitFor(() -> false, 2);
        BuscarActivity buscar = search(main);
        ListView list = type(buscar, "mesa");
        assertEquals(List.of("Mesas", "Lámpara de Mesa", "Mesa Ratona"), rows(list));

        shadowOf(list).performItemClick(2);
        assertTrue(buscar.isFinishing());
        // Takes the request peeked in search() and hands back the finished search's result code
        // and intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(buscar).getResultCode(), shadowOf(buscar).getResultIntent());
        assertTrue(AppRun.shown(main) instanceof DetalleProductoFragment);
        assertEquals("Mesa Ratona", ((TextView) main.findViewById(R.id.producto_detalle_titulo)).getText().toString());
        assertEquals(0, SharedPreferencesManager.getSeleccionadoPosicion(main));
        assertEquals(12, SharedPreferencesManager.getSeleccionadoSubcategoriaId(main));
    }

    /**
     * With category 1 selected, an empty query lists both of its subcategories and then its three
     * products. The upper-case, accented query "NÓRD" still finds "Silla Nórdica".
     */
    @Test
    public void searchInsideCategoryListsOnlyItsSubcategoriesAndProducts() {
        MainActivity main = AppRun.main();
        SharedPreferencesManager.setSeleccionadoCategoriaId(main, 1);
        main.updateFragment(104);
        AppRun.shown(main);
        BuscarActivity buscar = search(main);
        assertEquals(List.of("Mesas", "Sillas", "Mesa Ratona", "Silla Nórdica", "Silla Plegable"), rows(type(buscar, "")));
        assertEquals(List.of("Silla Nórdica"), rows(type(buscar, "NÓRD")));
    }

    @Test
    public void textThatMatchesNothingLeavesTheListEmpty() {
        MainActivity main = AppRun.main();
        main.findViewById(R.id.tabButton_btn2).performClick();
        AppRun.waitFor(() -> false, 2);
        BuscarActivity buscar = search(main);
        // Before any pick, the search's result code is RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buscar).getResultCode());
        assertEquals(0, type(buscar, "zzz").getAdapter().getCount());
    }
}
