package com.welrevex.icatalog.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.adapter.ProductoItemListaAdapter;
import com.welrevex.icatalog.adapter.ProductosAdapter;
import com.welrevex.icatalog.database.dao.CategoriaDAO;
import com.welrevex.icatalog.database.dao.ProductoDAO;
import com.welrevex.icatalog.database.dao.SubCategoriaDAO;
import com.welrevex.icatalog.database.model.Categoria;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.database.model.SubCategoria;
import com.welrevex.icatalog.util.Constants;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import android.support.v7.widget.DividerItemDecoration;

import java.util.List;

/**
* Clase que muestra la lista de productos de una categoria o subcatgoria,
* se encarga tambien de definir el tipo de visualizacion del contenido, tipo lista o plantilla
* @see BaseFragment
*/
public class ProductosFragment extends BaseFragment implements View.OnClickListener {

    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Obtiene la actividad
        this.activity = (MainActivity) getActivity();

        //Obtiene los siguientes parametros de las preferencias
        int categoriaId = SharedPreferencesManager.getSeleccionadoCategoriaId(activity);
        // -1 means no subcategory is selected. The product list and the display settings then come
        // from the category.
        int subCategoriaId = SharedPreferencesManager.getSeleccionadoSubcategoriaId(activity);

        //Obtiene la lista de productos
        List<Producto> list = ProductoDAO.getAllByIdCategoriaOrIdSubCategoria(activity.getHelper(), categoriaId, subCategoriaId);

        // Only the object chosen by subCategoriaId is used below, so the other lookup may find
        // nothing without harm.
        Categoria categoria = CategoriaDAO.getForId(activity.getHelper(), categoriaId);
        SubCategoria subCategoria = SubCategoriaDAO.getForId(activity.getHelper(), subCategoriaId);

        //Variables para el adaptador dependiendo si es una subcategoria o categoria
        int tipoVisualizacion;
        String titulo1;
        String titulo2;

        if(subCategoriaId == -1) {//Si no existe subcategoria
            tipoVisualizacion = categoria.getTipoVisualizacion();
            titulo1 = categoria.getTituloColumna1();
            titulo2 = categoria.getTituloColumna2();
        }else {//Si existe
            tipoVisualizacion = subCategoria.getTipoVisualizacion();
            titulo1 = subCategoria.getTituloColumna1();
            titulo2 = subCategoria.getTituloColumna2();
        }

        View view;
        // Only value 1 gives the list layout; every other value gives the grid.
        if(tipoVisualizacion == Constants.CATEGORIA_TIPO_VISUALIZACION_LISTA){//SI EL TIPO DE VISUALIZACION ES EN LISTA

            view = inflater.inflate(R.layout.fragment_producto_lista, container, false);

            //Obtiene las vistas
            TextView labelProductos = (TextView) view.findViewById(R.id.eventos_label);

            TextView labelTitulo1 = (TextView)view.findViewById(R.id.productos_lista_titulo1);
            TextView labelTitulo2 = (TextView)view.findViewById(R.id.productos_lista_titulo2);

            // The list layout has column headers filled from titulo1 and titulo2. The grid layout
            // does not use them.
            RecyclerView listView = (RecyclerView) view.findViewById(R.id.productos_lista);

            //Modifica el campo visible
            labelProductos.setVisibility(View.VISIBLE);

            if (subCategoriaId == -1) {
                labelProductos.setText(categoria.getNombre());
            } else {
                labelProductos.setText(subCategoria.getNombre());
            }

            //Setea los titulos
            labelTitulo1.setText(titulo1);
            labelTitulo2.setText(titulo2);
            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
            listView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            ProductoItemListaAdapter productosAdapter = new ProductoItemListaAdapter(activity, list);
            listView.setAdapter(productosAdapter);

        }else{//SI EL TIPO DE VISUALIZACION ES EN PLANTILLA
            // The grid view reuses the categories layout and its view ids.
            view = inflater.inflate(R.layout.fragment_categorias, container, false);

            //Oculta el boton flotante
            activity.findViewById(R.id.main_button_action).setVisibility(View.GONE);

            //Obtiene las vistas
            TextView labelProductos = (TextView) view.findViewById(R.id.eventos_label);
            RecyclerView gridView = (RecyclerView) view.findViewById(R.id.eventos_gridView);

            //Modifica el campo visible
            labelProductos.setVisibility(View.VISIBLE);
            //Modifica el label de productos
            if (subCategoriaId == -1) {
                labelProductos.setText(categoria.getNombre());
            } else {
                labelProductos.setText(subCategoria.getNombre());
            }

            //Agrega la lista de productos
            gridView.setHasFixedSize(true);
            // The mask keeps only the screen-size bits of screenLayout.
            int screenSize = getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            // Large and extra-large screens get 3 columns, and all other sizes get 2.
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                    screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {//Si es tablet

                gridView.setLayoutManager(new GridLayoutManager(activity, 3));
            } else {//Si es un telefono
                gridView.setLayoutManager(new GridLayoutManager(activity, 2));
            }

            ProductosAdapter productosAdapter = new ProductosAdapter(activity, list);
            gridView.setAdapter(productosAdapter);
        }
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void serviceResponse(Object object) {

    }
}
