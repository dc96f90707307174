/*
 * Lists the user's favourites in a RecyclerView, where each Favorito points at either a Novedad or
 * a Producto by entity type and id. On every bind the holder loads that entity through NovedadDAO
 * or ProductoDAO and fills date, title, short text and image from it. ubicacion comes from the
 * Favorito itself. A click saves esFavorito as true and the entity id in SharedPreferencesManager,
 * then asks MainActivity for the matching detail section.
 */
package com.welrevex.icatalog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.dao.NovedadDAO;
import com.welrevex.icatalog.database.dao.ProductoDAO;
import com.welrevex.icatalog.database.model.Favorito;
import com.welrevex.icatalog.database.model.Novedad;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.util.Constants.Entidad;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import java.util.List;

public class FavoritosAdapter extends RecyclerView.Adapter<FavoritosAdapter.FavoritoViewHolder> {

    private MainActivity activity;
    private List<Favorito> list;

    public FavoritosAdapter(MainActivity activity, List<Favorito> favoritos) {
        this.activity = activity;
        this.list = favoritos;
    }

    @Override
    public FavoritoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_favorito, viewGroup, false);
        return new FavoritoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FavoritoViewHolder viewHolder, int pos) {
        Favorito itemFavorito = list.get(pos);
        viewHolder.bind(itemFavorito, activity);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class FavoritoViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView ubicacion;
        private TextView fecha;
        private TextView titulo;
        private TextView descripcionCorta;
        private ProgressBar progress;
        private ImageView imagen;

        public FavoritoViewHolder(View v) {
            super(v);
            view = v;
            ubicacion = (TextView) v.findViewById(R.id.item_favorito_ubicacion);
            imagen = (ImageView) v.findViewById(R.id.item_favorito_imagen);
            // Neutral background until bind sets the real image.
            imagen.setImageResource(R.drawable.image_background);
            progress = (ProgressBar) v.findViewById(R.id.item_favorito_progress);
            fecha = (TextView) v.findViewById(R.id.item_favorito_fecha);
            titulo = (TextView) v.findViewById(R.id.item_favorito_titulo);
            descripcionCorta = (TextView) v.findViewById(R.id.item_favorito_descripcion_corta);
        }

        public void bind(final Favorito itemFavorito, final BaseActivity activity) {

            // When the referenced row no longer exists, ubicacion is the only field shown: the
            // rest is cleared first, so a recycled row keeps nothing of the favourite it held.
            ubicacion.setText(itemFavorito.getUbicacion());
            fecha.setText("");
            titulo.setText("");
            descripcionCorta.setText("");
            imagen.setImageResource(R.drawable.image_background);

            if (itemFavorito.getEntidadTipo() == Entidad.ENTIDAD_NOVEDAD) {
                // The lookup runs on the UI thread on every bind, so the row reflects the database
                // at that moment.
                Novedad novedad = NovedadDAO.getForId(activity.getHelper(), itemFavorito.getEntidadId());
                if (novedad != null) {
                    String f = novedad.getFecha();
                    // Swaps the first and last slash parts, so "A/B/C T" becomes "C/B/A - T". With
                    // no space the result is just "C/B/A", and with more than one space the time
                    // part is dropped. Text without exactly three slash parts is shown as stored.
                    String[] partesFecha = f.split(" ");
                    String[] partesDia = partesFecha[0].split("/");
                    if (partesDia.length == 3) {
                        f = partesDia[2] + "/" + partesDia[1] + "/" + partesDia[0];
                        if (partesFecha.length == 2) {
                            f = f + " - " + partesFecha[1];
                        }
                    }
                    fecha.setText(f);

                    titulo.setText(novedad.getTitulo());
                    descripcionCorta.setText(novedad.getDescripcionCorta());

                    progress.setVisibility(View.VISIBLE);
                    // Only a positive portada id is loaded through Tools.loadImage; otherwise
                    // the spinner is hidden again and Picasso loads the generic icon.
                    if (novedad.getArchivoPortadaId() > 0) {
                        Tools.loadImage(Constants.EMPRESA_ID, novedad.getArchivoPortadaId(), "NOVEDAD_", imagen, progress, activity);
                    } else {
                        progress.setVisibility(View.GONE);
                        Picasso.with(activity)
                                .load(R.drawable.image_icon)
                                .into(imagen);
                    }
                }
            } else if (itemFavorito.getEntidadTipo() == Entidad.ENTIDAD_PRODUCTO) {
                Producto producto = ProductoDAO.getForId(activity.getHelper(), itemFavorito.getEntidadId());
                if (producto != null) {
                    titulo.setText(producto.getNombre());

                    // Trimmed text longer than 151 characters is cut to the first 150 characters
                    // of the untrimmed text and formatted into the puntos_suspensivos_finales
                    // string. For example, a 300-character description shows characters 0 to 149
                    // inside that string, while one of exactly 151 is shown whole.
                    if (producto.getDescripcion().trim().length() > 151) {
                        descripcionCorta.setText(activity.getString(R.string.puntos_suspensivos_finales, producto.getDescripcion().substring(0, 150)));
                    } else {
                        descripcionCorta.setText(producto.getDescripcion());
                    }

                    // A product with archivoId 0 or below gets the generic icon through Picasso
                    // instead of going to Tools.loadImage.
                    if (producto.getArchivoId() > 0) {
                        Tools.loadImage(Constants.EMPRESA_ID, producto.getArchivoId(), "PRODUCTO_", imagen, progress, activity);
                    } else {
                        Picasso.with(activity)
                                .load(R.drawable.image_icon)
                                .into(imagen);
                    }
                }
            }


            // The listener depends only on the Favorito, not on whether the lookup above found its
            // entity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemFavorito.getEntidadTipo() == Entidad.ENTIDAD_NOVEDAD) {
                        // esFavorito is stored as true here, whereas NovedadesAdapter stores false
                        // before opening the same DETALLE_NOVEDAD section, so the flag records
                        // which list opened the detail.
                        SharedPreferencesManager.setEsFavorito(activity, true);
                        SharedPreferencesManager.setSeleccionadoNovedadId(activity, itemFavorito.getEntidadId());
                        activity.updateFragment(Secciones.DETALLE_NOVEDAD);
                    }
                    if (itemFavorito.getEntidadTipo() == Entidad.ENTIDAD_PRODUCTO) {
                        SharedPreferencesManager.setEsFavorito(activity, true);
                        SharedPreferencesManager.setSeleccionadoProductoId(activity, itemFavorito.getEntidadId());
                        activity.updateFragment(Secciones.DETALLE_PRODUCTO);
                    }
                }
            });
        }
    }
}
