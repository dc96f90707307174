/*
 * Builds one flat list of search rows from the local database (categories, then subcategories,
 * then products) and shows it in a ListView filtered by the text field. Every query runs in
 * injectViews on the main thread through the activity's shared helper. A tap puts the chosen row
 * in the result intent, sets RESULT_OK and closes the screen, so the caller reads the choice in
 * onActivityResult.
 */
package com.welrevex.icatalog.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.adapter.BuscarAdapter;
import com.welrevex.icatalog.database.dao.CategoriaDAO;
import com.welrevex.icatalog.database.dao.ProductoDAO;
import com.welrevex.icatalog.database.dao.SubCategoriaDAO;
import com.welrevex.icatalog.database.model.Categoria;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.database.model.SubCategoria;
import com.welrevex.icatalog.model.CategoriaProductoBuscar;

import java.util.ArrayList;

/**
 * Search over the local catalogue. With PARAMETRO_CATEGORIA_ID above 0 only that category's
 * subcategories and products are listed; the tapped row goes back as PARAMETRO_RESPUESTA.
 */
public class BuscarActivity extends BaseActivity {

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_buscar);
        // A missing extra gives 0, which selects the whole catalogue.
        int categoriaId = getIntent().getIntExtra("PARAMETRO_CATEGORIA_ID", 0);

        ArrayList<CategoriaProductoBuscar> lista = new ArrayList<>();
        // Category rows are added only without a category filter, since a filtered search already
        // lies inside one category.
        if (categoriaId <= 0) {
            for (Categoria categoria : CategoriaDAO.getAll(getHelper())) {
                // Tipo 1: a category's own id fills both id and categoriaId, and -1 marks that it
                // has no subcategory.
                lista.add(new CategoriaProductoBuscar(1, categoria.getId(), categoria.getId(), -1,
                        categoria.getNombre(), null, null, categoria.getArchivoId()));
            }
        }
        // Tipo 2: the subcategory's id fills both id and subcategoriaId, and its category's name
        // is looked up for each row.
        for (SubCategoria subCategoria : SubCategoriaDAO.getAllByIdCategoria(getHelper(), categoriaId)) {
            lista.add(new CategoriaProductoBuscar(2, subCategoria.getId(), subCategoria.getCategoriaId(), subCategoria.getId(),
                    subCategoria.getNombre(), nombreCategoria(subCategoria.getCategoriaId()), null, subCategoria.getArchivoId()));
        }
        // Products are asked for with subcategory 0. Each product then needs two extra lookups,
        // one for its subcategory and one for its category name.
        for (Producto producto : ProductoDAO.getAllByIdCategoriaIdSubCategoria(getHelper(), categoriaId, 0)) {
            SubCategoria subCategoria = SubCategoriaDAO.getForId(getHelper(), producto.getSubCategoriaId());
            // When the product's subcategory is not found, the row gets -1 and a null name, as
            // category rows do.
            lista.add(new CategoriaProductoBuscar(3, producto.getId(), producto.getCategoriaId(),
                    subCategoria != null ? subCategoria.getId() : -1, producto.getNombre(),
                    nombreCategoria(producto.getCategoriaId()), subCategoria != null ? subCategoria.getNombre() : null,
                    producto.getArchivoId()));
        }

        final BuscarAdapter adapter = new BuscarAdapter(this, lista);
        ListView listView = (ListView) findViewById(R.id.buscar_lista);
        listView.setAdapter(adapter);
        // The row travels as a Serializable extra; finish returns control to the caller right
        // away.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("PARAMETRO_RESPUESTA", (CategoriaProductoBuscar) adapter.getItem(position));
            setResult(RESULT_OK, data);
            finish();
        });

        ((EditText) findViewById(R.id.buscar_texto)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change of the text, with an empty text included; which rows
                // match is decided by the adapter's filter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns null when no category has that id, and the row then simply has no category name.
     */
    private String nombreCategoria(int categoriaId) {
        Categoria categoria = CategoriaDAO.getForId(getHelper(), categoriaId);
        return categoria != null ? categoria.getNombre() : null;
    }

    @Override
    public void updateFragment(int opcion) {
    }

    @Override
    public void serviceResponse(Object object) {
    }
}
