/*
 * Shows subcategories as image tiles using the same item_producto layout as the product tiles,
 * with id 0 marking an empty spacer tile. The adapter passes each subcategory to the holder's
 * bind, which fills the title and image or switches to the spacer view. Tapping a real tile stores
 * the subcategory id in shared preferences and asks the MainActivity to switch to the product
 * section. Unlike the product tiles, it stores no position or favourite flag.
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
import com.welrevex.icatalog.database.model.SubCategoria;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SubCategoriasAdapter extends RecyclerView.Adapter<SubCategoriasAdapter.SubcategoriaViewHolder> {

    public static class SubcategoriaViewHolder extends RecyclerView.ViewHolder {

        private ImageView imagen;
        private ProgressBar progress;
        private AutofitTextView titulo;

        private View view;

        public SubcategoriaViewHolder(View v) {
            super(v);
            view = v;
            view.findViewById(R.id.item_evento).setVisibility(View.VISIBLE);
            view.findViewById(R.id.item_space).setVisibility(View.GONE);
            imagen = (ImageView) v.findViewById(R.id.item_evento_image);
            // The placeholder is set directly as a drawable resource, not through Picasso, so the
            // constructor needs no activity.
            imagen.setImageResource(R.drawable.image_icon);
            progress = (ProgressBar) v.findViewById(R.id.item_evento_progress);
            titulo = (AutofitTextView) v.findViewById(R.id.item_evento_title);
        }

        /**
         * No position is taken, since the click needs only the subcategory id. A null nombre
         * throws at trim. Each call resets tile or spacer visibility, image and progress state and
         * the listener, so a recycled holder never keeps a previous row's look or action.
         */
        public void bind(final SubCategoria item, final MainActivity activity) {

            titulo.setTypeface(activity.getFontRegular());
            titulo.setVisibility(View.VISIBLE);
            imagen.setVisibility(View.VISIBLE);
            if (item.getId() != 0) {
                view.findViewById(R.id.item_evento).setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_space).setVisibility(View.GONE);
                titulo.setText(item.getNombre().trim());


                // A nonzero archivoId shows the progress bar and starts a load. Zero hides the bar,
                // loads nothing and shows the placeholder.
                if (item.getArchivoId() !=  0) {
                    progress.setVisibility(View.VISIBLE);
                    Tools.loadImage(Constants.EMPRESA_ID, item.getArchivoId(), "PRODUCTO_", imagen, progress, activity);
                } else {
                    progress.setVisibility(View.GONE);
                    imagen.setVisibility(View.VISIBLE);
                    imagen.setImageResource(R.drawable.image_icon);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The id is written before updateFragment, so the product section is
                        // requested only after the chosen subcategory is stored.
                        SharedPreferencesManager.setSeleccionadoSubcategoriaId(activity, item.getId());

                        activity.updateFragment(Secciones.PRODUCTO);

                    }
                });
            } else {
                view.findViewById(R.id.item_evento).setVisibility(View.GONE);
                view.findViewById(R.id.item_space).setVisibility(View.VISIBLE);
                // Removes any listener left by an earlier bind of this holder to a real
                // subcategory.
                view.setOnClickListener(null);
            }
        }
    }

    private MainActivity activity;
    /**
     * Held by reference, not copied; getItemCount reports its size, and spacer entries are counted
     * too.
     */
    private List<SubCategoria> list;

    public SubCategoriasAdapter(MainActivity activity, List<SubCategoria> subCategorias) {
        this.activity = activity;
        this.list = subCategorias;
    }

    @Override
    public SubcategoriaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_producto, viewGroup, false);
        return new SubcategoriaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SubcategoriaViewHolder viewHolder, final int pos) {
        final SubCategoria item = list.get(pos);
        viewHolder.bind(item, activity);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
