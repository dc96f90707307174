/*
 * Binds a list of products to two-column text rows and turns a tap on a row into a product
 * selection. onCreateViewHolder inflates the row, onBindViewHolder passes the product at that
 * position to the holder, and the holder's bind sets both texts and a click listener. The click
 * writes the choice into shared preferences and then asks the MainActivity to switch to the
 * product detail section.
 */
package com.welrevex.icatalog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.SharedPreferencesManager;

import java.util.List;

public class ProductoItemListaAdapter extends RecyclerView.Adapter<ProductoItemListaAdapter.ProductoViewHolder> {

    public static class ProductoViewHolder extends RecyclerView.ViewHolder {

        private TextView columna1;
        private TextView columna2;

        private View view;

        public ProductoViewHolder(View v) {
            super(v);
            view = v;
            columna1 = (TextView) v.findViewById(R.id.item_producto_columna1);
            columna2 = (TextView) v.findViewById(R.id.item_producto_columna2);
        }

        /**
         * Both texts are trimmed, so getNombre and getOpcional1Text must not return null. The
         * listener is replaced on every bind, so a recycled row acts on the product it now shows,
         * and pos is the position at bind time.
         */
        public void bind(final Producto item, final MainActivity activity, final int pos) {

            columna1.setTypeface(activity.getFontRegular());
            columna1.setText(item.getNombre().trim());

            columna2.setTypeface(activity.getFontRegular());
            columna2.setText(item.getOpcional1Text().trim());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The favourite flag is cleared and the product id and position are stored
                    // before updateFragment is called, so the selection is written by the time the
                    // detail section is requested.
                    SharedPreferencesManager.setEsFavorito(activity, false);

                    SharedPreferencesManager.setSeleccionadoProductoId(activity, item.getId());

                    SharedPreferencesManager.setSeleccionadoPosicion(activity, pos);

                    activity.updateFragment(Secciones.DETALLE_PRODUCTO);

                }
            });
        }
    }

    private MainActivity activity;
    /**
     * The caller's list, kept by reference rather than copied; getItemCount and onBindViewHolder
     * read it directly, so it must not be null.
     */
    private List<Producto> list;

    public ProductoItemListaAdapter(MainActivity activity, List<Producto> productos) {
        this.activity = activity;
        this.list = productos;
    }

    @Override
    public ProductoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_producto_lista, viewGroup, false);
        return new ProductoViewHolder(v);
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
