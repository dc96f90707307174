/*
 * Registration body holding device type, token, app version, brand, model and the Cliente, each
 * under the JSON name in its annotation, plus the inherited DispositivoGuid. For Java
 * serialization, fields of the non-Serializable superclass are skipped, so DispositivoGuid comes
 * back null after deserialization and only the fields declared here are restored.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;
import com.welrevex.icatalog.model.Cliente;

import java.io.Serializable;

public class RegistroClienteRequest extends BaseHttpRequest implements Serializable {

    @SerializedName("TipoDispositivo")
    private int tipoDispositivo;

    @SerializedName("Token")
    private String token;

    @SerializedName("VersionApp")
    private String versionApp;

    @SerializedName("Marca")
    private String marca;

    @SerializedName("Modelo")
    private String modelo;

    @SerializedName(value = "Cliente")
    private Cliente cliente;

    public int getTipoDispositivo() {
        return tipoDispositivo;
    }

    public void setTipoDispositivo(int tipoDispositivo) {
        this.tipoDispositivo = tipoDispositivo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }
}
