/*
 * Request body that Gson writes as TipoDispositivo, Token, the inherited DispositivoGuid and a
 * Categorias array. Each item of that array pairs a CategoriaNovedadId with an EnviarNotificacion
 * flag.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoriaNovedadRequest extends BaseHttpRequest {

    @SerializedName("TipoDispositivo")
    private int tipoDispositivo;

    @SerializedName("Token")
    private String token;

    @SerializedName(value = "Categorias")
    private List<CategoriaNovedadSeleccionada> categorias = new ArrayList<CategoriaNovedadSeleccionada>();

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTipoDispositivo() {
        return tipoDispositivo;
    }

    public void setTipoDispositivo(int tipoDispositivo) {
        this.tipoDispositivo = tipoDispositivo;
    }

    public List<CategoriaNovedadSeleccionada> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<CategoriaNovedadSeleccionada> categorias) {
        this.categorias = categorias;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing request and is created as
     * request.new CategoriaNovedadSeleccionada(). Gson skips the synthetic outer reference and
     * writes only the two fields.
     */
    public class CategoriaNovedadSeleccionada{

        @SerializedName("CategoriaNovedadId")
        private long categoriaNovedadId;

        @SerializedName("EnviarNotificacion")
        private boolean enviarNotificacion;

        public long getCategoriaNovedadId() {
            return categoriaNovedadId;
        }

        public void setCategoriaNovedadId(long categoriaNovedadId) {
            this.categoriaNovedadId = categoriaNovedadId;
        }

        public boolean isEnviarNotificacion() {
            return enviarNotificacion;
        }

        public void setEnviarNotificacion(boolean enviarNotificacion) {
            this.enviarNotificacion = enviarNotificacion;
        }
    }

}
