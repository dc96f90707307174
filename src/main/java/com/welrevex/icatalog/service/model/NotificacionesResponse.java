/*
 * Server answer that lists notifications, parsed straight into stored Notificacion rows; the list
 * is null when the JSON lacks Notificaciones.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;
import com.welrevex.icatalog.database.model.Notificacion;

import java.util.List;

public class NotificacionesResponse extends BaseHttpResponse {

    @SerializedName("Notificaciones")
    private List<Notificacion> notificaciones;

    public List<Notificacion> getNotificaciones() {
        return notificaciones;
    }
}
