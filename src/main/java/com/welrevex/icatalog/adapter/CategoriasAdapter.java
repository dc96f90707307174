/*
 * Shows categories as tiles in a RecyclerView using the item_producto layout, whose item_evento
 * part holds the tile and whose item_space part holds a blank gap. bindTitular turns a Categoria
 * with id 0 into that gap with no click handler. Any other Categoria gets its trimmed name, its
 * image and a click handler. A click saves the category id in SharedPreferencesManager and looks
 * up its subcategories through SubCategoriaDAO. MainActivity then shows the SUBCATEGORIA section
 * when there are any, or PRODUCTO otherwise.
 */
package com.welrevex.icatalog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.dao.SubCategoriaDAO;
import com.welrevex.icatalog.database.model.Categoria;
import com.welrevex.icatalog.database.model.SubCategoria;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CategoriasAdapter extends RecyclerView.Adapter<CategoriasAdapter.CategoriaViewHolder> {

    private MainActivity activity;
    private List<Categoria> list;

    public CategoriasAdapter(MainActivity activity, List<Categoria> categorias) {
        this.activity = activity;
        this.list = categorias;
    }

    @Override
    public CategoriaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_producto, viewGroup, false);
        return new CategoriaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoriaViewHolder viewHolder, int pos) {
        Categoria categoria = list.get(pos);
        viewHolder.bindTitular(categoria, activity, pos);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class CategoriaViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private AutofitTextView titulo;
        private ProgressBar progress;
        private ImageView imagen;

        public CategoriaViewHolder(View v) {
            super(v);
            view = v;
            // A new holder starts as a tile with the spacer hidden; bindTitular switches this per
            // item.
            view.findViewById(R.id.item_evento).setVisibility(View.VISIBLE);
            view.findViewById(R.id.item_space).setVisibility(View.GONE);

            imagen = (ImageView) v.findViewById(R.id.item_evento_image);
            imagen.setImageResource(R.drawable.image_icon);
            progress = (ProgressBar) v.findViewById(R.id.item_evento_progress);
            titulo = (AutofitTextView) v.findViewById(R.id.item_evento_title);
        }

        public void bindTitular(final Categoria item, final MainActivity activity, int pos) {

            // Font and visibility are set again on each bind because the holder may last have
            // shown another item.
            titulo.setTypeface(activity.getFontRegular());
            titulo.setVisibility(View.VISIBLE);
            imagen.setVisibility(View.VISIBLE);

            if (item.getId() != 0) {
                // Shown again explicitly, since a recycled holder may last have been a spacer.
                view.findViewById(R.id.item_evento).setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_space).setVisibility(View.GONE);

                titulo.setText(item.getNombre().trim());
                // ArchivoId 0 means no image: the placeholder is shown and the spinner is hidden.
                if(item.getArchivoId() != 0) {
                    progress.setVisibility(View.VISIBLE);
                    Tools.loadImage(Constants.EMPRESA_ID, item.getArchivoId(), "PRODUCTO_", imagen, progress, activity);
                } else{
                    progress.setVisibility(View.GONE);
                    imagen.setVisibility(View.VISIBLE);
                    imagen.setImageResource(R.drawable.image_icon);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The id is saved before switching sections, so whichever section opens
                        // can read the selected category.
                        SharedPreferencesManager.setSeleccionadoCategoriaId(activity, item.getId());
                        // Queried at click time on the UI thread, so the choice follows the
                        // database as it is then.
                        List<SubCategoria> subCategorias = SubCategoriaDAO.getAllByIdCategoria(activity.getHelper(), item.getId());

                        // A null result leaves the section unchanged; only the saved category id
                        // has moved.
                        if(subCategorias != null){
                            if(subCategorias.size()>0){

                                    activity.updateFragment(Secciones.SUBCATEGORIA);
                                    SharedPreferencesManager.setNavegacionTieneSubcategoria(activity,true);

                            }
                            else{
                                // With no subcategories, -1 is stored as the selected subcategory
                                // and the flag is set to false before PRODUCTO opens.
                                SharedPreferencesManager.setSeleccionadoSubcategoriaId(activity, -1);
                                SharedPreferencesManager.setNavegacionTieneSubcategoria(activity,false);
                                activity.updateFragment(Secciones.PRODUCTO);
                            }
                        }
                    }
                });
            } else {
                view.findViewById(R.id.item_evento).setVisibility(View.GONE);
                view.findViewById(R.id.item_space).setVisibility(View.VISIBLE);
                // Clearing the listener keeps a recycled spacer from firing the click handler of
                // the category it held before.
                view.setOnClickListener(null);
            }
        }
    }
}
