/*
 * Gson reply model adding the Categorias array, read as CategoriaNovedad objects, to the base
 * response fields; the list stays null if the key is absent.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;
import com.welrevex.icatalog.database.model.CategoriaNovedad;

import java.util.List;

public class CategoriaNovedadResponse extends BaseHttpResponse {

    @SerializedName(value = "Categorias")
    private List<CategoriaNovedad> categorias;

    public List<CategoriaNovedad> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<CategoriaNovedad> categorias) {
        this.categorias = categorias;
    }
}
