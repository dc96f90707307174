/*
 * Gson reply model that adds the Avisos JSON array, read as AvisoEnvio objects, to the base
 * response fields.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;
import com.welrevex.icatalog.model.AvisoEnvio;

import java.util.List;

public class AvisosResponse extends BaseHttpResponse {

    /**
     * Gson leaves this null when the reply has no Avisos key.
     */
    @SerializedName(value = "Avisos")
    private List<AvisoEnvio> avisoEnvios;

    public List<AvisoEnvio> getAvisoEnvios() {
        return avisoEnvios;
    }

    public void setAvisoEnvios(List<AvisoEnvio> avisoEnvios) {
        this.avisoEnvios = avisoEnvios;
    }
}
