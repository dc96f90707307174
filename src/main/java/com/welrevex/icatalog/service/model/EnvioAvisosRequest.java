/*
 * Request body that sends a list of AvisoEnvio objects under Avisos, together with the inherited
 * device identifier.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;
import com.welrevex.icatalog.model.AvisoEnvio;

import java.util.ArrayList;
import java.util.List;

public class EnvioAvisosRequest extends BaseHttpRequest {

    @SerializedName(value = "Avisos")
    private List<AvisoEnvio> avisos = new ArrayList<AvisoEnvio>();

    public void addAviso(AvisoEnvio aviso) {
        this.avisos.add(aviso);
    }

    public List<AvisoEnvio> getAvisos() {
        return avisos;
    }

    public void setAvisos(List<AvisoEnvio> avisos) {
        this.avisos = avisos;
    }
}
