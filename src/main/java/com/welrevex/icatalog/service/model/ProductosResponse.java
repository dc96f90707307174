/*
 * Gson model of the catalogue answer. Three lists are parsed straight into the row types the app
 * stores, and products are parsed as a subclass that also carries each product's files. Any list
 * whose key is missing from the JSON stays null.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;
import com.welrevex.icatalog.database.model.Categoria;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.database.model.ProductoArchivo;
import com.welrevex.icatalog.database.model.SubCategoria;

import java.util.List;

/**
 * The whole catalogue as the server sends it.
 */
public class ProductosResponse extends BaseHttpResponse {

    @SerializedName("Categorias")
    private List<Categoria> categorias;

    @SerializedName("SubCategorias")
    private List<SubCategoria> subCategorias;

    /**
     * Typed as ProductoResponse so that each product's nested ProductoArchivos list is parsed;
     * each element is also a Producto.
     */
    @SerializedName("Productos")
    private List<ProductoResponse> productos;

    public List<Categoria> getCategorias() {
        return categorias;
    }

    public List<SubCategoria> getSubCategorias() {
        return subCategorias;
    }

    public List<ProductoResponse> getProductos() {
        return productos;
    }

    /**
     * A product with its files, which are stored apart in ProductoArchivo.
     */
    public static class ProductoResponse extends Producto {

        /**
         * Null when a product's JSON has no ProductoArchivos key.
         */
        @SerializedName("ProductoArchivos")
        private List<ProductoArchivo> productoArchivos;

        public List<ProductoArchivo> getProductoArchivos() {
            return productoArchivos;
        }
    }
}
