/*
 * Lists the subcategories of the category whose id is stored in shared preferences, in a grid of
 * three columns on large or extra-large screens and two otherwise. It turns the host
 * MainActivity's floating button into a search button that opens BuscarActivity for a result. The
 * returned item's tipo decides which selection ids and navigation flags are written to preferences
 * and which section MainActivity.updateFragment shows. Preferences are written before each
 * updateFragment call, so they carry the selection to the next section.
 */
package com.welrevex.icatalog.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.BuscarActivity;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.adapter.SubCategoriasAdapter;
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

public class SubCategoriasFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code for the search screen, matched in onActivityResult.
	 */
	private final static int REQUEST_BUSCAR = 1;

	private MainActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_categorias, container, false);
		// The cast requires the host to be MainActivity, which supplies the database helper and
		// updateFragment.
		activity = (MainActivity) getActivity();

		TextView labelSubCategoria = (TextView) view.findViewById(R.id.eventos_label);
		RecyclerView gridView = (RecyclerView) view.findViewById(R.id.eventos_gridView);

		labelSubCategoria.setVisibility(View.VISIBLE);
		// The category comes from the stored selected id and its name labels the grid.
		Categoria categoria = CategoriaDAO.getForId(activity.getHelper(), SharedPreferencesManager.getSeleccionadoCategoriaId(activity));
		labelSubCategoria.setText(categoria.getNombre());

		// The DAO's list receives an extra item below, so it must be modifiable.
		List<SubCategoria> subCategorias = SubCategoriaDAO.getAllByIdCategoria(activity.getHelper(), categoria.getId());
		// extra empty item appended at the end of the grid
		subCategorias.add(new SubCategoria());
		SubCategoriasAdapter subCategoriasAdapter = new SubCategoriasAdapter(activity, subCategorias);
		gridView.setAdapter(subCategoriasAdapter);

		gridView.setHasFixedSize(true);
		// The mask keeps only the size bits; a LARGE or XLARGE screen gets 3 columns, and SMALL or
		// NORMAL gets 2.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			gridView.setLayoutManager(new GridLayoutManager(activity, 3));
		else
			gridView.setLayoutManager(new GridLayoutManager(activity, 2));

		// The button belongs to the activity layout, so it is found through the activity, and each
		// new view of this fragment sets it up again.
		FloatingActionButton buttonFiltrar = (FloatingActionButton) activity.findViewById(R.id.main_button_action);
		buttonFiltrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.titulo_background_color)));
		buttonFiltrar.setImageResource(R.drawable.icon_search);
		buttonFiltrar.setVisibility(View.VISIBLE);
		buttonFiltrar.setOnClickListener(this);

		YoYo.with(Techniques.BounceInUp).duration(MainActivity.TIME_ANIMATION_ACTION_START).playOn(buttonFiltrar);

		return view;
	}

	@Override
	public void serviceResponse(Object object) {

	}

	@Override
	public void onClick(View view) {
		// The button outlives this fragment's view, so isAdded keeps startActivityForResult from
		// running on a detached fragment.
		if (view.getId() == R.id.main_button_action && isAdded()) {
			Intent intent = new Intent(activity, BuscarActivity.class);
			intent.putExtra("PARAMETRO_CATEGORIA_ID", SharedPreferencesManager.getSeleccionadoCategoriaId(activity));
			startActivityForResult(intent, REQUEST_BUSCAR);
			activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_BUSCAR && resultCode == Activity.RESULT_OK) {
			// A RESULT_OK reply is expected to carry the chosen item under PARAMETRO_RESPUESTA.
			CategoriaProductoBuscar item = (CategoriaProductoBuscar) data.getSerializableExtra("PARAMETRO_RESPUESTA");
			// tipo: 1 = categoria, 2 = subcategoria, 3 = producto
			if (item.getTipo() == 1) {
				SharedPreferencesManager.setSeleccionadoCategoriaId(activity, item.getId());
				SharedPreferencesManager.setNavegacionTieneSubcategoria(activity, true);

				// A category with subcategories reloads this section; without any, the subcategory
				// id becomes -1, the flag goes false and the products section opens.
				List<SubCategoria> subCategorias = SubCategoriaDAO.getAllByIdCategoria(activity.getHelper(), item.getId());
				if (subCategorias.size() > 0) {
					activity.updateFragment(Secciones.SUBCATEGORIA);
				} else {
					SharedPreferencesManager.setSeleccionadoSubcategoriaId(activity, -1);
					SharedPreferencesManager.setNavegacionTieneSubcategoria(activity, false);
					activity.updateFragment(Secciones.PRODUCTO);
				}
			} else if (item.getTipo() == 2) {
				// A subcategory stores both ids and leaves the subcategory flag as it was.
				SharedPreferencesManager.setSeleccionadoSubcategoriaId(activity, item.getId());
				SharedPreferencesManager.setSeleccionadoCategoriaId(activity, item.getCategoriaId());
				activity.updateFragment(Secciones.PRODUCTO);
			} else if (item.getTipo() == 3) {
				SharedPreferencesManager.setSeleccionadoSubcategoriaId(activity, item.getSubcategoriaId());
				SharedPreferencesManager.setSeleccionadoCategoriaId(activity, item.getCategoriaId());

				// The flag is true only for a positive subcategory id, so 0 or -1 means a category
				// without subcategories.
				if (item.getSubcategoriaId() > 0)
					SharedPreferencesManager.setNavegacionTieneSubcategoria(activity, true);
				else
					SharedPreferencesManager.setNavegacionTieneSubcategoria(activity, false);

				SharedPreferencesManager.setEsFavorito(activity, false);
				SharedPreferencesManager.setSeleccionadoProductoId(activity, item.getId());

				// posicion is the product's index in the list loaded for its category and
				// subcategory; if it is third, 2 is stored, and if it is absent no position is
				// written, so the old value stays.
				int posicion = 0;
				List<Producto> productos = ProductoDAO.getAllByIdCategoriaOrIdSubCategoria(activity.getHelper(), item.getCategoriaId(), item.getSubcategoriaId());
				for (Producto producto : productos) {
					if (producto.getId() == item.getId())
						SharedPreferencesManager.setSeleccionadoPosicion(activity, posicion);
					posicion++;
				}
				activity.updateFragment(Secciones.DETALLE_PRODUCTO);
			}
		}
	}

}
