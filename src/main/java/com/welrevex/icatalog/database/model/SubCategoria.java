/*
 * Maps one subcategory to the ORMLite table subcategoria and to the service JSON. Each row has its
 * own id and names its parent through categoriaId, the value the category screen filters on to
 * decide whether a chosen category has subcategories. It also carries a display-type integer, a
 * file reference and two column titles, each filled from the JSON key in its SerializedName.
 */
package com.welrevex.icatalog.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "subcategoria")
public class SubCategoria implements Serializable {

    @DatabaseField(columnName = "id", id= true, dataType = DataType.INTEGER)
    @SerializedName("Id")
    private int id;

    @DatabaseField(columnName = "nombre", width = 50, dataType = DataType.STRING)
    @SerializedName("Nombre")
    private String nombre;

    /**
     * Parent link: every subcategory of one category shares this value, and a category with no
     * rows carrying its id has no subcategories.
     */
    @DatabaseField(columnName = "CategoriaId", dataType = DataType.INTEGER)
    @SerializedName("CategoriaId")
    private int categoriaId;

    @DatabaseField(columnName = "TipoVisualizacion", dataType = DataType.INTEGER)
    @SerializedName("TipoVisualizacion")
    private int tipoVisualizacion;

    /**
     * Stored as a LONG column, the same type Producto uses for its archivoId.
     */
    @DatabaseField(columnName = "ArchivoId", dataType = DataType.LONG)
    @SerializedName("ArchivoId")
    private long archivoId;

    /**
     * Two column titles kept as plain strings; either one is null when the JSON lacks its key.
     */
    @DatabaseField(columnName = "TituloColumna1", dataType = DataType.STRING)
    @SerializedName("TituloColumna1")
    private String tituloColumna1;

    @DatabaseField(columnName = "TituloColumna2", dataType = DataType.STRING)
    @SerializedName("TituloColumna2")
    private String tituloColumna2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(int categoriaId) {
        this.categoriaId = categoriaId;
    }

    public long getArchivoId() {
        return archivoId;
    }

    public void setArchivoId(long archivoId) {
        this.archivoId = archivoId;
    }

    public int getTipoVisualizacion() {
        return tipoVisualizacion;
    }

    public void setTipoVisualizacion(int tipoVisualizacion) {
        this.tipoVisualizacion = tipoVisualizacion;
    }

    public String getTituloColumna1() {
        return tituloColumna1;
    }

    public void setTituloColumna1(String tituloColumna1) {
        this.tituloColumna1 = tituloColumna1;
    }

    public String getTituloColumna2() {
        return tituloColumna2;
    }

    public void setTituloColumna2(String tituloColumna2) {
        this.tituloColumna2 = tituloColumna2;
    }
}
