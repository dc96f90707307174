/*
 * Shows products as image tiles with a title, where a product with id 0 becomes an empty spacer
 * tile instead. onCreateViewHolder inflates item_producto, and the holder constructor sets a
 * placeholder image; onBindViewHolder hands the product at each position to bind. For a real
 * product, bind fills the tile, starts an image load through Tools.loadImage and wires a tap that
 * records the selection in shared preferences and opens the product detail section. For id 0 it
 * switches the tile to its spacer view with no click action.
 */
package com.welrevex.icatalog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProductosAdapter extends RecyclerView.Adapter<ProductosAdapter.ProductoViewHolder> {

    public static class ProductoViewHolder extends RecyclerView.ViewHolder {

        private ImageView imagen;
        private ProgressBar progress;
        private AutofitTextView titulo;

        private View view;

        /**
         * The activity is needed here only as the Picasso context, so the placeholder icon is
         * loaded before any data is bound.
         */
        public ProductoViewHolder(View v, final MainActivity activity) {
            super(v);
            view = v;
            view.findViewById(R.id.item_evento).setVisibility(View.VISIBLE);
            view.findViewById(R.id.item_space).setVisibility(View.GONE);
            imagen = (ImageView) v.findViewById(R.id.item_evento_image);
            Picasso.with(activity).load(R.drawable.image_icon).into(imagen);
            progress = (ProgressBar) v.findViewById(R.id.item_evento_progress);
            titulo = (AutofitTextView) v.findViewById(R.id.item_evento_title);
        }

        /**
         * Because holders are reused, every branch resets the same state: tile or spacer
         * visibility, image and progress, and the click listener. For example, a holder last bound
         * to a spacer (id 0) gets item_evento visible, item_space gone and a new listener when it
         * is next bound to id 42. A null nombre throws at trim.
         */
        public void bind(final Producto item, final MainActivity activity, final int pos) {

            titulo.setTypeface(activity.getFontRegular());
            titulo.setVisibility(View.VISIBLE);
            imagen.setVisibility(View.VISIBLE);
            if (item.getId() != 0) {
                view.findViewById(R.id.item_evento).setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_space).setVisibility(View.GONE);
                titulo.setText(item.getNombre().trim());


                // Only a nonzero archivoId starts a load. The progress bar is shown first and
                // passed to the loader together with the image view. Zero shows the placeholder.
                if (item.getArchivoId() !=  0) {
                    progress.setVisibility(View.VISIBLE);
                    Tools.loadImage(Constants.EMPRESA_ID, item.getArchivoId(), "PRODUCTO_", imagen, progress, activity);
                } else {
                    progress.setVisibility(View.GONE);
                    imagen.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(R.drawable.image_icon).into(imagen);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same sequence as the text-row adapter: favourite flag off, then the
                        // product id and bind-time position, then the section switch.
                        SharedPreferencesManager.setEsFavorito(activity, false);

                        SharedPreferencesManager.setSeleccionadoProductoId(activity, item.getId());

                        SharedPreferencesManager.setSeleccionadoPosicion(activity, pos);

                        activity.updateFragment(Secciones.DETALLE_PRODUCTO);

                    }
                });
            } else {
                view.findViewById(R.id.item_evento).setVisibility(View.GONE);
                view.findViewById(R.id.item_space).setVisibility(View.VISIBLE);
                // Clearing the listener stops a recycled spacer from still opening the product
                // that an earlier bind attached.
                view.setOnClickListener(null);
            }
        }
    }

    private MainActivity activity;
    /**
     * The caller's list, held by reference; its size is the item count, and spacer entries are
     * counted too.
     */
    private List<Producto> list;

    public ProductosAdapter(MainActivity activity, List<Producto> productos) {
        this.activity = activity;
        this.list = productos;
    }

    @Override
    public ProductoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_producto, viewGroup, false);
        return new ProductoViewHolder(v, activity);
    }

    @Override
    public void onBindViewHolder(ProductoViewHolder viewHolder, final int pos) {
        final Producto item = list.get(pos);
        viewHolder.bind(item, activity, pos);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
