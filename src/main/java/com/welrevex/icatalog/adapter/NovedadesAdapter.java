/*
 * Lists news items in a RecyclerView using the item_novedades layout. bindTitular sets fonts,
 * reverses the order of the stored date's three slash-separated parts, and fills title and short
 * text. It also loads the cover image when there is one. A click saves the item's id and list
 * position in SharedPreferencesManager, stores esFavorito as false and asks MainActivity to show
 * DETALLE_NOVEDAD.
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

import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.model.Novedad;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import java.util.List;

public class NovedadesAdapter extends RecyclerView.Adapter<NovedadesAdapter.NovedadViewHolder> {

    private MainActivity activity;
    private List<Novedad> list;

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it need a notify
     * call on this adapter.
     */
    public List<Novedad> getList() {
        return list;
    }

    public NovedadesAdapter(MainActivity activity, List<Novedad> novedades) {
        this.activity = activity;
        this.list = novedades;
    }

    @Override
    public NovedadViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_novedades, viewGroup, false);
        return new NovedadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NovedadViewHolder viewHolder, int pos) {
        Novedad itemNovedad = list.get(pos);
        viewHolder.bindTitular(itemNovedad, activity, pos);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onViewDetachedFromWindow(NovedadViewHolder holder) {
        // Only defers to RecyclerView; nothing extra happens on detach.
        super.onViewDetachedFromWindow(holder);
    }

    public static class NovedadViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView fecha;
        private TextView titulo;
        private TextView descripcionCorta;
        private ProgressBar progress;
        private ImageView imagen;

        public NovedadViewHolder(View v) {
            super(v);
            view = v;
            imagen = (ImageView) v.findViewById(R.id.item_novedades_imagen);
            imagen.setImageResource(R.drawable.image_background);
            progress = (ProgressBar) v.findViewById(R.id.item_novedades_progress);
            fecha = (TextView) v.findViewById(R.id.item_novedades_fecha);
            titulo = (TextView) v.findViewById(R.id.item_novedades_titulo);
            descripcionCorta = (TextView) v.findViewById(R.id.item_novedades_descripcion_corta);
        }

        public void bindTitular(final Novedad itemNovedad, final MainActivity activity, final int pos) {

            fecha.setTypeface(activity.getFontBold());
            titulo.setTypeface(activity.getFontBold());
            descripcionCorta.setTypeface(activity.getFontRegular());

            // Same conversion as in FavoritosAdapter: "A/B/C T" shows as "C/B/A - T", and text
            // without three slash parts is shown unchanged.
            String f = itemNovedad.getFecha();
            String[] partesFecha = f.split(" ");
            String[] partesDia = partesFecha[0].split("/");
            if (partesDia.length == 3) {
                f = partesDia[2] + "/" + partesDia[1] + "/" + partesDia[0];
                if (partesFecha.length == 2) {
                    f = f + " - " + partesFecha[1];
                }
            }
            fecha.setText(f);

            titulo.setText(itemNovedad.getTitulo());
            descripcionCorta.setText(itemNovedad.getDescripcionCorta());

            // Only a positive cover id starts a load, with the spinner shown first and passed
            // along to Tools.loadImage.
            if (itemNovedad.getArchivoPortadaId() > 0) {
                progress.setVisibility(View.VISIBLE);
                Tools.loadImage(Constants.EMPRESA_ID, itemNovedad.getArchivoPortadaId(), "NOVEDAD_", imagen, progress, activity);
            } else {
                // Without a cover, image and spinner are both hidden, leaving a text-only row.
                imagen.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesManager.setEsFavorito(activity, false);
                    SharedPreferencesManager.setSeleccionadoNovedadId(activity, itemNovedad.getId());
                    // pos is the adapter position captured at bind time, stored alongside the id.
                    SharedPreferencesManager.setSeleccionadoPosicion(activity, pos);

                    activity.updateFragment(Secciones.DETALLE_NOVEDAD);
                }
            });
        }
    }
}
