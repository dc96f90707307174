/*
 * Gson body of a notice the app sends: a notice type id, a detail text and a photo as text, each
 * field mapped to the key in its SerializedName.
 */
package com.welrevex.icatalog.model;

import com.google.gson.annotations.SerializedName;

public class AvisoEnvio {

    /**
     * An unset type is sent as 0, and unset strings stay null, which Gson leaves out by default.
     */
    @SerializedName("TipoAvisoId")
    private int tipoAvisoId;

    @SerializedName("Detalle")
    private String detalle;

    @SerializedName("Fotografia")
    private String fotografia;

    public int getTipoAvisoId() {
        return tipoAvisoId;
    }

    public void setTipoAvisoId(int tipoAvisoId) {
        this.tipoAvisoId = tipoAvisoId;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getFotografia() {
        return fotografia;
    }

    public void setFotografia(String fotografia) {
        this.fotografia = fotografia;
    }
}
