/*
 * Server answer listing news items as Novedad rows; the list is null when the Novedades key is
 * missing.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;
import com.welrevex.icatalog.database.model.Novedad;

import java.util.List;

public class NovedadesResponse extends BaseHttpResponse {

    @SerializedName("Novedades")
    private List<Novedad> novedades;

    public List<Novedad> getNovedades() {
        return novedades;
    }
}
