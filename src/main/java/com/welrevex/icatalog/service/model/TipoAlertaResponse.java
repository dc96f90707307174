/*
 * Gson reply model that reads the TiposAviso JSON array into TipoAviso objects; the list stays
 * null when the key is absent.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;
import com.welrevex.icatalog.database.model.TipoAviso;

import java.util.List;

public class TipoAlertaResponse extends BaseHttpResponse {

    @SerializedName(value = "TiposAviso")
    private List<TipoAviso> tipoAvisos;

    public List<TipoAviso> getTipoAvisos() {
        return tipoAvisos;
    }

    public void setTipoAvisos(List<TipoAviso> tipoAvisos) {
        this.tipoAvisos = tipoAvisos;
    }
}
