/*
 * Shows notifications in a RecyclerView, one item_avisos row each, read by position from the list
 * given to the constructor. onCreateViewHolder inflates a row, AvisoViewHolder caches its four
 * views, and onBindViewHolder hands the Notificacion at that position to bind. bind styles the row
 * by notification type and fills message and date. It then parses the expiry date and, once that
 * date has passed, removes the notification from the database through NotificacionDAO.
 */
package com.welrevex.icatalog.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.database.dao.NotificacionDAO;
import com.welrevex.icatalog.database.model.Notificacion;
import com.welrevex.icatalog.util.Constants.TipoNotificacion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class AvisosAdapter extends RecyclerView.Adapter<AvisosAdapter.AvisoViewHolder> {
    private final BaseActivity activity;
    /**
     * The caller's list, kept by reference; getItemCount and onBindViewHolder read it directly, so
     * the adapter has to be notified after the caller changes it.
     */
    private final List<Notificacion> list;

    public AvisosAdapter(BaseActivity activity, List<Notificacion> mensajes) {
        this.activity = activity;
        this.list = mensajes;
    }

    @Override
    public AvisoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View v = inflater.inflate(R.layout.item_avisos, viewGroup, false);
        return new AvisoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AvisoViewHolder viewHolder, int pos) {
        Notificacion item = list.get(pos);
        viewHolder.bind(item, this.activity);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class AvisoViewHolder extends RecyclerView.ViewHolder {
        private ImageView icono;
        private TextView msg;
        private TextView fecha;
        private FrameLayout contenedorIcono;

        public AvisoViewHolder(View v) {
            super(v);

            // Views are looked up once per holder and reused on every later bind of the recycled
            // row.
            icono = (ImageView) v.findViewById(R.id.item_avisos_icono);
            contenedorIcono = (FrameLayout) v.findViewById(R.id.item_avisos_contenedor_icono);
            msg = (TextView) v.findViewById(R.id.item_avisos_msg);
            fecha = (TextView) v.findViewById(R.id.item_avisos_fecha);
        }

        public void bind(Notificacion itemAvisos, BaseActivity activity) {

            // Tipo 2 is the alert look: alert icon, alert background and alert text colour. Tipo 1
            // below sets its icon, its background and the plain text colour.
            if (itemAvisos.getTipo() == TipoNotificacion.TIPO_ALERTA) {
                icono.setBackgroundResource(R.drawable.avisos_icon_alerta);
                contenedorIcono.setBackgroundColor(ContextCompat.getColor(activity, R.color.aviso_icono_background_alerta));
                msg.setTextColor(ContextCompat.getColor(activity, R.color.alerta_text));
            }
            if (itemAvisos.getTipo() == TipoNotificacion.TIPO_AVISO) {
                icono.setBackgroundResource(R.drawable.avisos_icon_avisos);
                contenedorIcono.setBackgroundColor(ContextCompat.getColor(activity, R.color.aviso_icono_background_aviso));
                msg.setTextColor(ContextCompat.getColor(activity, R.color.negro));
            }
            msg.setText(itemAvisos.getMensaje());
            fecha.setText(itemAvisos.getFecha());

            //si ya vencio, eliminar de la base
            Locale mlocale = activity.getResources().getConfiguration().locale;

            // The expiry text is read as day/month/year separated by slashes, using the device's
            // current locale.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",mlocale);
            GregorianCalendar calendarFechaActual, calendarFechaCaduca;

            calendarFechaCaduca = new GregorianCalendar();

            try {
                calendarFechaActual = new GregorianCalendar();


                // The parsed Date is midnight at the start of that day. A notification whose
                // expiry is today therefore already compares as earlier than now, and is deleted
                // the first time it is bound that day. Null or unparsable text throws and lands in
                // the catch below.
                Date date = formatter.parse(itemAvisos.getFechaCaduca());
                calendarFechaCaduca.setTime(date);

                if (calendarFechaCaduca.getTimeInMillis() < calendarFechaActual.getTimeInMillis()) {

                    // Only the database row is removed; the Notificacion stays in this adapter's
                    // list and on screen until the list is rebuilt.
                    NotificacionDAO.delete(activity.getHelper(), itemAvisos);
                }

            } catch (Exception e) {
                // Any failure in parsing or deleting is only logged, and the row keeps what was
                // bound above.
                Log.e("CAST FECHA", e.toString());
            }
        }
    }
}
