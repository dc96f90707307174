/*
 * Shows every category from the local database in a grid and routes a search result to the right
 * screen. The search button opens BuscarActivity for a result. onActivityResult reads the chosen
 * item's type and writes the selected category, subcategory, product and navigation flags to
 * shared preferences. Only then does it ask MainActivity to switch section.
 */
package com.welrevex.icatalog.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.BuscarActivity;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.adapter.CategoriasAdapter;
import com.welrevex.icatalog.database.dao.CategoriaDAO;
import com.welrevex.icatalog.database.dao.ProductoDAO;
import com.welrevex.icatalog.database.dao.SubCategoriaDAO;
import com.welrevex.icatalog.database.model.Categoria;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.database.model.SubCategoria;
import com.welrevex.icatalog.model.CategoriaProductoBuscar;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.SharedPreferencesManager;

import java.util.List;

public class CategoriasFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that ties the BuscarActivity reply back to this fragment in onActivityResult.
     */
    private static final int REQUEST_BUSCAR = 1;
    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_categorias, container, false);
        activity = (MainActivity)getActivity();
        RecyclerView gridView = (RecyclerView) view.findViewById(R.id.eventos_gridView);

        View categoriaLabel = view.findViewById(R.id.eventos_label);
        categoriaLabel.setVisibility(View.GONE);
        View categoriaLinea = view.findViewById(R.id.categoria_linea);
        categoriaLinea.setVisibility(View.GONE);

        // The list from CategoriaDAO must accept add, because one default-constructed Categoria is
        // appended as an extra last cell; with n categories the adapter receives n + 1 items.
        List<Categoria> categoriaList = CategoriaDAO.getAll(activity.getHelper());
        categoriaList.add(new Categoria());
        CategoriasAdapter categoriasAdapter = new CategoriasAdapter(activity, categoriaList);
        gridView.setAdapter(categoriasAdapter);
        gridView.setHasFixedSize(true);

        // Large screens get three columns, the rest two
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            gridView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            gridView.setLayoutManager(layoutManager);
        }

        return view;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.main_button_action) {
            Intent i = new Intent(activity, BuscarActivity.class);
            startActivityForResult(i, REQUEST_BUSCAR);
            activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_BUSCAR:
                if (resultCode == Activity.RESULT_OK) {
                    // Precondition: a RESULT_OK reply carries a CategoriaProductoBuscar under
                    // PARAMETRO_RESPUESTA, or data or respuesta is null here. Its type picks the
                    // path: 1 for a category, 2 for a subcategory, 3 for a product; any other
                    // value changes nothing.
                    CategoriaProductoBuscar respuesta = (CategoriaProductoBuscar)data.getSerializableExtra("PARAMETRO_RESPUESTA");
                    // For a category, the subcategory flag is set true first and undone when
                    // SubCategoriaDAO finds no rows; in that case the subcategory id becomes -1
                    // and the product list opens directly.
                    if (respuesta.getTipo() == 1) {
                        SharedPreferencesManager.setSeleccionadoCategoriaId(activity, respuesta.getId());
                        SharedPreferencesManager.setNavegacionTieneSubcategoria(activity, true);
                        List<SubCategoria> lstSC = SubCategoriaDAO.getAllByIdCategoria(activity.getHelper(), respuesta.getId());
                        if (lstSC.size() > 0) {
                            activity.updateFragment(Secciones.SUBCATEGORIA);
                        } else {
                            SharedPreferencesManager.setSeleccionadoSubcategoriaId(activity, -1);
                            SharedPreferencesManager.setNavegacionTieneSubcategoria(activity, false);
                            activity.updateFragment(Secciones.PRODUCTO);
                        }
                    } else if (respuesta.getTipo() == 2) {
                        SharedPreferencesManager.setSeleccionadoSubcategoriaId(activity, respuesta.getId());
                        SharedPreferencesManager.setSeleccionadoCategoriaId(activity, respuesta.getCategoriaId());
                        activity.updateFragment(Secciones.PRODUCTO);
                    } else if (respuesta.getTipo() == 3) {
                        SharedPreferencesManager.setSeleccionadoSubcategoriaId(activity, respuesta.getSubcategoriaId());
                        SharedPreferencesManager.setSeleccionadoCategoriaId(activity, respuesta.getCategoriaId());
                        // For a product, the flag follows its subcategory: a subcategoriaId of 0
                        // or less means the product hangs straight off its category.
                        if (respuesta.getSubcategoriaId() > 0) {
                            SharedPreferencesManager.setNavegacionTieneSubcategoria(activity, true);
                        } else {
                            SharedPreferencesManager.setNavegacionTieneSubcategoria(activity, false);
                        }
                        SharedPreferencesManager.setEsFavorito(activity, false);
                        SharedPreferencesManager.setSeleccionadoProductoId(activity, respuesta.getId());
                        List<Producto> productos = ProductoDAO.getAllByIdCategoriaOrIdSubCategoria(activity.getHelper(), respuesta.getCategoriaId(), respuesta.getSubcategoriaId());
                        // Finds the product's index in the list for its category or subcategory,
                        // e.g. ids [7, 12, 15] with id 12 store position 1. The loop does not stop
                        // at a match, so a repeated id stores its last index, and with no match no
                        // position is written and the previous one stays.
                        int posicion = 0;
                        for (Producto producto : productos) {
                            if (producto.getId() == respuesta.getId()) {
                                SharedPreferencesManager.setSeleccionadoPosicion(activity, posicion);
                            }
                            posicion++;
                        }
                        activity.updateFragment(Secciones.DETALLE_PRODUCTO);
                    }
                }
                break;
        }
    }

    /**
     * No service is started from this fragment, so this callback does nothing.
     */
    @Override
    public void serviceResponse(Object object) { }
}
