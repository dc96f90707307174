/*
 * Immutable search row, built by the search screen and handed back through an Intent extra, which
 * is why it is Serializable.
 */
package com.welrevex.icatalog.model;

import java.io.Serializable;

/**
 * One row of the search: tipo 1 is a category, 2 a subcategory and 3 a product; id is the id of
 * that row in its own table.
 */
public class CategoriaProductoBuscar implements Serializable {

    private int tipo;
    private int id;
    private int categoriaId;
    /**
     * -1 when the row has no subcategory: category rows, and products whose subcategory was not
     * found.
     */
    private int subcategoriaId;
    private String nombre;
    /**
     * Null on category rows, which are their own category.
     */
    private String categoriaNombre;
    /**
     * Set only on product rows whose subcategory was found; null otherwise.
     */
    private String subCategoriaNombre;
    /**
     * Id of the image file of the category, subcategory or product the row comes from.
     */
    private long archivoId;

    public CategoriaProductoBuscar(int tipo, int id, int categoriaId, int subcategoriaId, String nombre,
                                   String categoriaNombre, String subCategoriaNombre, long archivoId) {
        this.tipo = tipo;
        this.id = id;
        this.categoriaId = categoriaId;
        this.subcategoriaId = subcategoriaId;
        this.nombre = nombre;
        this.categoriaNombre = categoriaNombre;
        this.subCategoriaNombre = subCategoriaNombre;
        this.archivoId = archivoId;
    }

    public int getTipo() {
        return tipo;
    }

    public int getId() {
        return id;
    }

    public int getCategoriaId() {
        return categoriaId;
    }

    public int getSubcategoriaId() {
        return subcategoriaId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCategoriaNombre() {
        return categoriaNombre;
    }

    public String getSubCategoriaNombre() {
        return subCategoriaNombre;
    }

    public long getArchivoId() {
        return archivoId;
    }
}
